// Stand-in for Unity Ads (ad service, not on the registries here): no ad is fetched. It can't know
// a game's placements, so initialize readies the placements that the app asked isReady about and
// reports onUnityAdsReady for each; show of a ready placement reports onUnityAdsStart and
// onUnityAdsFinish COMPLETED, of another onUnityAdsError. Results are posted on the main looper.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { SHOW_ERROR }

    private static final Set<String> asked = new HashSet<>();
    private static final Set<String> ready = new HashSet<>();
    private static IUnityAdsListener listener;

    public static boolean isReady(String placementId) {
        asked.add(placementId);
        return ready.contains(placementId);
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        UnityAds.listener = listener;
        for (String placementId : asked) {
            ready.add(placementId);
            post(() -> listener.onUnityAdsReady(placementId));
        }
    }

    public static void show(Activity activity, String placementId) {
        if (listener == null) {
            return;
        }
        IUnityAdsListener shown = listener;
        if (ready.remove(placementId)) {
            post(() -> {
                shown.onUnityAdsStart(placementId);
                shown.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            });
        } else {
            post(() -> shown.onUnityAdsError(UnityAdsError.SHOW_ERROR, placementId));
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
