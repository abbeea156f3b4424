package com.cyrerel.wallpaper.hdwallpaper;

/**
 * One ad rule parsed from a config string: network, ad unit id, daily show cap, daily click cap,
 * start, gap, max and countdown millis, joined by commas. A string without all eight values, such
 * as the empty one, leaves "" and zeros, so that slot never shows.
 */
public class technorati {
    public String lever = "";
    public String urban = "";
    public long blessing;
    public long favors;
    public long cough;
    public long component;
    public long milling;
    public long unveiled;

    public technorati(String rule) {
        String[] parts = rule.split(",");
        if (parts.length < 8) {
            return;
        }
        lever = parts[0];
        urban = parts[1];
        blessing = Long.parseLong(parts[2]);
        favors = Long.parseLong(parts[3]);
        cough = Long.parseLong(parts[4]);
        component = Long.parseLong(parts[5]);
        milling = Long.parseLong(parts[6]);
        unveiled = Long.parseLong(parts[7]);
    }
}
