/*
 * Shared base for the app tests: before each test it resets the static fields of AdHelper,
 * UnityAds and FirebaseDatabase so state from one test cannot leak into the next. Helpers launch
 * pachai through the package's launch intent and follow the activities it starts. They also read
 * and write the "germany" preferences file, where the config is kept as Gson JSON under "weiss"
 * and its version under "trish". Tests usually call firstLaunch to get the defaults, change
 * fields, cacheConfig them and launch again.
 */
package com.cyrerel.wallpaper.hdwallpaper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.firebase.database.DatabaseReference;
import com.google.gson.Gson;
import com.google.firebase.database.FirebaseDatabase;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Launches the app's screens under Robolectric and clears the static state that outlives a test. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    Application app;

    @Before
    public void resetStaticState() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Only static fields are touched; instance state goes away with each new activity.
        for (Class<?> type : new Class<?>[] {AdHelper.class, UnityAds.class, FirebaseDatabase.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                // A final field cannot be reassigned, so collections and maps are emptied in
                // place; other final values are left as they are.
                if (Modifier.isFinal(field.getModifiers())) {
                    if (field.get(null) instanceof Collection) {
                        ((Collection<?>) field.get(null)).clear();
                    } else if (field.get(null) instanceof Map) {
                        ((Map<?, ?>) field.get(null)).clear();
                    }
                } else if (!field.getType().isPrimitive()) {
                    // Object fields become null, except String fields whose names start with
                    // "unity", which become "".
                    field.set(null, field.getType() == String.class && field.getName().startsWith("unity") ? "" : null);
                } else if (field.getType() == boolean.class) {
                    field.set(null, false);
                } else {
                    // Other primitives are set from a boxed 0, which reflection widens to the
                    // field's numeric type.
                    field.set(null, 0);
                }
            }
        }
    }

    ActivityController<pachai> launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup drives the activity through create, start and resume; the idle call then runs work
        // posted to the main looper.
        ActivityController<pachai> controller = Robolectric.buildActivity(pachai.class, launch).setup();
        idle();
        return controller;
    }

    /** Starts the activity that the given one started last, as the system would. */
    <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call consumes
        // one start.
        Intent started = shadowOf(from).getNextStartedActivity();
        ActivityController<T> controller = Robolectric.buildActivity(type, started).setup();
        idle();
        return controller;
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; this is the same file the app writes its keys to.
        return app.getSharedPreferences("germany", 0);
    }

    String pref(String key) {
        return prefs().getString(key, "");
    }

    void installPlayServices() {
        PackageInfo info = new PackageInfo();
        // Registering this package lets the app find Play Services installed, which the remote
        // config tests need before the database is read.
        info.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The database node that pachai reads its config from. */
    DatabaseReference configNode() {
        // The node path joins two stored strings.
        return FirebaseDatabase.getInstance().getReference(pref("manyu") + pref("bibtex"));
    }

    /** Launches pachai once, as on a first run, and returns the default config it cached. */
    colonies firstLaunch() {
        launch();
        return new Gson().fromJson(pref("weiss"), colonies.class);
    }

    void cacheConfig(colonies config, long version) {
        // commit writes synchronously, so the next launch reads this config and version.
        prefs().edit().putString("weiss", new Gson().toJson(config)).putLong("trish", version).commit();
    }

    long bundledVersion() {
        // The bundled version is stored as a string under "getaways".
        return Long.parseLong(pref("getaways"));
    }
}
