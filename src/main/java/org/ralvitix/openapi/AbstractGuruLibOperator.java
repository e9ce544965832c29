/*
 * Builds the library's singleton instance by reflection, then, when setupReceivers runs, wires up
 * broadcast receivers, startup helpers and the upgrade check. The constructor stores the job task,
 * creates the configured GuruLibInstance class and, if enabled, gives it a handler on the worker
 * thread's looper. setupReceivers first compares the installed version code with the stored one,
 * then registers receivers and starts helpers. On a version change it clears the stored update
 * state before running the upgrade check. cleanStaleFiles deletes expired files from the
 * configured directory, skipping calls that come within two hours of its last run on the same
 * object.
 */
package org.ralvitix.openapi;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;

import org.ralvitix.base.update.core.OneShotTaskRegistry;
import org.ralvitix.base.update.core.UpdateChecker;
import org.ralvitix.core.GuruLibOperator;
import org.ralvitix.startup.NetworkStateMonitor;
import org.ralvitix.startup.StartupInitializer;
import org.ralvitix.util.ExpiredFileFilter;
import org.ralvitix.util.SharedPrefUtils;
import org.ralvitix.util.UpgradeHelper;
import org.interlaken.common.utils.FileUtils;

public abstract class AbstractGuruLibOperator extends GuruLibOperator {

    /**
     * Held in memory only and starting at 0, so the first cleanup after construction always runs.
     */
    private long lastCleanupTime = 0;

    public AbstractGuruLibOperator(final Context context, final JobTask jobTask, OneShotTaskRegistry.Builder oneShotTaskRegistryBuilder) {
        super(context, oneShotTaskRegistryBuilder);
        mJobTask = jobTask;
        try {
            Class<?> klass = mConfig.libInstanceClass;
            // newInstance needs an accessible no-argument constructor; failures are rethrown
            // unchecked, so construction fails outright.
            GuruLibInstance instance = (GuruLibInstance) klass.newInstance();
            Looper looper = mWorkerThread.getLooper();
            // The instance is published to the static field before its handler is set, and it has
            // no handler when handlerEnabled is false.
            GuruLibInstance.instance = instance;
            if (mConfig.handlerEnabled) {
                instance.workHandler = new GuruLibInstance.WorkHandler(mContext, looper);
            }
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Stores the current version code and reports whether it differs from the stored one
     * (also true when none was stored yet).
     */
    private static boolean checkVersionChanged(final Context context) {
        boolean changed = true;
        int versionCode;
        long lastVersionCode;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;

            lastVersionCode = SharedPrefUtils.getLong(context, "sp_last_update_ins_vc", 0L);
        } catch (Exception ex) {
            // A failed package lookup or preference read returns false with nothing written.
            return false;
        }
        try {
            // Example: stored 0 saves the current code, say 13, under both keys and returns true.
            // Stored 12 with current 13 saves 13 and moves 12 to the second key, returning true.
            // Stored 13 with current 13 returns false. A failed write is swallowed and leaves the
            // result true.
            if (lastVersionCode == 0) {
                SharedPrefUtils.setLong(context, "sp_last_update_ins_vc", versionCode);
                SharedPrefUtils.setLong(context, "sp_last_last_update_ins_vc", versionCode);
            } else if (lastVersionCode != versionCode) {
                SharedPrefUtils.setLong(context, "sp_last_update_ins_vc", versionCode);
                SharedPrefUtils.setLong(context, "sp_last_last_update_ins_vc", lastVersionCode);
            } else {
                changed = false;
            }
        } catch (Exception ex) {
        }
        return changed;
    }

    @Override
    protected final void setupReceivers() {
        // Checked first, because it rewrites the stored version codes that later runs compare
        // against.
        final boolean checkVersionUpdated = checkVersionChanged(mContext);

        // 屏幕亮灭广播
        IntentFilter screenFilter = new IntentFilter(android.content.Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(android.content.Intent.ACTION_SCREEN_OFF);
        // The operator itself receives both the screen broadcasts and the local ones below.
        mContext.registerReceiver(this, screenFilter);

        // 注册本地RECEIVER
        LocalBroadcastManager lm = LocalBroadcastManager.getInstance(mContext);
        IntentFilter localFilter = new IntentFilter("org.ralvitix.action.CKUGR");
        localFilter.addAction("org.tool.guru.action.SVRF");
        localFilter.addAction("org.tool.guru.action.FUD");
        localFilter.addAction("org.tool.guru.action.REGRF");
        localFilter.addAction("org.tool.guru.action.RUP");
        lm.registerReceiver(this, localFilter);

        StartupInitializer.init(mContext, mJobTask.params);

        NetworkStateMonitor.start(mContext);

        // upgrade
        UpdateChecker updateChecker = mTaskRegistry.updateChecker;
        if (checkVersionUpdated) {
            // The current time is stored on any version change, even when there is no update
            // checker.
            SharedPrefUtils.setLong(mContext, "sp_key_r_s_u_n_t", System.currentTimeMillis());
        }
        if (updateChecker != null) {
            if (checkVersionUpdated) {
                // On a version change the checker's in-memory fields and stored update keys are
                // cleared, so the check below starts from a cleared state.
                updateChecker.reset();
                updateChecker.updateAvailable = false;
                updateChecker.updateInfo = null;
                updateChecker.updateVersion = "";
                SharedPrefUtils.setLong(updateChecker.context, "sp_key_upd_lat_stp", 0L);
                SharedPrefUtils.setString(updateChecker.context, "sp_key_upd_lat_tkn", "non");
                SharedPrefUtils.setString(updateChecker.context, "sp_key_upd_local_version", "");
                SharedPrefUtils.setString(updateChecker.context, "sp_key_upd_target_version", "");
                SharedPrefUtils.setString(updateChecker.context, "sp_key_upd_dl_url", "");
                SharedPrefUtils.setString(updateChecker.context, "sp_key_upd_md5", "");
                SharedPrefUtils.setBoolean(updateChecker.context, "sp_key_upd_from_gp", true);
                SharedPrefUtils.setBoolean(updateChecker.context, "sp_key_upd_force", false);
                SharedPrefUtils.setString(updateChecker.context, "sp_key_upd_desc", "");
                SharedPrefUtils.setString(updateChecker.context, "sp_key_upd_title", "");
                SharedPrefUtils.setString(updateChecker.context, "sp_key_upd_img", "");
                SharedPrefUtils.setString(updateChecker.context, "sp_key_upd_apk", "");
            }
            UpgradeHelper.check(mContext, getUpgradeOptions(), updateChecker.updateCallback, false);
        }
    }

    @Override
    protected final void cleanStaleFiles() {
        // clean dirty files
        long currTime = System.currentTimeMillis();
        // Skips when the last run was at most 7,200,000 ms (two hours) ago; a clock set earlier
        // than the last run fails the first test, so the cleanup runs. Example: a last run at
        // 1,000,000 and now 5,000,000 gives 4,000,000, so nothing is done.
        if (currTime >= lastCleanupTime && currTime - lastCleanupTime <= 120 * 60 * 1000) {
            //一段时间内不做check
        } else {
            lastCleanupTime = currTime;
            File updir = FileUtils.getDir(mContext, mConfig.fileDirName);
            if (updir != null && updir.exists()) {
                // listFiles returns null on an I/O error, which the null check below handles; a
                // failed delete is ignored.
                File[] stales = updir.listFiles(new ExpiredFileFilter(System.currentTimeMillis()));
                if (stales != null) {
                    for (File file : stales) {
                        file.delete();
                    }
                }
            }
        }
    }
}
