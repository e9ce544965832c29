// Stand-in for the lachesis keep-alive SDK's event listener.
package com.lachesis.common;

import android.os.Bundle;

public interface AlexListener {
    void log(int type, Bundle params);
}
