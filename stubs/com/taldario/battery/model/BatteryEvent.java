// Stand-in for the battery SDK's event: its type (1: an ad event).
package com.taldario.battery.model;

public class BatteryEvent {
    public int type;

    public int getType() {
        return type;
    }
}
