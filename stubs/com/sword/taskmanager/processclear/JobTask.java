// Stand-in for the task-manager SDK's process clean: it kills the background processes of the
// other installed apps (not system apps) through ActivityManager.killBackgroundProcesses and
// reports the memory freed in KB, from the available memory before and after (0 if it fell).
package com.sword.taskmanager.processclear;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

public class JobTask {

    private final Context context;
    private volatile Callback callback;

    public JobTask(Context context, Callback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    /** Drops the callback; a clean still running then reports to no one. */
    public void release() {
        callback = null;
    }

    void clean() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        long before = availableMemory(am);
        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !app.packageName.equals(context.getPackageName())) {
                am.killBackgroundProcesses(app.packageName);
            }
        }
        long freed = Math.max(0, availableMemory(am) - before) / 1024;
        Callback callback = this.callback;
        if (callback != null) {
            callback.onCleaned(freed);
        }
    }

    private static long availableMemory(ActivityManager am) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem;
    }

    public interface Callback {
        void onCleaned(long freeRam);
    }
}
