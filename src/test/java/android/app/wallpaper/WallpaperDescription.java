// Fix for the test host, not the app: Robolectric 4.18.1's ShadowWallpaperManager refers to this
// SDK 36 class, which android-all 15 lacks.
package android.app.wallpaper;

/**
 * Left empty: the shadow only needs the class to exist to load.
 */
public final class WallpaperDescription {
}
