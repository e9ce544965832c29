// Stand-in for the weather SDK's weather page: an empty pull-to-refresh page with its controller.
package com.taldario.weather.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baoyz.widget.PullRefreshLayout;

public class WeatherFragment extends Fragment {
    public WeatherController controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PullRefreshLayout refreshLayout = new PullRefreshLayout(inflater.getContext());
        controller = new WeatherController(this, refreshLayout);
        return refreshLayout;
    }
}
