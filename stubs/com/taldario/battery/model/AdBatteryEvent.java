// Stand-in for the battery SDK's ad event: the ad it is about.
package com.taldario.battery.model;

import org.galvalor.stark.nativeads.NativeAd;

public class AdBatteryEvent extends BatteryEvent {
    public NativeAd nativeAd;
}
