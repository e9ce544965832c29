// Stand-in for the native-ad SDK's loaded ad: only its type is used (HookNotification.nativeAd).
package org.galvalor.stark.nativeads;

public class NativeAd {
}
