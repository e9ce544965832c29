// Stand-in for the permission helper's continuation after the settings guide handed to the target's
// @PermissionGuide method: run() goes on with the request.
package org.hercules.prm;

public class PermissionRequest$3 implements Runnable {

    private final PermissionRequest request;

    public PermissionRequest$3(PermissionRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        request.request();
    }
}
