/*
 * Drives the Morse torch screens end to end under Robolectric: the tips and input screens must
 * hand the chosen text to TorchMorseActivity through the "extra_morse_code" extra. Playback is
 * checked by advancing the main looper clock and reading the flash mode of the camera held by the
 * TorchController singleton. Timings work on a 300 ms unit, so tests idle 150 ms to land mid-way
 * through the first lit unit and then step by multiples of 300 ms across dot, dash, letter-gap and
 * word-gap boundaries. The singleton camera is shared state, and "closed" is reported only once
 * playback has released it.
 */
package com.lanvavik.tools.flashtorch;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvavik.launcher.snsshare.SnsShareDialogActivity;
import com.lanvavik.tools.flashtorch.utils.PrefsHelper;
import com.lanvavik.tools.flashtorch.widget.MorseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TorchMorseTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reports "closed" when the singleton holds no camera, otherwise the flash mode set on it, so
     * "torch" means lit and "off" means open but dark.
     */
    private String flash() {
        Camera camera = TorchController.getInstance(app).camera;
        return camera == null ? "closed" : camera.getParameters().getFlashMode();
    }

    /**
     * Advances the main looper's fake clock, running every posted playback step that falls due
     * within that many milliseconds.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Pops the next intent the activity started, or null if there is none; each call consumes one,
     * so two assertions need two starts.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Fails unless the next started intent targets the playback screen, then returns the text it
     * carries.
     */
    private static String played(Activity activity) {
        Intent intent = next(activity);
        assertEquals(TorchMorseActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("extra_morse_code");
    }

    /**
     * Launches playback directly with the given text, bypassing the input screen; setup() runs
     * create through resume, so playback is already scheduled when this returns.
     */
    private TorchMorseActivity play(String text) {
        Intent intent = new Intent(app, TorchMorseActivity.class).putExtra("extra_morse_code", text);
        return Robolectric.buildActivity(TorchMorseActivity.class, intent).setup().get();
    }

    @Test
    public void tipsLeadToInputOnceAndPlayTheDemo() {
        // The demo button starts playback of the fixed demo text but keeps the tips screen open.
        Activity tips = Robolectric.buildActivity(TorchMorseTipsActivity.class).setup().get();
        tips.findViewById(R.id.play_demo).performClick();
        assertEquals("I love you", played(tips));
        assertFalse(tips.isFinishing());
        // The first close of the tips screen leads on to the input screen.
        tips.findViewById(R.id.close).performClick();
        assertEquals(TorchMorseInputActivity.class.getName(), next(tips).getComponent().getClassName());

        // A second tips screen closes without starting anything, so the hand-off to input happens
        // once, while goto_input still opens the input screen.
        Activity again = Robolectric.buildActivity(TorchMorseTipsActivity.class).setup().get();
        again.findViewById(R.id.close).performClick();
        assertNull(next(again));
        Activity third = Robolectric.buildActivity(TorchMorseTipsActivity.class).setup().get();
        third.findViewById(R.id.goto_input).performClick();
        assertEquals(TorchMorseInputActivity.class.getName(), next(third).getComponent().getClassName());

        // Grants flash support, the camera permission and overlay drawing before building the main
        // screen, so its Morse entry can be clicked through to the input screen.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowSettings.setCanDrawOverlays(true);
        Activity main = Robolectric.buildActivity(TorchMainActivity.class).setup().get();
        main.findViewById(R.id.morse_code_layout).performClick();
        assertEquals(TorchMorseInputActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void inputFiltersCountsAndPlays() {
        Activity input = Robolectric.buildActivity(TorchMorseInputActivity.class).setup().get();
        // With nothing typed, play falls back to the default text.
        input.findViewById(R.id.play).performClick();
        assertEquals("Talking Flashlight", played(input));

        EditText edit = input.findViewById(R.id.edit_text);
        // The '#' is filtered out as the text is set, leaving 8 characters, which the counter
        // shows against its 140 limit.
        edit.setText("Hi #5 ok?");
        assertEquals("Hi 5 ok?", edit.getText().toString());
        assertEquals("8/140", ((TextView) input.findViewById(R.id.input_count)).getText().toString());
        input.findViewById(R.id.play).performClick();
        assertEquals("Hi 5 ok?", played(input));

        input.findViewById(R.id.morse_quick_text1).performClick();
        assertEquals(app.getString(R.string.morse_quick_text1), played(input));
        // A second quick-text click right after the first starts nothing; once 1000 ms have passed
        // on the clock, the same click plays its text.
        input.findViewById(R.id.morse_quick_text6).performClick();
        assertNull(next(input));
        idle(1000);
        input.findViewById(R.id.morse_quick_text6).performClick();
        assertEquals(app.getString(R.string.morse_quick_text6), played(input));
    }

    @Test
    public void playbackFlashesHighlightsAndShowsEachCharacter() {
        TorchMorseActivity activity = play("et");
        MorseView view = activity.findViewById(R.id.morse_view);
        TextView text = activity.findViewById(R.id.morse_code);
        // 150 ms is mid-way through E's only lit unit, and the colour span ending at 1 shows that
        // the first character is highlighted.
        idle(150);
        assertEquals("torch", flash());
        assertEquals('e', view.currentChar);
        Spanned shown = (Spanned) text.getText();
        ForegroundColorSpan span = shown.getSpans(0, shown.length(), ForegroundColorSpan.class)[0];
        assertEquals(1, shown.getSpanEnd(span));
        // E is one unit lit, then the three-unit letter gap; T is a three-unit dash.
        idle(300);
        // At 450 ms E's dot ended at 300 ms and the letter gap runs until 1200 ms.
        assertEquals("off", flash());
        idle(900);
        // At 1350 ms T's dash, lit from 1200 to 2100 ms, is on and the view tracks 't'.
        assertEquals("torch", flash());
        assertEquals('t', view.currentChar);
        idle(600);
        assertEquals("torch", flash());
        // 14 units in all, then the text ends without repeat.
        idle(4500 - 1950);
        // 14 units of 300 ms end playback at 4200 ms, so the torch is dark at 4500 ms, and 3000 ms
        // later nothing has restarted.
        assertEquals("off", flash());
        idle(3000);
        assertEquals("off", flash());
    }

    @Test
    public void repeatLoopsTheTextAndPlayStops() {
        TorchMorseActivity activity = play("e");
        // Tapping repeat stores play mode 1 in the preferences.
        activity.findViewById(R.id.repeat).performClick();
        assertEquals(1, PrefsHelper.getInt(app, "sp_key_morse_play_mode", 0));
        // Play toggles, so two taps leave playback running, as the lit torch at 150 ms shows.
        activity.findViewById(R.id.play).performClick();
        activity.findViewById(R.id.play).performClick();
        idle(150);
        assertEquals("torch", flash());
        // E lasts 8 units with its gaps, then plays again.
        idle(2400);
        // At 2550 ms the second pass, which began at 2400 ms, is in its lit unit.
        assertEquals("torch", flash());
        // One more play tap stops the loop, and 3000 ms later the torch is still off.
        activity.findViewById(R.id.play).performClick();
        idle(3000);
        assertEquals("off", flash());
    }

    @Test
    public void shareStopsTheFlashAndBackReleasesIt() {
        TorchMorseActivity activity = play("sos");
        // For "sos" the repeat control is disabled on this screen.
        assertFalse(activity.findViewById(R.id.repeat).isEnabled());
        idle(150);
        // Sharing opens the share dialog and turns the flash off; a play tap then lights it again.
        activity.findViewById(R.id.share).performClick();
        assertEquals(SnsShareDialogActivity.class.getName(), next(activity).getComponent().getClassName());
        assertEquals("off", flash());
        activity.findViewById(R.id.play).performClick();
        idle(150);
        assertEquals("torch", flash());
        // Back finishes the screen and releases the camera, leaving the singleton without one.
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("closed", flash());
    }

    @Test
    public void screenDestroyedWithoutFinishingNoLongerFollowsThePlayer() {
        Intent intent = new Intent(app, TorchMorseActivity.class).putExtra("extra_morse_code", "e");
        ActivityController<TorchMorseActivity> first = Robolectric.buildActivity(TorchMorseActivity.class, intent).setup();
        MorseView view = first.get().findViewById(R.id.morse_view);
        // The first screen is torn down without finishing before a new one plays "t"; the old view
        // must not receive the new player's characters.
        first.pause().stop().destroy();
        MorseView shown = play("t").findViewById(R.id.morse_view);
        idle(150);
        assertEquals('t', shown.currentChar);
        assertNotEquals('t', view.currentChar);
    }

    @Test
    public void screenWithoutTextCloses() {
        // Built with no extra and only created, the screen finishes at once.
        Activity activity = Robolectric.buildActivity(TorchMorseActivity.class).create().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tableCoversEveryCharacterTheInputLetThrough() {
        // Every character the input filter lets through, in either case, must map to a code.
        String allowed = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.:,;?='/!\"()$&@+_-";
        for (char c : allowed.toCharArray()) {
            assertNotNull(String.valueOf(c), TorchController.morseOf(c));
        }
        // Lookup ignores case: 'S' and 'o' give the codes of S and O.
        assertEquals("...", TorchController.morseOf('S'));
        assertEquals("---", TorchController.morseOf('o'));
        assertEquals(".----", TorchController.morseOf('1'));
        assertEquals(".-.-.-", TorchController.morseOf('.'));
        // Space has no code of its own, because it is played as the word gap.
        assertNull(TorchController.morseOf(' '));
    }

    @Test
    public void spaceMakesASevenUnitWordGap() {
        play("e e");
        idle(150);
        assertEquals("torch", flash());
        // The first E ends at 1 unit, the word gap lasts 7 more.
        idle(300 + 6 * 300);
        // At 2250 ms the word gap is still running, and at 2550 ms the second E, lit from 2400 ms,
        // is on.
        assertEquals("off", flash());
        idle(300);
        assertEquals("torch", flash());
    }
}
