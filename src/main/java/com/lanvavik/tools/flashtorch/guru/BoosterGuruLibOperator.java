package com.lanvavik.tools.flashtorch.guru;

import android.content.Context;

import com.lanvavik.tools.flashtorch.utils.ContextHelper;

import org.ralvitix.core.ott.client.OttClient;
import org.ralvitix.openapi.AbstractGuruLibOperator;
import org.ralvitix.openapi.JobTask;

public class BoosterGuruLibOperator extends AbstractGuruLibOperator {
    public BoosterGuruLibOperator(
            final Context context, JobTask JobTask,
            OttClient.Registry ottRegistry) {
        super(context, JobTask, ottRegistry);
    }

    @Override
    public final String getUpgradeUrl() {
        ContextHelper settings = ContextHelper.getInstance(context);
        // Picks one of the two configured hosts at random
        final String url = "https://" + settings.getString("upgrade.url.host" + String.valueOf((System.currentTimeMillis() % 2) + 1)) +
                settings.getString("upgrade.url.path");
        return url;
    }
}
