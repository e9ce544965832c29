package com.lanvavik.tools.flashtorch;

import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.lanvavik.tools.flashtorch.utils.PrefsHelper;
import com.lanvavik.tools.flashtorch.widget.LightControlView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The flash engine shared by the main screen and the Morse screens. It drives the camera's torch
 * mode: state 0 is off, 1 the flash lit, 2 a text flashed as Morse code.
 */
public class TorchController {

    /**
     * Events of a running pattern, handed to Listener.onCharInput: the text starts over, the text
     * ended, the character is done, a character starts.
     */
    public static final int EVENT_RESTART = 10000;
    public static final int EVENT_END = 10001;
    public static final int EVENT_NEXT = 10002;
    public static final int EVENT_CHAR = 10003;

    public interface Listener {
        /**
         * The camera is to be freed (TorchService's RELEASE_TORCH): stop the light and release.
         */
        void releaseTorch();

        void onCameraError();

        void onCharInput(int event, char ch);
    }

    /**
     * Unit time of a Morse text in ms: a dot lasts one unit. SOS takes its unit from the SOS level.
     */
    public static long playDelay = 300L;

    /**
     * Each entry is a character followed by its dots and dashes.
     */
    private static final String[] MORSE = {
            "a.-", "b-...", "c-.-.", "d-..", "e.", "f..-.", "g--.", "h....", "i..", "j.---",
            "k-.-", "l.-..", "m--", "n-.", "o---", "p.--.", "q--.-", "r.-.", "s...", "t-",
            "u..-", "v...-", "w.--", "x-..-", "y-.--", "z--..",
            "0-----", "1.----", "2..---", "3...--", "4....-", "5.....", "6-....", "7--...",
            "8---..", "9----.",
            "..-.-.-", ":---...", ",--..--", ";-.-.-.", "?..--..", "=-...-", "'.----.",
            "/-..-.", "!-.-.--", "\".-..-.", "(-.--.", ")-.--.-", "$...-..-", "&.-...",
            "@.--.-.", "+.-.-.", "_..--.-", "--....-"
    };

    private static TorchController instance;

    public int state;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new ArrayList<Listener>();
    Camera camera;
    private PendingIntent pendingRelease;
    private final Runnable stepRunner = new Runnable() {
        @Override
        public void run() {
            nextStep();
        }
    };
    private List<Step> steps;
    private int stepIndex;
    private boolean loop;

    private TorchController(final Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TorchController getInstance(final Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new TorchController(context);
        }
        return instance;
    }

    /**
     * The dots and dashes of c, or null for a character without a code (such as the space).
     */
    public static String morseOf(final char c) {
        final char lower = Character.toLowerCase(c);
        for (String entry : MORSE) {
            if (entry.charAt(0) == lower) {
                return entry.substring(1);
            }
        }
        return null;
    }

