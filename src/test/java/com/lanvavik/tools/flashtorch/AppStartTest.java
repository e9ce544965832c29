/*
 * Covers the app's launch path and app-wide wiring. The launcher entry decides between splash and
 * main, and the splash leads to main or to the privacy page. Several screens survive a full
 * lifecycle with com.fantasy.core.b_2.a set to false. The Application holds one service binding
 * until it is terminated, and remote property-file updates reload only the matching store. Each
 * screen is built with Robolectric from the intent the previous screen started, rather than being
 * launched for real.
 */
package com.lanvavik.tools.flashtorch;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.lanvavik.tools.flashtorch.config.TorchManager;
import com.lanvavik.tools.flashtorch.ui.GradientActivity;
import com.lanvavik.tools.flashtorch.utils.ContextHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.welmero.extention.PlanetNeptune;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Activity launch() {
        // Uses the launch intent the package manager reports for this package, as a home-screen
        // tap would.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(AppEnterActivity.class, intent).setup().get();
    }

    private static String next(Activity activity) {
        // Gives the class name of the activity this one started last, and throws a
        // NullPointerException if none was started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstStartShowsSplashWhoseButtonOpensMainAndLaterStartsGoStraightToMain() {
        // First start: the entry screen finishes and opens the splash.
        Activity enter = launch();
        assertTrue(enter.isFinishing());
        assertEquals(TorchSplashActivity.class.getName(), next(enter));

        Activity splash = Robolectric.buildActivity(TorchSplashActivity.class).setup().get();
        splash.findViewById(R.id.splash_start).performClick();
        assertEquals(TorchMainActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());

        Activity main = Robolectric.buildActivity(TorchMainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.power_switch).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.sos_alarm_btn).getVisibility());

        // A second launch in the same test skips the splash, so the first-run state set above
        // persists.
        assertEquals(TorchMainActivity.class.getName(), next(launch()));
    }

    @Test
    public void screensTheGateRefusesStayEmptyThroughTheirWholeLifecycle() {
        // With this field false, each screen below is driven from create to destroy; the test
        // passes as long as no step throws.
        com.fantasy.core.b_2.a = false;
        for (Class<? extends Activity> screen : Arrays.asList(SightProtectedSettingActivity.class,
                TorchMorseInputActivity.class, GradientActivity.class, TorchMorseActivity.class,
                TorchMainActivity.class)) {
            // windowFocusChanged(true) comes after setup so that work done on gaining focus is
            // also run.
            Robolectric.buildActivity(screen).setup().windowFocusChanged(true).pause().stop().destroy();
        }
    }

    @Test
    public void splashPrivacyLinkOpensPrivacyPageThatBackCloses() {
        Activity splash = Robolectric.buildActivity(TorchSplashActivity.class).setup().get();
        splash.findViewById(R.id.splash_privacy).performClick();
        assertEquals(GdprPrivacyActivity.class.getName(), next(splash));
        // Unlike the start button, the privacy link leaves the splash open.
        assertFalse(splash.isFinishing());

        Activity privacy = Robolectric.buildActivity(GdprPrivacyActivity.class).setup().get();
        privacy.findViewById(R.id.back).performClick();
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void appKeepsTorchServiceBoundUntilTerminated() {
        // Exactly one connection is already bound before the test body does anything, so the
        // binding happens while the Application starts.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        app.onTerminate();
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void remoteFileUpdateReloadsOnlyTheStoreOfThatFile() throws Exception {
        assertEquals("crash1.torchapp.example", ContextHelper.getInstance(app).properties.getProperty("crash.host1"));
        // Remembered so the test can show that the next update leaves this URL unchanged.
        String privacy = TorchManager.getInstance(app).getUrl("gdpr_user_privacy_url", null);

        File hosts = write("torch.prop", "crash.host1=crash.updated.example\n");
        write("torch_url.prop", "gdpr_user_privacy_url=http://updated.example/privacy.html\n");
        // Only torch.prop is reported as updated, although both files were rewritten.
        PlanetNeptune.onFileUpdate(hosts.getPath(), hosts.getPath());
        // The assertions below expect the reload started by onFileUpdate to be finished once this
        // call returns.
        org.interlaken.common.d.b_2.a().a(() -> { }).get();

        assertEquals("crash.updated.example", ContextHelper.getInstance(app).properties.getProperty("crash.host1"));
        // The URL store ignored the rewritten torch_url.prop because that file was not the one
        // reported.
        assertEquals(privacy, TorchManager.getInstance(app).getUrl("gdpr_user_privacy_url", null));

        File urls = new File(app.getFilesDir(), "torch_url.prop");
        // Reporting torch_url.prop now makes the URL store pick up the new privacy URL.
        PlanetNeptune.onFileUpdate(urls.getPath(), urls.getPath());
        org.interlaken.common.d.b_2.a().a(() -> { }).get();
        assertEquals("http://updated.example/privacy.html",
                TorchManager.getInstance(app).getUrl("gdpr_user_privacy_url", null));
    }

    private File write(String name, String text) throws Exception {
        File file = new File(app.getFilesDir(), name);
        // FileWriter truncates an existing file, so the file holds only the given text.
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
        return file;
    }
}
