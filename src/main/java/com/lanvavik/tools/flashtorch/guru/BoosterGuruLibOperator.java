/*
 * Gives the base operator an upgrade URL, built from a host and a path that are both read from
 * ContextHelper settings.
 */
package com.lanvavik.tools.flashtorch.guru;

import android.content.Context;

import com.lanvavik.tools.flashtorch.utils.ContextHelper;

import org.ralvitix.base.update.core.OneShotTaskRegistry;
import org.ralvitix.openapi.AbstractGuruLibOperator;
import org.ralvitix.openapi.JobTask;

public class BoosterGuruLibOperator extends AbstractGuruLibOperator {
    public BoosterGuruLibOperator(
            final Context context, JobTask jobTask,
            OneShotTaskRegistry.Builder ottRegistry) {
        super(context, jobTask, ottRegistry);
    }

    @Override
    public final String getUpgradeUrl() {
        ContextHelper settings = ContextHelper.getInstance(mContext);
        // Picks one of the two configured hosts at random
        return "https://" + settings.getString("upgrade.url.host" + String.valueOf((System.currentTimeMillis() % 2) + 1)) +
                settings.getString("upgrade.url.path");
    }
}
