/*
 * Runs a guessing game in which one image moves at a hidden rate of 15, 30 or 60 FPS and the
 * player picks the rate with a button. Each group of three rounds uses a new random order, so
 * every rate appears once per group. Frames are timed as in the base class, but only the
 * accumulator that matches targetFps moves the image. After an answer, a tap on the layout cancels
 * the animator and starts the next round.
 */
package com.pellalor.hoel.a30fpsvs60fps;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pellalor.hoel.a30fpsvs60fps.fps.test.R;

import java.util.Calendar;
import java.util.Random;

public class GuessFragment extends AnimationFragment {

    private ImageView movableImage;
    private TextView resultText;
    private Button button15;
    private Button button30;
    private Button button60;
    /**
     * Rounds since the last resume; roundIndex % 3 picks the slot in fpsOrder.
     */
    private int roundIndex;
    private int targetFps;
    /**
     * Set by the first guess of a round; it blocks further scoring and allows moving on.
     */
    private boolean answered;
    private int[] fpsOrder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game, container, false);
        resultText = view.findViewById(R.id.game_result_text);
        movableImage = view.findViewById(R.id.game_movable);
        button15 = view.findViewById(R.id.game_guess_15_fps);
        button30 = view.findViewById(R.id.game_guess_30_fps);
        button60 = view.findViewById(R.id.game_guess_60_fps);

        button15.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    checkGuess(15);
                }
        });
        button30.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    checkGuess(30);
                }
        });
        button60.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    checkGuess(60);
                }
        });

        // Taps on the root layout advance only once the round has been answered, see nextRound.
        view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    nextRound();
                }
        });
        answered = false;
        return view;
    }

    @Override
    public void onResume() {

        super.onResume();
        // Every resume restarts from round 0 with a fresh order.
        roundIndex = 0;
        startRound();
    }

    private void startRound() {

        clearResult();
        resetButtonColors();
        answered = false;
        // Rounds 0, 3, 6 and so on draw a new order. With {30, 60, 15}, round 4 uses slot 1 and
        // shows 60 FPS.
        if (roundIndex % 3 == 0) {
            fpsOrder = randomFpsOrder();
        }
        if (fpsOrder.length == 0) {
            fpsOrder = new int[] {15, 30, 60};
        }
        targetFps = fpsOrder[roundIndex % 3];
        // The runnable runs on a later UI-thread turn, by which time the image has normally been
        // laid out and getWidth() returns its measured width.
        movableImage.post(new Runnable() {

            public void run() {

                // The end value is the screen width minus the image width, which keeps the image
                // on screen; for example, 1080 - 200 gives 880.
                animator = ValueAnimator.ofFloat(0.0f, screenWidth() - movableImage.getWidth());
                // Reads the speed again each round, since the spinner may have changed.
                Spinner spinnerAnimationSpeed = mainActivity.findViewById(R.id.animation_speed_spinner);
                speedIndex = spinnerAnimationSpeed.getSelectedItemPosition(); //get value from spinner
                animator.setDuration(durationForSpeed(speedIndex));
                // An infinite repeat count with REVERSE makes the image travel back and forth.
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setRepeatMode(ValueAnimator.REVERSE);
                resetCounters();
                animator.start();
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    public void onAnimationUpdate(ValueAnimator animation) {

                        onAnimationFrame(animation);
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

                        // A repeat means the direction flips. The translation only changes on
                        // target-rate ticks and can trail the animator's end value, so a value
                        // under 50 px counts as the left end and leaves the image unflipped; any
                        // other value mirrors it.
                        if (movableImage.getTranslationX() < 50.0f) {
                            setImageFlipped(false);
                        } else {
                            setImageFlipped(true);
                        }
                    }
                });
            }
        });
    }

    private void setImageFlipped(boolean is_flipped) {

        if (is_flipped) {
            movableImage.setScaleX(-1.0f);
        } else {
            movableImage.setScaleX(1.0f);
        }
    }

    @Override
    protected void resetCounters() {

        super.resetCounters();
        // Each new run starts unflipped, matching travel from 0.
        setImageFlipped(false);
    }

    /**
     * All three accumulators drain on every frame, but only the one matching targetFps moves the
     * image. For example, at 30 FPS the 16 ms and 66 ms ticks pass without effect.
     */
    private void onAnimationFrame(ValueAnimator animator) {

        if (firstFrame) {
            firstFrame = false;
            startTime = Calendar.getInstance().getTimeInMillis();
        }
        long elapsed = Calendar.getInstance().getTimeInMillis() - startTime;
        long delta = elapsed - lastElapsed;
        if (delta > 0) {
            sampleCount++;
            sampleSum += delta;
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
        if (frame16Accum >= 16) {
            if (targetFps == 60) {
                movableImage.setTranslationX(animatedValue);
            }
            frame16Accum -= 16;
        }
        if (frame33Accum >= 33) {
            if (targetFps == 30) {
                movableImage.setTranslationX(animatedValue);
            }
            frame33Accum -= 33;
        }
        if (frame66Accum >= 66) {
            if (targetFps == 15) {
                movableImage.setTranslationX(animatedValue);
            }
            frame66Accum -= 66;
        }
    }

    /**
     * Only the first guess of a round is scored. The correct rate's button turns green and a wrong
     * pick turns red. For example, target 30 and guess 60 colour button30 green and button60 red
     * and show the failure text.
     */
    private void checkGuess(int guessFps) {

        if (!answered) {
            if (targetFps == guessFps) {
                resultText.setText(getString(R.string.game_text_result_success));
            } else {
                resultText.setText(getString(R.string.game_text_result_failure));
            }
            resultText.setVisibility(View.VISIBLE);
            if (targetFps == 15) {
                button15.setBackgroundResource(R.drawable.guess_fps_button_green_bg);
            } else if (targetFps == 30) {
                button30.setBackgroundResource(R.drawable.guess_fps_button_green_bg);
            } else if (targetFps == 60) {
                button60.setBackgroundResource(R.drawable.guess_fps_button_green_bg);
            }
            if (guessFps != targetFps) {
                if (guessFps == 15) {
                    button15.setBackgroundResource(R.drawable.guess_fps_button_red_bg);
                } else if (guessFps == 30) {
                    button30.setBackgroundResource(R.drawable.guess_fps_button_red_bg);
                } else if (guessFps == 60) {
                    button60.setBackgroundResource(R.drawable.guess_fps_button_red_bg);
                }
            }
        }
        answered = true;
    }

    private void resetButtonColors() {

        button15.setBackgroundResource(R.drawable.guess_fps_button_default_bg);
        button30.setBackgroundResource(R.drawable.guess_fps_button_default_bg);
        button60.setBackgroundResource(R.drawable.guess_fps_button_default_bg);
    }

    /**
     * Hides the result so it takes no space until a guess is made.
     */
    private void clearResult() {

        resultText.setText("");
        resultText.setVisibility(View.GONE);
    }

    /**
     * Cancels the running animator before startRound builds a new one; otherwise both animators
     * would call onAnimationFrame on the same counters and move the same image.
     */
    private void nextRound() {

        if (answered) {
            if (animator != null) {
                animator.cancel();
            }
            roundIndex++;
            startRound();
        }
    }

    //return a random fps order of 3 programmed fps
    private int[] randomFpsOrder() {

        // The six cases are the six orders of 15, 30 and 60, each picked with equal chance;
        // nextInt(6) only returns 0 to 5.
        switch (new Random().nextInt(6)) {
            case 0:
                return new int[]{15, 30, 60};
            case 1:
                return new int[]{15, 60, 30};
            case 2:
                return new int[]{30, 15, 60};
            case 3:
                return new int[]{30, 60, 15};
            case 4:
                return new int[]{60, 15, 30};
            case 5:
                return new int[]{60, 30, 15};
            default:
                return new int[]{15, 30, 60};
        }
    }
}
