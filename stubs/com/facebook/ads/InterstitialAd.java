// Stand-in for Facebook Audience Network's InterstitialAd (ad service, not on the registries here):
// no ad is fetched; loadAd reports onAdLoaded on the main looper for a non-empty placement id and
// onError otherwise, and the ad counts as loaded from then until it is shown or destroyed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                listener.onError(this, new AdError("No fill"));
            } else {
                loaded = true;
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Reports neither onInterstitialDisplayed nor onInterstitialDismissed, which the real ad
     * calls.
     */
    public boolean show() {
        boolean shown = loaded;
        loaded = false;
        return shown;
    }

    public void destroy() {
        loaded = false;
    }
}
