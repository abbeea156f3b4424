/*
 * Manages interstitial ads from AdMob, Facebook Audience Network or Unity Ads, choosing a branch
 * by comparing the lower-cased network name with type strings read from the "germany"
 * SharedPreferences. There are two paths. loadInterstitial loads an ad and shows it as soon as it
 * arrives. preloadInterstitial only loads one, which isAdReady later checks and showAd later
 * displays. Every field is static and shared: the last host activity, the ad objects, the request
 * counter and one prefs reference that most methods reassign. Daily show and click counters live
 * in the same preferences, under keys built from a prefix, today's date without dashes and a
 * keyword. init and setNetwork must run before any load or show call, and the host activity must
 * pass its results to handleResult when a show goes through the cassettes activity.
 */
package com.cyrerel.wallpaper.hdwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * Has only static members, so one set of ad objects, counters and contexts is shared by every
 * activity in the process.
 */
public class AdHelper {
    /**
     * Appended to ad error codes in logs and toasts; init loads it from the pref "exercises".
     */
    private static String errorSuffix;
    /**
     * Holds the keyword of the most recent loadInterstitial or preloadInterstitial call, whichever
     * ran last.
     */
    public static String lastPayload;
    private static String landingPage;
    /**
     * Parsed by loadInterstitial; showPendingAd shows unityPlacement when directShow is true.
     */
    public static String unityGameId = "";
    public static String unityPlacement = "";
    /**
     * The same pair parsed by preloadInterstitial; isAdReady and showPendingAd (when directShow is
     * false) read unityPlacementAlt.
     */
    public static String unityGameIdAlt = "";
    public static String unityPlacementAlt = "";
    /**
     * Created by preloadInterstitial and kept apart from adMobAd, so a direct load does not
     * replace a preloaded ad.
     */
    public static com.google.android.gms.ads.InterstitialAd adMobAdPublic;
    /**
     * Keyword of the last preload; its listeners read this field when a click happens, so after a
     * newer preload, clicks on the older ad count under the newer keyword.
     */
    public static String payload;
    /**
     * Keyword of the last direct load, read in the same late way by the listeners that
     * loadInterstitial installs.
     */
    public static String adPayload;
    public static String keyword;
    private static Context appContext;
    private static Context toastContext;
    private static Activity hostActivity;
    private static Activity launchActivity;
    /**
     * Set to "" in init and used both as the default for pref lookups and as the replacement text
     * when dashes are stripped from dates, so it stays null until init runs.
     */
    private static String empty;
    /**
     * Together with empty, this turns a java.sql.Date string of the form yyyy-mm-dd into yyyymmdd
     * for the counter keys.
     */
    private static String dateSeparator;
    /**
     * The three type strings come from prefs in init; network is compared with each to pick a
     * branch, and a network that matches none takes the toast branches.
     */
    private static String admobType;
    private static String facebookType;
    private static String unityType;
    /**
     * Null until setNetwork runs, so load, isAdReady and showPendingAd throw NullPointerException
     * inside their try blocks if they are called earlier.
     */
    private static String network;
    private static com.google.android.gms.ads.InterstitialAd adMobAd;
    private static AdRequest adRequest;
    private static InterstitialAd facebookAdShow;
    private static InterstitialAd facebookAdLoad;
    /**
     * Tells showPendingAd which ad objects to use: true after showAdDirect, false after showAd.
     */
    private static boolean directShow;
    /**
     * Incremented by every load and preload call and never reset in this class; isAdReady returns
     * false while it is 0.
     */
    private static int requestCount;
    /**
     * A shared reference that most methods reassign; showPendingAd and the ad listeners use the
     * preferences of whichever activity set it last.
     */
    private static SharedPreferences prefs;
    /**
     * Request code for the cassettes activity, parsed in init; handleResult reacts only to this
     * code.
     */
    private static int requestCode;
    private static String prepaidDefault;

