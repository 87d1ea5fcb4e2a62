package com.facebook.ads;

/** Stand-in for the ad service's Ad: what its listener's callbacks are about. */
public interface Ad {
}
