/*
 * Checks four flows that reach outside the app: a menu-driven upgrade check in TorchService, the
 * boost screen's download request, the native-ad dialog, and install-referrer handling. Each test
 * drives the real UI or broadcast, then inspects static records kept by library classes, such as
 * UpgradeHelper.lastOptions, ApkDownloadManager.requests and RegisterTask.executed. Because these
 * records outlive a test, counts are compared against a size read beforehand. Idling the main
 * looper after each step lets posted work and broadcast receivers run before the assertions.
 */
package com.lanvavik.tools.flashtorch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.lanvavik.tools.flashtorch.ad.AdManager;
import com.lanvavik.tools.flashtorch.ad.FbDialogActivity;
import com.lanvavik.tools.flashtorch.model.BoostInfo;
import com.lanvavik.tools.flashtorch.utils.ContextHelper;

import org.interlaken.common.net.ApkDownloadManager;
import org.interlaken.common.utils.ReferrerUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvitix.base.update.core.UpdateChecker;
import org.ralvitix.util.UpgradeHelper;
import org.register.task.RegisterTask;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateBoostAdReferrerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void menuUpdateChecksConfiguredUpgradeUrlOnceSetUpAndGetsNoUpdate() {
        Activity main = Robolectric.buildActivity(TorchMainActivity.class).setup().get();
        // Clears the services started while the main screen set up, so the next one read is the
        // menu's.
        shadowOf(app).clearStartedServices();
        main.findViewById(R.id.menu_layout).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 0, 0);
        // Item 0 of the menu dialog's list starts this update intent, which is then run through a
        // real service instance.
        Intent update = shadowOf(app).getNextStartedService();
        TorchService service = Robolectric.buildService(TorchService.class, update).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();

        // The upgrade request must use one of the two configured endpoints, since either may be
        // picked, and must be marked as a manual check.
        String url = UpgradeHelper.lastOptions.url;
        assertTrue(url, url.equals("https://upgrade1.torchapp.example/v1/upgrade")
                || url.equals("https://upgrade2.torchapp.example/v1/upgrade"));
        assertTrue(UpgradeHelper.lastManual);
        // The checker answered once when the service set up and once for the menu request, and it
        // reports no update.
        UpdateChecker checker = service.guruOperator.mTaskRegistry.updateChecker;
        assertEquals(2, checker.answers); // the check at set-up, then the menu's
        assertFalse(checker.updateAvailable);

        // A second start with the same intent reuses the existing operator rather than building
        // one, and adds exactly one more check.
        Object operator = service.guruOperator;
        service.onStartCommand(update, 0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(operator, service.guruOperator);
        assertEquals(3, checker.answers);
    }

    @Test
    public void boostScreenShowsInfoDownloadsItsPackageAndCloses() {
        // The extra carries the title, content, background drawable, package, app id and download
        // URL that the screen shows and downloads.
        BoostInfo info = new BoostInfo();
        info.title = "Booster";
        info.content = "Frees memory";
        info.backgroundRes = R.drawable.bg_button;
        info.packageName = "com.example.booster";
        info.appId = "42";
        info.downloadUrl = "https://dl.example/booster.apk";
        Intent intent = new Intent(app, TorchBoostActivity.class).putExtra("boost_app", info);

        Activity boost = Robolectric.buildActivity(TorchBoostActivity.class, intent).setup().get();
        assertEquals("Booster", ((TextView) boost.findViewById(R.id.boost_title)).getText().toString());
        assertEquals("Frees memory", ((TextView) boost.findViewById(R.id.boost_content)).getText().toString());
        assertEquals(R.drawable.bg_button,
                shadowOf(boost.findViewById(R.id.background).getBackground()).getCreatedFromResId());
        // Update queues a download with the package, app id and URL from the extra, then closes
        // the screen.
        boost.findViewById(R.id.btn_update).performClick();
        ApkDownloadManager.Request request = ApkDownloadManager.requests.get(ApkDownloadManager.requests.size() - 1);
        assertEquals("com.example.booster", request.info.packageName);
        assertEquals("42", request.appId);
        assertEquals("https://dl.example/booster.apk", request.url);
        assertTrue(boost.isFinishing());

        // For the launcher package, the request carries a fixed notify URL in its info instead.
        info.packageName = "com.lanvavik.launcher";
        Robolectric.buildActivity(TorchBoostActivity.class, intent.putExtra("boost_app", info)).setup().get()
                .findViewById(R.id.btn_update).performClick();
        request = ApkDownloadManager.requests.get(ApkDownloadManager.requests.size() - 1);
        assertEquals("http://notify.torchapp.example/getLauncherFromFt.php", request.info.url);

        // Close must queue no download, so the request count stays as it was.
        int requests = ApkDownloadManager.requests.size();
        boost = Robolectric.buildActivity(TorchBoostActivity.class, intent).setup().get();
        boost.findViewById(R.id.btn_close).performClick();
        assertEquals(requests, ApkDownloadManager.requests.size());
        assertTrue(boost.isFinishing());

        // Without a boost extra the screen closes at once.
        assertTrue(Robolectric.buildActivity(TorchBoostActivity.class).setup().get().isFinishing());
    }

    @Test
    public void adDialogShowsPlacedAdAndReleasesItSoNextDialogClosesAtOnce() {
        // Builds ad content with a native ad and two bitmaps, then places it with the AdManager
        // singleton, where the dialog screen picks it up.
        AdManager.AdContent content = new AdManager.AdContent();
        content.nativeAd = new NativeAd("Torch Pro", "A brighter light", "Get");
        content.bannerBitmap = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        content.iconBitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        NativeAd ad = content.nativeAd;
        AdManager.getInstance(app).placeAd(content);

        Activity dialog = Robolectric.buildActivity(FbDialogActivity.class).setup().get();
        assertFalse(dialog.isFinishing());
        assertEquals("Torch Pro", ((TextView) dialog.findViewById(R.id.textview_title)).getText().toString());
        assertEquals("A brighter light", ((TextView) dialog.findViewById(R.id.textview_summary)).getText().toString());
        assertEquals("Get", ((TextView) dialog.findViewById(R.id.button_install)).getText().toString());
        // The dialog shows the very bitmap instances that were placed, and the root view is
        // registered with the ad.
        assertSame(content.bannerBitmap, bitmap(dialog, R.id.imageView_banner));
        assertSame(content.iconBitmap, bitmap(dialog, R.id.imageView_icon));
        assertSame(dialog.findViewById(R.id.root_view), ad.registeredView);

        // Finishing destroys the ad and unregisters the view; the placed content is used up, so
        // the next dialog finds none and finishes itself.
        dialog.finish();
        assertTrue(ad.destroyed);
        assertNull(ad.registeredView);
        assertTrue(Robolectric.buildActivity(FbDialogActivity.class).setup().get().isFinishing());
    }

    /**
     * Returns the bitmap behind an ImageView's drawable, and fails with a cast error if the
     * drawable is not a BitmapDrawable.
     */
    private static Bitmap bitmap(Activity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void firstReferrerIsStoredWithUtmSourceChannelAndRegistersLaterOnesChangeNothing() {
        // RegisterTask.executed is a static record, so the test counts from its size at this
        // point.
        int before = RegisterTask.executed.size();
        // The first referrer is stored whole, its utm_source becomes the channel, and one
        // registration goes to the server URL that ContextHelper reports.
        receive("utm_source=store&utm_medium=banner");
        assertEquals("utm_source=store&utm_medium=banner", ReferrerUtils.getReferrer(app));
        assertEquals("store", ReferrerUtils.getChannel(app));
        assertEquals(before + 1, RegisterTask.executed.size());
        assertEquals("https://register.torchapp.example", RegisterTask.executed.get(before).url);
        assertEquals(ContextHelper.getInstance(app).getServerUrl(), RegisterTask.executed.get(before).url);

        // A later referrer changes neither the stored referrer nor the channel, and registers
        // nothing.
        receive("id=other");
        assertEquals("utm_source=store&utm_medium=banner", ReferrerUtils.getReferrer(app));
        assertEquals("store", ReferrerUtils.getChannel(app));
        assertEquals(before + 1, RegisterTask.executed.size());
    }

    @Test
    public void idReferrerTakesChannelFromIdAndOtherReferrerIsOnlyStored() {
        int before = RegisterTask.executed.size();
        // With an id parameter, its value becomes the channel; the other pairs, including one with
        // no value and one with two '=' signs, do not disturb that.
        receive("id=partner7&subid=x&junk&a=b=c");
        assertEquals("partner7", ReferrerUtils.getChannel(app));
        assertEquals(before + 1, RegisterTask.executed.size());

        // Clearing the "referrer" preferences lets the next referrer be taken as a first one.
        app.getSharedPreferences("referrer", Context.MODE_PRIVATE).edit().clear().commit();
        // With neither utm_source nor id, the referrer is stored, the channel stays null and no
        // registration is sent.
        receive("campaign=spring");
        assertEquals("campaign=spring", ReferrerUtils.getReferrer(app));
        assertNull(ReferrerUtils.getChannel(app));
        assertEquals(before + 1, RegisterTask.executed.size());
    }

    /**
     * Sends the install-referrer broadcast to this package only, then idles so the receiver runs
     * before any assertion.
     */
    private void receive(String referrer) {
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName()).putExtra("referrer", referrer));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