    /**
     * The type strings from prefs are not lower-cased, so a stored type containing capitals never
     * matches any network. A null name throws NullPointerException here.
     */
    public static void setNetwork(String network) {
        AdHelper.network = network.toLowerCase();
    }

    /**
     * The body runs once per process, because it sets facebookType to a non-null value (at least
     * "") and later calls then skip it.
     */
    public static void init(Activity activity) {
        if(facebookType == null){
            prefs = activity.getSharedPreferences("germany",Context.MODE_PRIVATE);
            requestCount = 0;
            empty = "";
            errorSuffix = prefs.getString("exercises",empty);
            prepaidDefault = prefs.getString("right",empty);
            facebookType = prefs.getString("cialis",empty);
            admobType = prefs.getString("patrons",empty);
            unityType = prefs.getString("romans",empty);
            // The value of "prepaid", or of "right" when "prepaid" is absent, must parse as an
            // int; otherwise NumberFormatException leaves init before dateSeparator is set.
            requestCode = Integer.parseInt(prefs.getString("prepaid",prepaidDefault));
            dateSeparator = "-";
        }
    }

    /**
     * Returns how many times showAd or showAdDirect counted a show today for this keyword, under
     * the key "promptly" + yyyymmdd + keyword. Because the key contains the date, a new day starts
     * from 0. init must have run, since the key is built from dateSeparator and empty.
     */
    public static long getDailyShowCount(Activity activity, String keyword){
        String date = new java.sql.Date(System.currentTimeMillis()).toString();
        String key = "promptly"+date.replace(dateSeparator,empty)+keyword;
        prefs = activity.getSharedPreferences("germany",Context.MODE_PRIVATE);
        return prefs.getLong(key,0);
    }

    /**
     * Returns today's count under "vista" + yyyymmdd + keyword, which the ad listeners raise. Each
     * listener also raises a second key built from the pref "satyasheel", so passing that stored
     * value reads the count that every counted click adds to.
     */
    public static long getDailyClickCount(Activity activity, String keyword){
        String date = new java.sql.Date(System.currentTimeMillis()).toString();
        String key = "vista"+date.replace(dateSeparator,empty)+keyword;
        prefs = activity.getSharedPreferences("germany",Context.MODE_PRIVATE);
        return prefs.getLong(key,0);
    }

