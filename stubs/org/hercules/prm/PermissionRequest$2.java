// Stand-in for the permission helper's continuation after the settings guide shown to a
// PermissionCallback target: run() goes on with the request.
package org.hercules.prm;

public class PermissionRequest$2 implements Runnable {

    private final PermissionRequest request;

    public PermissionRequest$2(PermissionRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        request.request();
    }
}
