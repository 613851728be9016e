package com.google.ads.mediation.admob;

/**
 * Stand-in for the ad service's mediation adapter, which can't be had here: requests name it as
 * the adapter their extras are for.
 */
public class AdMobAdapter {
}
