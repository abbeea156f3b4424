/*
 * Shows a full-screen, title-less screen with a white message centred on it, both read from the
 * launching intent's extras. When the extras also carry a positive duration, a one-shot
 * CountDownTimer waits that long, returns RESULT_OK with an empty extra whose key comes from the
 * "vampires" preference, and finishes. On creation it also copies the "parody" preference into the
 * shared "bones" marker, which digestive.onResume reads to decide whether to stay open. The timer
 * is cancelled in onDestroy so it cannot fire after the screen is gone.
 */
package com.cyrerel.wallpaper.hdwallpaper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class cassettes extends Activity {
    /**
     * Null when the activity was started without extras; onCreate then falls back to a zero
     * duration and an empty message.
     */
    Bundle extras = null;
    String message;
    long durationMillis;
    SharedPreferences prefs;
    String resultKey;
    CountDownTimer countDownTimer;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        extras = this.getIntent().getExtras();
        if (extras == null) {
            this.durationMillis = 0;
            this.message = "";
        } else {
            // getLong yields 0 when the key is absent, which later skips the timer entirely.
            this.durationMillis = extras.getLong("dante");
            this.message = extras.getString("teaspoon");
        }
        this.prefs = getSharedPreferences("germany", MODE_PRIVATE);
        // Read once here and captured by onFinish, so the result extra uses the key that was
        // stored at creation time.
        this.resultKey = this.prefs.getString("vampires", "");
        // Overwrites "bones" with the current "parody" value; digestive.onResume stays open when
        // "bones" equals that value.
        getSharedPreferences("germany", MODE_PRIVATE).edit().putString("bones", this.prefs.getString("parody", "")).apply();
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RelativeLayout relativeLayout = new RelativeLayout(this);
        TextView textView = new TextView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(layoutParams);
        textView.setText(this.message);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        textView.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        relativeLayout.addView(textView, textParams);
        setContentView(relativeLayout);
        // Zero or negative durations leave the screen up until the user leaves it, with no result
        // set.
        if (durationMillis > 0) {
            // Interval and total are the same, so the timer runs one period; e.g. 3000 ms gives
            // the result three seconds after onCreate.
            countDownTimer = new CountDownTimer(durationMillis, durationMillis) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    Intent intent = new Intent();
                    intent.putExtra(resultKey, "");
                    setResult(RESULT_OK, intent);
                    finish();
                }
            };
            countDownTimer.start();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending onFinish from calling setResult and finish on an activity
        // that is already destroyed.
        if (countDownTimer != null) countDownTimer.cancel();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
