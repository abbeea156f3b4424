// Stand-in for Google Mobile Ads' InterstitialAd (ad service, not on the registries here): no ad is
// fetched; loadAd reports onAdLoaded on the main looper for a non-empty unit id and
// onAdFailedToLoad otherwise, and the ad counts as loaded from then until it is shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                // 3 is the service's "no fill" code.
                listener.onAdFailedToLoad(3);
            } else {
                loaded = true;
                listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * No listener callback follows, while the real ad reports opening and closing.
     */
    public void show() {
        loaded = false;
    }
}
