// Stand-in for the permission helper's continuation after the explanation shown before the system
// asks: run() goes on with the request.
package org.hercules.prm;

public class PermissionRequest$1 implements Runnable {

    private final PermissionRequest request;

    public PermissionRequest$1(PermissionRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        request.request();
    }
}
