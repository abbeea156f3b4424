/*
 * Exercises the ad slots of pachai and digestive under Robolectric. Each test seeds a cached
 * config through firstLaunch and cacheConfig and puts rule strings, in the comma form technorati
 * parses, into the config's alias fields. It then relaunches and reads the per-slot daily show and
 * click counters that AdHelper keeps. Slot keys and expected strings are read back from the app's
 * preferences, so the assertions compare stored values rather than literals. The "bones"
 * preference is compared with other stored strings to tell which step of an ad flow ran last.
 */
package com.cyrerel.wallpaper.hdwallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdSlotTest extends AppTestBase {
    /** A rule in technorati's form: 5 shows and 3 clicks a day, from the first action, every action, countdown as given. */
    private String rule(String network, String unit, long countdown) {
        // Fields in order: network, unit, daily show cap 5, daily click cap 3, start 0, gap 1, max
        // 1000, countdown. Start 0 and gap 1 make every action eligible until a cap is reached.
        return network + "," + unit + ",5,3,0,1,1000," + countdown;
    }

    private long shows(Activity activity, String slotKey) {
        // The slot name is resolved through the stored preference, so the counter key matches the
        // one the app writes under.
        return AdHelper.getDailyShowCount(activity, pref(slotKey));
    }

    /** Binds each thumbnail as the gallery does while it scrolls. */
    private void bindThumbnails(pachai activity, long count) {
        Gallery gallery = activity.findViewById(R.id.classified);
        Adapter adapter = gallery.getAdapter();
        // Each getView call is one thumbnail binding; position 0 and no recycled view are enough,
        // because the tests count bindings rather than check content.
        for (long i = 0; i < count; i++) {
            adapter.getView(0, null, gallery);
        }
    }

    @Test
    public void thePrimaryGallerySlotLoadsAndShowsAtOnce() {
        colonies config = firstLaunch();
        config.alias21 = rule(pref("patrons"), "unit-1", 0);
        cacheConfig(config, bundledVersion());
        pachai activity = launch().get();
        // With a zero countdown the primary slot shows during launch, adding one show to both the
        // "illegal" and the "satyasheel" counters.
        assertEquals(1, shows(activity, "illegal"));
        assertEquals(1, shows(activity, "satyasheel"));
        assertEquals(pref("northern"), pref("bones"));
    }

    @Test
    public void withACountdownTheAdShowsOnTheCountdownScreensResult() {
        colonies config = firstLaunch();
        config.alias21 = rule(pref("patrons"), "unit-1", 1000);
        cacheConfig(config, bundledVersion());
        pachai activity = launch().get();
        // A non-zero countdown makes pachai start cassettes for a result before showing anything,
        // so "bones" holds "parody" at this point.
        assertEquals(pref("parody"), pref("bones"));
        Intent countdown = shadowOf(activity).peekNextStartedActivityForResult().intent;
        // The countdown length reaches cassettes through the "dante" extra; 1000 here is the
        // rule's last field.
        assertEquals(1000, countdown.getLongExtra("dante", 0));
        cassettes screen = follow(activity, cassettes.class).get();
        TextView message = (TextView) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(pref("arxiv"), message.getText().toString());
        assertFalse(screen.isFinishing());
        // Advancing the main looper by exactly the 1000 ms countdown is what finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertTrue(result.hasExtra(pref("vampires")));
        // The ad shows only once pachai receives this result, after which "bones" reads
        // "northern".
        shadowOf(activity).receiveResult(countdown, Activity.RESULT_OK, result);
        idle();
        assertEquals(pref("northern"), pref("bones"));
    }

    @Test
    public void theSecondarySlotPreloadsShowsAfterEnoughThumbnailsAndReloadsOnReturn() {
        colonies config = firstLaunch();
        config.alias22 = rule(pref("patrons"), "unit-2", 0);
        config.alias32 = rule(pref("patrons"), "unit-3", 0);
        cacheConfig(config, bundledVersion());
        ActivityController<pachai> controller = launch();
        pachai activity = controller.get();
        assertTrue(AdHelper.isAdReady(activity));
        activity.scrollCount = 0;
        // After the scroll counter is reset, costumes + 5 bindings stay below the threshold, and
        // the next binding (costumes + 6 in all) triggers the show.
        bindThumbnails(activity, config.costumes + 5);
        assertEquals(0, shows(activity, "favor"));
        bindThumbnails(activity, 1);
        assertEquals(1, shows(activity, "favor"));
        // Showing uses up the preloaded ad, so nothing is ready until a reload.
        assertFalse(AdHelper.isAdReady(activity));

        activity.findViewById(R.id.outbreak).performClick();
        controller.pause();
        // digestive, opened by the set button, loads its own ad while pachai is paused.
        digestive result = follow(activity, digestive.class).get();
        assertTrue(AdHelper.isAdReady(result));
        controller.resume();
        idle();
        // On resume pachai reloads the secondary slot, with "favor" as the payload.
        assertTrue(AdHelper.isAdReady(activity));
        assertEquals(pref("favor"), AdHelper.payload);
        // After the first show, richter bindings are not enough; the binding after them brings the
        // second show, so the gap is richter + 1 bindings.
        bindThumbnails(activity, config.richter);
        assertEquals(1, shows(activity, "favor"));
        bindThumbnails(activity, 1);
        assertEquals(2, shows(activity, "favor"));

        controller.pause().stop().destroy();
        // Destroying pachai leaves AdHelper's public AdMob reference null.
        assertNull(AdHelper.adMobAdPublic);
    }

    @Test
    public void facebookPreloadsAndShowsThroughItsStandIn() {
        colonies config = firstLaunch();
        // The "cialis" network name selects the other network; it follows the same threshold as
        // above, giving one show after costumes + 6 bindings.
        config.alias22 = rule(pref("cialis"), "placement-2", 0);
        cacheConfig(config, bundledVersion());
        pachai activity = launch().get();
        assertTrue(AdHelper.isAdReady(activity));
        activity.scrollCount = 0;
        bindThumbnails(activity, config.costumes + 6);
        assertEquals(1, shows(activity, "favor"));
        assertFalse(AdHelper.isAdReady(activity));
    }

    @Test
    public void unityShowsAtOnceAndPreloadsCountingEachFinishIntoItsSlot() {
        colonies config = firstLaunch();
        config.alias21 = rule(pref("romans"), "game#now", 0);
        config.alias22 = rule(pref("romans"), "game#later", 0);
        cacheConfig(config, bundledVersion());
        pachai activity = launch().get();
        // For this network a finished ad is counted as a click, so launch leaves one click on the
        // "illegal" slot.
        assertEquals(1, AdHelper.getDailyClickCount(activity, pref("illegal")));
        assertTrue(AdHelper.isAdReady(activity));
        activity.scrollCount = 0;
        bindThumbnails(activity, config.costumes + 6);
        idle();
        assertEquals(1, shows(activity, "favor"));
        assertEquals(1, AdHelper.getDailyClickCount(activity, pref("favor")));
        // The "satyasheel" counter receives clicks from both the launch ad and the scrolled one,
        // so it reads 2.
        assertEquals(2, AdHelper.getDailyClickCount(activity, pref("satyasheel")));

        // Loading a third placement under "illegal" and polling readiness lets that ad finish too,
        // raising the slot's clicks from 1 to 2.
        AdHelper.loadInterstitial("game#again", activity, 0L, pref("illegal"));
        AdHelper.isAdReady(activity);
        idle();
        assertEquals(2, AdHelper.getDailyClickCount(activity, pref("illegal")));
    }

    @Test
    public void shouldShowOpensPastTheStartEveryGapWhileBelowTheMax() {
        pachai activity = launch().get();
        StringBuilder opened = new StringBuilder();
        for (int action = 1; action <= 8; action++) {
            // Start 3, gap 2: actions 1 to 3 stay closed, then every second action opens, giving
            // open on 4, 6 and 8.
            opened.append(AdHelper.shouldShow(activity, "slot", 3L, 2L, 1000L) ? "y" : "n");
        }
        assertEquals("nnnynyny", opened.toString());
        // With the stored value under "cemetery" plus the slot name set to 5, a max of 5 keeps the
        // slot closed and a max of 6 opens it.
        prefs().edit().putLong("cemetery" + "slot", 5).commit();
        assertFalse(AdHelper.shouldShow(activity, "slot", 3L, 2L, 5L));
        assertTrue(AdHelper.shouldShow(activity, "slot", 3L, 2L, 6L));
    }

    @Test
    public void theDailyShowAndClickCapsStopASlot() {
        colonies config = firstLaunch();
        // Here the daily show cap is 1, so the second launch adds no show.
        config.alias21 = pref("patrons") + ",unit-1,1,3,0,1,1000,0";
        cacheConfig(config, bundledVersion());
        pachai activity = launch().get();
        assertEquals(1, shows(activity, "illegal"));
        launch();
        assertEquals(1, shows(activity, "illegal"));

        config.alias21 = rule(pref("patrons"), "unit-1", 0);
        cacheConfig(config, bundledVersion());
        // java.sql.Date prints yyyy-MM-dd; removing the dashes gives the day part of the click
        // counter key, "vista" + day + slot.
        String today = new java.sql.Date(System.currentTimeMillis()).toString().replace("-", "");
        // Three stored clicks equal the click cap of 3, so the slot stays off even though the show
        // cap of 5 is not reached.
        prefs().edit().putLong("vista" + today + pref("illegal"), 3).commit();
        launch();
        assertEquals(1, shows(activity, "illegal"));
    }

    @Test
    public void theDebugMarkerSkipsTheSlotsAndAnUnknownNetworkOnlyToastsUnderIt() {
        colonies config = firstLaunch();
        config.alias32 = rule("elsewhere", "unit-3", 0);
        cacheConfig(config, bundledVersion());
        pachai plain = launch().get();
        plain.findViewById(R.id.outbreak).performClick();
        follow(plain, digestive.class);
        // Without the debug marker, an unrecognised network name shows no toast.
        assertNull(ShadowToast.getLatestToast());

        // Setting salarjung to the stored "cherries" value turns on the debug marker, which skips
        // the primary slot (0 shows) and makes an unknown network toast "segments".
        config.salarjung = pref("cherries");
        config.alias21 = rule(pref("patrons"), "unit-1", 0);
        cacheConfig(config, bundledVersion());
        pachai activity = launch().get();
        assertEquals(0, shows(activity, "illegal"));
        activity.findViewById(R.id.outbreak).performClick();
        follow(activity, digestive.class);
        assertEquals(pref("segments"), ShadowToast.getTextOfLatestToast());
    }
}
