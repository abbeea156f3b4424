/*
 * Runs a gate screen built from R.layout.appreciate: it loads many string values and counters from
 * the "germany" preferences and a colonies record parsed from the "weiss" JSON, then decides
 * whether to show a rating prompt or an alternate hint, which buttons appear, and whether an
 * interstitial is loaded through AdHelper using rules built by technorati. The skip button either
 * opens a link, starts swami, or runs the rating flow; the second button shows an interstitial or
 * finishes; the close button finishes. The "bones" preference is a shared marker written here, in
 * cassettes and before outside launches, and onResume compares it against stored values to decide
 * whether to stay open or finish. The counters "barb" and "menace" are raised by the rating flow
 * and the skip-only layout and switch those paths off once they reach their limits.
 */
package com.cyrerel.wallpaper.hdwallpaper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

public class digestive extends Activity {
    /**
     * Counts onResume calls since the last onCreate; only the second and later resumes run the
     * return logic.
     */
    long resumeCount = 0;
    long basesCount;
    long abhisyantaCount;
    long lucentCount;
    long tradeCount;
    long regulatoryCount;
    long barbCount;
    long menaceCount;
    private InterstitialAd interstitialAd;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    String sadly;
    String roaming;
    String stellar;
    String militia;
    String parody;
    String northern;
    String mandatory;
    String satyasheel;
    String postcode;
    String dimage;
    String footnotes;
    String sanatan;
    String exercises;
    String sandeepan;
    String circles;
    String lame;
    String shark;
    String surrounded;
    String despite;
    String shelters;
    String trumpet;
    String saddam;
    String minimum;
    String objection;
    /**
     * Assigned in onCreate but not read elsewhere in this class.
     */
    colonies groupInuse;

    Button skipButton;
    Button probableButton;
    /**
     * Parsed from preferences in onCreate and added to the intent of the link opened by the skip
     * button.
     */
    int intentFlags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.resumeCount = 0;
        groupInuse = new colonies();
        prefs = getSharedPreferences("germany", MODE_PRIVATE);
        roaming = prefs.getString("roaming", "");
        stellar = prefs.getString("stellar", "");
        militia = prefs.getString("militia", "");
        parody = prefs.getString("parody", "");
        northern = prefs.getString("northern", "");
        mandatory = prefs.getString("mandatory", "");
        satyasheel = prefs.getString("satyasheel", "");
        postcode = prefs.getString("postcode", "");
        dimage = prefs.getString("dimage", "");
        footnotes = prefs.getString("footnotes", "");
        sanatan = "";
        exercises = prefs.getString("exercises", "");
        sandeepan = prefs.getString("sandeepan", "");
        lame = prefs.getString("lame", "");
        shark = prefs.getString("shark", "");
        surrounded = prefs.getString("surrounded", "");
        trumpet = prefs.getString("trumpet", "");
        saddam = prefs.getString("saddam", "");
        objection = prefs.getString("objection", "");
        sadly = prefs.getString("sadly", "");
        minimum = prefs.getString("minimum", "");
        circles = prefs.getString("circles", "");
        despite = prefs.getString("despite", "");
        shelters = prefs.getString("shelters", "");
        // Falls back to the "despite" string when "haroon" is absent; Integer.parseInt throws
        // NumberFormatException if the chosen string is not a decimal integer, so both values must
        // hold digits.
        intentFlags = Integer.parseInt(prefs.getString("haroon", despite));
        // Resets the "bones" marker to "roaming" at creation, the same value onResume and
        // onDestroy write back.
        getSharedPreferences("germany", MODE_PRIVATE).edit().putString("bones", roaming).apply();

        colonies obj = new Gson().fromJson(prefs.getString("weiss", ""), colonies.class);

        basesCount = prefs.getLong("bases", 0);
        abhisyantaCount = prefs.getLong("abhisyanta", 0);
        lucentCount = prefs.getLong("lucent", 0);
        tradeCount = prefs.getLong("trade", 0);
        regulatoryCount = prefs.getLong("regulatory", 0);
        barbCount = prefs.getLong("barb", 0);
        menaceCount = prefs.getLong("menace", 0);

        // Must run before any findViewById call, since the buttons and text views below come from
        // this layout.
        this.setContentView(R.layout.appreciate);

