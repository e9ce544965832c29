// Stand-in for the hercules permission helper's result callback.
package org.hercules.prm;

public interface PermissionCallback {
    void onPermissionsGranted(String[] permissions);
}
