/*
 * Runs the main torch screen, which gives light either through the shared TorchController (camera
 * flash or SOS pattern) or by turning the whole window white. The choice between the two comes
 * from the int stored under "sp_key_switch_type": 0 means flash and 1 means screen. The on/off
 * state lives in torchOn and mode, and user actions reach it through switchMode, which calls
 * enableMode or disableMode to update the views and call torch.setState with 1 for flash, 2 for
 * SOS and 0 for off. Lifecycle callbacks match that state to torch.state and the AppFlags fields,
 * arm a five-minute auto-off while flash is on in the background, and release the torch on
 * destroy. Tools, launch extras and menu items open other screens through prepareLaunch, which
 * first turns the light off.
 */
package com.lanvavik.tools.flashtorch;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvavik.launcher.widget.SpinnerPopup;
import com.lanvavik.tools.flashtorch.dialog.CustomDialog;
import com.lanvavik.tools.flashtorch.dialog.RateDialog;
import com.lanvavik.tools.flashtorch.menu.MenuPositioner;
import com.lanvavik.tools.flashtorch.menu.OnMenuItemSelectedListener;
import com.lanvavik.tools.flashtorch.utils.FacebookLauncher;
import com.lanvavik.tools.flashtorch.utils.PrefsHelper;
import com.lanvavik.tools.flashtorch.utils.ToolsFeatureCheck;
import com.lanvavik.tools.flashtorch.utils.UiUtils;
import com.lanvavik.tools.flashtorch.utils.ActivityInitializer;
import com.lanvavik.tools.flashtorch.floatwindow.FloatWindow;
import com.lanvavik.tools.flashtorch.floatwindow.FloatWindowService;
import com.lanvavik.tools.flashtorch.ui.GradientActivity;
import com.lanvavik.tools.flashtorch.ui.MirrorActivity;
import com.lanvavik.tools.flashtorch.ui.RulerActivity;
import com.lanvavik.tools.flashtorch.widget.LightControlView;
import com.lanvavik.tools.flashtorch.widget.PulseDrawable;
import com.fantasy.core.CoreUtils;
import com.fantasy.manager.ModuleManager;

import java.util.ArrayList;

import org.hercules.prm.PermissionCallback;
import org.hercules.prm.PermissionRequest;
import org.hercules.prm.PermissionRequest$1;
import org.hercules.prm.PermissionRequest$2;
import org.hercules.prm.PermissionRequest$3;
import org.hercules.prm.PermissionResult;
import org.hercules.prm.PermissionUtils;
import org.hercules.prm.annotation.PermissionGranted;
import org.hercules.prm.annotation.PermissionGuide;
import org.interlaken.common.utils.BuildUtils;
import org.welmero.extention.PlanetNeptune;

/**
 * Besides the lifecycle methods, the overridden callbacks below serve the listener interfaces
 * named here, so the torch controller, the menu and the light control view all call back into this
 * one object.
 */
