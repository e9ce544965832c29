// Stand-in for the hercules permission helper's request, whose flow TorchMainActivity copies inline:
// the fields it reads, prepare(), hasPermissions() (checkSelfPermission) and request()
// (Activity.requestPermissions). Its continuations are the top-level classes PermissionRequest$1..$3;
// this class declares no anonymous class.
package org.hercules.prm;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionRequest {

    public Context context;
    public String[] permissions;
    /** Whether to show a settings guide when the system no longer asks. */
    public boolean showGuide;
    /** Whether to explain before the system asks. */
    public boolean explainBeforeRequest;
    /** The object told of the result (a PermissionCallback or annotated methods). */
    public Object target;
    public int requestCode;

    public static PermissionRequest with(Activity activity) {
        PermissionRequest request = new PermissionRequest();
        request.context = activity;
        request.target = activity;
        return request;
    }

    /** Makes the request ready: the target defaults to the context. */
    public void prepare() {
        if (target == null) {
            target = context;
        }
    }

    /** Whether every permission is granted (always so before API 23). */
    public boolean hasPermissions(String[] names) {
        if (names == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String name : names) {
            if (context.checkSelfPermission(name) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks the system for the permissions, with requestCode; needs an Activity context. */
    public void request() {
        if (!(context instanceof Activity) || permissions == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        PermissionUtils.markRequested(context, permissions);
        ((Activity) context).requestPermissions(permissions, requestCode);
    }
}
