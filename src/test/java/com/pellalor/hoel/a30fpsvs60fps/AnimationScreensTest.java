/*
 * Checks the animation screens with the Choreographer paused, so frames run only when a test idles
 * the main looper. Its static helpers are shared with AdsTest and GuessGameTest:
 * startWithFramesPaused builds and lays out the activity, runFrames drives frames, select picks a
 * spinner item and countMoves measures how often views move. Type spinner positions map to screens
 * as 0 dot, 1 image, 2 circle and 3 stripe.
 */
package com.pellalor.hoel.a30fpsvs60fps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.pellalor.hoel.a30fpsvs60fps.fps.test.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AnimationScreensTest {

    /**
     * Rebuilt before each test by start(), so each test begins on the default screen.
     */
    private MainActivity activity;

    @Before
    public void start() throws InterruptedException {
        activity = startWithFramesPaused();
    }

    static MainActivity startWithFramesPaused() throws InterruptedException {
        // Frames run only when the test idles, with real time passing between them, as
        // AnimationFragment times frames with the wall clock.
        ShadowChoreographer.setPaused(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first frames lay out the screen: the spinners report their first items.
        runFrames(3, 0);
        return activity;
    }

    /**
     * Each loop sleeps millisBetween of real time, then advances the looper clock by 16 ms and
     * runs what is due. The wall-clock gap sets the rate the app measures: with a 40 ms gap, at
     * most 25 frames fit in a second.
     */
    static void runFrames(int frames, long millisBetween) throws InterruptedException {
        for (int frame = 0; frame < frames; frame++) {
            Thread.sleep(millisBetween);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /**
     * The two frames let the new selection take effect before the fragment in fragment_container
     * is read.
     */
    static Fragment select(MainActivity activity, int spinnerId, int position) throws InterruptedException {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        runFrames(2, 0);
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Counts how often each view moves over the given number of frames, 17 ms apart. */
    static int[] countMoves(int frames, View... views) throws InterruptedException {
        int[] moves = new int[views.length];
        // Starts at 0, so a view already away from 0 on the first frame counts as one move.
        float[] last = new float[views.length];
        for (int frame = 0; frame < frames; frame++) {
            runFrames(1, 17);
            for (int i = 0; i < views.length; i++) {
                // An exact comparison, so any change counts as a move, and a frame that leaves a
                // view where it was counts as none.
                if (views[i].getTranslationX() != last[i]) {
                    moves[i]++;
                    last[i] = views[i].getTranslationX();
                }
            }
        }
        return moves;
    }

    private void assertThreeRates(int id60, int id30, int id15) throws InterruptedException {
        int[] moves = countMoves(40, activity.findViewById(id60), activity.findViewById(id30), activity.findViewById(id15));
        // The counts must fall strictly from the 60 to the 15 FPS view, and the slowest view must
        // move at least once in 40 frames.
        assertTrue(moves[0] > moves[1] && moves[1] > moves[2] && moves[2] > 0);
    }

    @Test
    public void dotCircleAndStripeScreensMoveTheirShapesAtThreeRates() throws Exception {
        assertEquals(CircleFragment.class, select(activity, R.id.animation_type_spinner, 2).getClass());
        assertThreeRates(R.id.circle_60_fps, R.id.circle_30_fps, R.id.circle_15_fps);
        assertEquals(StripeFragment.class, select(activity, R.id.animation_type_spinner, 3).getClass());
        assertThreeRates(R.id.stripe_60_fps, R.id.stripe_30_fps, R.id.stripe_15_fps);
        assertEquals(DotFragment.class, select(activity, R.id.animation_type_spinner, 0).getClass());
        assertThreeRates(R.id.dot_60_fps, R.id.dot_30_fps, R.id.dot_15_fps);
    }

    @Test
    public void imagesMoveAtThreeRatesAndFaceTheWayTheyMove() throws Exception {
        assertEquals(ImageFragment.class, select(activity, R.id.animation_type_spinner, 1).getClass());
        assertThreeRates(R.id.image_60_fps, R.id.image_30_fps, R.id.image_15_fps);
        // On past the far end of the first pass: on the way back the images are mirrored.
        runFrames(30, 17);
        int[] images = {R.id.image_60_fps, R.id.image_30_fps, R.id.image_15_fps};
        for (int id : images) {
            // A scaleX of -1 is the mirrored image, facing back along the return pass.
            assertEquals(-1f, activity.findViewById(id).getScaleX(), 0f);
        }
        // Changing the speed restarts the animation, so the images face forward again with scaleX
        // 1.
        select(activity, R.id.animation_speed_spinner, 2);
        for (int id : images) {
            assertEquals(1f, activity.findViewById(id).getScaleX(), 0f);
        }
    }

    @Test
    public void measuredRateIsShownAndCappedAtTheRefreshRate() throws Exception {
        TextView actual = activity.findViewById(R.id.actual_refresh_rate);
        // About 40 ms of real time per frame gives roughly 25 FPS, so the shown rate must lie
        // strictly between 10 and 60.
        runFrames(35, 40);
        String shown = actual.getText().toString();
        assertTrue(shown, shown.matches("\\d+ FPS"));
        int fps = Integer.parseInt(shown.split(" ")[0]);
        assertTrue(shown, fps > 10 && fps < 60);
        // Frames far faster than the display are reported as its refresh rate.
        runFrames(35, 1);
        assertEquals("60 FPS", actual.getText().toString());
    }

    @Test
    public void speedSpinnerRestartsTheAnimationAtItsDurationOverTheAnimatorScale() throws Exception {
        // Position 2 gives 500 ms and position 0 gives 2000 ms, both at the default scale of 1.
        AnimationFragment fragment = (AnimationFragment) select(activity, R.id.animation_speed_spinner, 2);
        assertEquals(500, fragment.animator.getDuration());
        assertTrue(fragment.animator.isRunning());
        select(activity, R.id.animation_speed_spinner, 0);
        assertEquals(2000, fragment.animator.getDuration());
        // Set while the activity is running, so the scale is read when the next selection restarts
        // the animator.
        Settings.Global.putFloat(activity.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 0.5f);
        select(activity, R.id.animation_speed_spinner, 1);
        // Here 2000 ms is the position's duration divided by the scale of 0.5, which makes that
        // duration 1000 ms.
        assertEquals(2000, fragment.animator.getDuration());
    }
}
