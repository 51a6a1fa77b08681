package com.Alrenor.wallpaper.image.background.wallpaper;

/**
 * Pairs one AdConfig with its stamp, as the remote database holds them, with no logic.
 */
public class RemoteAdConfig {
    public AdConfig loren;
    public long hastin;
}