    public void registerListener(final Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(final Listener listener) {
        listeners.remove(listener);
    }

    public boolean isFlashAvailable() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * 0 turns the light off, 1 lights the flash, 2 flashes text as Morse code. "sos" runs at the
     * SOS level's speed and always loops; any other text runs at playDelay and loops when the
     * Morse screen's repeat mode is on.
     */
    public void setState(final int mode, final String text) {
        handler.removeCallbacks(stepRunner);
        steps = null;
        if (mode == 0) {
            setTorch(false);
            state = 0;
            firePendingRelease();
            return;
        }
        if (!setTorch(mode == 1)) {
            state = 0;
            return;
        }
        state = mode;
        if (mode == 2) {
            final boolean sos = "sos".equals(text.toLowerCase(Locale.US));
            final long unit = sos
                    ? LightControlView.sosUnitTime(PrefsHelper.getInt(context, "key_light_control_sos", 1))
                    : playDelay;
            loop = sos || PrefsHelper.getInt(context, "sp_key_morse_play_mode", 0) == 1;
            steps = buildSteps(text, unit);
            stepIndex = 0;
            nextStep();
        }
    }

    /**
     * Turns the light off and frees the camera.
     */
    public void release() {
        handler.removeCallbacks(stepRunner);
        steps = null;
        state = 0;
        pendingRelease = null;
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * Keeps pi to be sent once the light is off, so TorchService frees the camera; sent at once
     * when the light is already off.
     */
    public void scheduleRelease(final PendingIntent pi) {
        pendingRelease = pi;
        if (state == 0) {
            firePendingRelease();
        }
    }

    /**
     * TorchService's RELEASE_TORCH: every screen stops its light, then the camera is freed.
     */
    void releaseAll() {
        for (Listener listener : new ArrayList<Listener>(listeners)) {
            listener.releaseTorch();
        }
        release();
    }

    private void firePendingRelease() {
        final PendingIntent pi = pendingRelease;
        pendingRelease = null;
        if (pi != null) {
            try {
                pi.send();
            } catch (PendingIntent.CanceledException e) {
                // A newer intent replaced it.
            }
        }
    }

    /**
     * Opens the camera when needed and sets its torch; a camera that fails is reported and false
     * returned.
     */
    private boolean setTorch(final boolean on) {
        try {
            if (camera == null) {
                if (!on && state == 0) {
                    return true;
                }
                camera = Camera.open();
                camera.setPreviewTexture(new SurfaceTexture(0));
                camera.startPreview();
            }
            final Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            return true;
        } catch (Exception e) {
            if (camera != null) {
                camera.release();
                camera = null;
            }
            for (Listener listener : new ArrayList<Listener>(listeners)) {
                listener.onCameraError();
            }
            return false;
        }
    }

    private void nextStep() {
        if (steps == null) {
            return;
        }
        if (stepIndex == steps.size()) {
            if (!loop) {
                steps = null;
                setTorch(false);
                notifyChar(EVENT_END, ' ');
                return;
            }
            stepIndex = 0;
            notifyChar(EVENT_RESTART, ' ');
        }
        final Step step = steps.get(stepIndex++);
        if (step.event != 0) {
            notifyChar(step.event, step.ch);
        } else if (!setTorch(step.lit)) {
            steps = null;
            state = 0;
            return;
        }
        handler.postDelayed(stepRunner, step.duration);
    }

    private void notifyChar(final int event, final char ch) {
        for (Listener listener : new ArrayList<Listener>(listeners)) {
            listener.onCharInput(event, ch);
        }
    }

    /**
     * A dot is one unit lit, a dash three; one unit dark between them, three after a letter and
     * seven between words (the space adds four to the letter's three). A loop starts over after a
     * word gap.
     */
    static List<Step> buildSteps(final String text, final long unit) {
        final List<Step> list = new ArrayList<Step>();
        for (int i = 0; i < text.length(); i++) {
            final char ch = text.charAt(i);
            list.add(new Step(EVENT_CHAR, ch, false, 0));
            final String code = morseOf(ch);
            if (code == null) {
                list.add(new Step(0, ch, false, 4 * unit));
            } else {
                for (int j = 0; j < code.length(); j++) {
                    list.add(new Step(0, ch, true, code.charAt(j) == '.' ? unit : 3 * unit));
                    list.add(new Step(0, ch, false, j == code.length() - 1 ? 3 * unit : unit));
                }
            }
            list.add(new Step(EVENT_NEXT, ch, false, 0));
        }
        list.add(new Step(0, ' ', false, 4 * unit));
        return list;
    }

    /**
     * One part of a pattern: an event to report, or the light on or off for a duration.
     */
    static final class Step {
        final int event;
        final char ch;
        final boolean lit;
        final long duration;

        Step(final int event, final char ch, final boolean lit, final long duration) {
            this.event = event;
            this.ch = ch;
            this.lit = lit;
            this.duration = duration;
        }
    }
}
