// Stand-in for the Facebook Audience Network's native ad; the callers use it as a type only.
package com.facebook.ads;

public class NativeAd {
}
