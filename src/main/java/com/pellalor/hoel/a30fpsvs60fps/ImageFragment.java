/*
 * Moves three images across the screen from a single animator. The base onAnimationFrame updates
 * image60, image30 and image15 at about 60, 30 and 15 FPS. The travel width and the turn-around
 * check both use image60, and all three images are mirrored together when the animator changes
 * direction.
 */
package com.pellalor.hoel.a30fpsvs60fps;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pellalor.hoel.a30fpsvs60fps.fps.test.R;

public class ImageFragment extends AnimationFragment {

    private ImageView image60;
    private ImageView image30;
    private ImageView image15;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_image, container, false);
        image60 = view.findViewById(R.id.image_60_fps);
        image30 = view.findViewById(R.id.image_30_fps);
        image15 = view.findViewById(R.id.image_15_fps);
        return view;
    }

    @Override
    public void onResume() {

        super.onResume();
        // Posted so image60 has a measured width when the range is built; speedIndex was already
        // read in super.onResume.
        image60.post(new Runnable() {

            public void run() {
                // The range runs from 0 to the screen width minus image60's width.
                animator = ValueAnimator.ofFloat(0.0f, screenWidth() - image60.getWidth());
                animator.setDuration(durationForSpeed(speedIndex));
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setRepeatMode(ValueAnimator.REVERSE);
                resetCounters();
                animator.start();
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    public void onAnimationUpdate(ValueAnimator animation) {
                        onAnimationFrame(animation, image60, image30, image15);
                    }
                });
                animator.addListener(new Animator.AnimatorListener() {

                    public void onAnimationStart(Animator animation) {

                        //ignore
                    }

                    public void onAnimationEnd(Animator animation) {

                        //ignore
                    }

                    public void onAnimationCancel(Animator animation) {

                        //ignore
                    }

                    public void onAnimationRepeat(Animator animation) {

                        // image60 moves on every 16 ms tick, so its translation is closest to the
                        // animator's value. A value under 10 px counts as the left end, and only
                        // there are the images unflipped.
                        if (image60.getTranslationX() < 10.0f) {
                            setImagesFlipped(false);
                        } else {
                            setImagesFlipped(true);
                        }
                    }
                });
            }
        });
    }

    /**
     * Flips all three together so they always face the same way.
     */
    private void setImagesFlipped(boolean is_flipped) {

        if (is_flipped) {
            image60.setScaleX(-1.0f);
            image30.setScaleX(-1.0f);
            image15.setScaleX(-1.0f);
            return;
        }
        image60.setScaleX(1.0f);
        image30.setScaleX(1.0f);
        image15.setScaleX(1.0f);
    }

    @Override
    protected void resetCounters() {

        super.resetCounters();
        // Each start or restart begins unflipped, matching travel from 0.
        setImagesFlipped(false);
    }
}
