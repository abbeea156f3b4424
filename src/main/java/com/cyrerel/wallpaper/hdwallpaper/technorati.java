package com.cyrerel.wallpaper.hdwallpaper;

/**
 * One ad rule parsed from a config string: network, ad unit id, daily show cap, daily click cap,
 * start, gap, max and countdown millis, joined by commas. A string without all eight values, such
 * as the empty one, leaves "" and zeros, so that slot never shows.
 */
public class technorati {
    public String network = "";
    public String adId = "";
    public long maxDailyShows;
    public long maxDailyClicks;
    public long startShowingFrom;
    public long showGap;
    public long maxCount;
    public long countdownMillis;

    public technorati(String rule) {
        String[] parts = rule.split(",");
        if (parts.length < 8) {
            return;
        }
        network = parts[0];
        adId = parts[1];
        maxDailyShows = Long.parseLong(parts[2]);
        maxDailyClicks = Long.parseLong(parts[3]);
        startShowingFrom = Long.parseLong(parts[4]);
        showGap = Long.parseLong(parts[5]);
        maxCount = Long.parseLong(parts[6]);
        countdownMillis = Long.parseLong(parts[7]);
    }
}