public class TorchMainActivity extends Activity implements View.OnClickListener, TorchController.Listener,
        OnMenuItemSelectedListener, LightControlView.LightControlCallback {
    /**
     * NONE only while torchOn is false, because disableMode resets mode to NONE before any cleanup
     * runs.
     */
    enum Mode {
        NONE, FLASH, SCREEN, SOS
    }

    Context appContext;
    private View switchTypeButton;
    private View parentLayout;
    private View powerSwitch;
    private ImageView menuButton;
    private ImageView morseCodeImage;
    private ImageView sosAlarmButton;
    ImageView sosCircle1;
    ImageView sosCircle2;
    private ImageView sightShiftIcon;
    private TextView morseCodeText;
    private TextView morseGuideTip;
    private LinearLayout morseCodeLayout;
    private LinearLayout menuLayout;
    private FrameLayout sosAnimLayout;
    private ViewGroup toolsFolderLayout;
    private ViewGroup sightShiftLayout;
    private ImageView toolsFolderIcon;
    private TextView toolsFolderTitle;
    private TextView sightShiftText;
    private View rulerTool,colorlightTool,mirrorTool;
    View rulerTitle,colorlightTitle,mirrorTitle;
    /**
     * Built on the first tap of the tools folder and then reused; once it is non-null,
     * onWindowFocusChanged positions its window and prepareLaunch dismisses it.
     */
    private Dialog toolsDialog;

    private static Resources resources;
    /**
     * Created lazily by showToolsMenu; onStop dismisses its dialog only when it has been created.
     */
    private MenuPositioner toolsPopup;
    private LightControlView lightControlView;
    private ValueAnimator sosCircle1Animator;
    private ValueAnimator sosCircle2Animator;
    ImageView switchTypeImage;
    SpinnerPopup switchTypePopup;
    /**
     * Fallback for every read of "sp_key_switch_type": 0 when the device has a flash and 1
     * otherwise, so the first launch on a device without a flash starts in screen mode.
     */
    int switchType;
    /**
     * Turns the current light off when it receives what == 1, which scheduleSwitchOff posts after
     * a delay.
     */
    private Handler switchHandler;
    /**
     * The what code of the last switch-off posted, so the next scheduleSwitchOff can remove it; it
     * starts at -111 so the first removal matches no message.
     */
    private int pendingMessageId;
    /**
     * Set when a menu item turned the flash off before opening another screen; onResume presses
     * the power switch once to turn it back on, then clears it.
     */
    private boolean reopenOnResume;
    /**
     * onActivityResult acts only on a result that carries this request code.
     */
    private final int requestCode = 1000;

    private RateDialog rateDialog = null;

    private BroadcastReceiver stopTimeoutReceiver;
    /**
     * Keeps the camera error toast to at most one per activity instance.
     */
    private boolean cameraErrorShown;

    /**
     * Cleared in onPause and when the morse screen is opened, so the menu pulse in
     * onWindowFocusChanged can only happen before the user first leaves this screen.
     */
    private boolean menuGuideEnabled = true;
    /**
     * Slides the three tool titles in; built once and started from the end of toolsEnterAnimator.
     */
    AnimatorSet titlesAnimator;
    private AnimatorSet toolsEnterAnimator;

    // Mode
    private boolean torchOn;
    private boolean flashAvailable;

    /**
     * Set when the launch is refused; onDestroy then skips the cleanup.
     */
    private boolean launchBlocked;

    private ArrayList<Integer> pendingQueue = new ArrayList<Integer>();
    private boolean queueHeld;

    /**
     * Shared controller instance; onDestroy sets it to null, which makes any later stopTorch call
     * do nothing.
     */
    private TorchController torch;
    private boolean morseGuideShown;
    Mode mode = Mode.NONE;

    /**
     * Main-thread handler with two jobs: what 1 starts the second SOS ring 1 s after the first,
     * and what 2 is the background auto-off that onStop arms and that onStart, onDestroy and the
     * stop-timeout broadcast cancel.
     */
    @SuppressLint("HandlerLeak")
    private Handler timeoutHandler = new Handler() {

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Started only if not already running, so a repeated what 1 does not restart the
                // ring partway through its cycle.
                case 1:
                    // SOS
                    if (sosCircle2Animator != null && !sosCircle2Animator.isStarted()) {
                        sosCircle2Animator.start();
                    }
                    break;
                // Auto-off: disableMode clears torchOn and sets the torch to 0, and stopTorch then
                // also releases it.
                case 2:
                    disableMode(Mode.FLASH);
                    stopTorch();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Both handlers and the receiver are created here, before onCreate, so they exist even on a
     * blocked launch; only onCreate's full path registers the receiver.
     */
    @SuppressLint("HandlerLeak")
    public TorchMainActivity() {
        this.switchHandler = new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                // If SOS is running it is stopped first; since disableMode(SOS) clears torchOn,
                // the flash or screen call that follows then returns at once, so only one cleanup
                // ever runs.
                if (msg.what == 1) { // SWITCH_OFF
                    if (torch.state == 2) {
                        disableMode(Mode.SOS);
                    }
                    // The cleanup is picked from the stored switch type, not from the current
                    // mode.
                    if (PrefsHelper.getInt(TorchMainActivity.this.appContext, "sp_key_switch_type", TorchMainActivity.this.switchType) == 0) {
                        disableMode(Mode.FLASH);
                    } else {
                        disableMode(Mode.SCREEN);
                    }
                }
            }
        };
        // Receives the stop-timeout action and drops a pending auto-off; it is registered near the
        // end of onCreate and unregistered in onDestroy.
        this.stopTimeoutReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                if ("com.lanvavik.touch.action_stop_timeout_count".equals(intent.getAction())) {
                    TorchMainActivity.this.timeoutHandler.removeMessages(2);
                }
            }
        };
        this.pendingMessageId = -111;
        this.reopenOnResume = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Context context = getApplicationContext();
        boolean isReady = ModuleManager.isReady(context);


        Intent intent = getIntent();
        // Each refused launch still calls super.onCreate, because Android requires it before
        // returning. launchBlocked makes onResume, onWindowFocusChanged and onStop return at once,
        // and onDestroy skip unregisterReceiver and the torch cleanup, which were never set up.
        if(!ModuleManager.isActivityAllowed(isReady, getClass().getName())) {
            launchBlocked = true;
            super.onCreate(savedInstanceState);
            return;
        }

        if(!ModuleManager.isActivityEnabled(isReady, getClass().getName())) {
            launchBlocked = true;
            super.onCreate(savedInstanceState);
            return;
        }

        // Of the three refusals, only this one also finishes the activity.
        if(CoreUtils.getLaunchState(this) != 0) {
            launchBlocked = true;
            super.onCreate(savedInstanceState);
            super.finish();
            return;
        }

        ActivityInitializer.init(this);


        super.onCreate(savedInstanceState);
        setContentView(R.layout.torch_main_activity);

        this.appContext = getApplicationContext();
        // Stored in a static field because the static applyRippleBackground reads it, so that
        // method needs onCreate to have run first.
        this.resources = this.getResources();
        this.torch = TorchController.getInstance(appContext);
        // The listener is removed in onDestroy, in the same order as the other cleanup there.
        this.torch.registerListener(this);
        flashAvailable = torch.isFlashAvailable();
        switchType = flashAvailable ? 0 : 1;

        this.parentLayout = this.findViewById(R.id.parent_layout);
        this.powerSwitch = this.findViewById(R.id.power_switch);
        this.powerSwitch.setOnClickListener(this);
        this.switchTypeButton = this.findViewById(R.id.switch_type);
        this.switchTypeButton.setOnClickListener(this);
        // The stored type indexes both arrays below, so only 0 or 1 is valid.
        final int switchType = PrefsHelper.getInt(this.appContext, "sp_key_switch_type", this.switchType);

        this.switchTypeImage = (ImageView) this.findViewById(R.id.switch_type_image);
        final int[] iconIds = new int[]{R.drawable.switch_flash, R.drawable.switch_screen};
        final int[] textIds = new int[]{R.string.switch_flash, R.string.switch_screen};
        this.switchTypeImage.setImageResource(iconIds[switchType]);
        // Choosing the type that is already stored only closes the popup. Choosing another one
        // turns the current light off, stores the new type and changes the icon, but does not turn
        // any light back on.
        this.switchTypePopup = new SpinnerPopup(this, iconIds, textIds, switchType, new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switchTypePopup.dismiss();
                if (PrefsHelper.getInt(appContext, "sp_key_switch_type", TorchMainActivity.this.switchType) == position) {
                    return;
                }

                // Passes the current mode so that its own cleanup runs; when nothing is on,
                // disableMode returns at once.
                disableMode(mode);
                switchTypeImage.setImageResource(iconIds[position]);
                PrefsHelper.putInt(appContext, "sp_key_switch_type", position);
            }
        });

        this.menuButton = (ImageView) this.findViewById(R.id.memu_btn);
        // One-time pulse on the menu button; the flag is stored straight away, so it shows only on
        // the first launch.
        if (!PrefsHelper.getBoolean(this, "sp_key_menu_guide_v2", false)) {
            TorchMainActivity.applyRippleBackground(this.menuButton);
            PrefsHelper.putBoolean(this, "sp_key_menu_guide_v2", true);
        }

        this.morseCodeImage = (ImageView) this.findViewById(R.id.morse_code_image);
        this.morseCodeText = (TextView) this.findViewById(R.id.morse_code_text);
        this.morseCodeLayout = (LinearLayout) this.findViewById(R.id.morse_code_layout);
        this.morseCodeLayout.setOnClickListener(this);
        this.sosAlarmButton = (ImageView) this.findViewById(R.id.sos_alarm_btn);
        this.sosAlarmButton.setOnClickListener(this);
        this.menuLayout = (LinearLayout) this.findViewById(R.id.menu_layout);
        this.menuLayout.setOnClickListener(this);
        this.sosAnimLayout = (FrameLayout) this.findViewById(R.id.sos_anim_layout);
        this.sosCircle1 = (ImageView) this.findViewById(R.id.sos_alarm_circle_1);
        this.sosCircle2 = (ImageView) this.findViewById(R.id.sos_alarm_circle_2);

        this.morseGuideTip = (TextView) this.findViewById(R.id.morse_guide_tip);
        // The tip stays until switchMode or opening the morse screen stores false under this key.
        if (PrefsHelper.getBoolean(this.appContext, "sp_key_show_morse_code_guide", true)) {
            this.morseGuideTip.setVisibility(View.VISIBLE);
        }

        lightControlView = (LightControlView) findViewById(R.id.light_control_controler);
        lightControlView.setCallback(this);
        // The stored SOS and timer levels default to 1 and 7; postInvalidate redraws the control
        // with them.
        lightControlView.sosLevel = PrefsHelper.getInt(this, "key_light_control_sos", 1);
        lightControlView.timerLevel = PrefsHelper.getInt(this, "key_light_control_timer", 7);
        lightControlView.postInvalidate();

        sightShiftLayout = (ViewGroup) findViewById(R.id.ll_sight_shift);
        sightShiftIcon = (ImageView) findViewById(R.id.iv_sight_shift);
        sightShiftText = (TextView) findViewById(R.id.tv_sight_shift);
        sightShiftLayout.setOnClickListener(this);

        toolsFolderLayout = (ViewGroup) this.findViewById(R.id.ll_tools_folder);
        toolsFolderLayout.setOnClickListener(this);
        toolsFolderIcon = (ImageView) this.findViewById(R.id.tools_folder_icon);
        toolsFolderTitle = (TextView) this.findViewById(R.id.tools_folder_tittle);

        // First SOS ring: its scale goes from 1 to 2 over 2000 ms, repeating, while its alpha goes
        // from 255 down to 0. For example, at scale 1.5 the alpha is 255 - 0.5 * 255 = 127.5, cast
        // to 127.
        this.sosCircle1Animator = new ValueAnimator();
        this.sosCircle1Animator.setFloatValues(1.0F, 2.0F);
        this.sosCircle1Animator.setInterpolator(new DecelerateInterpolator());
        this.sosCircle1Animator.setDuration(2000);
        this.sosCircle1Animator.setRepeatCount(Integer.MAX_VALUE);
        this.sosCircle1Animator.setRepeatMode(ValueAnimator.RESTART);
        this.sosCircle1Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @SuppressLint("NewApi")
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                float scale = (Float) animation.getAnimatedValue();
                int alpha = (int) (255.0F - (scale - 1.0F) * 255.0F / 1.0F);
                TorchMainActivity.this.sosCircle1.setScaleX(scale);
                TorchMainActivity.this.sosCircle1.setScaleY(scale);
                // setImageAlpha exists only above API 15; older devices use the int setAlpha on
                // the ImageView.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    TorchMainActivity.this.sosCircle1.setImageAlpha(alpha);
                    return;
                }
                TorchMainActivity.this.sosCircle1.setAlpha(alpha);
            }
        });
        // Second ring, identical to the first; timeoutHandler starts it 1000 ms later, half the
        // 2000 ms cycle, so the two rings alternate.
        this.sosCircle2Animator = new ValueAnimator();
        this.sosCircle2Animator.setFloatValues(1.0F, 2.0F);
        this.sosCircle2Animator.setInterpolator(new DecelerateInterpolator());
        this.sosCircle2Animator.setDuration(2000);
        this.sosCircle2Animator.setRepeatCount(Integer.MAX_VALUE);
        this.sosCircle2Animator.setRepeatMode(ValueAnimator.RESTART);
        this.sosCircle2Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @SuppressLint("NewApi")
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                float scale = (Float) valueAnimator.getAnimatedValue();
                int alpha = (int) (255.0F - (scale - 1.0F) * 255.0F / 1.0F);
                TorchMainActivity.this.sosCircle2.setScaleX(scale);
                TorchMainActivity.this.sosCircle2.setScaleY(scale);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    TorchMainActivity.this.sosCircle2.setImageAlpha(alpha);
                    return;
                }

                TorchMainActivity.this.sosCircle2.setAlpha(alpha);
            }
        });

        // Starts the floating window service and asks for the overlay permission; onActivityResult
        // restarts the service once that permission is granted.
        Intent serviceIntent = new Intent();
        serviceIntent.setComponent(new ComponentName(this, FloatWindowService.class));
        startService(serviceIntent);
        FloatWindow.askOverlayPermission(this);
        // Both flags are cleared here, so the first onStart and onResume of a new instance do not
        // act on values set before it existed.
        if(AppFlags.pendingStateSync) {
            AppFlags.pendingStateSync = false;
        }
        if(AppFlags.pendingTurnOff) {
            AppFlags.pendingTurnOff = false;
        }
        // Registered only on the full launch path; the launchBlocked guard in onDestroy keeps the
        // matching unregisterReceiver off the blocked paths.
        registerReceiver(this.stopTimeoutReceiver, new IntentFilter("com.lanvavik.touch.action_stop_timeout_count"));
        intent = this.getIntent();
        if (intent != null) {
            // Returning from the sight screen while the flash is on (state 1) presses the power
            // switch; in a new instance torchOn is still false, so this goes through enableMode
            // and marks the light as on.
            boolean isSightExit = intent.getBooleanExtra("isSightExit", false);
            if (isSightExit && (this.torch.state == 1)) {
                this.onClick(this.powerSwitch);
            }
        }

        intent = this.getIntent();
        if (intent != null) {
            // handleLaunchIntent returns the "extra_from" value, -1 when it is absent, and only
            // then is the torch state restored. Any other value, even one with no case such as 6,
            // skips the restore.
            if (this.handleLaunchIntent(intent) == -1) {
                this.restoreTorchState();
            }
            return;
        }
        this.restoreTorchState();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            this.handleLaunchIntent(intent);
        }
    }

    /**
     * Brings the UI in line with torch.state at launch. In flash type, a torch already at 1 or 2
     * is only marked as on; otherwise switchMode turns the flash on. In screen type, a lit flash
     * switches the stored type to flash, and otherwise the screen light is turned on.
     */
    private void restoreTorchState() {
        if (PrefsHelper.getInt(this.appContext, "sp_key_switch_type", switchType) == 0) {
            if (torch.state == 1 || torch.state == 2) {
                torchOn = true;
                mode = Mode.FLASH;
                this.powerSwitch.setBackgroundResource(R.drawable.power_switch_on_bg);
            } else {
                this.switchMode(Mode.FLASH);
            }
        } else if (this.torch.state == 1) {
            final int[] iconIds = new int[]{R.drawable.switch_flash, R.drawable.switch_screen};
            this.switchTypeImage.setImageResource(iconIds[0]);
            PrefsHelper.putInt(this.appContext, "sp_key_switch_type", 0);
            torchOn = true;
            mode = Mode.FLASH;
            this.powerSwitch.setBackgroundResource(R.drawable.power_switch_on_bg);
        } else {
            this.switchMode(Mode.SCREEN);
        }
    }

    /**
     * Values 0 to 3 and 5 open the ruler, gradient, mirror, sight-settings and morse screens after
     * prepareLaunch turns the light off; 4 presses the power switch instead. The raw value is
     * returned for onCreate to check.
     */
    private int handleLaunchIntent(Intent intent) {
        int from = intent.getIntExtra("extra_from", -1);
        switch (from) {
            case 0: {
                UiUtils.handleExternalLaunch(this);
                this.prepareLaunch();
                startActivity(new Intent(this, RulerActivity.class));
                break;
            }
            case 1: {
                UiUtils.handleExternalLaunch(this);
                this.prepareLaunch();
                startActivity(new Intent(this, GradientActivity.class));
                break;
            }
            case 2: {
                UiUtils.handleExternalLaunch(this);
                this.prepareLaunch();
                startActivity(new Intent(this, MirrorActivity.class));
                break;
            }
            case 3: {
                UiUtils.handleExternalLaunch(this);
                this.prepareLaunch();
                startActivity(new Intent(this, SightProtectedSettingActivity.class));
                break;
            }
            case 4: {
                UiUtils.handleExternalLaunch(this);
                this.onClick(this.powerSwitch);
                break;
            }
            case 5: {
                UiUtils.handleExternalLaunch(this);
                this.prepareLaunch();
                boolean morseFirstShow = PrefsHelper.getBoolean(this, "sp_key_morse_first_show", true);
                if (morseFirstShow) {
                    startActivity(new Intent(this, TorchMorseTipsActivity.class));
                } else {
                    startActivity(new Intent(this, TorchMorseInputActivity.class));
                }
                break;
            }
        }
        return from;
    }

    @Override
    public void releaseTorch() {
        this.stopTorch();
    }

    @Override
    public void scheduleSwitchOff(long delay) {
        this.switchHandler.removeMessages(this.pendingMessageId);
        this.switchHandler.sendEmptyMessageDelayed(1, delay);
        this.pendingMessageId = 1;
    }

    @Override
    public void cancelSwitchOff() {
        this.switchHandler.removeMessages(1);
    }

    @Override
    public boolean isTorchOn() {
        return this.torchOn;
    }

    @Override
    public boolean isFlashActive() {
        return (this.torchOn && mode == Mode.FLASH) || mode == Mode.SOS;
    }

    @Override
    public void showTimerTip() {
        if (PrefsHelper.getBoolean(this, "sp_show_TIMER_tip", true) && lightControlView.timerLevel >= LightControlView.TIMER_TIP_LEVEL) {
            if (lightControlView.tipDialog == null) {
                lightControlView.tipDialog = new CustomDialog(this);
            }
            lightControlView.tipDialog.setTitle(R.string.light_control_tip);
            lightControlView.tipDialog.setMessage(R.string.light_control_tip_content);
            lightControlView.tipDialog.setRightButton(R.string.light_control_ignore, new LightControlView.TipIgnoreListener(lightControlView));
            lightControlView.tipDialog.setLeftButton(R.string.light_control_reset, new LightControlView.TipResetListener(lightControlView));
            UiUtils.showDialog(lightControlView.tipDialog);
            PrefsHelper.putBoolean(this, "sp_show_TIMER_tip", false);
        }
    }

    /**
     * Acts as a toggle. A running SOS (state 2) is stopped whatever mode was asked for. A light
     * that is on is turned off, and SOS is started after that if it was asked for. A light that is
     * off is turned on in newMode.
     */
    private void switchMode(Mode newMode) {
        // Any use of the power or SOS buttons hides the morse guide tip for good.
        PrefsHelper.putBoolean(this.appContext, "sp_key_show_morse_code_guide", false);

        // Checks torch.state rather than mode, so SOS that was started while this screen had no
        // record of it is stopped as well.
        if (this.torch.state == 2) {
            this.disableMode(Mode.SOS);
            if (!this.queueHeld) {
                this.pendingQueue.size();
            }
            return;
        }

        if (this.torchOn) {
            // Cleanup runs for the requested mode, not the current one. For example, with the
            // screen light on and SOS pressed, disableMode(SOS) resets the theme, sets the torch
            // to 0 and hides the SOS layout, and then SOS is started.
            this.disableMode(newMode);
            if (newMode == Mode.SOS) {
                this.enableMode(Mode.SOS);
                return;
            }
            if (!this.queueHeld && this.pendingQueue.size() != 0) {
                return;
            }
            return;
        }
        this.enableMode(newMode);
    }

    /**
     * Does nothing while the camera permission is missing, because checkCameraPermission then
     * starts its request path and returns false; the user has to press again after granting.
     */
    private void enableMode(Mode newMode) {
        if (!checkCameraPermission()) {
            return;
        }

        // Already on: only the switch background is refreshed, and mode stays as it was.
        if (this.torchOn) {
            this.powerSwitch.setBackgroundResource(R.drawable.power_switch_on_bg);
            return;
        }
        this.torchOn = true;
        this.mode = newMode;
        this.powerSwitch.setBackgroundResource(R.drawable.power_switch_on_bg);
        switch (newMode) {
            case FLASH:
                // The flash is already lit, perhaps by another screen, so only the local state is
                // updated.
                if (this.torch.state == 1) {
                    return;
                }
                this.torch.setState(1, null);
                return;
            case SOS:
                this.startSosAnimation();
                this.setSosLayoutVisible(true);
                this.torch.setState(2, "sos");
                return;
            case SCREEN:
                // White background, with icons and texts turned dark so they stay visible;
                // resetTheme undoes exactly these changes.
                this.parentLayout.setBackgroundColor(TorchMainActivity.resources.getColor(R.color.white));
                this.menuButton.getDrawable().setColorFilter(0xFF262626, PorterDuff.Mode.SRC_ATOP);
                this.morseCodeImage.getDrawable().setColorFilter(0xFF262626, PorterDuff.Mode.SRC_ATOP);
                this.sightShiftIcon.getDrawable().setColorFilter(0xFF262626, PorterDuff.Mode.SRC_ATOP);
                this.morseCodeText.setTextColor(TorchMainActivity.resources.getColor(R.color.morse_input_behind));
                this.switchTypeImage.getDrawable().setColorFilter(0xFF262626, PorterDuff.Mode.SRC_ATOP);
                this.sightShiftText.setTextColor(TorchMainActivity.resources.getColor(R.color.morse_input_behind));
                toolsFolderIcon.getDrawable().setColorFilter(0xFF262626, PorterDuff.Mode.SRC_ATOP);
                toolsFolderTitle.setTextColor(TorchMainActivity.resources.getColor(R.color.morse_input_behind));
                return;

            default:
                break;
        }
    }

    /**
     * Does nothing when off. It clears torchOn and mode first, then runs the cleanup for the given
     * mode. FLASH calls the torch only if it is not already at 0.
     */
    void disableMode(Mode disableMode) {
        if (!this.torchOn) {
            return;
        }
        this.torchOn = false;
        this.mode = Mode.NONE;
        switch (disableMode) {
            case FLASH:
                if (this.torch.state != 0) {
                    this.torch.setState(0, null);
                }
                this.powerSwitch.setBackgroundResource(R.drawable.selector_power_switch_off);
                return;
            case SCREEN:
                // Screen mode leaves the torch alone; resetTheme also sets the switch background
                // to off.
                this.resetTheme();
                return;
            case SOS:
                this.resetTheme();
                this.torch.setState(0, null);
                this.powerSwitch.setBackgroundResource(R.drawable.selector_power_switch_off);
                this.stopSosAnimation();
                this.setSosLayoutVisible(false);
                return;
            default:
                break;
        }
    }

    /**
     * Inverse of the SCREEN branch in enableMode, plus the off background on the power switch.
     */
    private void resetTheme() {
        this.parentLayout.setBackgroundColor(TorchMainActivity.resources.getColor(R.color.morse_input_behind));
        this.powerSwitch.setBackgroundResource(R.drawable.selector_power_switch_off);
        this.menuButton.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        this.morseCodeImage.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        this.sightShiftIcon.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        this.morseCodeText.setTextColor(TorchMainActivity.resources.getColor(R.color.white));
        this.switchTypeImage.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        this.sightShiftText.setTextColor(TorchMainActivity.resources.getColor(R.color.white));
        toolsFolderIcon.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        toolsFolderTitle.setTextColor(TorchMainActivity.resources.getColor(R.color.white));
    }

    @Override
    protected void onResume() {
        // On a blocked launch, only the framework call runs.
        super.onResume();
        if (launchBlocked) {
            return;
        }
        this.lightControlView.refresh();
        // onPause stopped only the SOS animation, so it is restarted here and state 2 is sent
        // again.
        if (this.torchOn && mode == Mode.SOS) {
            this.torch.setState(2, "sos");
            this.startSosAnimation();
        }

        // Syncs with a flash change made elsewhere. In screen type, the screen light is turned
        // off, and if the flash is now lit the stored type changes to flash. In flash type, a lit
        // flash is only marked as on.
        if (AppFlags.pendingStateSync) {
            AppFlags.pendingStateSync = false;
            int currentSwitchType = PrefsHelper.getInt(this.appContext, "sp_key_switch_type", this.switchType);
            if (currentSwitchType != 0) {
                this.disableMode(Mode.SCREEN);
                if (this.torch.state == 1) {
                    final int[] iconIds = new int[]{R.drawable.switch_flash, R.drawable.switch_screen};
                    this.switchTypeImage.setImageResource(iconIds[0]);
                    PrefsHelper.putInt(this.appContext, "sp_key_switch_type", 0);
                    torchOn = true;
                    mode = Mode.FLASH;
                    this.powerSwitch.setBackgroundResource(R.drawable.power_switch_on_bg);
                }
            } else if (this.torch.state == 1) {
                torchOn = true;
                mode = Mode.FLASH;
                this.powerSwitch.setBackgroundResource(R.drawable.power_switch_on_bg);
            }
        }
        // Runs after the sync above; torchOn is false because the menu item turned it off, so this
        // press turns the light back on.
        if (this.reopenOnResume) {
            this.onClick(this.powerSwitch);
            this.reopenOnResume = false;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (launchBlocked) {
            return;
        }
        // The menu pulse is considered only while the morse guide tip is hidden, and only before
        // the one-time flag is stored.
        if (hasFocus && this.menuGuideEnabled && this.morseGuideTip.getVisibility() != View.VISIBLE
                && !PrefsHelper.getBoolean(this, "sp_key_menu_guide_v2", false)) {
            TorchMainActivity.applyRippleBackground(this.menuButton);
            PrefsHelper.putBoolean(this, "sp_key_menu_guide_v2", true);
        }
        // Anchors the tools dialog at the bottom end of the window. For example, with a 200 px
        // wide folder and 2 px per dp, x = 100 - 60/2 + 20 = 90 px, and y is the folder height.
        if(toolsDialog != null) {
            Window window = toolsDialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            window.setGravity(Gravity.BOTTOM|Gravity.END);
            this.toolsFolderLayout.getWidth();
            this.toolsFolderLayout.getHeight();
            attributes.x = this.toolsFolderLayout.getWidth() / 2 - UiUtils.dpToPx(this, 30.0F) / 2 + UiUtils.dpToPx(this, 10.0F);
            attributes.y = this.toolsFolderLayout.getHeight();
            window.setAttributes(attributes);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        PlanetNeptune.onActivityStart();
        // A turn-off asked for elsewhere wins over re-applying the mode.
        if(AppFlags.pendingTurnOff) {
            AppFlags.pendingTurnOff = false;
            disableMode(this.mode);
        } else if (this.torchOn) {
            // torchOn is cleared so that enableMode runs in full and re-applies the mode; for
            // flash it calls setState only if the torch is no longer at 1.
            this.torchOn = false;
            this.enableMode(this.mode);
        }

        // Returning to the screen cancels the background auto-off.
        this.timeoutHandler.removeMessages(2);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mode == Mode.SOS) {
            this.stopSosAnimation();
        }
        this.menuGuideEnabled = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (launchBlocked) {
            return;
        }
        // 300000 ms is five minutes; timeoutHandler what 2 then turns the flash off unless onStart
        // or the broadcast cancels it first.
        if (this.torchOn && mode == Mode.FLASH) {
            this.timeoutHandler.sendEmptyMessageDelayed(2, 300000L);
        }

        PowerManager powerManager = (PowerManager) BuildUtils.getSystemService(this.getApplicationContext(), Context.POWER_SERVICE);
        boolean screenOn = powerManager.isScreenOn();
        // With the screen on and the activity staying, the torch is released only when it is
        // already off. When the activity is finishing with the screen on, neither branch runs, and
        // cleanup is left to onDestroy.
        if (screenOn && !this.isFinishing()) {
            if (this.torch.state == 0) {
                this.stopTorch();
            }
        } else if (!powerManager.isScreenOn()) {
            // With the screen off, the controller is given a PendingIntent for the RELEASE_TORCH
            // action; FLAG_CANCEL_CURRENT replaces any earlier one with the same request code.
            Intent intent = new Intent(this.getApplicationContext(),
                    TorchService.class).setAction("com.lanvavik.tools.flashtorch.RELEASE_TORCH");
            PendingIntent pi = PendingIntent.getService(this.getApplicationContext(),
                    3234, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            this.torch.scheduleRelease(pi);
        }
        // Dialogs are dismissed so none stays attached to a stopped window.
        UiUtils.dismissDialog(this.rateDialog);
        if (this.toolsPopup != null) {
            UiUtils.dismissDialog(this.toolsPopup.dialog);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // The receiver and listener were never set up on a blocked launch, so none of the cleanup
        // below runs.
        if(launchBlocked) {
            super.onDestroy();
            return;
        }

        super.onDestroy();
        this.switchHandler.removeCallbacksAndMessages(null);
        this.unregisterReceiver(this.stopTimeoutReceiver);
        this.torch.unregisterListener(this);
        this.timeoutHandler.removeMessages(2);
        // stopTorch must come before torch is set to null, because it does nothing once the field
        // is null.
        this.stopTorch();
        this.torch = null;
        if (this.timeoutHandler != null) {
            this.timeoutHandler.removeMessages(1);
        }
    }

    /**
     * Sets the torch to 0 before releasing it; the null check covers calls that come after
     * onDestroy.
     */
    private void stopTorch() {
        if (this.torch != null) {
            this.torch.setState(0, null);
            this.torch.release();
        }
    }

    @Override
    public void onCharInput(int event, char ch) {

    }

    @Override
    public void onCameraError() {
        if (!this.cameraErrorShown) {
            this.cameraErrorShown = true;
            timeoutHandler.post(new Runnable() {
                @Override
                public final void run() {
                    Toast.makeText(TorchMainActivity.this.getApplicationContext(), R.string.err_open_camera, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        this.showToolsMenu();
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.ll_sight_shift: {
                this.prepareLaunch();
                this.startActivity(new Intent(this, SightProtectedSettingActivity.class));
                return;
            }
            case R.id.ll_tools_folder: {
                // The dialog and its views are created once; the mirror tool is hidden where it is
                // not supported.
                if (toolsDialog == null) {
                    LayoutInflater inflater = getLayoutInflater();
                    View toolsView = inflater.inflate(R.layout.tools_dialog_layout, null);

                    rulerTool = toolsView.findViewById(R.id.tools_ruler);
                    colorlightTool = toolsView.findViewById(R.id.tools_colorlight);
                    mirrorTool = toolsView.findViewById(R.id.tools_mirror);
                    rulerTitle = toolsView.findViewById(R.id.tools_ruler_tittle);
                    colorlightTitle = toolsView.findViewById(R.id.tools_colorlight_tittle);
                    mirrorTitle = toolsView.findViewById(R.id.tools_mirror_tittle);

                    if(!ToolsFeatureCheck.isMirrorSupported()) {
                        mirrorTool.setVisibility(View.GONE);
                    }

                    rulerTool.setOnClickListener(this);
                    colorlightTool.setOnClickListener(this);
                    mirrorTool.setOnClickListener(this);

                    toolsDialog = new Dialog(this, R.style.dialog);
                    toolsDialog.setContentView(toolsView);
                }
                toolsDialog.show();

                // 标题文字动画
                if(titlesAnimator == null) {
                    // The titles slide in from 400 dp with durations of 150, 250 and 350 ms, so
                    // mirror lands first and ruler last.
                    titlesAnimator = new AnimatorSet();
                    titlesAnimator.setInterpolator(new DecelerateInterpolator());
                    ObjectAnimator animator0 = ObjectAnimator.ofFloat(mirrorTitle, "translationX", UiUtils.dpToPx(this, 400), 0);
                    ObjectAnimator animator1 = ObjectAnimator.ofFloat(colorlightTitle, "translationX", UiUtils.dpToPx(this, 400), 0);
                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(rulerTitle, "translationX", UiUtils.dpToPx(this, 400), 0);
                    animator0.setDuration(150);
                    animator1.setDuration(250);
                    animator2.setDuration(350);
                    titlesAnimator.playTogether(animator0, animator1, animator2);
                }


                // dialog 进场动画
                if(toolsEnterAnimator == null) {
                    // The tools rise from 150, 300 and 450 dp over 500 ms while their titles are
                    // hidden; the title slide starts when this ends.
                    toolsEnterAnimator = new AnimatorSet();
                    toolsEnterAnimator.setDuration(500);
                    toolsEnterAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    toolsEnterAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            mirrorTitle.setVisibility(View.INVISIBLE);
                            colorlightTitle.setVisibility(View.INVISIBLE);
                            rulerTitle.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            if(!titlesAnimator.isStarted()) {
                                titlesAnimator.start();
                            }

                            mirrorTitle.setVisibility(View.VISIBLE);
                            colorlightTitle.setVisibility(View.VISIBLE);
                            rulerTitle.setVisibility(View.VISIBLE);
                        }
                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }
                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });

                    ObjectAnimator animator0 = ObjectAnimator.ofFloat(mirrorTool, "translationY",
                            UiUtils.dpToPx(this, 150), 0);
                    ObjectAnimator animator1 = ObjectAnimator.ofFloat(colorlightTool, "translationY",
                            UiUtils.dpToPx(this, 300), 0);
                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(rulerTool, "translationY",
                            UiUtils.dpToPx(this, 450), 0);
                    toolsEnterAnimator.playTogether(animator0, animator1, animator2);
                }

                // The isStarted checks stop a quick second tap from restarting either animation
                // partway through.
                if(!toolsEnterAnimator.isStarted()) {
                    toolsEnterAnimator.start();
                }

                return;
            }
            case R.id.menu_layout: {
                this.showToolsMenu();
                return;
            }
            case R.id.morse_code_layout: {
                // If the permission has to be asked for, nothing happens until the user taps
                // again.
                boolean hasCamera = checkCameraPermission();

                if (!hasCamera) {
                    return;
                }

                // The light is turned off before the morse screen opens; the tips screen is shown
                // until "sp_key_morse_first_show" says otherwise.
                this.prepareLaunch();
                this.morseGuideTip.setVisibility(View.INVISIBLE);
                PrefsHelper.putBoolean(this.appContext, "sp_key_show_morse_code_guide", false);
                this.morseGuideShown = false;
                this.menuGuideEnabled = false;
                boolean morseFirstShow = PrefsHelper.getBoolean(this,"sp_key_morse_first_show", true);
                if (morseFirstShow) {
                    startActivity(new Intent(this, TorchMorseTipsActivity.class));
                } else {
                    startActivity(new Intent(this, TorchMorseInputActivity.class));
                }
                return;
            }
            case R.id.power_switch: {
                lightControlView.postInvalidate();

                this.morseGuideTip.setVisibility(View.INVISIBLE);

                // The stored type decides what the switch toggles: flash for 0, screen light for
                // anything else.
                int currentSwitchType = PrefsHelper.getInt(this.appContext, "sp_key_switch_type", this.switchType);
                if (currentSwitchType == 0) {
                    this.switchMode(Mode.FLASH);
                } else {
                    this.switchMode(Mode.SCREEN);
                }

                // A manual press cancels any pending switch-off, so a timer armed earlier cannot
                // turn off the new state.
                if (this.switchHandler.hasMessages(1)) {
                    this.switchHandler.removeMessages(1);
                }
                return;
            }
            case R.id.sos_alarm_btn: {
                boolean hasCamera = checkCameraPermission();

                if (!hasCamera) {
                    return;
                }

                // Toggles SOS: pressing it while SOS runs stops it, and pressing it while another
                // light is on switches that light to SOS.
                this.switchMode(Mode.SOS);
                this.morseGuideTip.setVisibility(View.INVISIBLE);
                return;
            }
            case R.id.switch_type: {
                this.morseGuideTip.setVisibility(View.INVISIBLE);
                // The popup opens with the stored type preselected.
                int switchType = PrefsHelper.getInt(this.appContext, "sp_key_switch_type", this.switchType);
                if (this.switchTypeButton != null && this.switchTypePopup != null) {
                    this.switchTypePopup.adapter.selectedPosition = switchType;
                    this.switchTypePopup.adapter.notifyDataSetChanged();
                    this.switchTypePopup.popupWindow.showAsDropDown(this.switchTypeButton);
                }
                return;
            }
            case R.id.tools_colorlight: {
                // Each tool turns the light off and releases the torch before its screen opens.
                this.prepareLaunch();
                this.startActivity(new Intent(this, GradientActivity.class));
                return;
            }
            case R.id.tools_mirror: {
                this.prepareLaunch();
                this.startActivity(new Intent(this, MirrorActivity.class));
                return;
            }
            case R.id.tools_ruler: {
                this.prepareLaunch();
                this.startActivity(new Intent(this, RulerActivity.class));
                return;
            }

        }
    }

    /**
     * The first ring starts now and the second 1000 ms later through timeoutHandler what 1.
     */
    private void startSosAnimation() {
        if (this.sosCircle1Animator != null && !this.sosCircle1Animator.isStarted()) {
            this.sosCircle1Animator.start();
        }
        if (this.timeoutHandler != null) {
            this.timeoutHandler.sendEmptyMessageDelayed(1, 1000L);
        }
    }

    /**
     * Removing what 1 first keeps the second ring from starting after a stop; the scales are reset
     * to 1 so the rings return to their resting size.
     */
    private void stopSosAnimation() {
        if (this.timeoutHandler != null) {
            this.timeoutHandler.removeMessages(1);
        }
        if (this.sosCircle1Animator != null) {
            this.sosCircle1Animator.cancel();
        }
        if (this.sosCircle2Animator != null) {
            this.sosCircle2Animator.cancel();
        }
        if (this.sosCircle1 != null) {
            this.sosCircle1.setScaleX(1.0F);
            this.sosCircle1.setScaleY(1.0F);
        }
        if (this.sosCircle2 != null) {
            this.sosCircle2.setScaleX(1.0F);
            this.sosCircle2.setScaleY(1.0F);
        }
    }

    /**
     * While SOS runs, only its animation and button stay in use; the morse, sight and tools
     * controls are hidden. Hiding SOS restores those three but not the morse guide tip.
     */
    private void setSosLayoutVisible(boolean visible) {
        if (visible) {
            this.sosAlarmButton.setColorFilter(TorchMainActivity.resources.getColor(R.color.white));
            this.sosAnimLayout.setVisibility(View.VISIBLE);
            this.morseGuideTip.setVisibility(View.INVISIBLE);
            this.morseCodeLayout.setVisibility(View.INVISIBLE);
            this.sightShiftLayout.setVisibility(View.INVISIBLE);
            this.toolsFolderLayout.setVisibility(View.INVISIBLE);
        } else {
            this.sosAlarmButton.setColorFilter(TorchMainActivity.resources.getColor(R.color.translucent));
            this.sosAnimLayout.setVisibility(View.GONE);
            this.morseCodeLayout.setVisibility(View.VISIBLE);
            this.sightShiftLayout.setVisibility(View.VISIBLE);
            this.toolsFolderLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pulse of 1500 ms repeated 3 times; it reads the static resources field, so it needs onCreate
     * to have run.
     */
    private static void applyRippleBackground(View view) {
        PulseDrawable pulseDrawable = new PulseDrawable(TorchMainActivity.resources.getColor(R.color.boost_background));
        pulseDrawable.duration = 1500L;
        pulseDrawable.repeatCount = 3;
        pulseDrawable.startTime = 0;
        pulseDrawable.invalidateSelf();
        pulseDrawable.minScale = 0.0F;
        view.setBackgroundDrawable(pulseDrawable);
    }

    /**
     * The menu dialog is anchored to the menu button, created on first use and reused after that.
     */
    private void showToolsMenu() {
        if (this.toolsPopup == null) {
            this.toolsPopup = new MenuPositioner(this, this.menuButton, this);
        }
        UiUtils.showDialog(this.toolsPopup.dialog);
    }

    @Override
    public void onMenuItemSelected(int index) {
        boolean flashOn;
        switch (index) {
            case 0: {
                Intent intent = new Intent("com.lanvavik.tools.flashtorch.CUGD");
                intent.setClass(this, TorchService.class);
                this.appContext.startService(intent);
                return;
            }
            case 1: {
                UiUtils.openStorePage(this);
                return;
            }
            case 2: {
                if (this.rateDialog == null) {
                    this.rateDialog = new RateDialog(this);
                }
                UiUtils.showDialog(this.rateDialog);
                return;
            }
            case 3: {
                UiUtils.shareText(this, getResources().getString(R.string.torch_share_message), getResources().getString(R.string.torch_share_subject));
                return;
            }
            case 4: {
                FacebookLauncher.launch(this);
                return;
            }
            case 5: {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://social.example/profile"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    this.startActivity(intent);
                } catch (Throwable e) {
                    Toast.makeText(this, getString(R.string.no_browser_installed), Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 6: {
                // Only a lit flash (state 1) is turned off before the tips screen opens, and only
                // then is it turned back on in onResume.
                flashOn = this.torch.state == 1;
                if (flashOn) {
                    this.onClick(this.powerSwitch);
                }
                this.startActivity(new Intent(this, TorchMorseTipsActivity.class));
                if (flashOn) {
                    this.reopenOnResume = true;
                }
                return;
            }
            case 7: {
                // Same pattern as index 6, for the float settings screen.
                flashOn = this.torch.state == 1;

                if (flashOn) {
                    this.onClick(this.powerSwitch);
                }

                this.startActivity(new Intent(this, TorchFloatSettingActivity.class));

                if (flashOn) {
                    this.reopenOnResume = true;
                }

                break;
            }

        }
    }

    /**
     * Turns the light off if it is on, closes the tools dialog, and then releases the torch even
     * when it was already off.
     */
    private void prepareLaunch() {
        if (this.torchOn) {
            this.onClick(this.powerSwitch);
        }
        if(this.toolsDialog != null) {
            this.toolsDialog.dismiss();
        }
        this.stopTorch();
    }

    private boolean checkCameraPermission() {
        // The request is built against this activity, which receives its callbacks.
        PermissionRequest permissionRequest = PermissionRequest.with(this);

        int permissionState = android.support.v4.content.ContextCompat.checkSelfPermission(permissionRequest.context,
                "android.permission.CAMERA");
        // Any value other than PERMISSION_GRANTED is treated as denied and starts the request path
        // below. This method returns true only when the camera permission is already held at this
        // point. Every path that asks the user, shows an explanation or shows a guide returns
        // false, so callers stop and the user must press again after granting.
        PermissionResult result = permissionState == PackageManager.PERMISSION_GRANTED ?
                PermissionResult.FLAG_PERMISSIOIN_ACCEPT :
                PermissionResult.FLAG_PERMISSIOIN_DENY;

        if (PermissionResult.FLAG_PERMISSIOIN_ACCEPT == result) {
            return true;
        }

        // The list holds only the camera permission, set just above, so neither of the argument
        // checks that follow can throw here.
        permissionRequest.permissions = new String[]{"android.permission.CAMERA"};
        if (permissionRequest.permissions == null) {
            throw new IllegalArgumentException("\u6743\u9650\u68c0\u67e5\u5217\u8868\u4e3anull");
        }
        if (permissionRequest.showGuide && permissionRequest.permissions.length > 1) {
            throw new IllegalArgumentException("\u663e\u793a\u5f15\u5bfc\u6846\u65f6,\u53ea\u5141\u8bb8\u6709\u4e00\u79cd\u7c7b\u578b\u7684\u6743\u9650");
        }
        permissionRequest.prepare();

        // Below API 23 there is no runtime request, so a denied state falls through to the
        // granted-notify block. On newer devices the request explains itself first, shows a guide
        // when the stored request state is 0, or asks directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permissionRequest.hasPermissions(permissionRequest.permissions)) {
            if (permissionRequest.explainBeforeRequest) {
                new PermissionRequest$1(permissionRequest);
                return false;
            }
            if (permissionRequest.showGuide
                    && PermissionUtils.getRequestState(permissionRequest.context, permissionRequest.permissions[0]) == 0) {
                if (permissionRequest.target instanceof PermissionCallback) {
                    new PermissionRequest$2(permissionRequest);
                    return false;
                }
                PermissionUtils.invokeAnnotated(permissionRequest.target, permissionRequest.requestCode,
                        PermissionGuide.class, new PermissionRequest$3(permissionRequest));
                return false;
            }
            permissionRequest.request();
            return false;
        }

        // Already granted at this point: notify the request target.
        try {
            if (permissionRequest.target instanceof PermissionCallback) {
                ((PermissionCallback) permissionRequest.target).onPermissionsGranted(permissionRequest.permissions);
            } else {
                PermissionUtils.invokeAnnotated(permissionRequest.target, permissionRequest.requestCode,
                        PermissionGranted.class, permissionRequest.permissions);
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == this.requestCode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
            checkCameraPermission();
            startService(new Intent(this, FloatWindowService.class));
        }
    }
}
