// Stand-in for the stark ad SDK's list of ad networks an ad comes from.
package org.galvalor.stark.nativeads;

public enum AdSourceType {
    UNKNOWN,
    FACEBOOK_NATIVE,
    ADMOB_NATIVE,
    MY_TARGET_NATIVE,
    APP_LOVIN_NATIVE,
    UNION_OFFER,
    UNION_RECOMMEND_NATIVE,
    FAMILY_APP_UNION
}
