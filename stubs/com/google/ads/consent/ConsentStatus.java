package com.google.ads.consent;

/**
 * Stand-in for the consent service's statuses, which can't be had here.
 */
public enum ConsentStatus {
    PERSONALIZED,
    NON_PERSONALIZED,
    UNKNOWN
}
