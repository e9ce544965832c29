/*
 * Lets the user type a message, or pick a fixed one, and flash it as Morse through
 * UiUtils.playMorse. A text watcher strips every character outside the allowed set on each change
 * and shows the length against 140. The play button sends the trimmed text, or a fixed phrase when
 * it is blank. Six quick-text buttons send string resources, guarded by the sending flag, which a
 * handler message clears one second later, so taps within that second are ignored. Every resume
 * toggles the soft keyboard.
 */
package com.lanvavik.tools.flashtorch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvavik.tools.flashtorch.utils.ActivityInitializer;
import com.lanvavik.tools.flashtorch.utils.UiUtils;
import com.fantasy.core.CoreUtils;
import com.fantasy.manager.ModuleManager;

import java.util.regex.Pattern;

public class TorchMorseInputActivity extends Activity implements View.OnClickListener {

    /**
     * Set when onCreate returns before any view exists; onResume and onDestroy then skip their
     * view work.
     */
    private boolean finishedEarly;

    private EditText inputEdit;

    private TextView countView;

    private View playButton;

    /**
     * True from a quick-text tap until message 1000 arrives about a second later; play clicks do
     * not check it.
     */
    private boolean sending = false;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(final Message message) {
            switch (message.what) {
                case 1000:
                    sending = false;
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Same gates as the other screens: not allowed or not enabled returns early, and a nonzero
        // launch state also finishes the activity.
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
        
        setContentView(R.layout.activity_morse_input);
        
        findViewById(R.id.back).setOnClickListener(this);

        countView = (TextView) findViewById(R.id.input_count);
        inputEdit = (EditText) findViewById(R.id.edit_text);
        // Calling setText with the filtered string fires onTextChanged again; the second pass
        // finds nothing to strip, so the change stops after one extra call. The cursor is moved to
        // the end because setText resets it. Example: typing "SOS#" leaves "SOS" and shows
        // "3/140".
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(final CharSequence s, final int start,
                    final int count,
                    final int after) {
            }

            @Override
            public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                String text = inputEdit.getText().toString();
                // Keeps letters of either case, digits, space and the listed punctuation;
                // everything else is deleted.
                String filterString = Pattern.compile("[^a-zA-Z0-9 .:,;?='/!\"()$&@+_-]").matcher(
                        text).replaceAll("");
                if (!text.equals(filterString)) {
                    inputEdit.setText(filterString);
                    inputEdit.setSelection(filterString.length());
                }
                // The 140 is only displayed; nothing in this watcher limits the length.
                countView.setText(Integer.toString(filterString.length()) + "/140");
            }

            @Override
            public final void afterTextChanged(final Editable s) {
            }
        });

        playButton = findViewById(R.id.play);
        playButton.setOnClickListener(this);

        findViewById(R.id.morse_quick_text1).setOnClickListener(this);
        findViewById(R.id.morse_quick_text2).setOnClickListener(this);
        findViewById(R.id.morse_quick_text3).setOnClickListener(this);
        findViewById(R.id.morse_quick_text4).setOnClickListener(this);
        findViewById(R.id.morse_quick_text5).setOnClickListener(this);
        findViewById(R.id.morse_quick_text6).setOnClickListener(this);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (finishedEarly) {
            return;
        }

        // Toggles rather than forces the keyboard, so it flips whatever state it was in at resume.
        InputMethodManager imm = (InputMethodManager) inputEdit.getContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (finishedEarly) {
            super.onDestroy();
            return;
        }

        super.onDestroy();

        // Drops a pending guard reset so it cannot arrive after destruction.
        if (handler != null) {
            handler.removeMessages(1000);
        }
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
            // Trimming means input made only of spaces counts as empty and plays the fixed phrase.
            case R.id.play:
                String inputTextEditString = inputEdit.getText().toString().trim();
                if (TextUtils.isEmpty(inputTextEditString)) {
                    UiUtils.playMorse(this, "Talking Flashlight");
                    return;
                }
                UiUtils.playMorse(this, inputTextEditString);
                break;
            // Each quick-text case follows one pattern: ignore the tap while sending, set the
            // guard, play the string resource, then schedule the reset.
            case R.id.morse_quick_text1:
                if (sending) {
                    return;
                }

                sending = true;

                UiUtils.playMorse(this, getResources().getString(R.string.morse_quick_text1));
                resetSendGuard();
                break;
            case R.id.morse_quick_text2:
                if (sending) {
                    return;
                }

                sending = true;

                UiUtils.playMorse(this, getResources().getString(R.string.morse_quick_text2));
                resetSendGuard();
                break;
            case R.id.morse_quick_text3:
                if (sending) {
                    return;
                }

                sending = true;

                UiUtils.playMorse(this, getResources().getString(R.string.morse_quick_text3));
                resetSendGuard();
                break;
            case R.id.morse_quick_text4:
                if (sending) {
                    return;
                }

                sending = true;

                UiUtils.playMorse(this, getResources().getString(R.string.morse_quick_text4));
                resetSendGuard();
                break;
            case R.id.morse_quick_text5:
                if (sending) {
                    return;
                }

                sending = true;

                UiUtils.playMorse(this, getResources().getString(R.string.morse_quick_text5));
                resetSendGuard();
                break;
            case R.id.morse_quick_text6:
                if (sending) {
                    return;
                }

                sending = true;

                UiUtils.playMorse(this, getResources().getString(R.string.morse_quick_text6));
                resetSendGuard();
                break;
            default:
                break;
        }
    }

    /**
     * reset send guard timer, in 1 seconds.
     */
    private final void resetSendGuard() {
        // Message 1000 clears sending in handleMessage; onDestroy removes it if it is still
        // pending.
        handler.sendEmptyMessageDelayed(1000, 1000L);
    }
}
