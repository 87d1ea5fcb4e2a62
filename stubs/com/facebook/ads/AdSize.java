package com.facebook.ads;

/** Stand-in for the ad service's banner sizes: only the one the app asks for. */
public class AdSize {
    /**
     * Carries no width or height, unlike the library's AdSize, which has both.
     */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
