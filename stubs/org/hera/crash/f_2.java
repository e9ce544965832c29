// Stand-in for the crash SDK's analytics hook.
package org.hera.crash;

import android.os.Bundle;

public interface f_2 {
    void a(int scene, String key, Bundle params);
}