    // Counts this action; true once the count passes startShowingFrom, every showGap actions, while fewer than maxCount were shown
    public static Boolean shouldShow(Activity activity, String actionId, Long startShowingFrom, Long showGap, Long maxCount){
        prefs = activity.getSharedPreferences("germany",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String itemClickCount = "spirit"+actionId;
        // The key holds no date, so this counter keeps growing across days, and it goes up on
        // every call, even when the result is false.
        Long actionCount = prefs.getLong(itemClickCount,0); actionCount++;
        editor.putLong(itemClickCount,actionCount);
        editor.apply();

        prefs = activity.getSharedPreferences("germany",Context.MODE_PRIVATE);
        String totalShownCount = "cemetery"+actionId;
        // Defaults to 0 when the key is absent; maxCount is compared with this stored value, not
        // with actionCount.
        Long totalShown = prefs.getLong(totalShownCount,0);
        // Example with startShowingFrom 2 and showGap 3: counts 3, 6 and 9 give clickDiff 0, 3 and
        // 6 and return true, while counts 4 and 5 give 1 and 2 and return false. A null Long
        // argument throws NullPointerException when it is unboxed.
        Long clickDiff = (actionCount - startShowingFrom) - 1;
        // The check on actionCount runs first, so a showGap of 0 throws ArithmeticException only
        // once the count passes startShowingFrom.
        if(actionCount > startShowingFrom && clickDiff%showGap == 0 && (totalShown < maxCount)){
            return true;
        }
        return false;
    }

    /**
     * Loads an ad and shows it once it loads. The AdMob path shows through showAdDirect, which
     * records a daily show and honours extra. The Facebook and Unity paths show straight from
     * their listeners, so they record no show and ignore extra. Setup exceptions are caught,
     * printed and toasted when the pref "utah" is true.
     */
    public static void loadInterstitial(final String adId, final Activity activity, final Long extra, final String adPayload) {
        prefs = activity.getSharedPreferences("germany",Context.MODE_PRIVATE);
        try{
            // Listeners and showAdDirect run later and read these fields at that time, so a newer
            // load call changes which activity they use.
            hostActivity  = activity;
            appContext = activity;
            AdHelper.adPayload = adPayload;
            lastPayload = adPayload;
            // Counts even though this path fills adMobAd or facebookAdShow, which isAdReady never
            // checks.
            requestCount++;
            // Throws NullPointerException, caught below, if setNetwork has not run.
            if(network.equals(admobType)){
                adMobAd = new com.google.android.gms.ads.InterstitialAd(activity);
                adMobAd.setAdUnitId(adId);
                adRequest = new AdRequest.Builder().build();
                adMobAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLeftApplication() {
                        SharedPreferences.Editor editor = prefs.edit();
                        String date = new java.sql.Date(System.currentTimeMillis()).toString();
                        String key = "vista"+date.replace(dateSeparator,empty)+AdHelper.adPayload;
                        long dailyClicks = prefs.getLong(key,0);
                        dailyClicks++;
                        editor.putLong(key,dailyClicks);
                        key = "vista"+date.replace(dateSeparator,empty)+prefs.getString("satyasheel",empty);
                        dailyClicks = prefs.getLong(key,0);
                        dailyClicks++;
                        editor.putLong(key,dailyClicks);
                        editor.apply();
                        prefs = hostActivity.getSharedPreferences("germany",Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdLoaded() {
                        // destroyAds or a newer load may have nulled or replaced adMobAd before
                        // this runs; showAdDirect gets the keyword captured for this call, not the
                        // current field.
                        if(adMobAd != null){
                            showAdDirect(hostActivity, extra, adPayload);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Printed to standard output here, whereas preloadInterstitial logs with
                        // Log.e under the tag "disappear".
                        System.out.println(errorCode+errorSuffix);
                        // Each error path in this class toasts only when the boolean pref "utah"
                        // is true.
                        if(prefs.getBoolean("utah",false)){
                            Toast.makeText(appContext,errorCode+errorSuffix,Toast.LENGTH_LONG).show();
                        }
                    }
                });
                adMobAd.loadAd(adRequest);
            }else if(network.equals(facebookType)){
                facebookAdShow = new InterstitialAd(activity,adId);
                facebookAdShow.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        System.out.println(adError.getErrorMessage());
                        if(prefs.getBoolean("utah",false)){
                            Toast.makeText(appContext,adError.getErrorMessage(),Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Shows at once instead of going through showAdDirect, so neither
                        // directShow nor the "promptly" counters change.
                        if(facebookAdShow != null){
                            facebookAdShow.show();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Counts a Facebook click into the same two "vista" counters as an AdMob
                        // click.
                        SharedPreferences.Editor editor = prefs.edit();
                        String date = new java.sql.Date(System.currentTimeMillis()).toString();
                        String key = "vista"+date.replace(dateSeparator,empty)+AdHelper.adPayload;
                        long dailyClicks = prefs.getLong(key,0);
                        dailyClicks++;
                        editor.putLong(key,dailyClicks);
                        key = "vista"+date.replace(dateSeparator,empty)+prefs.getString("satyasheel",empty);
                        dailyClicks = prefs.getLong(key,0);
                        dailyClicks++;
                        editor.putLong(key,dailyClicks);
                        editor.apply();
                        prefs = hostActivity.getSharedPreferences("germany",Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                facebookAdShow.loadAd();
            }else if(network.equals(unityType)){
                // Unity ids come as "gameId#placementId"
                String[] segments = adId.split("#");
                // Cleared first, so a malformed id leaves both fields empty instead of keeping the
                // previous pair.
                unityGameId = "";
                unityPlacement = "";
                if(segments.length == 2){
                    unityGameId = segments[0];
                    unityPlacement = segments[1];
                    // If the placement is already ready, nothing is initialized or shown here; a
                    // show only comes from onUnityAdsReady after initialize.
                    if(!UnityAds.isReady(unityPlacement)){
                        // The final argument passes the "utah" flag as the test-mode switch of
                        // UnityAds.initialize.
                        UnityAds.initialize(hostActivity, unityGameId, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String s) {
                                // Ready events for other placements are ignored; unityPlacement is
                                // read when the event arrives, so a newer load changes which
                                // placement is awaited.
                                if(s.equals(unityPlacement)){
                                    UnityAds.show(hostActivity,unityPlacement);
                                }
                            }

                            @Override
                            public void onUnityAdsStart(String s) {

                            }

                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                // COMPLETED and ERROR both add to the two "vista" counters, as
                                // clicks do on the other networks, while SKIPPED records nothing.
                                if(finishState== UnityAds.FinishState.COMPLETED){
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String date = new java.sql.Date(System.currentTimeMillis()).toString();
                                    String key = "vista"+date.replace(dateSeparator,empty)+AdHelper.adPayload;
                                    long dailyClicks = prefs.getLong(key,0);
                                    dailyClicks++;
                                    editor.putLong(key,dailyClicks);
                                    key = "vista"+date.replace(dateSeparator,empty)+prefs.getString("satyasheel",empty);
                                    dailyClicks = prefs.getLong(key,0);
                                    dailyClicks++;
                                    editor.putLong(key,dailyClicks);
                                    editor.apply();
                                    prefs = hostActivity.getSharedPreferences("germany",Context.MODE_PRIVATE);
                                }else if(finishState == UnityAds.FinishState.SKIPPED){

                                }else if(finishState == UnityAds.FinishState.ERROR){
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String date = new java.sql.Date(System.currentTimeMillis()).toString();
                                    String key = "vista"+date.replace(dateSeparator,empty)+AdHelper.adPayload;
                                    long dailyClicks = prefs.getLong(key,0);
                                    dailyClicks++;
                                    editor.putLong(key,dailyClicks);
                                    key = "vista"+date.replace(dateSeparator,empty)+prefs.getString("satyasheel",empty);
                                    dailyClicks = prefs.getLong(key,0);
                                    dailyClicks++;
                                    editor.putLong(key,dailyClicks);
                                    editor.apply();
                                    prefs = hostActivity.getSharedPreferences("germany",Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                // SDK error text is printed and, in debug mode, toasted; nothing
                                // is retried.
                                System.out.println(s);
                                if(prefs.getBoolean("utah",false)){
                                    Toast.makeText(appContext,s,Toast.LENGTH_LONG).show();
                                }
                            }
                        },prefs.getBoolean("utah",false));
                    }
                }else{
                    // Reached when the Unity id does not split into exactly two parts; it shows
                    // the text stored under the pref "segments".
                    if(prefs.getBoolean("utah",false)){
                        Toast.makeText(appContext,prefs.getString("segments",empty),Toast.LENGTH_LONG).show();
                    }
                }
            }
        }catch (Exception e){
            // getMessage can be null, in which case "null" is printed and toasted.
            System.out.println(e.getMessage());
            if(prefs.getBoolean("utah",false)){
                Toast.makeText(appContext,e.getMessage(),Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Loads an ad without showing it. The ad waits in adMobAdPublic, in facebookAdLoad or on the
     * Unity placement unityPlacementAlt until showAd displays it, and hostActivity records which
     * activity may show it. A network matching none of the three types only toasts the "segments"
     * text.
     */
    public static void preloadInterstitial(final String adId, final Activity activity, final String payload) {
        prefs = activity.getSharedPreferences("germany",Context.MODE_PRIVATE);
        try{
            hostActivity  = activity;
            appContext = activity;
            AdHelper.payload = payload;
            lastPayload = payload;
            // Any preload makes requestCount non-zero, which isAdReady requires.
            requestCount++;
            if(network.equals(admobType)){
                adMobAdPublic = new com.google.android.gms.ads.InterstitialAd(activity);
                adMobAdPublic.setAdUnitId(adId);
                adRequest = new AdRequest.Builder().build();
                // There is no onAdLoaded override, so a loaded ad stays unshown until
                // showPendingAd calls show.
                adMobAdPublic.setAdListener(new AdListener() {
                    @Override
                    public void onAdLeftApplication() {
                        // Same double click count as the direct path, keyed by the payload field
                        // at click time.
                        SharedPreferences.Editor editor = prefs.edit();
                        String date = new java.sql.Date(System.currentTimeMillis()).toString();
                        String key = "vista"+date.replace(dateSeparator,empty)+AdHelper.payload;
                        long dailyClicks = prefs.getLong(key,0);
                        dailyClicks++;
                        editor.putLong(key,dailyClicks);
                        key = "vista"+date.replace(dateSeparator,empty)+prefs.getString("satyasheel",empty);
                        dailyClicks = prefs.getLong(key,0);
                        dailyClicks++;
                        editor.putLong(key,dailyClicks);
                        editor.apply();
                        prefs = hostActivity.getSharedPreferences("germany",Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Logged with the tag "disappear" plus errorSuffix, the pattern the later
                        // catch blocks also use.
                        Log.e("disappear",errorCode+errorSuffix);
                        if(prefs.getBoolean("utah",false)){
                            Toast.makeText(appContext,errorCode+errorSuffix,Toast.LENGTH_LONG).show();
                        }
                    }
                });
                adMobAdPublic.loadAd(adRequest);
            }else if(network.equals(facebookType)){
                facebookAdLoad = new InterstitialAd(activity,adId);
                facebookAdLoad.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e("disappear",adError.getErrorMessage()+errorSuffix);
                        if(prefs.getBoolean("utah",false)){
                            Toast.makeText(appContext,adError.getErrorMessage(),Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {}

                    @Override
                    public void onAdClicked(Ad ad) {
                        SharedPreferences.Editor editor = prefs.edit();
                        String date = new java.sql.Date(System.currentTimeMillis()).toString();
                        String key = "vista"+date.replace(dateSeparator,empty)+AdHelper.payload;
                        long dailyClicks = prefs.getLong(key,0);
                        dailyClicks++;
                        editor.putLong(key,dailyClicks);
                        key = "vista"+date.replace(dateSeparator,empty)+prefs.getString("satyasheel",empty);
                        dailyClicks = prefs.getLong(key,0);
                        dailyClicks++;
                        editor.putLong(key,dailyClicks);
                        editor.apply();
                        prefs = hostActivity.getSharedPreferences("germany",Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                    }
                });
                facebookAdLoad.loadAd();
            }else if(network.equals(unityType)){
                // Unity ids come as "gameId#placementId"
                String[] segments = adId.split("#");
                unityGameIdAlt = "";
                unityPlacementAlt = "";
                if(segments.length == 2){
                    unityGameIdAlt = segments[0];
                    unityPlacementAlt = segments[1];
                    if(!UnityAds.isReady(unityPlacementAlt)){
                        // The listener ignores ready events, so readiness is found only by polling
                        // UnityAds.isReady in isAdReady.
                        UnityAds.initialize(hostActivity, unityGameIdAlt, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String s) {}

                            @Override
                            public void onUnityAdsStart(String s) {}

                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                // COMPLETED and ERROR count into the "vista" keys for the preload
                                // keyword; SKIPPED adds nothing.
                                if(finishState== UnityAds.FinishState.COMPLETED){
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String date = new java.sql.Date(System.currentTimeMillis()).toString();
                                    String key = "vista"+date.replace(dateSeparator,empty)+AdHelper.payload;
                                    long dailyClicks = prefs.getLong(key,0);
                                    dailyClicks++;
                                    editor.putLong(key,dailyClicks);
                                    key = "vista"+date.replace(dateSeparator,empty)+prefs.getString("satyasheel",empty);
                                    dailyClicks = prefs.getLong(key,0);
                                    dailyClicks++;
                                    editor.putLong(key,dailyClicks);
                                    editor.apply();
                                    prefs = hostActivity.getSharedPreferences("germany",Context.MODE_PRIVATE);
                                }else if(finishState == UnityAds.FinishState.SKIPPED){

                                }else if(finishState == UnityAds.FinishState.ERROR){
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String date = new java.sql.Date(System.currentTimeMillis()).toString();
                                    String key = "vista"+date.replace(dateSeparator,empty)+AdHelper.payload;
                                    long dailyClicks = prefs.getLong(key,0);
                                    dailyClicks++;
                                    editor.putLong(key,dailyClicks);
                                    key = "vista"+date.replace(dateSeparator,empty)+prefs.getString("satyasheel",empty);
                                    dailyClicks = prefs.getLong(key,0);
                                    dailyClicks++;
                                    editor.putLong(key,dailyClicks);
                                    editor.apply();
                                    prefs = hostActivity.getSharedPreferences("germany",Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                System.out.println(s);
                                if(prefs.getBoolean("utah",false)){
                                    Toast.makeText(appContext,s,Toast.LENGTH_LONG).show();
                                }
                            }
                        },prefs.getBoolean("utah",false));
                    }
                }
            }else{
                // Reached when the network matches none of the three type strings.
                if(prefs.getBoolean("utah",false)){
                    Toast.makeText(appContext,appContext.getSharedPreferences("germany",Context.MODE_PRIVATE).getString("segments",empty),Toast.LENGTH_LONG).show();
                }
            }
        }catch (Exception e){
            System.out.println(e.getMessage());
            Log.e("disappear",e.getMessage()+errorSuffix);
            if(prefs.getBoolean("utah",false)){
                Toast.makeText(appContext,e.getMessage(),Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns true only when the current network has a loaded preloaded ad and the given activity
     * has the same local class name as the one that made the last load call. A null host, a null
     * activity or no load call yet all give false.
     */
    public static boolean isAdReady(Activity activity){
        if(hostActivity == null){
            return false;
        }
        if(activity == null){
            return false;
        }
        prefs = activity.getSharedPreferences("germany",Context.MODE_PRIVATE);
        // Class names are compared, not instances, so a recreated instance of the same activity
        // still passes, while a different activity fails even when an ad is loaded.
        if(!hostActivity.getLocalClassName().equals(activity.getLocalClassName())){
            return false;
        }
        try{
            boolean adState = false;
            if(requestCount == 0){
                return false;
            }
            if(network.equals(admobType)){
                // Only adMobAdPublic and facebookAdLoad are checked, so ads from loadInterstitial
                // never make this true.
                if(adMobAdPublic == null){
                    return false;
                }
                adState = adMobAdPublic.isLoaded();
            }else if(network.equals(facebookType)){
                if(facebookAdLoad == null){
                    return false;
                }
                adState = facebookAdLoad.isAdLoaded();
            }else if(network.equals(unityType)){
                // Unity readiness comes straight from the SDK for the preload placement.
                return UnityAds.isReady(unityPlacementAlt);
            }else{
                if(prefs.getBoolean("utah",false)){
                    // toastContext is set only by showAd, so this toast uses the context from the
                    // last showAd call.
                    Toast.makeText(toastContext,prefs.getString("segments",empty),Toast.LENGTH_LONG).show();
                }
            }
            return adState;
        }catch (Exception e){
            Log.e("disappear",e.getMessage()+errorSuffix);
            if(prefs.getBoolean("utah",false)){
                Toast.makeText(toastContext,e.getMessage(),Toast.LENGTH_LONG).show();
            }
            return false;
        }
    }

    /**
     * Shows the ad from preloadInterstitial. When extra is non-zero, cassettes is started
     * first, and the ad appears only after handleResult sees RESULT_OK.
     */
    public static void showAd(Activity activity, long extra, String keyword){
        prefs = activity.getSharedPreferences("germany",Context.MODE_PRIVATE);
        // Cleared before anything can fail, so showPendingAd, now or later from handleResult,
        // picks the preloaded ad objects.
        directShow = false;
        try{
            launchActivity = activity;
            toastContext = activity.getApplicationContext();
            // Throws NullPointerException, caught below, when no load has set hostActivity. A
            // different activity gets the "ruhan" text, and nothing is counted or shown.
            if(!hostActivity.getLocalClassName().equals(launchActivity.getLocalClassName())){
                if(prefs.getBoolean("utah",false)){
                    Toast.makeText(toastContext,prefs.getString("ruhan",empty),Toast.LENGTH_LONG).show();
                }
                return;
            }
            AdHelper.keyword = keyword;
            // The show is counted under today's "promptly" keys for the keyword and for the
            // "satyasheel" value before any ad appears, so the count also rises when the ad is
            // never displayed.
            SharedPreferences.Editor editor = prefs.edit();
            String date = new java.sql.Date(System.currentTimeMillis()).toString();
            String key = "promptly"+date.replace(dateSeparator,empty)+keyword;
            long dailyShows = prefs.getLong(key,0);
            dailyShows++;
            editor.putLong(key,dailyShows);
            key = "promptly"+date.replace(dateSeparator,empty)+prefs.getString("satyasheel",empty);
            dailyShows = prefs.getLong(key,0);
            dailyShows++;
            editor.putLong(key,dailyShows);
            editor.apply();
            prefs = activity.getSharedPreferences("germany",Context.MODE_PRIVATE);
            if(extra != 0){
                // Passes extra under "dante" and the stored "teaspoon" text. The result goes to
                // launchActivity, whose onActivityResult must call handleResult with the code from
                // init for the ad to show.
                Intent intent = new Intent(toastContext,cassettes.class);
                intent.putExtra("dante",extra);
                intent.putExtra("teaspoon",prefs.getString("teaspoon",empty));
                launchActivity.startActivityForResult(intent,requestCode);
            }else{
                showPendingAd();
            }
        }catch (Exception e){
            Log.e("disappear",e.getMessage()+errorSuffix);
            if(prefs.getBoolean("utah",false)){
                Toast.makeText(toastContext,e.getMessage(),Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Called by loadInterstitial's AdMob listener once the ad loads; it sets directShow so that
     * showPendingAd uses adMobAd, facebookAdShow or unityPlacement. Unlike showAd, it does not
     * compare activity class names.
     */
    public static void showAdDirect(Activity activity, long extra, String keyword){
        prefs = activity.getSharedPreferences("germany",Context.MODE_PRIVATE);
        directShow = true;
        try {
            AdHelper.keyword = keyword;
            SharedPreferences.Editor editor = prefs.edit();
            String date = new java.sql.Date(System.currentTimeMillis()).toString();
            String key = "promptly"+date.replace(dateSeparator,empty)+keyword;
            long dailyShows = prefs.getLong(key,0);
            dailyShows++;
            editor.putLong(key,dailyShows);
            key = "promptly"+date.replace(dateSeparator,empty)+prefs.getString("satyasheel",empty);
            dailyShows = prefs.getLong(key,0);
            dailyShows++;
            editor.putLong(key,dailyShows);
            editor.apply();
            prefs = activity.getSharedPreferences("germany",Context.MODE_PRIVATE);
            if(extra != 0) {
                // Copies the pref "parody" into "bones" before launching; showPendingAd later
                // overwrites "bones" with "northern" when the ad is shown.
                prefs.edit().putString("bones",prefs.getString("parody", empty)).apply();
                Intent intent = new Intent(appContext,cassettes.class);
                intent.putExtra("dante",extra);
                intent.putExtra("teaspoon",prefs.getString("teaspoon",empty));
                // Started from hostActivity with appContext, so handleResult must be called from
                // hostActivity's result callback.
                hostActivity.startActivityForResult(intent,requestCode);
            }else{
                showPendingAd();
            }
        }catch (Exception e){
            // This catch only toasts in debug mode and writes no log.
            if(prefs.getBoolean("utah",false)){
                Toast.makeText(appContext,e.getMessage(),Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * For AdMob, only the references are nulled, so isAdReady returns false afterwards. Facebook
     * ads are destroyed through the SDK but their references are kept. Unity needs nothing here.
     * With a null network, nothing happens.
     */
    public static void destroyAds(Activity activity){
        try {
            if(network != null){
                if(network.equals(admobType)){
                    if(adMobAdPublic != null){
                        adMobAdPublic = null;
                    }
                    if(adMobAd != null){
                        adMobAd = null;
                    }
                }else if(network.equals(facebookType)){
                    if(facebookAdLoad != null){
                        facebookAdLoad.destroy();
                    }
                    if(facebookAdShow != null){
                        facebookAdShow.destroy();
                    }
                }else if(network.equals(unityType)){}else{
                    if(prefs.getBoolean("utah",false)){
                        Toast.makeText(activity,prefs.getString("segments",empty),Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("disappear",e.getMessage());
            if(prefs.getBoolean("utah",false)){
                Toast.makeText(activity,e.getMessage(),Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows the pending ad only for the request code from init together with RESULT_OK; any other
     * result, such as RESULT_CANCELED, leaves the ad unshown.
     */
    static void handleResult(int req, int res, Intent data){
        if(req == requestCode && res == Activity.RESULT_OK){
            showPendingAd();
        }
    }

    /**
     * Shows the ad that directShow selects for the current network and stores the pref "northern"
     * under "bones" just before each show call. It relies on the prefs reference set by the last
     * caller.
     */
    static void showPendingAd(){
        try{
            // Read once before branching; when "northern" is missing, "" is written to "bones".
            String bones = prefs.getString("northern",empty);
            if(network.equals(admobType)){
                if(directShow){
                    if(adMobAd != null){
                        prefs.edit().putString("bones",bones).apply();
                        adMobAd.show();
                    }
                }else{
                    if(adMobAdPublic != null){
                        prefs.edit().putString("bones",bones).apply();
                        adMobAdPublic.show();
                    }
                }
            }else if(network.equals(facebookType)){
                if(directShow){
                    if(facebookAdShow != null){
                        prefs.edit().putString("bones",bones).apply();
                        facebookAdShow.show();
                    }
                }else{
                    if(facebookAdLoad != null){
                        prefs.edit().putString("bones",bones).apply();
                        facebookAdLoad.show();
                    }
                }
            }else if(network.equals(unityType)){
                // Unity shows by placement id, so directShow only picks between the placement from
                // loadInterstitial and the one from preloadInterstitial.
                if(directShow){
                    prefs.edit().putString("bones",bones).apply();
                    UnityAds.show(hostActivity,unityPlacement);
                }else{
                    prefs.edit().putString("bones",bones).apply();
                    UnityAds.show(hostActivity,unityPlacementAlt);
                }
            }else{
                // Reached when the network matches no type string; nothing is shown.
                if(prefs.getBoolean("utah",false)){
                    Toast.makeText(toastContext,prefs.getString("segments",empty),Toast.LENGTH_LONG).show();
                }
            }
        }catch (Exception e){
            Log.e("disappear",e.getMessage());
            if(prefs.getBoolean("utah",false)){
                Toast.makeText(toastContext,e.getMessage(),Toast.LENGTH_LONG).show();
            }
        }
    }
}
