package com.norreria.machaca.system;

/**
 * What the platform offers the game. The defaults are the phone's: ads, purchases and internal
 * ads on. A camera size of 0 keeps GameConfig's.
 */
public class PlatformConfig {
    public int cameraWidth = 0;
    public int cameraHeight = 0;
    public String soundFilesExtension = ".ogg";
    public boolean hasAds = true;
    public boolean hasIap = true;
    public boolean hasInternalAds = true;
}
