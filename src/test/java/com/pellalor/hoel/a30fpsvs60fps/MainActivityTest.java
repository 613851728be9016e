/*
 * Checks MainActivity's starting state and the notice it shows when the global animator duration
 * scale is zero. The notice's text depends on whether any activity resolves the developer-settings
 * intent, so the test registers one in the shadow package manager and rebuilds the activity.
 * Settings and registrations last for the rest of the test, and each later build reads them at
 * creation.
 */
package com.pellalor.hoel.a30fpsvs60fps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.pellalor.hoel.a30fpsvs60fps.fps.test.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsRefreshRateSpinnersAndDots() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertFalse(activity.getSupportActionBar().isShowing());
        // 60 Hz is the refresh rate of Robolectric's default display.
        assertEquals("60 Hz", ((TextView) activity.findViewById(R.id.theoretical_refresh_rate)).getText().toString());
        assertEquals(1, ((Spinner) activity.findViewById(R.id.animation_speed_spinner)).getSelectedItemPosition());
        assertEquals(0, ((Spinner) activity.findViewById(R.id.animation_type_spinner)).getSelectedItemPosition());
        // instanceof would also accept CircleFragment or StripeFragment, which extend DotFragment.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof DotFragment);
    }

    @Test
    public void animationsOffBoxShowsOnlyAtScaleZeroAndOpensDeveloperSettingsWhenItCan() {
        // Written before the activity is built, because the activity reads the scale at creation.
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.animations_disabled).getVisibility());
        // No activity resolves the developer-settings intent yet, so the notice says it can't open
        // them.
        assertEquals(activity.getString(R.string.animations_disabled_but_cant_open_dev_settings),
                ((TextView) activity.findViewById(R.id.animations_disabled_textview)).getText().toString());

        Intent devSettings = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
        ResolveInfo settingsApp = new ResolveInfo();
        settingsApp.activityInfo = new ActivityInfo();
        settingsApp.activityInfo.packageName = "com.android.settings";
        settingsApp.activityInfo.name = "DevelopmentSettings";
        // The package manager is app-wide, so the next activity built can resolve the intent. The
        // package and class names only fill a valid entry.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(devSettings, settingsApp);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(activity.getString(R.string.animations_disabled),
                ((TextView) activity.findViewById(R.id.animations_disabled_textview)).getText().toString());
        activity.findViewById(R.id.animations_disabled).performClick();
        // Robolectric records the intent passed to startActivity instead of launching it, and
        // getNextStartedActivity returns it.
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());

        // Back at scale 1, a fresh activity hides the notice.
        Settings.Global.putFloat(activity.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.animations_disabled).getVisibility());
    }
}
