// Stand-in for the charging SDK's event: the battery level the charging page shows.
package com.taldario.fw.event;

public class ChargingEvent {

    public final int level;

    public ChargingEvent(int level) {
        this.level = level;
    }
}
