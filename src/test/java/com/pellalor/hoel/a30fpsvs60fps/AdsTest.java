/*
 * Checks how MainActivity asks for ad consent and what the ads do afterward. The choice is saved
 * in shared preferences, which last across activities built within one test, so a second activity
 * sees the first one's answer. choose() answers the latest dialog and banner() reads the banner's
 * text; both tests use these two steps.
 */
package com.pellalor.hoel.a30fpsvs60fps;

import static com.pellalor.hoel.a30fpsvs60fps.AnimationScreensTest.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pellalor.hoel.a30fpsvs60fps.fps.test.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Clicks the given button of the most recently shown AlertDialog. It then idles the main
     * looper, so work posted by the click runs before the next assertion.
     */
    private static void choose(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The cast holds because the banner view extends TextView here, and its text names the kind of
     * ad it last loaded.
     */
    private static String banner(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.adView)).getText().toString();
    }

    @Test
    public void consentFormAsksAtFirstStartAndItsChoiceDecidesTheAds() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.changeConsent).getVisibility());
        choose(AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.changeConsent).getVisibility());
        assertEquals("Ad (personalized)", banner(activity));

        // The saved choice: no form, personalized ads and the button at once.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The latest dialog is still the first activity's form, so the second activity opened no
        // form of its own.
        assertSame(form, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.changeConsent).getVisibility());
        assertEquals("Ad (personalized)", banner(activity));

        activity.findViewById(R.id.changeConsent).performClick();
        // The button opens a fresh form, which becomes the new latest dialog.
        assertNotSame(form, ShadowAlertDialog.getLatestAlertDialog());
        choose(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Ad (non-personalized)", banner(activity));
    }

    @Test
    public void interstitialShowsOnceAtTheGuessGameAfterFourSwitches() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Not loaded while the consent form is open: four switches show nothing.
        select(activity, R.id.animation_type_spinner, 4);
        select(activity, R.id.animation_type_spinner, 1);
        select(activity, R.id.animation_type_spinner, 4);
        // Only the consent form has been shown so far, so no interstitial appeared.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        choose(AlertDialog.BUTTON_POSITIVE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        select(activity, R.id.animation_type_spinner, 4);
        // Reaching the guess game at position 4 once in the new activity shows no ad yet. The next
        // arrival raises the count to two: the earlier form plus the interstitial.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        select(activity, R.id.animation_type_spinner, 1);
        select(activity, R.id.animation_type_spinner, 4);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals("Interstitial ad", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        select(activity, R.id.animation_type_spinner, 0);
        select(activity, R.id.animation_type_spinner, 4);
        // Going back to the game again adds no dialog, so the interstitial appears only once.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
