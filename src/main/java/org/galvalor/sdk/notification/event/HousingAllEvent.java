package org.galvalor.sdk.notification.event;

/**
 * HousingAllEvent: asks NotificationMonitor to rebuild the notification list.
 */
public class HousingAllEvent {
}
