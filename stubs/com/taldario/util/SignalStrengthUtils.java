// Stand-in for the SDK's signal helper: reads the Wi-Fi and SIM state from the framework once per
// call; it sends no updates, so register and unregister keep nothing.
package com.taldario.util;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public final class SignalStrengthUtils {

    public interface MobileSignalListener {
        void onSignalLevelChanged(int level);

        void onDataStateChanged(int dataState);
    }

    public interface WifiSignalListener {
        void onSignalLevelChanged(int level);

        void onWifiStateChanged(int wifiState);

        void onNetworkStateChanged(NetworkInfo networkInfo);
    }

    public static void register(Context context, MobileSignalListener listener) {
    }

    public static void unregister(Context context, MobileSignalListener listener) {
    }

    public static void register(Context context, WifiSignalListener listener) {
    }

    public static void unregister(Context context, WifiSignalListener listener) {
    }

    private static WifiManager wifi(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isWifiEnabled(Context context) {
        return wifi(context).isWifiEnabled();
    }

    /** 0 to 4. */
    public static int getWifiLevel(Context context) {
        return WifiManager.calculateSignalLevel(wifi(context).getConnectionInfo().getRssi(), 5);
    }

    private static TelephonyManager phone(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static int getSimCount(Context context) {
        return phone(context).getPhoneCount();
    }

    public static boolean isSimReady(Context context) {
        return phone(context).getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
