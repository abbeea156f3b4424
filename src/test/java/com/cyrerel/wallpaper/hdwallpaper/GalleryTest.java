/*
 * Tests pachai's gallery: first-launch bookkeeping, decoding the preview for the selected
 * thumbnail, and setting, saving and sharing the chosen wallpaper. A wallpaper is identified by
 * comparing pixel (0, 0) of a decoded bitmap with that of the drawable resource. Resources are
 * found by names from R.array.lens and the resource type stored under "handset". Saving and
 * sharing go through the storage permission flow, and a successful set or save opens digestive.
 */
package com.cyrerel.wallpaper.hdwallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Gallery;
import android.widget.ImageView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GalleryTest extends AppTestBase {
    /**
     * The single permission is used both to grant access and as the permissions argument when
     * answering a request.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private int colourOf(int drawableId) {
        // The top-left pixel serves as a fingerprint that tells the three wallpapers apart.
        return ((BitmapDrawable) app.getDrawable(drawableId)).getBitmap().getPixel(0, 0);
    }

    private int wallpaperId(int position) {
        String name = app.getResources().getStringArray(R.array.lens)[position];
        // Resolves the wallpaper's drawable id from its array name and stored type.
        return app.getResources().getIdentifier(name, pref("handset"), app.getPackageName());
    }

    @Test
    public void startLoadsConfigCountsLaunchCachesDefaultsAndShowsGallery() {
        pachai activity = launch().get();
        assertFalse(pref("getaways").isEmpty());
        // The "regulatory" counter reads 1 after one launch.
        assertEquals(1, prefs().getLong("regulatory", 0));
        colonies cached = new Gson().fromJson(pref("weiss"), colonies.class);
        assertEquals(Long.parseLong(pref("hess")), cached.shaurav);
        // First launch stores the bundled version as the cached config's version.
        assertEquals(Long.parseLong(pref("getaways")), prefs().getLong("trish", 0));
        Gallery gallery = activity.findViewById(R.id.classified);
        assertEquals(3, gallery.getAdapter().getCount());
        // All three thumbnails are laid out as child views.
        assertEquals(3, gallery.getChildCount());
    }

    @Test
    public void selectingAnotherThumbnailShowsItsWallpaperAndCancelsTheOlderDecode() {
        PausedExecutorService executor = new PausedExecutorService();
        // The paused executor holds AsyncTask work until the test runs it, so the order of decode
        // results can be controlled.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        pachai activity = launch().get();
        executor.runAll();
        idle();
        ImageView preview = activity.findViewById(R.id.convection);
        assertEquals(colourOf(wallpaperId(0)), ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(0, 0));
        Gallery gallery = activity.findViewById(R.id.classified);
        gallery.setSelection(1);
        idle();
        gallery.setSelection(2);
        idle();
        // Running only the first queued task, the decode for position 1, leaves the preview on
        // wallpaper 0; the test expects that cancelled decode's result to be dropped.
        executor.runNext();
        idle();
        assertEquals(colourOf(wallpaperId(0)), ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(0, 0));
        executor.runAll();
        idle();
        // Running the remaining work shows position 2, the last selection.
        assertEquals(colourOf(wallpaperId(2)), ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void setMakesTheSelectedImageTheWallpaperAndOpensTheResultScreen() {
        pachai activity = launch().get();
        ((Gallery) activity.findViewById(R.id.classified)).setSelection(1);
        activity.findViewById(R.id.outbreak).performClick();
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(colourOf(wallpaperId(1)), wallpaper.getPixel(0, 0));
        // One set raises both "bases" and "lucent" to 1 and copies the "tissue" text into "lemma".
        assertEquals(1, prefs().getLong("bases", 0));
        assertEquals(1, prefs().getLong("lucent", 0));
        assertEquals(pref("tissue"), pref("lemma"));
        assertEquals(digestive.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private File savedFile(int position) {
        String name = app.getResources().getStringArray(R.array.lens)[position];
        // The saved path is the public Downloads folder followed by five stored path pieces around
        // the wallpaper's name.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                + pref("surrounded") + pref("sergeant") + pref("farewell") + name + pref("lame") + pref("saddam"));
    }

    private byte[] wallpaperBytes(int position) throws Exception {
        try (InputStream in = app.getResources().openRawResource(wallpaperId(position))) {
            // The expected bytes are the raw resource, so a save must copy the file unchanged
            // rather than re-encode it.
            return in.readAllBytes();
        }
    }

    private void answerPermission(pachai activity, int result) {
        // Calls the activity's callback directly, with the request code of the last permission
        // request.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, STORAGE, new int[] {result});
    }

    @Test
    public void saveCopiesTheImageToDownloadsRegistersItAndOpensTheResultScreen() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        pachai activity = launch().get();
        ((Gallery) activity.findViewById(R.id.classified)).setSelection(2);
        activity.findViewById(R.id.firewire).performClick();
        File file = savedFile(2);
        assertArrayEquals(wallpaperBytes(2), Files.readAllBytes(file.toPath()));
        // The save registers the file with one MediaStore insert carrying its path, an image MIME
        // type and a DATE_TAKEN value.
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        ContentValues row = inserts.get(0).getContentValues();
        assertEquals(file.getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(row.getAsString(MediaStore.MediaColumns.MIME_TYPE).startsWith("image/"));
        assertNotNull(row.getAsLong(MediaStore.Images.ImageColumns.DATE_TAKEN));
        assertEquals(1, prefs().getLong("abhisyanta", 0));
        assertEquals(1, prefs().getLong("trade", 0));
        // The stored "lemma" text, minus a prefix as long as "snmp", must end the saved path.
        assertTrue(file.getAbsolutePath().endsWith(pref("lemma").substring(pref("snmp").length())));
        assertEquals(digestive.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveAsksForStorageAndSavesOnlyOnceGranted() throws Exception {
        pachai activity = launch().get();
        activity.findViewById(R.id.firewire).performClick();
        assertEquals(STORAGE[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // This drains whatever the click started, so the null check after denial sees only later
        // starts.
        shadowOf(activity).getNextStartedActivity();
        assertFalse(savedFile(0).exists());
        answerPermission(activity, PackageManager.PERMISSION_DENIED);
        assertFalse(savedFile(0).exists());
        // A denied permission writes no file and opens no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        answerPermission(activity, PackageManager.PERMISSION_GRANTED);
        assertArrayEquals(wallpaperBytes(0), Files.readAllBytes(savedFile(0).toPath()));
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void savingTheSameWallpaperTwiceLeavesOneCopy() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        pachai activity = launch().get();
        activity.findViewById(R.id.firewire).performClick();
        activity.findViewById(R.id.firewire).performClick();
        assertArrayEquals(wallpaperBytes(0), Files.readAllBytes(savedFile(0).toPath()));
        // A second save overwrites the same file, yet the "abhisyanta" counter still counts both
        // saves.
        assertEquals(2, prefs().getLong("abhisyanta", 0));
    }

    @Test
    public void aSaveThatCannotWriteTheFileCountsNothingAndOpensNoResultScreen() {
        shadowOf(app).grantPermissions(STORAGE);
        pachai activity = launch().get();
        // A directory at the target path makes the write fail, so nothing is counted and digestive
        // is not started.
        assertTrue(savedFile(0).mkdirs());
        activity.findViewById(R.id.firewire).performClick();
        assertEquals(0, prefs().getLong("abhisyanta", 0));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareWritesThePngAndOffersItThroughTheFileProvider() throws Exception {
        pachai activity = launch().get();
        ((Gallery) activity.findViewById(R.id.classified)).setSelection(1);
        activity.findViewById(R.id.novice).performClick();
        assertEquals(STORAGE[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity).getNextStartedActivity();
        // The shadow is granted as well before the callback is answered.
        shadowOf(app).grantPermissions(STORAGE);
        answerPermission(activity, PackageManager.PERMISSION_GRANTED);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent that carries the image.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The same content URI is both the stream extra and the intent's data.
        assertEquals(uri, send.getData());
        assertEquals("content", uri.getScheme());
        assertEquals(app.getPackageManager().resolveContentProvider(uri.getAuthority(), 0).name, "android.support.v4.content.FileProvider");
        assertEquals("image/png", send.getType());
        // The read grant lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            // Reading through the content resolver must return the selected wallpaper, position 1.
            Bitmap shared = android.graphics.BitmapFactory.decodeStream(in);
            assertEquals(colourOf(wallpaperId(1)), shared.getPixel(0, 0));
        }
    }
}
