package com.Alrenor.wallpaper.image.background.wallpaper;

/**
 * Pairs one shubhang record with a long value, with no logic.
 */
public class spiritual {
    public shubhang loren;
    public long hastin;
}
