/*
 * Shows the ad currently held by the AdManager singleton in a dialog-style layout, and closes at
 * once when there is none. onCreate fills the banner, icon, title, summary and call-to-action
 * views from the ad's NativeAdBase. It then uses a click-strategy string, keyed by the ad's source
 * type, to choose which views to register with the ad. A click on the ad finishes the activity.
 * The overridden finish resets the shared AdManager and runs its reporter, so the early no-ad exit
 * goes through the same cleanup as a click.
 */
package org.lormetor.notify;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.Map;

import org.welmero.core.RegisterReporter;
import org.notify.res.R;
import org.galvalor.stark.nativeads.AdSourceType;
import org.galvalor.stark.nativeads.NativeAdBase;
import org.galvalor.stark.nativeads.NativeViewBinder;
import org.galvalor.stark.nativeads.StarkNativeAd;

public class FbDialogActivity extends Activity {

    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notify_ads_layout);
        // Kept in a field because it is the container handed to the default NativeViewBinder and,
        // when usesRootView allows, to the narrower ones too.
        rootView = findViewById(R.id.root_view);
        ImageView imageViewBanner = (ImageView) findViewById(R.id.imageView_banner);
        MediaView mediaViewBanner = (MediaView) findViewById(R.id.mediaView_banner);
        ImageView imageViewIcon = (ImageView) findViewById(R.id.imageView_icon);
        TextView textViewTitle = (TextView) findViewById(R.id.textview_title);
        TextView textViewSub = (TextView) findViewById(R.id.textview_summary);
        Button buttonInstall = (Button) findViewById(R.id.button_install);

        final StarkNativeAd nativeAd = AdManager.getInstance(getApplicationContext()).currentNativeAd;
        // With no ad or no ad base there is nothing to show, and finish still runs the AdManager
        // reset and reporter.
        if (nativeAd == null || nativeAd.getAdBase() == null) {
            finish();
            return;
        } else {
            // Pending messages with what 4 on the shared AdManager handler are dropped only when
            // an ad is present.
            AdManager.getInstance(getApplicationContext()).handler.removeMessages(4);
        }

        NativeAdBase ad = nativeAd.getAdBase();
        WeatherInfo info = WeatherInfo.getInstance(getApplication());
        //开关控制facebook 大图广告是否可以展示
        int localVideoEnable = info.getInt("stark.native.video.enable", 1);
        // The local value (default 1) is only the fallback handed to RegisterReporter.getInt. The
        // media view is used only when the result is exactly 1 and the ad came from the Facebook
        // source.
        boolean enableFbMedia = RegisterReporter.getInt(info.context, "bKsY8n", localVideoEnable) == 1;
        if (enableFbMedia && nativeAd.getSourceType().equals(AdSourceType.FACEBOOK_NATIVE)) {
            mediaViewBanner.setVisibility(View.VISIBLE);
            imageViewBanner.setVisibility(View.GONE);
            // The cast relies on a Facebook-sourced ad base holding a Facebook NativeAd in
            // fbNativeAd.
            mediaViewBanner.setNativeAd((NativeAd) ad.fbNativeAd);
        } else {
            mediaViewBanner.setVisibility(View.GONE);
            imageViewBanner.setVisibility(View.VISIBLE);
            // Without banner image info the image view stays visible with whatever the layout gave
            // it.
            if (ad.bannerImageInfo != null) {
                imageViewBanner.setImageDrawable(ad.bannerImageInfo.drawable);
            }
        }

        // Icon info with no drawable hides the icon, while no icon info at all leaves the view as
        // the layout set it.
        if (ad.iconImageInfo != null) {
            if (ad.iconImageInfo.drawable == null) {
                imageViewIcon.setVisibility(View.GONE);
            } else {
                imageViewIcon.setImageDrawable(ad.iconImageInfo.drawable);
            }
        }
        textViewTitle.setText(ad.title);
        textViewSub.setText(ad.text);

        // Null or empty call-to-action text falls back to the notify_ad_btn_install string.
        if (!TextUtils.isEmpty(ad.callToAction)) {
            buttonInstall.setText(ad.callToAction);
        } else {
            buttonInstall.setText(getString(R.string.notify_ad_btn_install));
        }
        WeatherInfo appInfo = WeatherInfo.getInstance(this);
        String disableSources = appInfo.getString("notify.ad.click.strategy.source", "");
        // The locally stored strategy (default empty) is again only the fallback for
        // RegisterReporter.getString. The parsed map gives, per source key, the click strategy to
        // use.
        String strategy = RegisterReporter.getString(appInfo.context, "Hag9JTi", disableSources);
        Map<String, Integer> strategyMap = AdClickStrategy.parse(strategy);
        // Default binding is chosen when parsing yields null or an empty map, or the raw string is
        // empty.
        boolean needToDefaultBehavior = strategyMap == null || strategyMap.isEmpty() || TextUtils.isEmpty(strategy);
        AdSourceType adSourceType = nativeAd.getSourceType();
        String apiKey;
        // UNKNOWN and any source type not listed get a null key and so fall to the default
        // binding.
        if (adSourceType != AdSourceType.UNKNOWN) {
            switch (adSourceType) {
                case FACEBOOK_NATIVE:
                    apiKey = "an";
                    break;
                case ADMOB_NATIVE:
                    apiKey = "ab";
                    break;
                case MY_TARGET_NATIVE:
                    apiKey = "ta";
                    break;
                case APP_LOVIN_NATIVE:
                    apiKey = "al";
                    break;
                case UNION_OFFER:
                case UNION_RECOMMEND_NATIVE:
                case FAMILY_APP_UNION:
                    apiKey = "un";
                    break;
                default:
                    apiKey = null;
                    break;
            }
        } else {
            apiKey = null;
        }
        // Short-circuiting means the else branch only sees a non-null map that holds apiKey.
        // Example: a strategy parsing to key an with value 3, for a FACEBOOK_NATIVE ad, skips this
        // branch and takes case 3.
        if (needToDefaultBehavior || TextUtils.isEmpty(apiKey) || !strategyMap.containsKey(apiKey)) {
            // Default binding uses the root view as container with the banner, icon, title,
            // summary, AdChoices and install button ids.
            NativeViewBinder.Builder viewBinderBuilder  = new NativeViewBinder.Builder(rootView);
            viewBinderBuilder.bannerId = R.id.imageView_banner;
            viewBinderBuilder.iconId = R.id.imageView_icon;
            viewBinderBuilder.titleId = R.id.textview_title;
            viewBinderBuilder.summaryId = R.id.textview_summary;
            viewBinderBuilder.adChoiceId = R.id.adchoice;
            viewBinderBuilder.ctaId = R.id.button_install;
            nativeAd.registerView(viewBinderBuilder.build());
        } else {
            // A value other than 0 to 3 matches no case, so no view is registered for the ad.
            final int strategyValue = strategyMap.get(apiKey);
            switch (strategyValue) {
                case 0:
                    NativeViewBinder.Builder viewBinderBuilder  = new NativeViewBinder.Builder(rootView);
                    viewBinderBuilder.bannerId = R.id.imageView_banner;
                    viewBinderBuilder.iconId = R.id.imageView_icon;
                    viewBinderBuilder.titleId = R.id.textview_title;
                    viewBinderBuilder.summaryId = R.id.textview_summary;
                    viewBinderBuilder.adChoiceId = R.id.adchoice;
                    viewBinderBuilder.ctaId = R.id.button_install;
                    nativeAd.registerView(viewBinderBuilder.build());
                    break;
                case 3:
                    // AdClickStrategy.usesRootView decides per source whether the root or the
                    // install button is the binder's container; only the AdChoices and install
                    // button ids are set.
                    View installView = AdClickStrategy.usesRootView(adSourceType) ? rootView : findViewById(R.id.button_install);
                    NativeViewBinder.Builder ctaBinderBuilder  = new NativeViewBinder.Builder(installView);
                    ctaBinderBuilder.adChoiceId = R.id.adchoice;
                    ctaBinderBuilder.ctaId = R.id.button_install;
                    nativeAd.registerView(ctaBinderBuilder.build());
                    break;
                case 2:
                    // Same rule with the button_summary view, setting the summary, AdChoices and
                    // install button ids.
                    View button = AdClickStrategy.usesRootView(adSourceType) ? rootView : findViewById(R.id.button_summary);
                    NativeViewBinder.Builder summaryBinderBuilder  = new NativeViewBinder.Builder(button);
                    summaryBinderBuilder.adChoiceId = R.id.adchoice;
                    summaryBinderBuilder.summaryId = R.id.textview_summary;
                    summaryBinderBuilder.ctaId = R.id.button_install;
                    nativeAd.registerView(summaryBinderBuilder.build());
                    break;
                case 1:
                    // Same rule with button_summary_banner, setting the banner, summary, AdChoices
                    // and install button ids.
                    View imageText = AdClickStrategy.usesRootView(adSourceType) ? rootView : findViewById(R.id.button_summary_banner);
                    NativeViewBinder.Builder bannerBinderBuilder  = new NativeViewBinder.Builder(imageText);
                    bannerBinderBuilder.bannerId = R.id.imageView_banner;
                    bannerBinderBuilder.summaryId = R.id.textview_summary;
                    bannerBinderBuilder.adChoiceId = R.id.adchoice;
                    bannerBinderBuilder.ctaId = R.id.button_install;
                    nativeAd.registerView(bannerBinderBuilder.build());
                    break;
            }
        }
        // A click closes the dialog through the overridden finish.
        nativeAd.setListener(new StarkNativeAd.Listener() {
            @Override
            public void onAdImpression(View view) {
                AdManager.getInstance(getApplicationContext());
            }

            @Override
            public void onAdClicked(View view) {
                AdManager.getInstance(getApplicationContext());
                finish();
            }
        });
    }

    @Override
    public void finish() {
        // Also runs on the early no-ad exit and any other finish call, so the manager is reset and
        // its reporter, when set, reports every time the dialog closes.
        super.finish();
        AdManager adManager = AdManager.getInstance(getApplicationContext());
        adManager.reset();
        if (adManager.reporter != null) {
            adManager.reporter.report();
        }
    }
}
