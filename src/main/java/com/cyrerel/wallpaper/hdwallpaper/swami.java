package com.cyrerel.wallpaper.hdwallpaper;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity that digestive's skip button starts when neither the rating page nor the developer
 * link applies.
 */
public class swami extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No content view is set, so this screen opens empty.
        super.onCreate(savedInstanceState);
    }
}
