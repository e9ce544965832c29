// Stand-in for the Neptune remote-config SDK's analytics hook.
package org.welmero.d;

import android.os.Bundle;

public interface a_2 {
    void a(int scene, String key, Bundle params);
}