        skipButton = this.findViewById(R.id.skipping);
        skipButton.setText(prefs.getString("admins", ""));
        probableButton = this.findViewById(R.id.probable);
        probableButton.setText(prefs.getString("premiere", ""));
        skipButton.setOnClickListener(new MainClickListener(this));
        probableButton
                .setOnClickListener(new AdClickListener(this));
        Button closeButton = this.findViewById(R.id.genital);
        final RatingBar ratingBar = this.findViewById(R.id.ekachandra);
        ratingBar.setVisibility(View.GONE);
        closeButton.setOnClickListener(new FinishListener(this));
        // alias31 is missing when the JSON lacks it; the empty string keeps the technorati
        // constructor from receiving null.
        if (obj.alias31 == null) {
            obj.alias31 = "";
        }
        boolean tryGroupAd = false;
        AdHelper.init(this);
        final technorati stellarRule = new technorati(obj.alias31);
        // All four conditions must hold before shouldShow is called, so shouldShow runs only when
        // the earlier checks pass.
        if (AdHelper.getDailyShowCount(this, stellar) < stellarRule.maxDailyShows && AdHelper.getDailyClickCount(this, stellar) < stellarRule.maxDailyClicks && prefs.getLong("barb", 0) < 1 && prefs.getBoolean("paypal", false))
            if (AdHelper.shouldShow(this, stellar, stellarRule.showAfter, stellarRule.showEvery, stellarRule.maxShown))
                tryGroupAd = true;
        // The rating prompt appears only while no show is recorded today for the satyasheel key,
        // no group ad is planned, "barb" is still 0 and "menace" is below 5; e.g. after five
        // skip-only layouts, menace is 5 and the else branch shows the "yogurt" hint instead.
        if (AdHelper.getDailyShowCount(this, satyasheel) == 0 && !tryGroupAd && barbCount < 1 && menaceCount < 5) {
            TextView hintView = this.findViewById(R.id.tuition);
            hintView.setText(prefs.getString("indicate", ""));
            ratingBar.setVisibility(View.VISIBLE);
            obj = new Gson().fromJson(prefs.getString("weiss", ""), colonies.class);
            if (obj.alias32 == null) {
                obj.alias32 = "";
            }
            final technorati militiaRule = new technorati(obj.alias32);
            // Because && binds tighter than ||, this reads as (first three tests) or (lucent +
            // trade above 15 and bases + abhisyanta above 1); e.g. lucent 10, trade 6, bases 1,
            // abhisyanta 1 gives 16 and 2, so the skip-only layout is used whatever the first part
            // says.
            if ((!prefs.getBoolean("paypal", false) || AdHelper.getDailyShowCount(this, satyasheel) == 0) && (basesCount + abhisyantaCount) > obj.brochure && obj.reflex.equals(shelters)
                    || (lucentCount + tradeCount) > 15 && (basesCount + abhisyantaCount) > 1) {
                // Show only the skip button, centered
                probableButton.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) skipButton.getLayoutParams();
                // The right alignment is cleared and centring is set, which moves the skip button
                // to the middle once the other button is gone.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                skipButton.setLayoutParams(layoutParams);
                editor = prefs.edit();
                // Adds one to the stored "menace" count, which is what limits the skip-only layout
                // to five showings.
                editor.putLong("menace", prefs.getLong("menace", 0) + 1);
                editor.apply();
                this.prefs = this.getSharedPreferences("germany", MODE_PRIVATE);
                // Keeps the in-memory count equal to the stored one so MainClickListener's check
                // sees the new value without rereading preferences.
                menaceCount += 1;
            }
        } else {
            TextView hintView = this.findViewById(R.id.tuition);
            hintView.setText(prefs.getString("yogurt", ""));
        }
        TextView titleView = this.findViewById(R.id.abhijit);
        titleView.setText(prefs.getString("typed", ""));
        TextView messageView = this.findViewById(R.id.crop);
        messageView.setText(prefs.getString("lemma", ""));

        // The group interstitial for the stellar key is loaded only when all gates and
        // AdHelper.shouldShow passed earlier in onCreate.
        if (tryGroupAd) {
            AdHelper.setNetwork(stellarRule.adNetwork);
            AdHelper.loadInterstitial(stellarRule.adUnitId, this, stellarRule.countdownMillis, stellar);
        }

        if (obj.alias32 == null) {
            obj.alias32 = "";
        }
        final technorati militiaRule = new technorati(obj.alias32);
        // Preloading for the militia key uses the same daily, "barb" and "paypal" gates as the
        // group ad but skips shouldShow, so it can happen even when tryGroupAd is false.
        if (AdHelper.getDailyShowCount(this, militia) < militiaRule.maxDailyShows && AdHelper.getDailyClickCount(this, militia) < militiaRule.maxDailyClicks && prefs.getLong("barb", 0) < 1 && prefs.getBoolean("paypal", false)) {
            AdHelper.setNetwork(militiaRule.adNetwork);
            AdHelper.preloadInterstitial(militiaRule.adUnitId, this, militia);
        }
    }

    /**
     * Handles the skip button: when the rating prompt is not eligible it opens a link or starts
     * swami, otherwise it runs the rating flow.
     */
    class MainClickListener implements View.OnClickListener {
        final digestive gateActivity;
        /**
         * Parsed when the listener is constructed during onCreate, so later changes to "weiss" are
         * not seen by onClick.
         */
        colonies originalGroup = new Gson().fromJson(prefs.getString("weiss", ""), colonies.class);

        MainClickListener(final digestive activity) {
            this.gateActivity = activity;
        }

        @Override
        public void onClick(View view) {
            // These are the negations of the prompt tests at onCreate, except tryGroupAd, so this
            // branch runs when the prompt is used up, rated or shown enough times.
            if (AdHelper.getDailyShowCount(gateActivity, satyasheel) != 0 || gateActivity.barbCount >= 1 || gateActivity.menaceCount >= 5) {
                // Grouped as (even bases + abhisyanta and complete equals postcode) or complete
                // equals dimage; e.g. a sum of 3 is odd, so only a dimage match opens the link,
                // and any other case starts swami.
                if (((gateActivity.basesCount + gateActivity.abhisyantaCount) % 2) == 0 && originalGroup.complete.toLowerCase().equals(postcode) || originalGroup.complete.toLowerCase().equals(dimage)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(new StringBuilder(minimum)
                            .append(gateActivity.prefs.getString("timers", "")).toString()));
                    intent.addFlags(intentFlags);
                    try {
                        // Sets "bones" to the mandatory value before leaving; onResume then
                        // finishes unless that value equals parody, northern or roaming.
                        getSharedPreferences("germany", MODE_PRIVATE).edit().putString("bones", mandatory).apply();
                        gateActivity.startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        // No app handles the link, so the gate closes instead of leaving the user
                        // on an inert screen.
                        gateActivity.finish();
                    }
                } else {
                    Intent startIntent = new Intent(gateActivity, swami.class);
                    gateActivity.startActivity(startIntent);
                }
            } else {
                // Taken only while the prompt is still eligible. "barb" is incremented only if
                // rateApp does not throw, and once it is 1 or more, the prompt and every ad path
                // that checks barb < 1 are switched off.
                try {
                    rateApp(gateActivity, gateActivity.getPackageName());
                    gateActivity.editor = gateActivity.prefs.edit();
                    gateActivity.editor.putLong("barb", gateActivity.prefs.getLong("barb", 0) + 1);
                    gateActivity.editor.apply();
                    // Reassigns the outer activity's prefs field, not gateActivity's, which is the
                    // same object when the listener belongs to this activity.
                    prefs = getSharedPreferences("germany", MODE_PRIVATE);
                    gateActivity.barbCount += 1;
                } catch (ActivityNotFoundException anfe) {
                    gateActivity.finish();
                }
            }
        }
    }

    /**
     * Handles the second button: it shows the militia interstitial when every gate passes and an
     * ad is ready, and finishes the activity in every other case.
     */
    class AdClickListener implements View.OnClickListener {
        final digestive gateActivity;

        AdClickListener(final digestive activity) {
            this.gateActivity = activity;
        }

        @Override
        public void onClick(View view) {
            // Re-parses "weiss" on each click, so the rules reflect the stored JSON at click time.
            colonies obj = new Gson().fromJson(prefs.getString("weiss", ""), colonies.class);
            if (obj.alias32 == null) {
                obj.alias32 = "";
            }
            final technorati militiaRule = new technorati(obj.alias32);
            if (AdHelper.getDailyShowCount(gateActivity, militia) < militiaRule.maxDailyShows && AdHelper.getDailyClickCount(gateActivity, militia) < militiaRule.maxDailyClicks && prefs.getLong("barb", 0) < 1 && prefs.getBoolean("paypal", false) && AdHelper.shouldShow(gateActivity, militia, militiaRule.showAfter, militiaRule.showEvery, militiaRule.maxShown)) {
                if (AdHelper.isAdReady(gateActivity)) {
                    AdHelper.showAd(gateActivity, militiaRule.countdownMillis, militia);
                } else {
                    gateActivity.finish();
                }
            } else {
                gateActivity.finish();
            }
        }
    }

    class FinishListener implements View.OnClickListener {
        final digestive gateActivity;

        FinishListener(final digestive activity) {
            this.gateActivity = activity;
        }

        @Override
        public void onClick(View view) {
            gateActivity.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Restores the "roaming" marker so a later screen does not see a value left by an outside
        // launch.
        getSharedPreferences("germany", MODE_PRIVATE).edit().putString("bones", roaming).apply();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed straight to AdHelper, and super.onActivityResult is not called.
        AdHelper.handleResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate resets the count to 0, so the first resume after creation makes it 1 and skips
        // the block; returning from another activity makes it 2 or more.
        resumeCount += 1;
        boolean tryLaunchGroup = false;
        if (resumeCount > 1) {
            if (resumeCount > 1) {
                // The marker is checked against parody, then northern, then roaming, and the first
                // match decides; a value matching none leaves tryLaunchGroup false.
                if (getSharedPreferences("germany", MODE_PRIVATE).getString("bones", "").equals(parody)) {
                    tryLaunchGroup = true;
                } else if (getSharedPreferences("germany", MODE_PRIVATE).getString("bones", "").equals(northern)) {
                    // For the northern marker the outcome depends on AdHelper.keyword: stellar
                    // keeps the screen, and militia or any other value closes it.
                    if (AdHelper.keyword.equals(stellar))
                        tryLaunchGroup = true;
                    else if (AdHelper.keyword.equals(militia))
                        tryLaunchGroup = false;
                } else if (getSharedPreferences("germany", MODE_PRIVATE).getString("bones", "").equals(roaming))
                    tryLaunchGroup = true;
            }
            if (tryLaunchGroup) {
                colonies obj = new Gson().fromJson(prefs.getString("weiss", ""), colonies.class);
                if (obj.alias32 == null) {
                    obj.alias32 = "";
                }
                final technorati militiaRule = new technorati(obj.alias32);
                if (AdHelper.getDailyShowCount(this, militia) < militiaRule.maxDailyShows && AdHelper.getDailyClickCount(this, militia) < militiaRule.maxDailyClicks && prefs.getLong("barb", 0) < 1 && prefs.getBoolean("paypal", false))
                    if (AdHelper.isAdReady(this)) {
                        // An ad is ready but was loaded for another key, so it is destroyed and
                        // replaced with one for the militia key.
                        if (!AdHelper.payload.equals(militia)) {
                            AdHelper.destroyAds(this);
                            AdHelper.setNetwork(militiaRule.adNetwork);
                            AdHelper.preloadInterstitial(militiaRule.adUnitId, this, militia);
                        }
                    } else {
                        AdHelper.setNetwork(militiaRule.adNetwork);
                        AdHelper.preloadInterstitial(militiaRule.adUnitId, this, militia);

                    }
            }
            // Both branches reset "bones" to "roaming"; the only difference is whether the
            // activity finishes.
            if (!tryLaunchGroup) {
                getSharedPreferences("germany", MODE_PRIVATE).edit().putString("bones", roaming).apply();
                finish();
            } else
                getSharedPreferences("germany", MODE_PRIVATE).edit().putString("bones", roaming).apply();
        }
    }

    // Opens the link in the preferred app if installed, otherwise through the fallback link
    public void rateApp(Context context, String appPackageName) {
        // The target link is the "objection" prefix followed by the package name.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(new StringBuilder(this.objection)
                .append(appPackageName).toString()));
        PackageManager packageManager = context.getPackageManager();
        boolean launched = false;
        // Only a handler whose package equals "footnotes" is used, and the loop stops at the first
        // match.
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(intent, 0)) {
            if (!resolveInfo.activityInfo.applicationInfo.packageName.equals(this.footnotes)) {
                continue;
            }
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            ComponentName componentName = new ComponentName(
                    activityInfo.applicationInfo.packageName, activityInfo.name);
            // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // CLEAR_TOP brings an existing instance of the target activity forward by closing
            // activities above it in its task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setComponent(componentName);
            context.startActivity(intent);
            launched = true;
            break;
        }
        // With no matching handler the "sadly" prefix is used; if that start throws
        // ActivityNotFoundException, the caller finishes the gate and leaves "barb" unchanged.
        if (!launched) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(new StringBuilder(this.sadly)
                    .append(appPackageName).toString())));
        }
    }
}
