package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the consent service, which can't be reached here: the status is the one the consent
 * form saved on the device (UNKNOWN until then), answered later on the main thread as the service
 * would, and the place is never known.
 */
public class ConsentInformation {

    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        preferences = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onConsentInfoUpdated(ConsentStatus.valueOf(
                        preferences.getString("status", ConsentStatus.UNKNOWN.name())));
            }
        });
    }

    /** Whether the user is in the EEA or the place is unknown: with no service, it is unknown. */
    public boolean isRequestLocationInEeaOrUnknown() {
        // Always true here. The real call answers from the last status update.
        return true;
    }

    void setConsentStatus(ConsentStatus status) {
        preferences.edit().putString("status", status.name()).apply();
    }
}
