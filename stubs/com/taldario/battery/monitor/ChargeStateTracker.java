// Stand-in for the battery SDK's charge-state tracker: follows ACTION_BATTERY_CHANGED from start()
// to destroy() and hands each level (in percent) and plug state to the ChargingState it is attached
// to. Message 257 on its handler reads the current state again.
package com.taldario.battery.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;

import com.taldario.battery.ChargingState;

public class ChargeStateTracker extends BroadcastReceiver {
    private static final IntentFilter FILTER = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

    public final Handler handler;
    private final Context context;
    private ChargingState state;
    private boolean enabled = true;
    private boolean started;

    public ChargeStateTracker(Context context) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 257) {
                onReceive(this.context, this.context.registerReceiver(null, FILTER));
            }
            return true;
        });
    }

    public void attach(ChargingState state) {
        this.state = state;
    }

    public void start() {
        if (!started) {
            started = true;
            onReceive(context, context.registerReceiver(this, FILTER));
        }
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        if (started) {
            started = false;
            context.unregisterReceiver(this);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (enabled && state != null && intent != null) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            state.update(scale > 0 && level >= 0 ? level * 100 / scale : -1,
                    intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0);
        }
    }
}
