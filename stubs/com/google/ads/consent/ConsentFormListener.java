package com.google.ads.consent;

/**
 * Stand-in for the consent form's listener, which can't be had here: loaded (a), error, opened (b)
 * and closed, each doing nothing unless overridden.
 */
public abstract class ConsentFormListener {

    public void a() {
    }

    public void onConsentFormError(String errorDescription) {
    }

    public void b() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }
}
