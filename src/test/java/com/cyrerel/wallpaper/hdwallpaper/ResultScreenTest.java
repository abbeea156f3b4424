/*
 * Tests digestive, the result screen that pachai starts after each set. Each case caches a config,
 * clicks set one or more times and opens the last started intent. It then checks the texts and
 * button layout, where the skip button leads depending on the "barb" rating flag and the set
 * count, and the ad behind the second button. It also checks how the "bones" preference decides on
 * return whether the screen stays and reloads its ad.
 */
package com.cyrerel.wallpaper.hdwallpaper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ResultScreenTest extends AppTestBase {
    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Sets the wallpaper the given number of times in pachai and opens the result screen it starts. */
    private ActivityController<digestive> afterSets(colonies config, int sets) {
        cacheConfig(config, bundledVersion());
        pachai gallery = launch().get();
        // Every click starts digestive; only the last intent is opened, so the count of sets it
        // reflects is the one passed in.
        Intent started = null;
        for (int i = 0; i < sets; i++) {
            gallery.findViewById(R.id.outbreak).performClick();
            started = shadowOf(gallery).getNextStartedActivity();
        }
        ActivityController<digestive> controller = Robolectric.buildActivity(digestive.class, started).setup();
        idle();
        return controller;
    }

    private Intent skip(digestive screen) {
        screen.findViewById(R.id.skipping).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    private void returnTo(ActivityController<digestive> controller) {
        // Pausing then resuming stands for coming back from an activity that digestive started.
        controller.pause().resume();
        idle();
    }

    @Test
    public void theResultScreenShowsItsTextsAndClosesOnClose() {
        digestive screen = afterSets(firstLaunch(), 1).get();
        // Each text view shows the matching stored string, and both the "ekachandra" view and the
        // second button start visible.
        assertEquals(pref("typed"), text(screen, R.id.abhijit));
        assertEquals(pref("tissue"), text(screen, R.id.crop));
        assertEquals(pref("indicate"), text(screen, R.id.tuition));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ekachandra).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.probable).getVisibility());
        assertEquals(pref("admins"), text(screen, R.id.skipping));
        assertEquals(pref("premiere"), text(screen, R.id.probable));
        screen.findViewById(R.id.genital).performClick();
        // The "genital" view closes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theRatingPromptShowsOnlyWhileEligible() {
        colonies config = firstLaunch();
        // With "barb" at 1 the rating prompt is gone and "tuition" shows "yogurt".
        prefs().edit().putLong("barb", 1).commit();
        digestive rated = afterSets(config, 1).get();
        assertEquals(pref("yogurt"), text(rated, R.id.tuition));
        assertEquals(View.GONE, rated.findViewById(R.id.ekachandra).getVisibility());

        prefs().edit().putLong("barb", 0).commit();
        // The same "yogurt" text shows when "barb" is 0 but an ad slot shows during launch.
        config.alias21 = pref("patrons") + ",unit-1,5,3,0,1,1000,0";
        digestive afterAnAd = afterSets(config, 1).get();
        assertEquals(pref("yogurt"), text(afterAnAd, R.id.tuition));
    }

    @Test
    public void pastTheSetAndSaveCountOnlyTheCentredSkipButtonShows() {
        colonies config = firstLaunch();
        digestive screen = afterSets(config, 2).get();
        // After two sets the second button is hidden and the skip button moves from the right edge
        // to the centre; "menace" counts this once.
        assertEquals(View.GONE, screen.findViewById(R.id.probable).getVisibility());
        int[] rules = ((RelativeLayout.LayoutParams) screen.findViewById(R.id.skipping).getLayoutParams()).getRules();
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_IN_PARENT]);
        assertEquals(1, prefs().getLong("menace", 0));

        // When reflex differs from the stored "shelters" value, two sets keep the second button
        // visible, until "lucent" reaches 15.
        config.reflex = pref("shelters") + "-not";
        digestive other = afterSets(config, 2).get();
        assertEquals(View.VISIBLE, other.findViewById(R.id.probable).getVisibility());
        prefs().edit().putLong("lucent", 15).commit();
        digestive frequent = afterSets(config, 2).get();
        assertEquals(View.GONE, frequent.findViewById(R.id.probable).getVisibility());
    }

    @Test
    public void skipRatesTheAppThroughTheStoreAppElseTheWebLink() {
        colonies config = firstLaunch();
        digestive screen = afterSets(config, 1).get();
        // With no store app able to take the market URI, skip opens the web link for this package
        // and sets "barb" to 1.
        Intent web = skip(screen);
        assertEquals(Uri.parse(pref("sadly") + app.getPackageName()), web.getData());
        assertEquals(1, prefs().getLong("barb", 0));

        prefs().edit().putLong("barb", 0).commit();
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "StoreActivity";
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = pref("footnotes");
        Uri market = Uri.parse(pref("objection") + app.getPackageName());
        // Registering a resolver for the market URI makes the store app available, so skip targets
        // its package with that URI.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, market), store);
        Intent storeApp = skip(afterSets(config, 1).get());
        assertEquals(market, storeApp.getData());
        assertEquals(pref("footnotes"), storeApp.getComponent().getPackageName());
    }

    @Test
    public void onceRatedSkipOpensTheDeveloperLinkOrSwami() {
        colonies config = firstLaunch();
        prefs().edit().putLong("barb", 1).commit();
        // Once rated, a single set sends skip to swami.
        assertEquals(swami.class.getName(), skip(afterSets(config, 1).get()).getComponent().getClassName());

        // After two sets skip opens the developer link with the stored flags, and "bones" records
        // "mandatory".
        Intent evenCount = skip(afterSets(config, 2).get());
        assertEquals(Uri.parse(pref("minimum") + pref("timers")), evenCount.getData());
        assertEquals(Integer.parseInt(pref("haroon")), evenCount.getFlags());
        assertEquals(pref("mandatory"), pref("bones"));

        // Setting complete to the stored "dimage" value makes even one set lead to the developer
        // link.
        config.complete = pref("dimage");
        Intent store = skip(afterSets(config, 1).get());
        assertEquals(Uri.parse(pref("minimum") + pref("timers")), store.getData());
    }

    @Test
    public void theSecondButtonShowsThePreloadedAdElseCloses() {
        colonies config = firstLaunch();
        digestive plain = afterSets(config, 1).get();
        // Without an ad rule for the second button, the click just finishes the screen.
        plain.findViewById(R.id.probable).performClick();
        assertTrue(plain.isFinishing());

        config.alias32 = pref("patrons") + ",unit-3,5,3,0,1,1000,0";
        digestive withAd = afterSets(config, 1).get();
        assertTrue(AdHelper.isAdReady(withAd));
        // With a ready ad the click shows it instead of finishing, counting one show on "militia"
        // and setting "bones" to "northern".
        withAd.findViewById(R.id.probable).performClick();
        assertFalse(withAd.isFinishing());
        assertEquals(1, AdHelper.getDailyShowCount(withAd, pref("militia")));
        assertEquals(pref("northern"), pref("bones"));
    }

    @Test
    public void onReturnTheMarkerDecidesWhetherTheScreenStaysAndReloadsItsAd() {
        colonies config = firstLaunch();
        config.alias31 = pref("patrons") + ",unit-2,5,3,0,1,1000,0";
        config.alias32 = pref("patrons") + ",unit-3,5,3,0,1,1000,0";
        ActivityController<digestive> controller = afterSets(config, 1);
        digestive screen = controller.get();
        // Opening the screen with an alias31 rule leaves "stellar" as AdHelper's keyword.
        assertEquals(pref("stellar"), AdHelper.keyword);
        returnTo(controller);
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.probable).performClick();
        // Showing the ad consumes it, and the screen stays open on return.
        assertFalse(AdHelper.isAdReady(screen));
        // "parody" in "bones" keeps the screen open and reloads its ad on return.
        prefs().edit().putString("bones", pref("parody")).commit();
        returnTo(controller);
        assertFalse(screen.isFinishing());
        assertTrue(AdHelper.isAdReady(screen));
        returnTo(controller);
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.probable).performClick();
        // The next show switches the keyword to "militia", and returning after that closes the
        // screen.
        assertEquals(pref("militia"), AdHelper.keyword);
        returnTo(controller);
        assertTrue(screen.isFinishing());

        ActivityController<digestive> linked = afterSets(config, 1);
        // "mandatory" in "bones" closes the screen on return.
        prefs().edit().putString("bones", pref("mandatory")).commit();
        returnTo(linked);
        assertTrue(linked.get().isFinishing());
    }
}
