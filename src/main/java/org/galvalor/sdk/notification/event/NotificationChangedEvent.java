package org.galvalor.sdk.notification.event;

/**
 * NotificationChangedEvent: posted by NotificationMonitor after each rebuild of NotificationCache.
 */
public class NotificationChangedEvent {
}
