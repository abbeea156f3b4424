// Stand-in for the Android support library's ActivityCompat (not on the registries here): asks for
// permissions through the platform's own call.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
