package com.google.ads.consent;

/**
 * Stand-in for the consent form's listener, which can't be had here: loaded, error, opened and
 * closed, each doing nothing unless overridden.
 */
public abstract class ConsentFormListener {

    public void onConsentFormLoaded() {
    }

    public void onConsentFormError(String errorDescription) {
    }

    public void onConsentFormOpened() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }
}
