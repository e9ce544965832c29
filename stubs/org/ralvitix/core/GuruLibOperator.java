// Stand-in for the update library's operator: a receiver that, once started, answers the local
// "check update" broadcast org.ralvitix.action.CKUGR with an upgrade check at getUpgradeUrl(). The
// check goes to the UpgradeHelper stand-in, which reaches no server and answers "no update".
package org.ralvitix.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;

import org.ralvitix.base.update.core.OneShotTaskRegistry;
import org.ralvitix.openapi.GuruLibInstance;
import org.ralvitix.openapi.JobTask;
import org.ralvitix.util.UpgradeHelper;

public abstract class GuruLibOperator extends BroadcastReceiver {

    /** The library's settings. */
    public static class Config {
        public Class<?> libInstanceClass = GuruLibInstance.class;
        public boolean handlerEnabled = true;
        public String fileDirName = "guru_upgrade";
    }

    protected final Context mContext;
    protected final Config mConfig = new Config();
    protected final HandlerThread mWorkerThread = new HandlerThread("guru_worker");
    public final OneShotTaskRegistry mTaskRegistry;
    protected JobTask mJobTask;

    public GuruLibOperator(Context context, OneShotTaskRegistry.Builder builder) {
        mContext = context.getApplicationContext();
        mWorkerThread.start();
        mTaskRegistry = builder.build(mContext);
    }

    /** Registers the receivers and runs the first upgrade check and file cleanup. */
    public void start() {
        setupReceivers();
        cleanStaleFiles();
    }

    protected abstract void setupReceivers();

    protected abstract void cleanStaleFiles();

    public abstract String getUpgradeUrl();

    protected UpgradeHelper.Options getUpgradeOptions() {
        return new UpgradeHelper.Options(getUpgradeUrl());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("org.ralvitix.action.CKUGR".equals(intent.getAction())) {
            UpgradeHelper.check(mContext, getUpgradeOptions(), mTaskRegistry.updateChecker.updateCallback, true);
        }
    }
}
