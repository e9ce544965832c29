/*
 * Singleton created eagerly that holds a fixed set of package names. accept returns true on an
 * exact match, so true means the package's notifications are skipped.
 */
package org.galvalor.sdk.notification;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * NotificationFilter: packages whose notifications the locker does not list, the system's own.
 */
public class NotificationFilter {

    private static final NotificationFilter INSTANCE = new NotificationFilter();

    private final Set<String> skipped = new HashSet<>(Arrays.asList("android",
            "com.android.systemui"));

    public static NotificationFilter getInstance() {
        return INSTANCE;
    }

    /** True means the package's notifications are left out. */
    public boolean accept(String packageName) {
        // The match is exact and case-sensitive; a null name gives false, because HashSet allows a
        // null lookup.
        return skipped.contains(packageName);
    }
}
