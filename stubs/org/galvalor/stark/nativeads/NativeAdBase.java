// Stand-in for the stark ad SDK's ad data. The screens read the same data under several names
// (summary/text, bannerImage/mainImage/bannerImageInfo, iconImage/iconImageInfo,
// fbNativeAd/sourceAd); a test fills the ones its screen reads.
package org.galvalor.stark.nativeads;

public class NativeAdBase {
    public String title;
    public String summary;
    public String text;
    public String callToAction;
    public ImageHolder iconImage;
    public ImageHolder bannerImage;
    public ImageHolder mainImage;
    public ImageHolder iconImageInfo;
    public ImageHolder bannerImageInfo;
    public Object fbNativeAd;
    public Object sourceAd;
}
