// Stand-in for the weather SDK's page controller: its refresh layout and the weather ad it is
// handed (no ad container).
package com.taldario.weather.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ads.AdLoader;
import com.baoyz.widget.PullRefreshLayout;

public class WeatherController implements AdLoader.Listener {
    private final Fragment fragment;
    public final PullRefreshLayout refreshLayout;
    public View adContainer;
    public AdLoader.Ad loadedAd;
    public AdLoader adLoader;

    public WeatherController(Fragment fragment, PullRefreshLayout refreshLayout) {
        this.fragment = fragment;
        this.refreshLayout = refreshLayout;
    }

    public Context getContext() {
        return fragment.getContext();
    }

    public Activity getActivity() {
        return fragment.getActivity();
    }

    @Override
    public void onAdLoaded(AdLoader.Ad ad) {
        loadedAd = ad;
    }
}
