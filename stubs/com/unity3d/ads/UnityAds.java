// Stand-in for Unity Ads (ad service, not on the registries here): no ad is fetched. It can't know
// a game's placements, so initialize readies the placements that the app asked isReady about and
// reports onUnityAdsReady for each to the listener that it was given; show of a ready placement
// reports onUnityAdsStart and onUnityAdsFinish COMPLETED to that listener, of another
// onUnityAdsError to the last one given. Results are posted on the main looper.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { SHOW_ERROR }

    private static final Set<String> asked = new HashSet<>();
    private static final Map<String, IUnityAdsListener> ready = new HashMap<>();
    private static IUnityAdsListener lastListener;

    public static boolean isReady(String placementId) {
        // Asked after initialize, a placement is never readied, unlike Unity Ads, which readies
        // placements itself.
        asked.add(placementId);
        return ready.containsKey(placementId);
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        lastListener = listener;
        for (String placementId : asked) {
            if (ready.putIfAbsent(placementId, listener) == null) {
                post(() -> listener.onUnityAdsReady(placementId));
            }
        }
    }

    public static void show(Activity activity, String placementId) {
        IUnityAdsListener listener = ready.remove(placementId);
        if (listener != null) {
            post(() -> {
                listener.onUnityAdsStart(placementId);
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            });
        } else if (lastListener != null) {
            IUnityAdsListener shown = lastListener;
            post(() -> shown.onUnityAdsError(UnityAdsError.SHOW_ERROR, placementId));
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
