/*
 * Keeps the latest level and charging flag and republishes them as bus events. update stores the
 * values and posts them. post sends the stored values again, and close resets them to unknown
 * without posting anything.
 */
package com.taldario.battery;

import com.taldario.battery.model.BatteryInfo;

import org.charging.locker.event.EventMessage;
import org.greenrobot.eventbus.EventBus;

/**
 * The battery level and charging state that the trackers report. Each report, and each post() once
 * there is one, goes to the locker on BatteryApp's bus: 3000003 with the BatteryInfo, 3000025 with
 * the charging flag, then 3000019 (charging) or 3000020 (not charging) for its background.
 */
public final class ChargingState {
    private final EventBus eventBus;
    /**
     * -1 means no report yet, and post sends nothing while the level holds it.
     */
    int level = -1;
    boolean charging;

    ChargingState(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    public void update(int level, boolean charging) {
        this.level = level;
        this.charging = charging;
        post();
    }

    void post() {
        if (level < 0) {
            return;
        }
        // The BatteryInfo carries only the level; the charging flag travels separately as the data
        // of 3000025.
        BatteryInfo info = new BatteryInfo();
        info.level = level;
        EventMessage levelEvent = new EventMessage(3000003);
        levelEvent.data = info;
        eventBus.post(levelEvent);
        EventMessage chargingEvent = new EventMessage(3000025);
        chargingEvent.data = charging;
        eventBus.post(chargingEvent);
        // Posted last, after the level and flag events, so it always follows them.
        eventBus.post(new EventMessage(charging ? 3000019 : 3000020));
    }

    /** Nothing follows the battery any more: the state is unknown until the next report. */
    public void close() {
        level = -1;
        charging = false;
    }
}
