// Stand-in for the stark ad SDK's image loader. It shows images that are already loaded and
// fetches nothing: the stand-in reaches no network.
package org.galvalor.stark.nativeads;

import android.widget.ImageView;

public final class ImageBatchLoader {

    private ImageBatchLoader() {
    }

    /** Shows the holder's drawable when it has one. */
    public static void load(ImageHolder image, ImageView view) {
        if (image != null && image.drawable != null) {
            view.setImageDrawable(image.drawable);
        }
    }

    /** Would fetch the image at url; the stand-in leaves the view as it is. */
    public static void loadImage(String url, ImageView view) {
    }
}
