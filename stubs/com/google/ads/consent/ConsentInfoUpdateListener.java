package com.google.ads.consent;

/**
 * Stand-in for the consent service's answer to a status request, which can't be had here.
 */
public interface ConsentInfoUpdateListener {

    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String errorDescription);
}
