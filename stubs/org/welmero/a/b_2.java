// Stand-in for the Neptune remote-config SDK's update listener; a_2 is the listener class the app
// subclasses, with empty bodies.
package org.welmero.a;

import org.welmero.bean.RemoteConfigUpdateBean;

public final class b_2 {

    private b_2() {
    }

    public static class a_2 {

        /** A remote file was updated: oldPath is the file's local path, newPath the new copy. */
        public void onFileUpdate(String oldPath, String newPath) {
        }

        /** Remote config of some modules was updated. */
        public void onRemoteConfigUpdate(RemoteConfigUpdateBean updateBean) {
        }
    }
}
