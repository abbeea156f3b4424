/*
 * Plain data holder that Gson fills from the JSON stored under the "weiss" preference; digestive
 * reads its alias, string and count fields.
 */
package com.cyrerel.wallpaper.hdwallpaper;

public class colonies {
    public String alias11;
    public String alias12;
    public String alias21;
    public String alias22;
    public String alias31;
    public String alias32;
    public String alias41;
    public String alias42;
    public long brochure;
    public String complete;
    public long costumes;
    public String manik;
    public String reflex;
    public long richter;
    public String salarjung;
    public long shaurav;
    public long vows;
}
