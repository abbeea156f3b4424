/*
 * Data holder pairing a long with a colonies record.
 */
package com.cyrerel.wallpaper.hdwallpaper;

public class examiners {
    public long bishanpal;
    public colonies hint;
}
