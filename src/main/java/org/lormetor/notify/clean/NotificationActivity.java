/*
 * Runs a full-screen clean screen, opened with the launching intent's source bounds, that frees
 * memory in the background while a windmill animation plays, then reports the amount freed and
 * shows a native ad. onCreate starts the JobTask cleaner, inflates both view stubs and binds a
 * cached ad or asks NotificationAdManager to load one. The cleaner callback writes cleanedSize,
 * which onAnimationEnd reads to choose between the freed-amount text and the no-RAM text. Pausing,
 * closing, an ad click or a tap on the root after the animation all finish the activity, and
 * onDestroy releases the cleaner and the ad.
 */
package org.lormetor.notify.clean;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sword.taskmanager.processclear.JobTask;
import com.sword.taskmanager.processclear.JobTask$1;

import org.galvalor.stark.nativeads.AdError;
import org.galvalor.stark.nativeads.AdSourceType;
import org.galvalor.stark.nativeads.ImageBatchLoader;
import org.galvalor.stark.nativeads.ImageHolder;
import org.galvalor.stark.nativeads.NativeAdBase;
import org.galvalor.stark.nativeads.NativeAdWrapper;
import org.galvalor.stark.nativeads.NativeViewBinder;
import org.notify.res.R;

public class NotificationActivity extends Activity
        implements CleanIconAnimationLayout.AnimationCallback {

    /**
     * Copy of the launching intent's source bounds; it stays empty when the intent or its bounds
     * are null.
     */
    private Rect sourceBounds = new Rect();
    private org.lormetor.notify.clean.CleanIconAnimationLayout animationLayout = null;
    boolean sdkSupported = false;
    private long cleanedSize = 0;
    /**
     * Set to STATE_CLEAN_FINISHED in onCreate before any animation callback, so onAnimationEnd's
     * switch takes that case whenever it runs after onCreate.
     */
    private int state = org.lormetor.notify.clean.NotificationActivity.STATE_UNDEFINED;
    private static final int STATE_UNDEFINED = -1;
    private static final int STATE_CLEAN_FINISHED = 1;
    private android.content.Context appContext = null;
    private android.view.ViewGroup windmillContainer = null;
    private android.view.ViewGroup resultContainer = null;
    private android.widget.ImageView bannerImage;
    private com.facebook.ads.MediaView bannerMedia;
    private android.widget.Button installButton;
    private android.widget.ImageView iconImage;
    private android.widget.TextView titleView;
    private android.widget.TextView summaryView;
    private android.widget.TextView toastTitle;
    private android.widget.TextView toastSummary;
    private NativeAdWrapper nativeAd;
    private android.view.ViewStub cleanResultStub;
    private android.view.ViewStub cleanStub;
    /**
     * Screen rectangle of the animation layout, filled in onAnimationEnd.
     */
    private android.graphics.Rect cleanBounds = new android.graphics.Rect();
    /**
     * Static and replaced by each new instance; it stays null only if getInstance throws, and
     * onAnimationEnd then shows the unformatted value.
     */
    private static java.text.NumberFormat formatter = null;
    private View boostingCountView = null;

    public NotificationActivity() {
        try {
            formatter = java.text.NumberFormat.getInstance();
            formatter.setMaximumFractionDigits(2);
        } catch (Exception e) {
        }
    }
    private View rootView;
    /**
     * Guards the result text so it is set at most once even if onAnimationEnd fires again.
     */
    private boolean finishedShown;
    private JobTask cleaner;
    View adLayout;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_clean_view);

        rootView = findViewById(R.id.root_view);
        adLayout = findViewById(R.id.ad_layout);
        // Starts the ad layout shifted up by its height so a loaded ad can slide down to 0; a
        // height read before layout may still be 0.
        adLayout.setTranslationY(-adLayout.getHeight());
        ImageView closeBtn = (ImageView) findViewById(R.id.button_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        Rect sourceBounds = intent == null ? null : intent.getSourceBounds();
        if (sourceBounds == null) {
            sourceBounds = new Rect();
        }
        // Copies rather than keeps the reference, so the field always holds a non-null Rect.
        this.sourceBounds.set(sourceBounds);

        sdkSupported = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT;
        appContext = getApplicationContext();

        if (sdkSupported) {
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // The cleaner is created and started only when BoostUtils allows a boost; otherwise
        // cleaner stays null, cleanedSize stays 0 and onDestroy skips the release.
        if (org.lormetor.notify.clean.util.BoostUtils.canBoost(getApplicationContext())) {
            // The freed amount is kept even while finishing, but release and the success timestamp
            // happen here only while the activity is alive; onDestroy releases it otherwise. If this has not run before the animation
            // ends, cleanedSize is still 0 and the no-RAM text is shown.
            cleaner = new JobTask(this, new JobTask.Callback() {
                @Override
                public final void onCleaned(long freeRam) {
                    cleanedSize = freeRam;
                    if (!isFinishing()) {
                        cleaner.release();
                        org.lormetor.notify.clean.util.SharedPrefUtils.setLong(NotificationActivity.this, "last_boost_success_time",
                                System.currentTimeMillis());
                    }
                }
            });
            // Hands the cleaning job to the shared ThreadPool; onCreate continues without waiting
            // for onCleaned.
            org.interlaken.common.thread.ThreadPool.getInstance().execute(new JobTask$1(cleaner));
        }
        windmillContainer = (android.view.ViewGroup) findViewById(R.id.clean_view_windmill_container);
        resultContainer = (android.view.ViewGroup) findViewById(R.id.clean_view_result);
        bannerImage = (android.widget.ImageView) findViewById(R.id.imageView_banner);
        bannerMedia = (com.facebook.ads.MediaView) findViewById(R.id.mediaView_banner);
        installButton = (android.widget.Button) findViewById(R.id.button_install);
        iconImage = (android.widget.ImageView) findViewById(R.id.imageView_icon);
        titleView = (android.widget.TextView) findViewById(R.id.textview_title);
        summaryView = (android.widget.TextView) findViewById(R.id.textview_summary);
        cleanResultStub = (android.view.ViewStub) findViewById(R.id.viewstub_clean_result);
        cleanStub = (android.view.ViewStub) findViewById(R.id.viewstub_clean);

        // The state is set and both stubs are inflated up front, so toastTitle, toastSummary,
        // animationLayout and boostingCountView are non-null before any animation callback.
        state = STATE_CLEAN_FINISHED;
        View view = cleanResultStub.inflate();
        toastTitle = (android.widget.TextView) view.findViewById(R.id.clean_icon_toast_top_title);
        toastSummary = (android.widget.TextView) view.findViewById(R.id.clean_icon_toast_top_summary);
        view = cleanStub.inflate();
        animationLayout = (org.lormetor.notify.clean.CleanIconAnimationLayout) view
                .findViewById(R.id.clean_view);
        boostingCountView = view.findViewById(R.id.boosting_count);

        animationLayout.setCallBack(this);
        // Starts the windmill pulse and rotation 300 ms after posting, on the container's handler.
        windmillContainer.postDelayed(new Runnable() {
            @Override
            public final void run() {
                animationLayout.windmillPulseAnimator.start();
                animationLayout.windmillRotateAnimator.start();
            }
        }, 300);

        // The result view stays hidden until onAnimationEnd fills it in.
        cleanResultStub.setVisibility(android.view.View.GONE);
        org.lormetor.notify.clean.ad.NotificationAdManager adManager =
                org.lormetor.notify.clean.ad.NotificationAdManager.getInstance(getApplicationContext());
        // Marks the ad as showing in the shared manager for as long as this screen is up.
        adManager.adShowing = true;
        nativeAd = adManager.cachedAd;
        // A cached ad is shown at once with no slide-in; otherwise one is requested and
        // StatsHelper logs event 0 for the request, 1 on load and 2 on failure.
        if (nativeAd != null) {
            adLayout.setVisibility(View.VISIBLE);
            bindNativeAd(nativeAd);
        } else {
            org.galvalor.stark.nativeads.listener.NativeAdLoadListener nativeAdListener =
                    new org.galvalor.stark.nativeads.listener.NativeAdLoadListener() {
                @Override
                public final void onAdLoaded(NativeAdWrapper ad) {
                    // A load that arrives while the activity is finishing is dropped, so nativeAd
                    // stays null and onDestroy has nothing to clear.
                    if (ad != null && !isFinishing()) {
                        nativeAd = ad;
                        adLayout.setVisibility(View.VISIBLE);
                        if (adLayout != null) {
                            int height = adLayout.getHeight();
                            // Slides the ad from one height above its place down to 0.
                            ObjectAnimator.ofFloat(adLayout, "translationY", -height, 0).start();
                        }
                        bindNativeAd(ad);
                        org.lormetor.notify.clean.stats.StatsHelper.logEvent(1);
                    }
                }

                @Override
                public final void onAdFailed(AdError adError) {
                    org.lormetor.notify.clean.stats.StatsHelper.logEvent(2);
                }
            };
            adManager.loadAd(nativeAdListener);
            org.lormetor.notify.clean.stats.StatsHelper.logEvent(0);
        }

        View contentLayout = findViewById(R.id.content_layout);
        float scale = getResources().getDisplayMetrics().density;
        // Leaves 25 dp on each side: with density 2 the margin is 100 px, so a 1080 px wide screen
        // gives a 980 px content width.
        int margin = (int) (25 * 2 * scale);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels - margin;
        contentLayout.setLayoutParams(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause, such as leaving the app or the screen turning off, ends this screen rather
        // than keeping it in the back stack.
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cleaner != null) {
            cleaner.release();
        }
        if (nativeAd != null) {
            // Unbinds the ad from the container it was prepared against before destroying it.
            nativeAd.clear(resultContainer);
            nativeAd.destroy();
        }
    }

    /**
     * Binds an ad to the views found in onCreate, sets impression and click logging, then fills
     * the banner, icon, button and texts from the ad's NativeAdBase.
     */
    final void bindNativeAd(NativeAdWrapper ad) {
        NativeAdBase adBase = ad.getNativeAdBase();
        NativeViewBinder.Builder builder =
                new NativeViewBinder.Builder(resultContainer);
        builder.mainImageId = R.id.imageView_banner;
        builder.iconImageId = R.id.imageView_icon;
        builder.titleId = R.id.textview_title;
        builder.textId = R.id.textview_summary;
        builder.adChoiceId = R.id.adchoice;
        builder.callToActionId = R.id.button_install;
        // The binder maps the container's view ids to ad fields; the ad is prepared against
        // resultContainer, which onDestroy later clears.
        ad.prepare(builder.build());
        ad.setNativeEventListener(new NativeAdWrapper.NativeEventListener() {
            @Override
            public final void onAdImpressed(View view) {
                org.lormetor.notify.clean.stats.StatsHelper.logEvent(4);
            }

            @Override
            public final void onAdClicked(View view) {
                org.lormetor.notify.clean.stats.StatsHelper.logEvent(3);
                // A click logs event 3 and closes the screen; an impression logs event 4.
                NotificationActivity.this.finish();
            }
        });

        boolean videoEnable =
                org.lormetor.notify.clean.ad.AdConfig.getInstance(appContext).getInt("stark.native.video.enable", 1) == 1;
        // Only Facebook ads with video enabled use the MediaView, which takes the underlying
        // Facebook ad cast from sourceAd; every other case shows the static banner.
        if (videoEnable && ad.getAdSourceType().equals(AdSourceType.FACEBOOK_NATIVE)) {
            bannerMedia.setVisibility(View.VISIBLE);
            bannerImage.setVisibility(View.GONE);
            bannerMedia.setNativeAd((com.facebook.ads.NativeAd) adBase.sourceAd);
        } else {
            bannerMedia.setVisibility(View.GONE);
            bannerImage.setVisibility(View.VISIBLE);
            ImageHolder banner = adBase.mainImage;
            // A ready drawable wins over the URL; with neither, the banner view is left showing
            // but unset.
            if (banner != null) {
                if (banner.drawable != null) {
                    bannerImage.setImageDrawable(banner.drawable);
                } else if (!TextUtils.isEmpty(banner.url)) {
                    ImageBatchLoader.loadImage(banner.url, bannerImage);
                }
            }
        }

        ImageHolder icon = adBase.iconImage;
        // The icon view is hidden only when the ad has no icon or the icon has neither a drawable
        // nor a non-empty URL.
        if (icon != null && (icon.drawable != null || !TextUtils.isEmpty(icon.url))) {
            if (icon.drawable != null) {
                iconImage.setImageDrawable(icon.drawable);
            } else {
                ImageBatchLoader.loadImage(icon.url, iconImage);
            }
        } else {
            iconImage.setVisibility(View.GONE);
        }

        installButton.setText(adBase.callToAction);
        titleView.setText(adBase.title);
        summaryView.setText(adBase.text);
    }

    @Override
    public final void onAnimationStart() {
        // The boosting counter is visible only between animation start and end.
        boostingCountView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd() {
        int[] location = new int[2];
        animationLayout.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        int w = animationLayout.getWidth();
        int h = animationLayout.getHeight();
        // Stores screen coordinates, e.g. location (40, 200) and size 300 by 300 give the rect
        // (40, 200, 340, 500).
        cleanBounds.set(x, y, x + w, y + h);
        boostingCountView.setVisibility(View.GONE);

        int state = this.state;
        // Reads the fields once so every check below sees the same values even if onCleaned writes
        // cleanedSize meanwhile.
        long cleanedSize = this.cleanedSize;
        if (!isFinishing()) {
            switch (state) {
                case STATE_CLEAN_FINISHED:
                    if (!isFinishing() && !finishedShown) {
                        finishedShown = true;
                        if (cleanedSize > 0) {
                            // Divides by 1000 and rounds to two decimals for the MB label, e.g.
                            // 1536 gives 1.536, formatted as "1.54" and shown as "1.54MB".
                            float result = cleanedSize / 1000f;
                            float outResult = 0;
                            if (formatter != null) {
                                try {
                                    String tmp = formatter.format(result);
                                    outResult = Float.parseFloat(tmp);
                                } catch (Exception ignored) {
                                }
                            }
                            // If formatting or parsing failed, for example a locale whose output
                            // uses a comma so parseFloat throws, outResult stays 0 and the
                            // unrounded value is used instead.
                            if (outResult <= 0) {
                                outResult = result;
                            }

                            toastTitle.setText(org.lormetor.notify.clean.text.ColorTextHelper.getColoredText
                                    (appContext,
                                            R.string.clean_icon_toast_layout_clean_finish_title,
                                            R.color.ad_btn_normal,
                                            outResult + "MB"));
                            toastSummary.setText(R.string.clean_icon_toast_layout_clean_finish_summary);
                        } else {
                            toastTitle.setText(R.string.clean_icon_toast_layout_clean_no_ram2clean_title);
                            toastSummary.setText(R.string.clean_icon_toast_layout_clean_no_ram2clean_summary);
                        }
                        cleanResultStub.setVisibility(android.view.View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }

        // The tap-anywhere close is installed only after the animation ends, so earlier taps on
        // the root do nothing.
        rootView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public final void onClick(android.view.View v) {
                finish();
            }
        });
    }
}
