/*
 * Shows a cached native ad full-screen. onCreate reads the "unitId" extra and fetches the matching
 * JobTask from AdManager. It finishes at once if the task has no native ad or the layout lacks the
 * root view. Otherwise it fills the title, summary, images and call to action from the ad's
 * NativeAdBase and tints the install button from a Palette of the banner bitmap. It then registers
 * a ViewBinder whose container and bound views depend on the task's layoutType and on whether its
 * adTypes names the ad's source. The close button, the ad's close event and onStop all finish the
 * activity, and onDestroy clears the ad from the root view and detaches its listener.
 */
package org.galvalor.stark.interstitial.comb.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v7.graphics.Palette;
import android.support.v7.graphics.Target;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import org.galvalor.stark.interstitial.comb.JobTask;
import org.galvalor.stark.interstitial.comb.manager.AdManager;
import org.galvalor.stark.interstitial.comb.pool.AdPool;
import org.galvalor.stark.nativeads.AdSourceType;
import org.galvalor.stark.nativeads.ImageBatchLoader;
import org.galvalor.stark.nativeads.NativeAdBase;
import org.galvalor.stark.nativeads.NativeAdHolder;
import org.galvalor.stark.nativeads.ViewBinder;
import org.stark.interstitial.R;

public class NativeAdActivity extends Activity {
    /**
     * Listener of the cached task, copied here so close and click events from the ad can be
     * forwarded to it.
     */
    private JobTask.Listener adListener;
    /**
     * Task fetched from AdManager by unitId; onDestroy checks it for null because onCreate may
     * finish before or without finding one.
     */
    private JobTask cachedAd;
    private ImageView iconView;
    private ImageView bannerView;
    private TextView titleView;
    private TextView summaryView;
    private Button installButton;
    /**
     * Starts empty and is replaced by the "unitId" extra whenever an intent is present.
     */
    private String unitId = "";
    private FrameLayout rootView;
    private Button closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interstitial_custom_native_ad_activity);

        titleView = (TextView) this.findViewById(R.id.textview_title);
        summaryView = (TextView) this.findViewById(R.id.textview_summary);
        iconView = (ImageView) this.findViewById(R.id.imageView_icon);
        bannerView = (ImageView) this.findViewById(R.id.imageView_banner);
        closeButton = (Button) this.findViewById(R.id.button_close);
        installButton = (Button) this.findViewById(R.id.button_install);
        // The close button only finishes; unlike the ad's own close callback, it does not notify
        // adListener.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Walks the pooled entries; nothing is done per entry
        AdPool pool = AdPool.getInstance();
        if (pool.listeners != null && !pool.listeners.isEmpty()) {
            for (Object listener : pool.listeners) {
            }
        }

        final Intent intent = getIntent();
        if (intent != null) {
            unitId = intent.getStringExtra("unitId");
        }
        rootView = (FrameLayout) this.findViewById(R.id.native_root_view);
        cachedAd = AdManager.getInstance().get(unitId);
        // Without a task, its native ad or the root container there is nothing to show, so the
        // activity closes before any ad data is read.
        if (cachedAd == null || cachedAd.nativeAd == null || rootView == null) {
            finish();
            return;
        }

        adListener = cachedAd.adListener;

        NativeAdHolder nativeAd = cachedAd.nativeAd;
        NativeAdBase nativeAdBase = nativeAd.getNativeAdBase();
        titleView.setText(nativeAdBase.title);
        summaryView.setText(nativeAdBase.summary);
        // The palette step below runs only if bannerImage.drawable is already non-null when it is
        // reached.
        ImageBatchLoader.load(nativeAdBase.iconImage, iconView);
        ImageBatchLoader.load(nativeAdBase.bannerImage, bannerView);
        installButton.setText(nativeAdBase.callToAction);

        //调色板
        if (nativeAdBase.bannerImage.drawable != null) {
            BitmapDrawable bannerDrawable = (BitmapDrawable) nativeAdBase.bannerImage.drawable;
            View view = installButton;
            if (bannerDrawable != null) {
                // Any exception thrown while styling is caught and ignored, leaving the install
                // button with its layout look.
                try {
                    // Sizes are dp converted to pixels: at density 2.0 the corner radius is 48px,
                    // the minimum width 266px and the minimum height 96px, twice the radius so the
                    // ends are fully round.
                    float density = view.getContext().getResources().getDisplayMetrics().density;
                    float cornerRadius = density * 24;
                    float minWidth = density * 133;
                    float minHeight = cornerRadius * 2;
                    Palette palette = null;
                    Bitmap bitmap = bannerDrawable.getBitmap();
                    // A null or recycled bitmap is skipped, so palette stays null in that case.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        palette = Palette.from(bitmap).generate();
                    }
                    // Picks the swatch with the largest population
                    Palette.Swatch mainSwatch = null;
                    if (palette != null) {
                        List<Palette.Swatch> swatches = Collections.unmodifiableList(palette.getSwatches());
                        if (swatches.size() > 0) {
                            // Ties keep the first swatch seen, since only a strictly larger
                            // population replaces the current pick.
                            int max = 0;
                            for (Palette.Swatch swatch : swatches) {
                                if (swatch.getPopulation() > max) {
                                    max = swatch.getPopulation();
                                    mainSwatch = swatch;
                                }
                            }
                        }
                    }
                    //按钮色 bg
                    int bgColor = mainSwatch.getRgb();
                    // The dominant colour becomes the normal background, a rounded rectangle of
                    // the sizes computed above.
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setColor(bgColor);
                    gradientDrawable.setCornerRadius(cornerRadius);
                    gradientDrawable.setSize((int) minWidth, (int) minHeight);

                    //按钮色 press
                    Palette.Swatch pressSwatch = palette.getSwatchForTarget(Target.LIGHT_MUTED);
                    // The pressed background takes the palette's LIGHT_MUTED swatch, with the same
                    // radius and size as the normal one.
                    int pressColor = pressSwatch.getRgb();
                    GradientDrawable gradientDrawablePress = new GradientDrawable();
                    gradientDrawablePress.setColor(pressColor);
                    gradientDrawablePress.setCornerRadius(cornerRadius);
                    gradientDrawablePress.setSize((int) minWidth, (int) minHeight);

                    StateListDrawable stateListDrawable = new StateListDrawable();
                    // The negated attribute matches when the view is not pressed, so the two
                    // entries never overlap and each covers one state.
                    stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, gradientDrawable);
                    stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, gradientDrawablePress);

                    // The text colour comes from the dominant swatch's title text colour, which
                    // Palette picks to stay readable on that swatch's colour.
                    if (view instanceof Button) {
                        ((Button) view).setTextColor(mainSwatch.getTitleTextColor());
                        view.setBackgroundDrawable(stateListDrawable);
                    }
                } catch (Exception e) {
                }
            }
        }

        // Register view
        int layoutType = cachedAd.layoutType;
        // adTypes is read as source codes each followed by a comma. For example, "an,ab," with an
        // AdMob ad looks for "ab," and matches, while "an,ab" would not, because its last code has
        // no trailing comma.
        String adTypes = cachedAd.adTypes;
        ViewBinder.Builder binderBuilder;
        boolean isAdTypesMatch = false;
        if (!TextUtils.isEmpty(adTypes) && cachedAd.nativeAd != null) {
            AdSourceType sourceType = cachedAd.nativeAd.getSourceType();
            if (sourceType != null && sourceType != AdSourceType.UNKNOWN) {
                // Sources not mapped below keep "unknow", so they match only if adTypes contains
                // "unknow,".
                String typeCode = "unknow";
                switch (sourceType) {
                    case FACEBOOK_NATIVE:
                        typeCode = "an";
                        break;
                    case ADMOB_NATIVE:
                        typeCode = "ab";
                        break;
                    case MY_TARGET_NATIVE:
                        typeCode = "ta";
                        break;
                    case APP_LOVIN_NATIVE:
                        typeCode = "al";
                        break;
                    case UNION_OFFER:
                    case UNION_RECOMMEND_NATIVE:
                    case FAMILY_APP_UNION:
                        typeCode = "un";
                        break;
                    default:
                        break;
                }
                isAdTypesMatch = adTypes.contains(typeCode + ",");
            }
        }

        // On a match, layoutType limits which views are bound to the ad. AdMob ads always use
        // rootView as the container, while other sources use only the section that holds those
        // views.
        if (isAdTypesMatch) {
            switch (layoutType) {
                // Binds the banner alone.
                case 1:
                    View banner =  findViewById(R.id.imageView_banner);
                    if (cachedAd.nativeAd.getSourceType() == AdSourceType.ADMOB_NATIVE) {
                        binderBuilder = new ViewBinder.Builder(rootView);
                    } else {
                        binderBuilder = new ViewBinder.Builder(banner);
                    }
                    binderBuilder.bannerId = R.id.imageView_banner;
                    break;
                // Binds title, summary and icon inside middle_view.
                case 2:
                    View middle_view =  findViewById(R.id.middle_view);
                    if (cachedAd.nativeAd.getSourceType() == AdSourceType.ADMOB_NATIVE) {
                        binderBuilder = new ViewBinder.Builder(rootView);
                    } else{
                        binderBuilder = new ViewBinder.Builder(middle_view);
                    }
                    binderBuilder.titleId = R.id.textview_title;
                    binderBuilder.summaryId = R.id.textview_summary;
                    binderBuilder.iconId = R.id.imageView_icon;
                    break;
                // Binds only the install button, with the app_plus__download string as the call to
                // action.
                case 3:
                    View button_install =  findViewById(R.id.button_install);
                    if (cachedAd.nativeAd.getSourceType() == AdSourceType.ADMOB_NATIVE) {
                        binderBuilder = new ViewBinder.Builder(rootView);
                    } else{
                        binderBuilder = new ViewBinder.Builder(button_install);
                    }
                    binderBuilder.setCallToAction(R.id.button_install, getResources().getString(R.string.app_plus__download));
                    break;
                // Binds the middle and bottom sections: title, summary, icon and install button.
                case 4:
                    View middle_and_bottom_view =  findViewById(R.id.middle_and_bottom_view);
                    if (cachedAd.nativeAd.getSourceType() == AdSourceType.ADMOB_NATIVE) {
                        binderBuilder = new ViewBinder.Builder(rootView);
                    } else {
                        binderBuilder = new ViewBinder.Builder(middle_and_bottom_view);
                    }
                    binderBuilder.titleId = R.id.textview_title;
                    binderBuilder.summaryId = R.id.textview_summary;
                    binderBuilder.iconId = R.id.imageView_icon;
                    binderBuilder.setCallToAction(R.id.button_install, getResources().getString(R.string.app_plus__download));
                    break;
                // Any other layoutType binds every view, the same as the unmatched branch below.
                default:
                    binderBuilder = new ViewBinder.Builder(rootView);
                    binderBuilder.titleId = R.id.textview_title;
                    binderBuilder.summaryId = R.id.textview_summary;
                    binderBuilder.bannerId = R.id.imageView_banner;
                    binderBuilder.iconId = R.id.imageView_icon;
                    binderBuilder.setCallToAction(R.id.button_install, getResources().getString(R.string.app_plus__download));
                    break;
            }
        } else {
            // Without a source match the whole root is the container and every view is bound.
            binderBuilder = new ViewBinder.Builder(rootView);
            binderBuilder.titleId = R.id.textview_title;
            binderBuilder.summaryId = R.id.textview_summary;
            binderBuilder.bannerId = R.id.imageView_banner;
            binderBuilder.iconId = R.id.imageView_icon;
            binderBuilder.setCallToAction(R.id.button_install, getResources().getString(R.string.app_plus__download));
        }
        //Ad choice
        binderBuilder.adChoiceId = R.id.ad_choice;
        // Every path above sets adChoiceId before build, so each registration includes the ad
        // choice slot.
        nativeAd.registerView(binderBuilder.build());

        //3、注册event
        nativeAd.setAdListener(new NativeAdHolder.Listener() {
            @Override
            public void onAdClosed(View view) {
                // Forwards the close to the task's listener when there is one, then finishes the
                // activity.
                if (adListener != null) {
                    adListener.onAdClosed();
                }
                finish();
            }

            @Override
            public void onAdClicked(View view) {
                // On click the entry is handed to AdManager.release for this unitId before the
                // caller's listener is told; the activity stays open.
                AdManager.getInstance().release(unitId, cachedAd);
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the foreground ends the activity, so the ad is not kept in the back stack.
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdPool pool = AdPool.getInstance();
        if (pool.listeners != null && !pool.listeners.isEmpty()) {
            for (Object listener : pool.listeners) {
            }
        }
        // cachedAd or its native ad can be null after an early finish, so cleanup runs only when
        // an ad was found.
        if (cachedAd != null) {
            if (cachedAd.nativeAd != null) {
                // Clears the ad from rootView and drops the listener set in onCreate, so later ad
                // events no longer reach this destroyed activity.
                cachedAd.nativeAd.clear(rootView);
                cachedAd.nativeAd.setAdListener(null);
            }
        }
    }
}
