package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for the ad service's full-screen ad, which can't be had here: a request leaves it
 * loaded, and showing it opens a plain dialog that can be closed.
 */
public class InterstitialAd {

    private final Context context;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        // Loaded at once here. The real ad loads over the network later and needs an ad unit id.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        new AlertDialog.Builder(context)
                .setMessage("Interstitial ad")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
