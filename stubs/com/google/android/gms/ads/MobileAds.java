package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's entry point, which can't be had here: it accepts the app id and
 * the sound settings and does nothing more.
 */
public class MobileAds {

    /**
     * Does nothing here. The real call starts the ads SDK.
     */
    public static void initialize(Context context, String appId) {
    }

    public static void setAppVolume(float volume) {
    }

    public static void setAppMuted(boolean muted) {
    }
}
