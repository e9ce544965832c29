// Stand-in for the common SDK's consent store: personalised content and personalised ads, "not
// agreed" until set, kept in memory. The ad answer is the "p_k_per_ad" flag of
// RegionUtils.ConfigPrefs and the status of the MDS_2001/MDS_2003 consent items (a test can put
// other items in with setConsentItems until the next setPersonalAd).
package org.interlaken.common.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class ConsentUtils {

    /** Key of the personalised-ads flag in RegionUtils.ConfigPrefs. */
    public static final String KEY_PERSONAL_AD = "p_k_per_ad";

    private static volatile boolean personalContent;
    private static volatile List<ConsentItem> consentItems;

    private ConsentUtils() {
    }

    public static boolean isPersonalContent(Context context) {
        return personalContent;
    }

    public static void setPersonalContent(Context context, boolean agreed) {
        personalContent = agreed;
    }

    public static void setPersonalAd(Context context, boolean agreed) {
        RegionUtils.ConfigPrefs.putBoolean(context, KEY_PERSONAL_AD, agreed);
        consentItems = null;
    }

    /** The consent items of personalised ads; status 1 is agreed, 0 not. */
    public static List<ConsentItem> getConsentItems(Context context) {
        if (consentItems != null) {
            return consentItems;
        }
        int status = RegionUtils.ConfigPrefs.getBoolean(context, KEY_PERSONAL_AD) ? 1 : 0;
        List<ConsentItem> items = new ArrayList<>();
        items.add(new ConsentItem("MDS_2001", status));
        items.add(new ConsentItem("MDS_2003", status));
        return items;
    }

    /** Test call: the consent items as the consent server would send them. */
    public static void setConsentItems(List<ConsentItem> items) {
        consentItems = items;
    }

    /** One consent item: its key and status (1 agreed, 0 not). */
    public static class ConsentItem {
        public String key;
        public int status;

        public ConsentItem(String key, int status) {
            this.key = key;
            this.status = status;
        }
    }
}
