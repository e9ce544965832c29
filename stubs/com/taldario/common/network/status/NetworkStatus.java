// Stand-in for the common SDK's network status: asks the WifiManager and the airplane-mode setting.
package com.taldario.common.network.status;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

public final class NetworkStatus {
    private final Context context;

    private NetworkStatus(Context context) {
        this.context = context;
    }

    public static NetworkStatus getInstance(Context context) {
        return new NetworkStatus(context.getApplicationContext());
    }

    public boolean isWifiOn() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifi != null && wifi.isWifiEnabled();
    }

    public boolean isAirplaneModeOn() {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }
}
