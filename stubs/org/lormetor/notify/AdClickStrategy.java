// Stand-in for the notify ad SDK's click strategy: which views of an ad take clicks, per network.
package org.lormetor.notify;

import org.galvalor.stark.nativeads.AdSourceType;

import java.util.HashMap;
import java.util.Map;

public final class AdClickStrategy {

    private AdClickStrategy() {
    }

    /** Reads "an:1,ab:2" as network code to strategy; entries of another form are skipped. */
    public static Map<String, Integer> parse(String text) {
        Map<String, Integer> map = new HashMap<>();
        for (String entry : text == null ? new String[0] : text.split(",")) {
            String[] pair = entry.split(":");
            try {
                map.put(pair[0].trim(), Integer.valueOf(pair[1].trim()));
            } catch (RuntimeException e) {
            }
        }
        return map;
    }

    /** AdMob ads take clicks on the whole root view, whatever the strategy. */
    public static boolean usesRootView(AdSourceType type) {
        return type == AdSourceType.ADMOB_NATIVE;
    }
}
