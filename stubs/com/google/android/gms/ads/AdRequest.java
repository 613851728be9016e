package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * Stand-in for an ad service request, which can't be sent here: it holds the extras its builder
 * was given for the mediation adapter.
 */
public class AdRequest {

    final Bundle networkExtras;

    private AdRequest(Bundle networkExtras) {
        this.networkExtras = networkExtras;
    }

    public static class Builder {

        private Bundle networkExtras;

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            // The adapter class is ignored and only the last bundle is kept. The real builder
            // keeps extras per adapter.
            networkExtras = extras;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(networkExtras);
        }
    }
}
