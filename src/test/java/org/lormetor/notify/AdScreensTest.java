/*
 * Tests the two native ad screens. NativeAdActivity takes its ad from the comb AdManager under the
 * unitId extra. FbDialogActivity shows the ad held as current by this package's AdManager. Both
 * screens are fed the same fake NativeAdBase built by ad(), and both are expected to finish during
 * setup when no ad is waiting for them. The two AdManager classes are separate singletons, which
 * is why one is named with its full package.
 */
package org.lormetor.notify;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.galvalor.stark.interstitial.comb.JobTask;
import org.galvalor.stark.interstitial.comb.activity.NativeAdActivity;
import org.galvalor.stark.nativeads.AdSourceType;
import org.galvalor.stark.nativeads.ImageHolder;
import org.galvalor.stark.nativeads.NativeAdBase;
import org.galvalor.stark.nativeads.NativeAdHolder;
import org.galvalor.stark.nativeads.StarkNativeAd;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.notify.res.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Fills every text and image field a screen might read; one image serves as icon and banner,
     * so whichever one a layout picks, it finds a drawable.
     */
    private NativeAdBase ad() {
        NativeAdBase ad = new NativeAdBase();
        ad.title = "Torch Pro";
        // summary and text hold the same string, so the summary assertions hold whichever field a
        // screen reads.
        ad.summary = ad.text = "A brighter light";
        ad.callToAction = "Get it";
        ImageHolder image = new ImageHolder();
        image.drawable = new BitmapDrawable(app.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        ad.iconImage = ad.bannerImage = ad.iconImageInfo = ad.bannerImageInfo = image;
        return ad;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Activity interstitial(String unitId) {
        Intent intent = new Intent(app, NativeAdActivity.class).putExtra("unitId", unitId);
        // Setup runs the whole start-up, so a screen that finds no ad may already be finishing
        // when this returns.
        return Robolectric.buildActivity(NativeAdActivity.class, intent).setup().get();
    }

    @Test
    public void interstitialShowsTheAdOfItsUnitAndClosesOnItsButtonOrAtOnceWithoutAd() {
        JobTask task = new JobTask();
        task.nativeAd = new NativeAdHolder(ad(), AdSourceType.ADMOB_NATIVE);
        // The task is stored under unit1 only, so the later unit2 lookup finds nothing.
        org.galvalor.stark.interstitial.comb.manager.AdManager.getInstance().put("unit1", task);

        Activity shown = interstitial("unit1");
        assertFalse(shown.isFinishing());
        assertEquals("Torch Pro", text(shown, R.id.textview_title));
        assertEquals("A brighter light", text(shown, R.id.textview_summary));
        assertEquals("Get it", text(shown, R.id.button_install));
        assertNotNull(((ImageView) shown.findViewById(R.id.imageView_banner)).getDrawable());
        shown.findViewById(R.id.button_close).performClick();
        assertTrue(shown.isFinishing());

        // A unit with no stored task is expected to finish during setup, before any user action.
        assertTrue(interstitial("unit2").isFinishing());
    }

    @Test
    public void notifyDialogShowsTheCurrentAdAndEveryFinishDropsItSoTheNextClosesAtOnce() {
        AdManager.getInstance(app).currentNativeAd = new StarkNativeAd(ad(), AdSourceType.ADMOB_NATIVE);

        Activity dialog = Robolectric.buildActivity(FbDialogActivity.class).setup().get();
        assertFalse(dialog.isFinishing());
        assertEquals("Torch Pro", text(dialog, R.id.textview_title));
        assertEquals("A brighter light", text(dialog, R.id.textview_summary));
        assertEquals("Get it", text(dialog, R.id.button_install));
        assertNotNull(((ImageView) dialog.findViewById(R.id.imageView_icon)).getDrawable());
        // Finishing is expected to clear the manager's current ad, so each ad is shown at most
        // once.
        dialog.finish();
        assertNull(AdManager.getInstance(app).currentNativeAd);

        // With the ad cleared, a second dialog is expected to finish during its setup.
        assertTrue(Robolectric.buildActivity(FbDialogActivity.class).setup().get().isFinishing());
    }
}
