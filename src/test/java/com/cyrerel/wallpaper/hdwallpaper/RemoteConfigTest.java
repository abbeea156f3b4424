/*
 * Tests how pachai chooses between its bundled config, the cached one under "weiss" and "trish",
 * and the examiners entry at the Firebase node, whose bishanpal field is a version and whose hint
 * field is a config. A debug config sets salarjung to the stored "cherries" value, and the "utah"
 * preference then reads true when a launch applied it. So each case writes a version to the cache
 * and the node, launches, and checks "utah" and the cached version.
 */
package com.cyrerel.wallpaper.hdwallpaper;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.Gson;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RemoteConfigTest extends AppTestBase {
    private examiners entry(long version, colonies config) {
        examiners entry = new examiners();
        entry.bishanpal = version;
        entry.hint = config;
        return entry;
    }

    /** A config whose debug marker shows, through "utah", whether it was the one applied. */
    private colonies debugConfig(colonies defaults) {
        // The Gson round trip makes a deep copy, so changing the marker leaves the defaults as
        // they were.
        colonies config = new Gson().fromJson(new Gson().toJson(defaults), colonies.class);
        config.salarjung = pref("cherries");
        return config;
    }

    @Test
    public void aNewerRemoteEntryIsFetchedCachedAndApplied() {
        colonies remote = debugConfig(firstLaunch());
        installPlayServices();
        // A remote version one above the bundled one is newer, so launch caches that version and
        // its config.
        configNode().setValue(entry(bundledVersion() + 1, remote));
        launch();
        assertEquals(bundledVersion() + 1, prefs().getLong("trish", 0));
        assertEquals(pref("cherries"), new Gson().fromJson(pref("weiss"), colonies.class).salarjung);
        assertTrue(prefs().getBoolean("utah", false));
    }

    @Test
    public void withoutARemoteVersionTheDefaultsAreUploadedAndApplied() {
        colonies defaults = firstLaunch();
        installPlayServices();
        launch();
        // A one-element array lets the anonymous listener hand its result back out.
        final examiners[] read = new examiners[1];
        configNode().addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                read[0] = snapshot.getValue(examiners.class);
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError error) {
            }
        });
        // Idling delivers the single value event before the assertions read it.
        idle();
        assertEquals(bundledVersion(), read[0].bishanpal);
        // With no entry at the node, launch uploads the bundled version and exactly the default
        // config.
        assertEquals(new Gson().toJson(defaults), new Gson().toJson(read[0].hint));
        assertFalse(prefs().getBoolean("utah", false));
    }

    @Test
    public void theCacheAppliesForTheSameVersionOrForVersion999WhenNotOlderThanTheBundledOne() {
        colonies defaults = firstLaunch();
        colonies cached = debugConfig(defaults);
        installPlayServices();
        // Cache and remote agree on version bundled + 2, so the cached debug config applies even
        // though the remote config differs.
        cacheConfig(cached, bundledVersion() + 2);
        configNode().setValue(entry(bundledVersion() + 2, defaults));
        launch();
        assertTrue(prefs().getBoolean("utah", false));

        cacheConfig(cached, bundledVersion());
        // Only the remote version changes to 999; a cache at the bundled version still applies.
        configNode().child("bishanpal").setValue(999L);
        launch();
        assertTrue(prefs().getBoolean("utah", false));

        cacheConfig(cached, bundledVersion() - 1);
        // A cache older than the bundled version is not applied, and the cached version becomes
        // 999.
        launch();
        assertEquals(999, prefs().getLong("trish", 0));
        assertFalse(prefs().getBoolean("utah", false));
    }

    @Test
    public void offlineOrWithoutPlayServicesTheCacheAppliesOnlyWhenNotOlderThanTheBundledOne() {
        colonies defaults = firstLaunch();
        colonies cached = debugConfig(defaults);
        cacheConfig(cached, bundledVersion());
        launch();
        assertTrue(prefs().getBoolean("utah", false));
        cacheConfig(cached, bundledVersion() - 1);
        launch();
        assertFalse(prefs().getBoolean("utah", false));

        installPlayServices();
        configNode().setValue(entry(bundledVersion() + 1, defaults));
        // A null active network makes the app behave as offline, so the newer remote entry is
        // never read and "trish" keeps the bundled version.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        cacheConfig(cached, bundledVersion());
        launch();
        assertTrue(prefs().getBoolean("utah", false));
        assertEquals(bundledVersion(), prefs().getLong("trish", 0));
        // Offline, a cache older than the bundled version is again not applied.
        cacheConfig(cached, bundledVersion() - 1);
        launch();
        assertFalse(prefs().getBoolean("utah", false));
    }

    @Test
    public void theRolloutPickSwitchesAdsOffAboveItsShare() {
        colonies config = firstLaunch();
        assertTrue(prefs().getBoolean("paypal", false));
        // A shaurav of 0 turns "paypal" off, while the defaults left it on.
        config.shaurav = 0;
        cacheConfig(config, bundledVersion());
        launch();
        assertFalse(prefs().getBoolean("paypal", true));
    }
}
