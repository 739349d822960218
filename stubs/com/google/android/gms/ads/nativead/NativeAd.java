// Stand-in for Google Mobile Ads, an ad service (not rebuilt): a plain native ad, with nothing to show.
package com.google.android.gms.ads.nativead;

public class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
