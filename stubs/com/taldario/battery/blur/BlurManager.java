// Stand-in for the battery SDK's wallpaper blur: blurs nothing.
package com.taldario.battery.blur;

import android.content.Context;

public class BlurManager {

    public BlurManager(Context context) {
    }
}
