package com.cyrerel.wallpaper.hdwallpaper;

/**
 * One ad rule parsed from a config string: network, ad unit id, daily show cap, daily click cap,
 * start, gap, max and countdown millis, joined by commas. A string without all eight values, such
 * as the empty one, leaves "" and zeros, so that slot never shows.
 */
public class technorati {
    public String adNetwork = "";
    public String adUnitId = "";
    public long maxDailyShows;
    public long maxDailyClicks;
    public long showAfter;
    public long showEvery;
    public long maxShown;
    public long countdownMillis;

    public technorati(String rule) {
        // split drops trailing empty strings, so a rule ending in blank fields yields fewer than
        // eight parts and keeps the defaults.
        String[] parts = rule.split(",");
        if (parts.length < 8) {
            return;
        }
        adNetwork = parts[0];
        adUnitId = parts[1];
        // A non-numeric count throws NumberFormatException, after network and unit have already
        // been set.
        maxDailyShows = Long.parseLong(parts[2]);
        maxDailyClicks = Long.parseLong(parts[3]);
        showAfter = Long.parseLong(parts[4]);
        showEvery = Long.parseLong(parts[5]);
        maxShown = Long.parseLong(parts[6]);
        countdownMillis = Long.parseLong(parts[7]);
    }
}
