/*
 * Loads native ads from a locally cached offer list that is keyed by entry id, subtype and
 * position. fillAd reads the configuration and reuses fresh cached offers on a background thread,
 * or refreshes them. It then hands the result to onOffersLoaded on the UI thread. That method
 * builds UnionNativeAd objects starting at a rotation index saved per entry id in IndexCache, and
 * can preload images when a single ad is requested. A 15 second timeout on the handler races the
 * load, and whichever path uses the listener first nulls it, so the caller gets only one outcome.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import bolts.Continuation;
import bolts.Task;

import com.android.volley.toolbox.ImageLoader;
import com.tools.g3.AdInstaller;
import com.tools.g3.CampaignData;
import com.tools.g3.loading.LoadingActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.dions.zurich.AdvertisingItem;
import org.dions.zurich.OfferCache;
import org.dions.zurich.OfferResponse;
import org.dions.zurich.utils.JsonHelper;
import org.json.JSONException;
import org.json.JSONObject;
import org.galvalor.stark.nativeads.AdError;
import org.galvalor.stark.nativeads.AdSourceType;
import org.galvalor.stark.nativeads.AdViewData;
import org.galvalor.stark.nativeads.AdViewTracker;
import org.galvalor.stark.nativeads.BaseAdLoader;
import org.galvalor.stark.nativeads.ClickHandler;
import org.galvalor.stark.nativeads.ClickHandler$1;
import org.galvalor.stark.nativeads.ImageBatchLoader;
import org.galvalor.stark.nativeads.ImageHolder;
import org.galvalor.stark.nativeads.NativeAdBase;
import org.galvalor.stark.nativeads.cache.IndexCache;
import org.galvalor.stark.nativeads.view.AdMediaView;
import org.galvalor.stark.stats.AdStatsTracker;
import org.galvalor.stark.utils.ArgumentChecks;

public class UnionNative extends BaseAdLoader {
    protected Context context;
    protected BaseAdLoader.LoadListener listener;
    /**
     * Created on the constructing thread's looper. It only ever carries the timeout runnable, so
     * removeCallbacksAndMessages(null) is how every result path cancels the timeout.
     */
    protected Handler handler = new Handler();
    /**
     * Also passed to recordRequest so the stats know the time limit.
     */
    private long timeoutMillis = 15000;
    protected String adUnitId = "";
    protected String sessionId = "";
    /**
     * Built as entryId-subtype-position, for example entry 3, subtype 1, position 0 gives "3-1-0".
     * It tags every stats event.
     */
    protected String placementKey = "";
    protected int entryId;
    /**
     * A value above 1 selects the multi-ad path, which never preloads images.
     */
    protected int adCount;
    protected boolean prepareImage;
    protected boolean prepareIcon;
    protected int subtype;
    protected int position;
    /**
     * Copied into each created ad's weight.
     */
    protected float networkWeight;

    @Override
    protected final BaseAdLoader loadAd(Context context, LoadListener listener, Map configuration) {
        return fillAd(context, listener, configuration);
    }

    /**
     * Precondition: union_entry_id, union_subtype and union_position must all be non-null,
     * otherwise the listener fails with UNSPECIFIED at once, with no timeout and no stats. The
     * flag, count and weight keys are cast and unboxed directly, so they must be present with
     * exactly these boxed types.
     */
    private UnionNative fillAd(final Context context, final LoadListener listener,
            final Map<String, Object> configuration) {
        if (configuration.get("union_entry_id") != null && configuration.get("union_subtype") != null
                && configuration.get("union_position") != null) {
            this.context = context;
            prepareImage = (Boolean) configuration.get("ad_prepare_image");
            prepareIcon = (Boolean) configuration.get("ad_prepare_icon");
            entryId = (Integer) configuration.get("union_entry_id");
            adCount = (Integer) configuration.get("ad_num");
            subtype = (Integer) configuration.get("union_subtype");
            position = (Integer) configuration.get("union_position");
            networkWeight = (Float) configuration.get("network_weight");
            placementKey = entryId + "-" + subtype + "-" + position;
            try {
                // A ClassCastException is caught here and adUnitId keeps its previous value,
                // initially the empty string.
                adUnitId = (String) configuration.get("ad_unit_id");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // session_id is optional; without it sessionId keeps its previous value.
            if (configuration.containsKey("session_id")) {
                sessionId = (String) configuration.get("session_id");
            }
            this.listener = listener;
            Task.call(new Callable<Object>() {
                @Override
                public final Object call() throws Exception {
                    OfferResponse offers = null;
                    try {
                        // Rotation position saved for this entryId by an earlier load, 0 if none.
                        int startIndex = getSavedIndex();
                        int reqNum = adCount;
                        OfferCache adCache = OfferCache.getInstance(UnionNative.this.context);
                        offers = adCache.getOffers(entryId, subtype, position);
                        if (offers.items != null) {
                            int size = offers.items.size();
                            long currentTimeMillis = System.currentTimeMillis();
                            // Treated as expired when the cache time lies in the future, or when
                            // the age exceeds expireMillis. For example, cached at 1000 with
                            // expireMillis 600 and now 1700 gives an age of 700, which is more
                            // than 600, so it is expired.
                            boolean isExpired = currentTimeMillis < offers.cacheTimeMillis
                                    || currentTimeMillis - offers.cacheTimeMillis > offers.expireMillis;
                            // cached offers are reused while fresh and enough remain after the saved index
                            if (!isExpired
                                    && (reqNum == 1 && startIndex < size || reqNum <= size - startIndex)) {
                                // Example with size 5 and startIndex 3: reqNum 2 is reused because
                                // 2 <= 5-3, but reqNum 3 forces a refresh. For reqNum 1, any
                                // startIndex up to 4 is reused.
                                return offers;
                            }
                        }
                        // The index resets before refreshing so the new list is read from its
                        // first item.
                        saveIndex(0);
                        // get() blocks this background thread until the refresh finishes, so the
                        // next read sees the refreshed list.
                        adCache.refreshOffers(entryId, subtype, position).get();
                        offers = adCache.getOffers(entryId, subtype, position);
                    } catch (final Exception e) {
                    }
                    // Any exception is swallowed. The result is null if the first read failed,
                    // otherwise the last response read, which may be the expired one if the
                    // refresh threw. onOffersLoaded treats null or an empty list as no fill.
                    return offers;
                }
            }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Object, Object>() {
                @Override
                public final Object then(Task task) throws Exception {
                    // A null listener means the timeout or an earlier result already reported, so
                    // late results are dropped.
                    if (task != null && UnionNative.this.listener != null) {
                        onOffersLoaded((OfferResponse) task.getResult());
                    }
                    return true;
                }
            }, Task.UI_THREAD_EXECUTOR).makeVoid();
            // Clears a timeout left pending by a previous load on this instance before scheduling
            // the new one.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    onTimeout();
                }
            }, timeoutMillis);
            // Recorded as soon as the request is scheduled, without waiting for the result.
            AdStatsTracker.recordRequest(this.context, adUnitId, getAdSource().typeName, placementKey, adCount,
                    sessionId, timeoutMillis);
        } else {
            listener.onAdFailed(AdError.UNSPECIFIED);
        }
        return this;
    }

    @Override
    protected final boolean isSdkAvailable() {
        // Reports the SDK as usable only if both classes resolve. ClassNotFoundException is caught
        // as an Exception.
        try {
            Class.forName("org.dions.zurich.AdvertisingItem");
            Class.forName("bolts.Task");
            return true;
        } catch (final Exception t) {
            return false;
        }
    }

    /**
     * Runs on the UI thread. The fill and failure stats below are recorded even when the listener
     * was already nulled by the timeout.
     */
    protected final void onOffersLoaded(final OfferResponse offerResponse) {
        if (offerResponse != null && offerResponse.items != null && !offerResponse.items.isEmpty()) {
            if (adCount > 1) {
                final ArrayList<NativeAdBase> adList = new ArrayList<NativeAdBase>();
                final int offerSize = offerResponse.items.size();
                int currentIndex = getSavedIndex();
                // A saved index at or past the end wraps back to the first offer.
                if (currentIndex >= offerSize) {
                    currentIndex = 0;
                }
                // Takes up to adCount consecutive offers without wrapping. For example, size 5,
                // index 3 and adCount 3 yields the offers at 3 and 4 only, so fewer ads than
                // requested can be delivered.
                while (adList.size() < adCount && currentIndex < offerSize) {
                    final AdvertisingItem offer = offerResponse.items.get(currentIndex);
                    UnionNativeAd ad = new UnionNativeAd(context, offer, getAdSource(), adUnitId,
                            placementKey, sessionId);
                    ad.expireMillis = offerResponse.expireMillis;
                    ad.cacheTimeMillis = offerResponse.cacheTimeMillis;
                    ad.weight = networkWeight;
                    ad.addExtra("union_entry_id", entryId);
                    ad.addExtra("union_subtype", subtype);
                    ad.addExtra("union_position", this.position);
                    adList.add(ad);
                    currentIndex++;
                }
                // The saved value can equal offerSize, as 5 does in that example. The next load
                // then wraps it to 0.
                saveIndex(currentIndex);
                handler.removeCallbacksAndMessages(null);
                if (listener != null) {
                    listener.onAdsLoaded(adList);
                    listener = null;
                }
                AdStatsTracker.recordFill(context, adUnitId, getAdSource().typeName, placementKey, adList.size(),
                        sessionId);
            } else {
                // Single ad: takes the offer at the saved index and advances it by one, so
                // successive loads rotate. For example, size 3 and index 2 serves item 2 and saves
                // 3, and the next load wraps to 0.
                int currentIndex = getSavedIndex();
                if (currentIndex >= offerResponse.items.size()) {
                    currentIndex = 0;
                }
                final AdvertisingItem offer = offerResponse.items.get(currentIndex);
                currentIndex++;
                saveIndex(currentIndex);
                final UnionNativeAd ad = new UnionNativeAd(context, offer, getAdSource(), adUnitId,
                        placementKey, sessionId);
                ad.expireMillis = offerResponse.expireMillis;
                ad.cacheTimeMillis = offerResponse.cacheTimeMillis;
                ad.weight = networkWeight;
                ad.addExtra("union_entry_id", entryId);
                ad.addExtra("union_subtype", subtype);
                ad.addExtra("union_position", position);
                final ArrayList<NativeAdBase> adList = new ArrayList<NativeAdBase>();
                adList.add(ad);

                // Both URLs come from the ImageHolders the constructor built from the offer's
                // banner and icon URLs.
                final String iconUrl = ad.iconImage == null ? null : ad.iconImage.url;
                final String bannerUrl = ad.mainImage == null ? null : ad.mainImage.url;
                List<String> imgUrls = new ArrayList<>();
                // A URL is queued only when its flag is set and it is non-empty; the icon goes
                // before the banner.
                if (prepareImage || prepareIcon) {
                    if (prepareIcon && !TextUtils.isEmpty(iconUrl)) {
                        imgUrls.add(iconUrl);
                    }
                    if (prepareImage && !TextUtils.isEmpty(bannerUrl)) {
                        imgUrls.add(bannerUrl);
                    }
                    if (!imgUrls.isEmpty()) {
                        AdStatsTracker.recordImageLoadStart(context, adUnitId, getAdSource().typeName, offer.adId,
                                placementKey, sessionId);
                        // The timeout stays armed while images load, so it can still win the race.
                        ImageBatchLoader.loadImages(context, imgUrls, new ImageBatchLoader.ImageBatchListener() {
                            @Override
                            public void onImagesLoaded(ArrayList<ImageLoader.ImageContainer> response) {
                                // Cancels the timeout, because this callback is now the outcome.
                                handler.removeCallbacksAndMessages(null);
                                if (response != null && !response.isEmpty()) {
                                    int size = response.size();
                                    for (int i = 0; i < size; i++) {
                                        ImageLoader.ImageContainer imgContainer = response.get(i);
                                        if (imgContainer != null) {
                                            // Each container is matched to an image by its request
                                            // URL, and its holder is replaced with the loaded
                                            // bitmap. If both URLs are equal, only the banner
                                            // branch runs. Containers that match neither URL are
                                            // ignored.
                                            if (!TextUtils.isEmpty(bannerUrl)
                                                    && bannerUrl.equals(imgContainer.getRequestUrl())) {
                                                ad.mainImage = new ImageHolder(bannerUrl,
                                                        new BitmapDrawable(context.getResources(),
                                                                imgContainer.getBitmap()));
                                            } else if (!TextUtils.isEmpty(iconUrl)
                                                    && iconUrl.equals(imgContainer.getRequestUrl())) {
                                                ad.iconImage = new ImageHolder(iconUrl,
                                                        new BitmapDrawable(context.getResources(),
                                                                imgContainer.getBitmap()));
                                            }

                                        }
                                    }
                                    // The ad is delivered even if only some images matched. Only a
                                    // null or empty response counts as a failure.
                                    if (listener != null) {
                                        listener.onAdsLoaded(adList);
                                        listener = null;
                                    }
                                    AdStatsTracker.recordImageLoadSuccess(context, adUnitId, getAdSource().typeName,
                                            offer.adId, placementKey, sessionId);
                                    AdStatsTracker.recordFill(context, adUnitId, getAdSource().typeName, placementKey,
                                            adList.size(), sessionId);
                                } else {
                                    // An empty response goes through the same failure path as a
                                    // loader error.
                                    onImagesFailed(AdError.IMAGE_DOWNLOAD_FAILURE);
                                }
                            }

                            @Override
                            public void onImagesFailed(AdError error) {
                                handler.removeCallbacksAndMessages(null);
                                if (listener != null) {
                                    listener.onAdFailed(error);
                                    listener = null;
                                }
                                AdStatsTracker.recordImageLoadFailure(context, adUnitId, getAdSource().typeName,
                                        offer.adId, placementKey, sessionId);
                                AdStatsTracker.recordFailure(context, adUnitId, getAdSource().typeName, placementKey,
                                        error, sessionId);
                            }
                        });

                    } else {
                        // Preloading was requested but neither URL was usable, so the ad is
                        // delivered without images.
                        handler.removeCallbacksAndMessages(null);
                        if (listener != null) {
                            listener.onAdsLoaded(adList);
                            listener = null;
                        }
                        AdStatsTracker.recordFill(context, adUnitId, getAdSource().typeName, placementKey,
                                adList.size(), sessionId);
                    }
                } else {
                    // No preloading was requested, so the ad is delivered as soon as it is built.
                    handler.removeCallbacksAndMessages(null);
                    if (listener != null) {
                        listener.onAdsLoaded(adList);
                        listener = null;
                    }
                    AdStatsTracker.recordFill(context, adUnitId, getAdSource().typeName, placementKey,
                            adList.size(), sessionId);
                }
            }
        } else {
            // A null response or an empty item list is reported as no fill.
            handler.removeCallbacksAndMessages(null);
            if (listener != null) {
                listener.onAdFailed(AdError.NETWORK_NO_FILL);
                listener = null;
            }
            AdStatsTracker.recordFailure(context, adUnitId, getAdSource().typeName, placementKey,
                    AdError.NETWORK_NO_FILL, sessionId);
        }
    }

    /**
     * IndexCache is a shared singleton keyed only by entryId. Loaders with the same entry id but
     * different subtype or position therefore share one rotation index.
     */
    protected final int getSavedIndex() {
        return IndexCache.getInstance().indexes.get(entryId, 0);
    }

    protected final void saveIndex(final int index) {
        IndexCache.getInstance().indexes.put(entryId, index);
    }

    /**
     * Runs only if no result path cancelled the handler first. It records the timeout failure even
     * when the listener is already null.
     */
    protected final void onTimeout() {
        if (listener != null) {
            listener.onAdFailed(AdError.NETWORK_TIMEOUT);
            listener = null;
        }
        AdStatsTracker.recordFailure(context, adUnitId, getAdSource().typeName, placementKey,
                AdError.NETWORK_TIMEOUT, sessionId);
    }

    /**
     * Used both for stats type names and as each ad's source type.
     */
    protected static AdSourceType getAdSource() {
        return AdSourceType.UNION_OFFER;
    }

    /**
     * Wraps one offer as a native ad. It copies the offer's text, images and raw fields into
     * NativeAdBase fields and extras. It binds impression and click handling to views, and routes
     * clicks to install or landing behaviour.
     */
    public static final class UnionNativeAd extends NativeAdBase {
        private String adId = "";
        private Context context;
        private AdSourceType adSource;
        private String placementKey;
        private String sessionId;
        /**
         * Holds the loader's adUnitId, which is passed in as requestId and used as the id in click
         * stats.
         */
        private String requestId;
        private ClickHandler clickHandler;
        /**
         * Built in the constructor around this ad. Its campaign and context drive the click
         * actions below.
         */
        private AdViewTracker adViewHolder;
        /**
         * Created lazily on the first bindAdView and cleared when the ad is viewed.
         */
        private AdMediaView impressionTracker;

        UnionNativeAd(final Context context, final AdvertisingItem offer,
                final AdSourceType adSource, final String requestId,
                final String placementKey, final String sessionId) {
            this.context = context;
            this.clickHandler = new ClickHandler(context);
            this.adSource = adSource;
            this.placementKey = placementKey;
            this.sessionId = sessionId;
            this.requestId = requestId;
            this.adId = offer.adId;
            this.sourceType = adSource;
            this.title = offer.label;
            this.description = offer.description;
            // The offer's extra field is JSON. Key "1" is read into extraValue, defaulting to the
            // empty string. Malformed JSON is only logged and leaves extraValue unset.
            String jsonStr = offer.extra;
            try {
                if (!TextUtils.isEmpty(jsonStr)) {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    this.extraValue = JsonHelper.optString(jsonObject, "1", "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.mainImage = new ImageHolder(offer.bannerUrl);
            this.iconImage = new ImageHolder(offer.iconUrl);
            // Raw offer fields are kept as extras under union_ keys, with action converted to its
            // string form.
            this.addExtra("union_package_name", offer.packageName);
            this.addExtra("union_action_type", String.valueOf(offer.action));
            this.addExtra("union_download_url", offer.downloadUrl);
            this.addExtra("union_impression_url", offer.impressionUrl);
            this.addExtra("union_adid", offer.adId);
            this.addExtra("union_click_url", offer.clickUrl);
            this.adViewHolder = new AdViewTracker(this.context, this);
        }

        @Override
        public final void onAdViewed(View view) {
            // After the view is registered as viewed, the tracker is cleared and the click
            // listener is removed from that view.
            super.onAdViewed(view);
            if (this.impressionTracker != null) {
                this.impressionTracker.clear();
            }
            if (clickHandler != null) {
                this.clickHandler.clearOnClickListener(view);
            }
        }

        @Override
        public final void onAdResumed() {
            // The tracker is destroyed but keeps its reference, so the null check in bindAdView
            // will not build a new one.
            if (this.impressionTracker != null) {
                this.impressionTracker.destroy();
            }
        }

        @Override
        public final void bindAdView(AdViewData adViewData) {
            // Only the first bind's mainView is wrapped. Later binds reuse that tracker even with
            // a different mainView.
            if (this.impressionTracker == null) {
                impressionTracker = new AdMediaView(adViewData.mainView);
            }
            if (this.impressionTracker != null) {
                // The mediaView takes priority over the imageView. If both are null, nothing is
                // tracked.
                if (adViewData.mediaView != null) {
                    this.impressionTracker.addView(adViewData.mediaView, this);
                } else if (adViewData.imageView != null) {
                    this.impressionTracker.addView(adViewData.imageView, this);
                }
            }
            if (this.clickHandler != null) {
                // Any existing listener is cleared first so that rebinding the same view does not
                // stack listeners.
                this.clickHandler.clearOnClickListener(adViewData.mainView);
                ClickHandler clickHandler = this.clickHandler;
                final View view = adViewData.mainView;
                // The NonThrowing checks return false instead of throwing, so a null mainView
                // simply gets no click listener.
                if (ArgumentChecks.NonThrowing.checkNotNull(view, "Cannot set click listener on a null view")
                        && ArgumentChecks.NonThrowing.checkNotNull(this,
                                "Cannot set click listener with a null ClickInterface")) {
                    // ClickHandler$1 is given the handler and this ad, which acts as the click
                    // interface.
                    clickHandler.setOnClickListener(view, new ClickHandler$1(clickHandler, this));
                }
            }
        }

        @Override
        public final void onAdDownloadClicked() {
            // The download listeners are notified first. The campaign is installed only for the
            // two union source types and only when the tracker has a campaign, while click stats
            // are recorded in every case.
            this.notifyDownloadClicked();
            if ((this.adSource == AdSourceType.UNION_OFFER || this.adSource == AdSourceType.UNION_RECOMMEND_NATIVE)
                    && this.adViewHolder != null) {
                AdViewTracker adViewHolder = this.adViewHolder;
                if (adViewHolder.campaign != null) {
                    AdInstaller.install(adViewHolder.context, adViewHolder.campaign);
                }
            }
            AdStatsTracker.recordDownloadClick(this.context, this.requestId, this.sourceType.typeName, this.adId,
                    this.placementKey, this.sessionId);
        }

        @Override
        public final void onAdLandingClicked() {
            // Opens LoadingActivity with the campaign only for the two union source types with a
            // non-null campaign. The landing click is recorded in every case.
            this.notifyLandingClicked();
            if ((this.adSource == AdSourceType.UNION_OFFER || this.adSource == AdSourceType.UNION_RECOMMEND_NATIVE)
                    && this.adViewHolder != null) {
                AdViewTracker adViewHolder = this.adViewHolder;
                if (adViewHolder.campaign != null) {
                    Context context = adViewHolder.context;
                    CampaignData campaignData = adViewHolder.campaign;
                    Intent intent = new Intent(context, LoadingActivity.class);
                    // Required because the context may not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    // The campaign is passed as a Serializable under "UnionAdCampaign".
                    bundle.putSerializable("UnionAdCampaign", campaignData);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
            AdStatsTracker.recordLandingClick(this.context, this.requestId, this.sourceType.typeName, this.adId,
                    this.placementKey, this.sessionId);
        }
    }
}
