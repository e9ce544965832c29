/*
 * Plays the Morse string passed in the launching intent's "extra_morse_code" extra on the torch
 * through the shared TorchController, starting automatically on the first resume. The controller
 * reports progress through onCharInput, onCameraError and releaseTorch. The first two only post
 * message codes to the handler, and the handler makes the view changes: 101 advances the
 * highlighted prefix, 102 shows one character, 103 restarts the highlight, 104 resets the display
 * and 100 shows the camera error once. The stopped flag records whether playback is running and
 * decides what the play button does. When the activity stops, it ends playback if the screen is
 * on, or schedules a torch release through TorchService if the screen is off.
 */
package com.lanvavik.tools.flashtorch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvavik.tools.flashtorch.utils.ActivityInitializer;
import com.lanvavik.tools.flashtorch.utils.PrefsHelper;
import com.lanvavik.tools.flashtorch.utils.UiUtils;
import com.lanvavik.tools.flashtorch.widget.MorseView;
import com.fantasy.core.CoreUtils;
import com.fantasy.manager.ModuleManager;

import org.interlaken.common.utils.BuildUtils;

import java.util.Locale;

/**
 * Plays a Morse code string with the torch and highlights the characters already played.
 */

public class TorchMorseActivity extends Activity implements View.OnClickListener,
        TorchController.Listener {

    private Context context;

    private MorseView morseView;

    private TextView morseCodeView;

    private ImageView repeatButton;

    private ImageView playButton;

    private ImageView shareButton;

    private TorchController torchPlayer;

    /**
     * Text being played; onCreate replaces it with the intent extra and finishes the activity when
     * that extra is empty.
     */
    private String morseCode = "";

    /**
     * Count of leading characters of morseCode drawn as already played; the handler clamps it to
     * at most morseCode.length() so the substring call stays in range.
     */
    private int charIndex = 0;

    /**
     * Tint meaning "on" for the repeat button, also used for SOS; onCreate loads it from
     * R.color.play_color.
     */
    private int playColor = Color.WHITE;

    /**
     * True while nothing is playing; a play click starts playback when this is true and stops it
     * when false.
     */
    private boolean stopped = true;

    /**
     * Lets onResume simulate one play click only on the first resume, so playback starts as soon
     * as the screen appears but not after each return to it.
     */
    private boolean autoPlayPending = true;

    /**
     * @value true once the camera error has been shown.
     */
    private boolean cameraOpenFailed;

    /**
     * Set when onCreate returns before any views are set up; onResume, onStop and onDestroy then
     * only call super.
     */
    private boolean finishedEarly;

    /**
     * Created with no looper argument while the activity is being constructed, so it uses the main
     * thread's looper and handleMessage can touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(final Message message) {
            switch (message.what) {
                case 100:
                    if (!cameraOpenFailed) {
                        cameraOpenFailed = true;
                        Toast.makeText(getApplicationContext(), R.string.err_open_camera, Toast.LENGTH_LONG).show();
                    }
                    break;
                // Advances the highlight by one character, clamped at the end: with "sos", a
                // fourth 101 still leaves charIndex at 3.
                case 101:
                    morseView.clear();
                    charIndex++;
                    if (charIndex > morseCode.length()) {
                        charIndex = morseCode.length();
                    }

                    morseCodeView.setText(UiUtils.highlightMorse(context, morseCode, new String[]{
                            morseCode.substring(0, charIndex)}));
                    break;
                // The same character arriving twice in a row replays its animation instead of
                // loading it again, e.g. the second "l" in "hello".
                case 102:
                    char character = (Character) message.obj;
                    if (morseView.currentChar != character) {
                        morseView.setMorseString(character);
                        morseView.currentChar = character;
                    } else {
                        morseView.replay();
                    }
                    break;
                case 104:
                    resetDisplay();
                    break;
                // Restart highlights only the first character; the clamp keeps charIndex at 0 when
                // morseCode is empty.
                case 103:
                    morseView.clear();
                    charIndex = 1;
                    if (charIndex > morseCode.length()) {
                        charIndex = morseCode.length();
                    }

                    morseCodeView.setText(UiUtils.highlightMorse(context, morseCode, new String[]{""}));

                    morseCodeView.setText(UiUtils.highlightMorse(context, morseCode, new String[]{
                            morseCode.substring(0, charIndex)}));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Three gates can end onCreate before any view exists: the module manager not allowing the
        // activity, not enabling it, or a nonzero launch state, which also finishes it. Each gate
        // sets finishedEarly so onResume, onStop and onDestroy skip their view work.
        final boolean isReady = ModuleManager.isReady(getApplicationContext());
        if (!ModuleManager.isActivityAllowed(isReady, this.getClass().getName())) {
            this.finishedEarly = true;
            super.onCreate(savedInstanceState);
            return;
        }
        if (!ModuleManager.isActivityEnabled(isReady, this.getClass().getName())) {
             this.finishedEarly = true;
             super.onCreate(savedInstanceState);
             return;
        }

        int launchState = CoreUtils.getLaunchState(this);
        if (launchState != 0) {
            finishedEarly = true;
            super.onCreate(savedInstanceState);
            super.finish();
            return;
        }

        ActivityInitializer.init(this);
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_morse);
        
        context = getApplicationContext();

        // An empty extra finishes the activity here, before any view is bound.
        Intent intent = getIntent();
        if (intent != null) {
            morseCode = intent.getStringExtra("extra_morse_code");
            if (TextUtils.isEmpty(morseCode)) {
                super.finish();
                return;
            }
        }

        playColor = getResources().getColor(R.color.play_color);
        
        findViewById(R.id.back).setOnClickListener(this);
        morseView = (MorseView) findViewById(R.id.morse_view);
        morseCodeView = (TextView) findViewById(R.id.morse_code);
        morseCodeView.setText(morseCode);

        repeatButton = (ImageView) findViewById(R.id.repeat);
        // For "sos" in any case the repeat button is disabled and shown in the "on" tint;
        // otherwise saved play mode 1 gets the play tint and any other value gets white.
        if (morseCode.toLowerCase(Locale.US).equals("sos")) {
            repeatButton.setEnabled(false);
            repeatButton.clearColorFilter();
            repeatButton.setColorFilter(playColor, PorterDuff.Mode.MULTIPLY);
        } else if (1 == PrefsHelper.getInt(context, "sp_key_morse_play_mode", 0)) {
            repeatButton.clearColorFilter();
            repeatButton.setColorFilter(playColor, PorterDuff.Mode.MULTIPLY);
        } else {
            repeatButton.clearColorFilter();
            repeatButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
        }

        playButton = (ImageView) findViewById(R.id.play);
        shareButton = (ImageView) findViewById(R.id.share);

        repeatButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        // The player is a shared instance. This activity registers here and unregisters in
        // finish(), or in onDestroy when it is destroyed without finishing.
        torchPlayer = TorchController.getInstance(getApplicationContext());
        torchPlayer.registerListener(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (finishedEarly) {
            return;
        }
        // Sets the controller's shared static delay on every resume, before any automatic play
        // click.
        TorchController.playDelay = 300L;

        // Cleared before the click so this branch runs once per activity instance.
        if (autoPlayPending) {
            autoPlayPending = false;
            playButton.performClick();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * With the screen still on and the activity not finishing, playback stops at once. With the
     * screen off, playback continues and the controller is handed a PendingIntent that sends
     * RELEASE_TORCH to TorchService; FLAG_CANCEL_CURRENT replaces any earlier one under request
     * code 3234. When finishing with the screen on, finish() has already stopped playback.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (finishedEarly) {
            return;
        }
        
        final PowerManager pm = (PowerManager)BuildUtils.getSystemService(getApplicationContext(), Context.POWER_SERVICE);
        boolean screenInteractive = false;
        // isInteractive exists from KITKAT_WATCH, isScreenOn from ECLAIR_MR1; older systems count
        // as interactive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            screenInteractive = pm.isInteractive();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            screenInteractive = pm.isScreenOn();
        } else {
            screenInteractive = true;  // assume screen is active
        }
        
        if (screenInteractive && !isFinishing()) {
            stopPlayback();
        } else if (!screenInteractive) {
            Intent intent = new Intent(getApplicationContext(), TorchService.class);
            intent.setAction("com.lanvavik.tools.flashtorch.RELEASE_TORCH");
            PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(),
                    3234, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            if (torchPlayer != null) {
                torchPlayer.scheduleRelease(pendingIntent);
            }
        }
    }

    /**
     * The listener is removed before stopPlayback and the player reference is dropped after it, so
     * a later stopPlayback from onStop only resets the views.
     */
    @Override
    public void finish() {
        super.finish();

        if (torchPlayer != null) {
            torchPlayer.unregisterListener(this);
        }

        stopPlayback();

        torchPlayer = null;
    }

    /**
     * Unregisters again for the case where the activity is destroyed without finish(), and drops
     * pending messages so none reach views after destruction.
     */
    @Override
    protected void onDestroy() {
        if (finishedEarly) {
            super.onDestroy();
            return;
        }

        super.onDestroy();
        if (torchPlayer != null) {
            torchPlayer.unregisterListener(this);
        }

        if (handler != null) {
            handler.removeMessages(100);
            handler.removeMessages(101);
            handler.removeMessages(104);
            handler.removeMessages(103);
            handler.removeMessages(102);
        }
    }

    /**
     * Resets the views, marks playback stopped, and, if the player is still held, sets state 0
     * with no text and releases it.
     */
    private void stopPlayback() {
        resetDisplay();

        stopped = true;

        if (torchPlayer != null) {
            torchPlayer.setState(0, null);
            torchPlayer.release();
        }
    }

    /**
     * Controller callback asking this screen to give up the torch; handled the same way as a stop.
     */
    @Override
    public final void releaseTorch() {
        stopPlayback();
    }

    /**
     * Only posts 100; the handler shows the toast at most once per activity.
     */
    @Override
    public final void onCameraError() {
        if (handler != null) {
            handler.sendEmptyMessage(100);
        }
    }

    /**
     * Events: EVENT_RESTART restarts the highlight, EVENT_END ends playback, EVENT_NEXT moves on
     * one character, EVENT_CHAR shows the given character.
     */
    @Override
    public final void onCharInput(final int event, final char character) {
        switch (event) {
            case TorchController.EVENT_RESTART:
                if (handler != null) {
                    handler.sendEmptyMessage(103);
                }
                break;
            // At the end, stopped is set here at once and the view reset goes through message 104.
            // State 0 is passed the text here, while stopPlayback passes null.
            case TorchController.EVENT_END:
                stopped = true;

                torchPlayer.setState(0, morseCode);

                if (handler != null) {
                    handler.sendEmptyMessage(104);
                }
                break;
            case TorchController.EVENT_NEXT:
                if (handler != null) {
                    handler.sendEmptyMessage(101);
                }
                break;
            // The char is boxed into message.obj and unboxed again in case 102.
            case TorchController.EVENT_CHAR:
                if (handler != null) {
                    Message message = Message.obtain(handler);
                    message.what = 102;
                    message.obj = character;
                    message.sendToTarget();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reset UI
     */
    private final void resetDisplay() {
        // Leaves stopped and the player as they are; callers that end playback set those
        // themselves.
        morseView.clear();
        morseCodeView.setText(UiUtils.highlightMorse(context, morseCode, new String[]{""}));
        charIndex = 0;
        playButton.setImageResource(R.drawable.play);
    }

    @Override
    public void onClick(final View view) {
        if (view == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.repeat:
                // Flips the saved play mode between 0 and 1 and retints to match. For SOS the
                // button is disabled in onCreate, so it receives no clicks.
                if (1 == PrefsHelper.getInt(context, "sp_key_morse_play_mode", 0)) {
                    repeatButton.clearColorFilter();
                    repeatButton.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                    PrefsHelper.putInt(context, "sp_key_morse_play_mode", 0);
                } else {
                    repeatButton.clearColorFilter();
                    repeatButton.setColorFilter(playColor, PorterDuff.Mode.MULTIPLY);
                    PrefsHelper.putInt(context, "sp_key_morse_play_mode", 1);
                }
                break;
            case R.id.play:
                // While playing, resets and sends state 0. When stopped with text, it shows the
                // stop icon and posts 101 so the first character is highlighted at once (charIndex
                // 0 to 1), then state 2 starts playback. With empty text it shows the camera error
                // once.
                if (!stopped) {
                    resetDisplay();
                    torchPlayer.setState(0, morseCode);
                    stopped = true;
                } else if (!TextUtils.isEmpty(morseCode)) {
                    playButton.setImageResource(R.drawable.stop);
                    stopped = false;

                    morseCodeView.setTextColor(getResources().getColor(R.color.white));
                    charIndex = 0;
                    handler.sendEmptyMessage(101);

                    torchPlayer.setState(2, morseCode);
                } else if (!cameraOpenFailed) {
                    cameraOpenFailed = true;
                    Toast.makeText(getApplicationContext(), R.string.err_open_camera, Toast.LENGTH_LONG).show();
                }
                break;
            // Sharing stops playback with state 0 and restores the play icon, but leaves the
            // current highlight in place.
            case R.id.share:
                UiUtils.shareText(this, getResources().getString(R.string.torch_share_message),
                        getResources().getString(R.string.torch_share_subject));

                torchPlayer.setState(0, morseCode);
                playButton.setImageResource(R.drawable.play);
                stopped = true;
                break;
            default:
                break;
        }
    }
}
