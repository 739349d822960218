/*
 * Loads ads only when the fetched config's active_ad flag is true; otherwise both methods return
 * before making any request. loadNativeAd asks for one native ad and, once it arrives, binds it to
 * the given NativeAdView and makes that view the frame's only child. showInter loads an
 * interstitial and shows it over the given activity as soon as it has loaded, so each call fetches
 * a new ad rather than reusing a stored one.
 */
package com.fenvaro.sonic;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.fenvaro.sonic.models.ApplicationConfig;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAdView;

public class AdManager {

    public ApplicationConfig applicationConfig;
    /**
     * Counts native ads that have arrived since this manager was made; only the load callback
     * raises it, and nothing here resets it.
     */
    public int nativeAdsLoaded;
    private final Context context;

    public AdManager(Context context, ApplicationConfig applicationConfig) {
        this.context = context;
        this.applicationConfig = applicationConfig;
    }

    /** maxNativeAdView is for an ad network that is not used here. */
    public void loadNativeAd(FrameLayout frameLayout, NativeAdView nativeAdView, View maxNativeAdView) {
        if (!applicationConfig.isActive_ad()) return;

        new AdLoader.Builder(context, context.getString(R.string.native_ad_unit_id))
                .forNativeAd(nativeAd -> {
                    nativeAdView.setNativeAd(nativeAd);
                    // On a second load into the same frame, adding nativeAdView while it still has
                    // that frame as parent would throw, since an Android view can have only one
                    // parent.
                    frameLayout.removeAllViews();
                    frameLayout.addView(nativeAdView);
                    nativeAdsLoaded++;
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    public void showInter(Activity activity) {
        if (!applicationConfig.isActive_ad()) return;

        InterstitialAd.load(activity, context.getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        interstitialAd.show(activity);
                    }
                });
    }
}
