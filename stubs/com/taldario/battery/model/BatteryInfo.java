// Stand-in for the battery SDK's battery report: the level in percent.
package com.taldario.battery.model;

public class BatteryInfo {
    public int level;
}
