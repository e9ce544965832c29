// Stand-in for the SDK's signal helper: reads the Wi-Fi and SIM state from the framework, and
// passes on the framework's own signal, data and Wi-Fi updates to the registered listeners.
package com.taldario.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.util.HashMap;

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

    private static final HashMap<MobileSignalListener, PhoneStateListener> phoneListeners = new HashMap<>();
    private static final HashMap<WifiSignalListener, BroadcastReceiver> wifiReceivers = new HashMap<>();

    public static void register(Context context, final MobileSignalListener listener) {
        PhoneStateListener phoneListener = new PhoneStateListener() {
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                listener.onSignalLevelChanged(signalStrength.getLevel());
            }

            @Override
            public void onDataConnectionStateChanged(int state) {
                listener.onDataStateChanged(state);
            }
        };
        phoneListeners.put(listener, phoneListener);
        phone(context).listen(phoneListener,
                PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
    }

    public static void unregister(Context context, MobileSignalListener listener) {
        PhoneStateListener phoneListener = phoneListeners.remove(listener);
        if (phoneListener != null) {
            phone(context).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    public static void register(Context context, final WifiSignalListener listener) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction())) {
                    listener.onSignalLevelChanged(WifiManager.calculateSignalLevel(
                            intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, Integer.MIN_VALUE), 5));
                } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                    listener.onWifiStateChanged(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                            WifiManager.WIFI_STATE_UNKNOWN));
                } else {
                    listener.onNetworkStateChanged((NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO));
                }
            }
        };
        IntentFilter filter = new IntentFilter(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        wifiReceivers.put(listener, receiver);
        context.registerReceiver(receiver, filter);
    }

    public static void unregister(Context context, WifiSignalListener listener) {
        BroadcastReceiver receiver = wifiReceivers.remove(listener);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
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
