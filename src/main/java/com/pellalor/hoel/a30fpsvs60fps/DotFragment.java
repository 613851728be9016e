package com.pellalor.hoel.a30fpsvs60fps;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellalor.hoel.a30fpsvs60fps.fps.test.R;

/**
 * Shows three dots moving side by side at about 60, 30 and 15 FPS, using the shared timing in
 * AnimationFragment. CircleFragment and StripeFragment move their own shapes the same way.
 */
public class DotFragment extends AnimationFragment {

    /**
     * Each subclass sets these in onCreateView, and onResume reads them, so they must be set
     * before it runs.
     */
    protected View view60;
    protected View view30;
    protected View view15;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dot, container, false);
        view60 = view.findViewById(R.id.dot_60_fps);
        view30 = view.findViewById(R.id.dot_30_fps);
        view15 = view.findViewById(R.id.dot_15_fps);
        return view;
    }

    @Override
    public void onResume() {

        super.onResume();
        // Posted so view60 has its measured width when the travel range is computed.
        view60.post(new Runnable() {

            public void run() {
                // The range runs from the left edge to where view60's right edge meets the screen
                // edge. For example, a 1080 px screen and an 80 px view give 0 to 1000.
                animator = ValueAnimator.ofFloat(0.0f, screenWidth() - view60.getWidth());
                animator.setDuration(durationForSpeed(speedIndex));
                animator.setRepeatCount(ValueAnimator.INFINITE);
                // INFINITE with REVERSE makes the views go back and forth for as long as the
                // animator runs.
                animator.setRepeatMode(ValueAnimator.REVERSE);
                // The counters are reset just before start, so they count only this animator's
                // frames.
                resetCounters();
                animator.start();
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    public void onAnimationUpdate(ValueAnimator animation) {
                        onAnimationFrame(animation, view60, view30, view15);
                    }
                });
            }
        });
    }
}
