/*
 * Shared base for screens that play one ValueAnimator but show its value at about 60, 30 and 15
 * frames per second. Subclasses create the animator and send each update to onAnimationFrame. That
 * method times real frames, reports an averaged FPS to MainActivity, and moves each view only once
 * its own 16, 33 or 66 ms budget has built up. resetCounters must run before every start so the
 * clock and the budgets begin at zero.
 */
package com.pellalor.hoel.a30fpsvs60fps;

import android.animation.ValueAnimator;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.View;
import android.widget.Spinner;

import com.pellalor.hoel.a30fpsvs60fps.fps.test.R;

import java.util.Calendar;

public class AnimationFragment extends Fragment {

    MainActivity mainActivity;
    /**
     * Null until a subclass builds it, so onPause and restartAnimation check for null first.
     */
    protected ValueAnimator animator;
    protected float animatedValue;
    boolean firstFrame;
    long startTime;
    int speedIndex;
    protected long lastElapsed;
    /**
     * Milliseconds built up since the matching view last moved; the remainder carries into the
     * next frame.
     */
    protected long frame16Accum;
    protected long frame33Accum;
    protected long frame66Accum;
    /**
     * Frames counted toward the next FPS report, and the sum of their intervals in ms.
     */
    protected int sampleCount;
    protected long sampleSum;
    protected int refreshRate;

    @Override
    public void onResume() {

        super.onResume();
        // Rounded, so a 59.94 Hz display gives 60; it caps the reported FPS.
        refreshRate = Math.round(getActivity().getWindowManager().getDefaultDisplay().getRefreshRate());
        // The cast requires the host activity to be MainActivity.
        mainActivity = (MainActivity) getActivity();
        Spinner spinnerAnimationSpeed = mainActivity.findViewById(R.id.animation_speed_spinner);
        speedIndex = spinnerAnimationSpeed.getSelectedItemPosition(); //get value from spinner
    }

    @Override
    public void onPause() {
        super.onPause();
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * Positions 0, 1 and 2 give 2000, 1000 and 500 ms; any other position keeps 1000.
     */
    public int durationForSpeed(int i) {

        int duration = 1000;
        switch (i) {
            case 0:
                duration = 2000;
                break;
            case 1:
                break;
            case 2:
                duration = 500;
                break;
        }
        float animatorScale = this.getAnimatorScale();
        // The platform multiplies animator durations by this scale, so dividing here keeps the
        // real play time. For example, 2000 ms at scale 0.5 is set to 4000 and still lasts about 2
        // s. A scale of 0 leaves the duration unchanged, and the compound division truncates the
        // float result to int.
        if (animatorScale != 0) {
            duration /= animatorScale;
        }
        return duration;
    }

    /**
     * Reads the system animator duration scale, falling back to 1 when there is no activity or the
     * lookup throws.
     */
    public float getAnimatorScale() {
        float durationScale = 1f;
        try {
            if (getActivity() != null) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {

                     durationScale = Settings.Global.getFloat(getActivity().getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f);

                } else
                {
                    durationScale = Settings.System.getFloat(getActivity().getContentResolver(), Settings.System.ANIMATOR_DURATION_SCALE, 1.0f);
                }
            }
        } catch (Exception e) {
        }
        return durationScale;
    }

    /**
     * Called when the speed spinner changes. It does nothing before the animator exists; otherwise
     * it restarts the animator from the beginning with the new duration and fresh counters.
     */
    public void restartAnimation(int index) {

        if (animator != null) {
            animator.cancel();
            int duration = durationForSpeed(index);
            animator.setDuration(duration);
            resetCounters();
            animator.start();
        }
    }

    protected void resetCounters() {

        lastElapsed = 0;
        frame16Accum = 0;
        frame33Accum = 0;
        frame66Accum = 0;
        sampleCount = 0;
        sampleSum = 0;
        // Makes the next frame restart the clock instead of counting time from the previous run.
        firstFrame = true;
    }

    protected int screenWidth() {

        try {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            android.graphics.Point size = new android.graphics.Point();
            display.getSize(size);
            return size.x;
        } catch (NullPointerException exception) {
            // Fallback width used when the fragment has no activity.
            return 1000;
        }
    }

    protected void onAnimationFrame(ValueAnimator animator, View dot16, View dot33, View dot66) {

        if (firstFrame) {
            firstFrame = false;
            startTime = Calendar.getInstance().getTimeInMillis();
        }
        long elapsed = Calendar.getInstance().getTimeInMillis() - startTime;
        long delta = elapsed - lastElapsed;
        if (delta > 0) {
            sampleCount++;
            sampleSum += delta;
            // Every 30 timed frames, the average interval in whole ms becomes a rate. For example,
            // a 500 ms sum gives 500 / 30 = 16, then 1000 / 16 = 62, which is capped to 60 on a 60
            // Hz display.
            if (sampleCount == 30) {
                int fps = Math.round(1000L / (sampleSum / sampleCount));
                if (fps > refreshRate) {
                    fps = refreshRate;
                }
                mainActivity.showActualFps(fps);
                sampleCount = 0;
                sampleSum = 0;
            }
        }
        lastElapsed = elapsed;
        frame66Accum += delta;
        frame33Accum += delta;
        frame16Accum += delta;
        animatedValue = (Float) animator.getAnimatedValue();
        // Each threshold moves its view at most once per frame and keeps the leftover. With 17 ms
        // frames, the 33 ms accumulator reads 17, then 34, moves and keeps 1, so that view moves
        // every second frame.
        if (frame16Accum >= 16) {
            dot16.setTranslationX(animatedValue);
            frame16Accum -= 16;
        }
        if (frame33Accum >= 33) {
            dot33.setTranslationX(animatedValue);
            frame33Accum -= 33;
        }
        if (frame66Accum >= 66) {
            dot66.setTranslationX(animatedValue);
            frame66Accum -= 66;
        }
    }
}
