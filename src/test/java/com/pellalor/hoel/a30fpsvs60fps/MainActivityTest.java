package com.pellalor.hoel.a30fpsvs60fps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.TextView;

import com.pellalor.hoel.a30fpsvs60fps.fps.test.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsRefreshRateSpinnersAndDots() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals("60 Hz", ((TextView) activity.findViewById(R.id.theoretical_refresh_rate)).getText().toString());
        assertEquals(1, ((Spinner) activity.findViewById(R.id.animation_speed_spinner)).getSelectedItemPosition());
        assertEquals(0, ((Spinner) activity.findViewById(R.id.animation_type_spinner)).getSelectedItemPosition());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof DotFragment);
    }
}
