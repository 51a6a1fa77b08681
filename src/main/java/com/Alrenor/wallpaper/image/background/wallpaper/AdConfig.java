/*
 * Plain data holder with no methods: nine settings mixing strings and longs, plus three groups of
 * six string fields numbered 11 to 16, 21 to 26 and 31 to 36. Every field is public and starts at
 * null or 0 until it is assigned directly.
 */
package com.Alrenor.wallpaper.image.background.wallpaper;

public class AdConfig {
    public String stadium;
    public String yearly;
    public long mall;
    public long packaging;
    public String manuscript;
    public String denote;
    public long treatments;
    public long decorative;
    public long pixmania;


    public String tanned11;
    public String tanned12;
    public String tanned13;
    public String tanned14;
    public String tanned15;
    public String tanned16;

    public String tanned21;
    public String tanned22;
    public String tanned23;
    public String tanned24;
    public String tanned25;
    public String tanned26;

    public String tanned31;
    public String tanned32;
    public String tanned33;
    public String tanned34;
    public String tanned35;
    public String tanned36;
}
