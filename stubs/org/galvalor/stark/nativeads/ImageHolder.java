// Stand-in for the stark ad SDK's image of an ad: its address and, once loaded, its drawable.
package org.galvalor.stark.nativeads;

import android.graphics.drawable.Drawable;

public class ImageHolder {
    public String url;
    public Drawable drawable;
}
