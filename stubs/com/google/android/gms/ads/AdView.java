package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the ad service's banner, which can't be had here: once a request is loaded it
 * shows a plain line saying which kind of ad was asked for.
 */
public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets its text at once. The real banner fetches an ad asynchronously.
     */
    public void loadAd(AdRequest request) {
        boolean nonPersonalized = request.networkExtras != null
                && "1".equals(request.networkExtras.getString("npa"));
        setText(nonPersonalized ? "Ad (non-personalized)" : "Ad (personalized)");
    }
}
