/*
 * Shows the battery level and the charging state. onCreateView binds the views and draws the
 * current state at once. onDispatchEventBus redraws for two event ids, and show always reads
 * BatteryApp's ChargingState rather than the event's payload.
 */
package com.taldario.battery;

import android.animation.AnimatorSet;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.charging.locker.R;
import org.charging.locker.event.EventMessage;

/**
 * The locker's charging page: the battery level, the charging state and the unlock hint. It shows
 * BatteryApp's charging state and follows each battery report the locker hands on.
 */
public class ChargingFragment extends Fragment {
    boolean hintVisible = true;
    View unlockHintView;
    AnimatorSet shakeAnimator;
    PopupWindow batteryGuide;
    private TextView levelView;
    private TextView stateView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sl_charging_fragment, container, false);
        levelView = view.findViewById(R.id.sl_charging_level);
        stateView = view.findViewById(R.id.sl_charging_state);
        unlockHintView = view.findViewById(R.id.sl_unlock_hint);
        // hintVisible is read only here, so a later change to it does not affect a view that
        // already exists.
        unlockHintView.setVisibility(hintVisible ? View.VISIBLE : View.GONE);
        show();
        return view;
    }

    void onDispatchEventBus(EventMessage event) {
        if (event.id == 3000003 || event.id == 3000026) {
            show();
        }
    }

    private void show() {
        // The views are null until onCreateView runs, so events that arrive earlier are ignored.
        if (levelView == null) {
            return;
        }
        ChargingState state = BatteryApp.getInstance(levelView.getContext()).chargingState;
        // A level of -1, meaning no report yet, shows empty text instead of "-1%".
        levelView.setText(state.level < 0 ? "" : state.level + "%");
        stateView.setText(state.charging ? R.string.sl_charging : R.string.sl_not_charging);
    }
}
