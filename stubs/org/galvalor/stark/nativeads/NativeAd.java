// Stand-in for the Stark ad SDK's native ad, used as a type only (HookNotification.nativeAd).
package org.galvalor.stark.nativeads;

public class NativeAd {
}
