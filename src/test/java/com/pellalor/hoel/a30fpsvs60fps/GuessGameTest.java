/*
 * Plays three rounds of the guess game at position 4 with frames paused. Each round counts how
 * often game_movable moves, always guesses 15 FPS first and learns the round's true rate from the
 * button that turns green. It also checks that an early tap and a second guess change nothing,
 * then taps the game view to start the next round. The final checks need all three rates once and
 * exactly one right guess.
 */
package com.pellalor.hoel.a30fpsvs60fps;

import static com.pellalor.hoel.a30fpsvs60fps.AnimationScreensTest.countMoves;
import static com.pellalor.hoel.a30fpsvs60fps.AnimationScreensTest.runFrames;
import static com.pellalor.hoel.a30fpsvs60fps.AnimationScreensTest.select;
import static com.pellalor.hoel.a30fpsvs60fps.AnimationScreensTest.startWithFramesPaused;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pellalor.hoel.a30fpsvs60fps.fps.test.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GuessGameTest {

    /**
     * Robolectric's drawable shadow gives the resource the background was created from, which
     * tells the default, green and red states apart.
     */
    private static int background(Button button) {
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    @Test
    public void firstGuessIsScoredAndEachBlockOfThreeRoundsUsesEveryRate() throws Exception {
        MainActivity activity = startWithFramesPaused();
        GuessFragment game = (GuessFragment) select(activity, R.id.animation_type_spinner, 4);
        TextView result = activity.findViewById(R.id.game_result_text);
        // Same order as rates, so buttons[i] stands for rates[i].
        Button[] buttons = {activity.findViewById(R.id.game_guess_15_fps),
                activity.findViewById(R.id.game_guess_30_fps), activity.findViewById(R.id.game_guess_60_fps)};
        int[] rates = {15, 30, 60};
        Map<Integer, Integer> movesByTarget = new HashMap<>();
        int successes = 0;
        for (int round = 0; round < 3; round++) {
            // Counted while the round runs and before the guess, so the count belongs to that
            // round's rate.
            int moves = countMoves(30, activity.findViewById(R.id.game_movable))[0];
            assertEquals(View.GONE, result.getVisibility());
            // A tap before a guess leaves the round running.
            ValueAnimator animator = game.animator;
            game.getView().performClick();
            runFrames(2, 17);
            assertSame(animator, game.animator);
            assertTrue(animator.isRunning());

            buttons[0].performClick();
            assertEquals(View.VISIBLE, result.getVisibility());
            boolean success = result.getText().toString().equals(activity.getString(R.string.game_text_result_success));
            int target = 0;
            // The green button marks the round's true rate. The map is keyed by rate, so a rate
            // that came up twice would overwrite an entry and leave fewer than three.
            for (int i = 0; i < 3; i++) {
                if (background(buttons[i]) == R.drawable.guess_fps_button_green_bg) {
                    target = rates[i];
                    movesByTarget.put(target, moves);
                }
            }
            assertEquals(success ? R.drawable.guess_fps_button_green_bg : R.drawable.guess_fps_button_red_bg,
                    background(buttons[0]));
            if (success) {
                successes++;
                // A right guess of 15 means 15 was the true rate.
                assertEquals(15, target);
            } else {
                assertEquals(activity.getString(R.string.game_text_result_failure), result.getText().toString());
            }
            // Only the first guess counts.
            Button other = buttons[target == 30 ? 2 : 1];
            int otherBackground = background(other);
            other.performClick();
            assertEquals(otherBackground, background(other));
            assertEquals(success, result.getText().toString().equals(activity.getString(R.string.game_text_result_success)));

            // Tapping the game view after a guess starts the next round and resets every button to
            // its default background.
            game.getView().performClick();
            for (Button button : buttons) {
                assertEquals(R.drawable.guess_fps_button_default_bg, background(button));
            }
        }
        // Each rate once, the image moving most often at 60 FPS and least often at 15 FPS.
        assertEquals(3, movesByTarget.size());
        assertTrue(movesByTarget.get(60) > movesByTarget.get(30) && movesByTarget.get(30) > movesByTarget.get(15));
        // Only the round whose rate was 15 can match the fixed guess, so three rounds with
        // distinct rates give exactly one success.
        assertEquals(1, successes);
    }
}
