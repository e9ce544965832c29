/*
 * Exercises sharing from the main screen's menu. The share row starts SnsShareDialogActivity,
 * which lists allowed installed send targets plus a final QR cell, or hands off to a plain
 * ACTION_SEND when fewer than two targets are allowed. install registers ACTION_SEND handlers in
 * Robolectric's package manager, so each test controls exactly which apps can be found. The last
 * test calls SnsShareHelper.queryShareTargets directly to show which installed activities it keeps
 * and in what order.
 */
package com.lanvavik.launcher.snsshare;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavik.tools.flashtorch.R;
import com.lanvavik.tools.flashtorch.TorchMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowTelephony;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SnsShareTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registers one activity under pkg with a fixed label and an ACTION_SEND filter for the MIME
     * type; calling it again for the same component adds another filter to the same activity.
     */
    private void install(String type, String pkg, String activity, String label) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName name = new ComponentName(pkg, activity);
        // addActivityIfNotPresent returns the component's ActivityInfo, and its nonLocalizedLabel
        // is what loadLabel reports later.
        pm.addActivityIfNotPresent(name).nonLocalizedLabel = label;
        pm.addIntentFilterForActivity(name, IntentFilter.create(Intent.ACTION_SEND, type));
    }

    /** Picks "share" in the main screen's menu and returns the intent it starts. */
    private Intent shareFromMainMenu() {
        Activity main = Robolectric.buildActivity(TorchMainActivity.class).setup().get();
        // Opens the menu dialog whose list holds the row labelled share_title.
        main.findViewById(R.id.menu_layout).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        for (int i = 0; i < list.getCount(); i++) {
            // getView with a null convertView inflates a new row just to read its label, so the
            // view handed to performItemClick is that detached row.
            TextView row = list.getAdapter().getView(i, null, list).findViewById(R.id.resLabel);
            if (app.getString(R.string.share_title).equals(row.getText().toString())) {
                // The loop does not stop at a match, so every row with the share title gets
                // clicked.
                list.performItemClick(row, i, i);
            }
        }
        // The intent is returned for dialog() to replay, since starting it does not create the
        // activity.
        return shadowOf(main).getNextStartedActivity();
    }

    private Activity dialog(Intent intent) {
        return Robolectric.buildActivity(SnsShareDialogActivity.class, intent).setup().get();
    }

    @Test
    public void mainMenuShareListsAllowedAppsAndSendsTheMessageToTheTappedOne() {
        install("text/plain", "com.twitter.android", "Tweet", "Twitter");
        install("text/plain", "com.google.android.gm", "Compose", "Gmail");
        // The first two packages are on the allow list and this one is not, so it never gets a
        // cell.
        install("text/plain", "com.other.app", "Send", "Other");
        Intent share = shareFromMainMenu();
        assertEquals(SnsShareDialogActivity.class.getName(), share.getComponent().getClassName());

        Activity dialog = dialog(share);
        GridView grid = dialog.findViewById(R.id.gridView);
        // Two allowed apps plus the QR cell make three cells.
        assertEquals(3, grid.getCount());
        // Targets are sorted by label, so position 0 is the second package installed above, whose
        // label sorts before the first package's label.
        grid.performItemClick(null, 0, 0);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.google.android.gm", sent.getPackage());
        assertEquals(app.getString(R.string.torch_share_message), sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(app.getString(R.string.torch_share_subject), sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The dialog finishes after handing the message and subject to the chosen app.
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void qrCellOpensQrScreenThatShowsItsImageAndBackCloses() {
        install("text/plain", "com.twitter.android", "Tweet", "Twitter");
        install("text/plain", "com.google.android.gm", "Compose", "Gmail");
        Activity dialog = dialog(shareFromMainMenu());
        GridView grid = dialog.findViewById(R.id.gridView);
        // Here the QR cell is the last one, after the two app cells.
        grid.performItemClick(null, grid.getCount() - 1, 0);
        Intent qr = shadowOf(dialog).getNextStartedActivity();
        assertEquals(QRCodeActivity.class.getName(), qr.getComponent().getClassName());
        assertTrue(dialog.isFinishing());

        Activity screen = Robolectric.buildActivity(QRCodeActivity.class, qr).setup().get();
        // The QR image view must have a drawable once setup finishes.
        assertNotNull(((ImageView) screen.findViewById(R.id.imageView_qrcode)).getDrawable());
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withFewerThanTwoAllowedAppsTheSystemChooserOpensInstead() {
        install("text/plain", "com.twitter.android", "Tweet", "Twitter");
        // Only the first package is allowed here, one short of the two the grid needs.
        install("text/plain", "com.other.app", "Send", "Other");
        Activity dialog = dialog(shareFromMainMenu());
        // The dialog finishes during setup and starts a plain ACTION_SEND with no package, leaving
        // the choice of app to the system.
        assertTrue(dialog.isFinishing());
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertNull(sent.getPackage());
        assertEquals(app.getString(R.string.torch_share_message), sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    private List<String> targets(boolean wallpaper) {
        List<String> labels = new ArrayList<>();
        // queryShareTargets gives null rather than an empty list when nothing matches, so this
        // helper is only called once apps are installed.
        for (ResolveInfo info : SnsShareHelper.queryShareTargets(app, wallpaper)) {
            labels.add(info.loadLabel(app.getPackageManager()).toString());
        }
        return labels;
    }

    @Test
    public void targetsAreTheAllowListPlusTheDefaultSmsAppOnceSortedByLabel() {
        assertNull(SnsShareHelper.queryShareTargets(app, false));
        // Only com.sms.app is made the default SMS app; com.android.mms is not, so "Old SMS" is
        // left out.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.sms.app");
        install("text/plain", "com.twitter.android", "Tweet", "Twitter");
        // In this package the AddFavoriteUI activity is dropped while its Share activity stays.
        install("text/plain", "com.tencent.mm", "com.tencent.mm.ui.tools.AddFavoriteUI", "Favourites");
        install("text/plain", "com.tencent.mm", "Share", "WeChat");
        install("text/plain", "com.sms.app", "Compose", "Messages");
        // The default SMS package has two send activities, yet it appears once, as "Messages".
        install("text/plain", "com.sms.app", "ComposeMms", "Messages MMS");
        install("text/plain", "com.android.mms", "Compose", "Old SMS");
        install("text/plain", "com.instagram.android", "Share", "Instagram");
        install("image/*", "com.instagram.android", "Share", "Instagram");
        install("image/*", "com.google.android.gm", "Compose", "Gmail");
        assertEquals(List.of("Messages", "Twitter", "WeChat"), targets(false));
        assertEquals(List.of("Instagram"), targets(true));
    }
}
