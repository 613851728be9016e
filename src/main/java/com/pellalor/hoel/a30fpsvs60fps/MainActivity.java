/*
 * Hosts one animation fragment in fragment_container and two spinners. The speed spinner restarts
 * the current fragment's animator, and the type spinner swaps in a new fragment. The screen shows
 * the display's refresh rate and the FPS that fragments report through showActualFps. When the
 * animator scale is 0, it also shows a notice with a shortcut to developer settings. Ads depend on
 * consent: requestConsentInfo or the consent form decides whether personalized or non-personalized
 * requests load the banner and the interstitial, and the interstitial is shown at most once, on a
 * switch to the guess screen.
 */
package com.pellalor.hoel.a30fpsvs60fps;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pellalor.hoel.a30fpsvs60fps.fps.test.R;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class MainActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    private TextView theoreticalRateText;
    private TextView actualRateText;
    private Button consentButton;

    private int refreshRate;
    private AdView adView;
    private ConsentForm consentForm;
    private InterstitialAd interstitialAd;
    /**
     * Number of animation type selections so far; it gates the interstitial.
     */
    private int switchCount;
    /**
     * Limits the interstitial to a single showing per activity instance.
     */
    private boolean interstitialShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        MobileAds.setAppVolume(0.0F);
        MobileAds.setAppMuted(true);
        // The interstitial is created here but only requested in loadPersonalizedAds or
        // loadNonPersonalizedAds.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        switchCount = 0;
        interstitialShown = false;
        // Ads load only from the consent callbacks, never directly in onCreate.
        requestConsentInfo();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The dot screen comes first, matching the type spinner's default position 0.
        Fragment dotFragment = new DotFragment();
        fragmentTransaction.add(R.id.fragment_container, dotFragment);
        fragmentTransaction.commit();

        theoreticalRateText = findViewById(R.id.theoretical_refresh_rate);
        actualRateText = findViewById(R.id.actual_refresh_rate);
        Spinner spinnerAnimationSpeed = findViewById(R.id.animation_speed_spinner);
        Spinner spinnerAnimationType = findViewById(R.id.animation_type_spinner);
        // Rounded, so 59.94 Hz shows as "60 Hz".
        refreshRate = Math.round(getWindowManager().getDefaultDisplay().getRefreshRate());
        theoreticalRateText.setText(refreshRate + " Hz");

        // Create an ArrayAdapter for animation speed
        ArrayAdapter<CharSequence> adapterAnimationSpeed = ArrayAdapter.createFromResource(this,
                R.array.animation_speed, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapterAnimationSpeed.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spinnerAnimationSpeed.setAdapter(adapterAnimationSpeed);
        // Position 1 is the middle speed, which durationForSpeed maps to 1000 ms.
        spinnerAnimationSpeed.setSelection(1);
        spinnerAnimationSpeed.setOnItemSelectedListener(this);

        // Create an ArrayAdapter for animation type
        ArrayAdapter<CharSequence> adapterAnimationType = ArrayAdapter.createFromResource(this,
                R.array.animation_type, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapterAnimationType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spinnerAnimationType.setAdapter(adapterAnimationType);
        spinnerAnimationType.setOnItemSelectedListener(this);

        consentButton = findViewById(R.id.changeConsent);
        consentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConsentForm();
            }
        });
    }

    @Override
    public void onResume(){

        super.onResume();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // update animations disabled box
        final LinearLayout animationsDisabledBox = findViewById(R.id.animations_disabled);
        // Animations count as disabled only when the animator duration scale is exactly 0.
        if (areAnimationsEnabled()) {
            animationsDisabledBox.setVisibility(View.GONE);
        } else {
            final Intent devSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
            // Tapping the notice opens developer settings only if some activity handles that
            // intent; otherwise the notice just shows a text saying they cannot be opened.
            if (canResolveIntent(devSettingsIntent)) {
                animationsDisabledBox.setVisibility(View.VISIBLE);
                animationsDisabledBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(devSettingsIntent);
                    }
                });
            } else {
                ((TextView) findViewById(R.id.animations_disabled_textview)).setText(getString(R.string.animations_disabled_but_cant_open_dev_settings));
                animationsDisabledBox.setVisibility(View.VISIBLE);
            }
        }
    }

    // Handles the animation speed and animation type spinners
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

        switch (parent.getId()) {
            case R.id.animation_speed_spinner:
                ((AnimationFragment) getSupportFragmentManager().getFragments().get(0))
                        .restartAnimation(pos);
                break;
            case R.id.animation_type_spinner:
                // Each position replaces the container's content with a new fragment instance and
                // adds one to switchCount, so every selection builds a fresh screen.
                switch (pos) {
                    case 0: //dot
                        switchCount += 1;
                        Fragment dotFragment = new DotFragment();
                        FragmentTransaction dotTransaction = getSupportFragmentManager().beginTransaction();
                        dotTransaction.replace(R.id.fragment_container, dotFragment);
                        dotTransaction.commit();
                        break;
                    case 1: //image
                        switchCount += 1;
                        Fragment imageFragment = new ImageFragment();
                        FragmentTransaction imageTransaction = getSupportFragmentManager().beginTransaction();
                        imageTransaction.replace(R.id.fragment_container, imageFragment);
                        imageTransaction.commit();
                        break;
                    case 2: //circle
                        switchCount += 1;
                        Fragment circleFragment = new CircleFragment();
                        FragmentTransaction circleTransaction = getSupportFragmentManager().beginTransaction();
                        circleTransaction.replace(R.id.fragment_container, circleFragment);
                        circleTransaction.commit();
                        break;
                    case 3: //stripe
                        switchCount += 1;
                        Fragment stripeFragment = new StripeFragment();
                        FragmentTransaction stripeTransaction = getSupportFragmentManager().beginTransaction();
                        stripeTransaction.replace(R.id.fragment_container, stripeFragment);
                        stripeTransaction.commit();
                        break;
                    case 4: //guess
                        switchCount += 1;
                        // The interstitial shows at most once. It needs the guess screen to be
                        // picked, an ad that has finished loading, and at least four type
                        // selections including this one.
                        if(interstitialAd.isLoaded() && switchCount >= 4 && !interstitialShown) {
                            interstitialAd.show();
                            interstitialShown = true;
                        }
                        Fragment guessFragment = new GuessFragment();
                        FragmentTransaction guessTransaction = getSupportFragmentManager().beginTransaction();
                        guessTransaction.replace(R.id.fragment_container, guessFragment);
                        guessTransaction.commit();
                        break;
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Another interface callback
    }

    /**
     * Called by the fragments after every 30 timed frames.
     */
    public void showActualFps(int rate) {

        actualRateText.setText(rate + " FPS");
    }

    private void requestConsentInfo() {
        // The update runs asynchronously, and its listener then chooses which kind of ad requests
        // to make.
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {"YOUR_PUBLISHER_ID"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(
                    ConsentStatus consentStatus) {
                // User's consent status successfully updated.

                switch (consentStatus) {
                    // A known consent status loads ads straight away without showing a form.
                    case PERSONALIZED:
                        loadPersonalizedAds();

                        // Make the consent provisioning button visible so users can revoke consent.
                        consentButton.setVisibility(View.VISIBLE);
                        break;
                    case NON_PERSONALIZED:
                        loadNonPersonalizedAds();

                        // Make the consent provisioning button visible so users can revoke consent.
                        consentButton.setVisibility(View.VISIBLE);
                        break;
                    // An UNKNOWN status asks for consent only when the user is in the EEA or the
                    // place is unknown; otherwise personalized ads load without showing a form.
                    case UNKNOWN:
                        if (ConsentInformation.getInstance(MainActivity.this)
                                .isRequestLocationInEeaOrUnknown()) {
                            showConsentForm();
                        } else {
                            loadPersonalizedAds();
                        }
                        break;
                }
            }

            // On failure, ads still load, as non-personalized requests.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
                loadNonPersonalizedAds();
            }
        });
    }

    /**
     * Builds a form offering personalized and non-personalized ads and loads it asynchronously;
     * the form is shown only from onConsentFormLoaded. The consent button also calls this to
     * change an earlier choice.
     */
    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://privacy.example/home");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        if (consentForm != null) {
                            try {
                                // show() can throw BadTokenException when the activity's window is
                                // no longer valid, and the form is then skipped.
                                consentForm.show();
                            } catch (WindowManager.BadTokenException e) {
                                // The form cannot be shown in this window; ignore.
                            }
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was opened.
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {

                        // When the user prefers ad-free, no ads are requested and the button is
                        // left as it was.
                        if (!userPrefersAdFree) {
                            // Consent form was closed.
                            switch (consentStatus) {
                                case PERSONALIZED:
                                    loadPersonalizedAds();
                                    break;
                                case NON_PERSONALIZED:
                                    loadNonPersonalizedAds();
                                    break;
                                // An undecided status is treated as non-personalized.
                                case UNKNOWN:
                                    loadNonPersonalizedAds();
                                    break;
                            }

                            consentButton.setVisibility(View.VISIBLE);
                        }
                    }
                }).withPersonalizedAdsOption().withNonPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    private void loadPersonalizedAds() {
        // Loads the banner and the interstitial with plain requests.
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        adView.loadAd(adRequest);
        // The interstitial is loaded alongside the banner; onItemSelected checks whether it has
        // finished loading before showing it.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void loadNonPersonalizedAds() {
        adView = findViewById(R.id.adView);
        Bundle extras =
                new Bundle();
        // An "npa" extra set to "1" tells the AdMob adapter to request non-personalized ads; the
        // interstitial gets its own bundle and request below.
        extras.putString("npa", "1");

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        adView.loadAd(adRequest);

        Bundle extras2 =
                new Bundle();
        extras2.putString("npa", "1");

        AdRequest adRequest2 = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras2)
                .build();

        interstitialAd.loadAd(adRequest2);
    }

    /**
     * Reads the same setting as AnimationFragment.getAnimatorScale, from Settings.Global on API 17
     * and above and from Settings.System before that; a missing value counts as 1.
     */
    private boolean areAnimationsEnabled() {
        final float durationScale;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            durationScale = Settings.Global.getFloat(getContentResolver(),
                    Settings.Global.ANIMATOR_DURATION_SCALE, 1);
        } else {
            durationScale = Settings.System.getFloat(getContentResolver(),
                    Settings.System.ANIMATOR_DURATION_SCALE, 1);
        }
        return durationScale != 0;
    }

    private boolean canResolveIntent(Intent intent) {
        // True when at least one activity can handle the intent with the default category.
        List<ResolveInfo> resolveInfo = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo.size() > 0;
    }
}
