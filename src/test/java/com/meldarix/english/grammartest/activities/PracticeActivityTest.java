/*
 * Robolectric checks of the practice screen, opened from launcher group 14. Unlike the test bank,
 * the right answers here are hard-coded child indices for known content, such as ADVERBS for
 * practice 0. These checks therefore break if that content changes. They cover the heading and
 * option count per practice id, the five-minute timer, scoring, the best score kept in
 * MyPrefsFileGrammarPractice under keys like bestscore_01, exit, review and lifecycle.
 */
package com.meldarix.english.grammartest.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RadioButton;

import com.meldarix.english.grammartest.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class PracticeActivityTest extends AppTest {
    /** The right option's child index for each question of practice 0 (Adverbs). */
    static final int[] ADVERBS = {0, 3, 2, 1, 0};
    /**
     * There are up to four options; some practices hide radio2 and radio3.
     */
    static final int[] RADIOS = {R.id.radio0, R.id.radio1, R.id.radio2, R.id.radio3};

    static RadioButton radio(Activity activity, int child) {
        return activity.findViewById(RADIOS[child]);
    }

    /** Answers every question, picking the right option where {@code right[q]} is true. */
    static void answerAll(Activity practice, int[] rightChild, boolean... right) {
        for (int q = 0; q < rightChild.length; q++) {
            // The wrong pick (r + 1) % 2 is always radio0 or radio1 and always differs from r; for
            // example, right 3 gives 0 and right 0 gives 1. This keeps wrong picks visible in
            // two-option practices.
            radio(practice, right[q] ? rightChild[q] : (rightChild[q] + 1) % 2).performClick();
            click(practice, R.id.btNext);
        }
    }

    /**
     * The -1 default separates a practice that was never saved from a saved 0.
     */
    static int best(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFileGrammarPractice", Context.MODE_PRIVATE)
                .getInt(key, -1);
    }

    @Test
    public void startShowsTitleHeadingFirstQuestionBestAndTimer() throws Exception {
        PracticeActivity practice = open(14, 0);
        // The title comes from entry 0 of test_array.
        assertEquals("Adverbs", practice.getActionBar().getTitle());
        assertEquals("Choose the correct word to complete each sentence.", text(practice, R.id.tvTitle));
        assertEquals(View.VISIBLE, practice.findViewById(R.id.tvTitle).getVisibility());
        assertEquals("She sings ___.", text(practice, R.id.tvQuestion));
        assertEquals("beautifully", radio(practice, 0).getText().toString());
        assertEquals("1", text(practice, R.id.current_cau));
        assertEquals("5", text(practice, R.id.total_cau));
        assertEquals("0", text(practice, R.id.txtBest));
        // Practices count down from five minutes, half the test's limit.
        assertTrue(text(practice, R.id.tvTimer).startsWith("05:0"));
        passTime(60_000);
        assertTrue(text(practice, R.id.tvTimer).startsWith("04:0"));
        // Next stays hidden until an option is picked.
        assertEquals(View.GONE, practice.findViewById(R.id.btNext).getVisibility());
    }

    @Test
    public void headingAndTwoOptionsFollowThePracticeId() throws Exception {
        // Practice 1 has no heading and only two options.
        PracticeActivity noHeading = open(14, 1);
        assertEquals(View.GONE, noHeading.findViewById(R.id.tvTitle).getVisibility());
        assertEquals(View.GONE, radio(noHeading, 2).getVisibility());
        assertEquals(View.GONE, radio(noHeading, 3).getVisibility());

        PracticeActivity twoOptionsWithHeading = open(14, 5);
        assertEquals("Choose the correct word.", text(twoOptionsWithHeading, R.id.tvTitle));
        assertEquals(View.GONE, radio(twoOptionsWithHeading, 3).getVisibility());
        // The fourth pick is wrong, so practice 5 scores 4 out of 5.
        answerAll(twoOptionsWithHeading, new int[] {1, 0, 1, 0, 1}, true, true, true, false, true);
        assertEquals("You got 4 out of 5", text(ShadowDialog.getLatestDialog(), R.id.tvDescription));

        // Practice 17 shows all four options without a heading.
        PracticeActivity fourOptions = open(14, 17);
        assertEquals(View.GONE, fourOptions.findViewById(R.id.tvTitle).getVisibility());
        assertEquals(View.VISIBLE, radio(fourOptions, 3).getVisibility());
    }

    @Test
    public void everyPracticeOpensWithItsTitleAndQuestions() throws Exception {
        String[] titles = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.test_array);
        // 27 titles give practice ids 0 to 26, which is the range of launcher children in group
        // 14.
        assertEquals(27, titles.length);
        for (int id = 0; id < titles.length; id++) {
            PracticeActivity practice = open(14, id);
            assertEquals(titles[id], practice.getActionBar().getTitle());
            // Every practice must load at least five questions and a non-empty first question.
            assertTrue(titles[id], Integer.parseInt(text(practice, R.id.total_cau)) >= 5);
            assertFalse(titles[id], text(practice, R.id.tvQuestion).isEmpty());
        }
    }

    @Test
    public void aPickMarksRightAndWrongLocksOptionsAndShowsNext() throws Exception {
        PracticeActivity practice = open(14, 0);
        // ADVERBS[0] is 0, so picking 1 is wrong. Option 0 turns blue and option 1 red, and all
        // four are disabled.
        radio(practice, 1).performClick();
        assertEquals(Color.BLUE, radio(practice, 0).getCurrentTextColor());
        assertEquals(Color.RED, radio(practice, 1).getCurrentTextColor());
        for (int child = 0; child < 4; child++) {
            assertFalse(radio(practice, child).isEnabled());
        }
        assertEquals(View.VISIBLE, practice.findViewById(R.id.btNext).getVisibility());

        click(practice, R.id.btNext);
        assertEquals("2", text(practice, R.id.current_cau));
        assertEquals(View.GONE, practice.findViewById(R.id.btNext).getVisibility());
        assertTrue(radio(practice, 1).isEnabled());
        // Moving on enables the options again and resets their colors to black.
        assertEquals(Color.BLACK, radio(practice, 0).getCurrentTextColor());
        // The right option of question 2 is 3, so this right pick turns only it blue.
        radio(practice, 3).performClick();
        assertEquals(Color.BLUE, radio(practice, 3).getCurrentTextColor());
        assertEquals(Color.BLACK, radio(practice, 0).getCurrentTextColor());

        // Questions 3 to 5 are answered; after the last pick, Next reads Finish Test.
        for (int q = 2; q < 5; q++) {
            click(practice, R.id.btNext);
            radio(practice, 0).performClick();
        }
        assertEquals("Finish Test", text(practice, R.id.btNext));
    }

    @Test
    public void finishScoresRightPicksAndKeepsTheBest() throws Exception {
        ActivityController<PracticeActivity> first = launch(14, 0);
        // The pattern true, false, true, true, false gives 3 right. That first score shows tvNew
        // and is saved as bestscore_01.
        answerAll(first.get(), ADVERBS, true, false, true, true, false);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("You got 3 out of 5", text(result, R.id.tvDescription));
        assertEquals("- New Score:  3", text(result, R.id.tvDiem));
        assertEquals("- Best Score:  3", text(result, R.id.tvBest));
        assertEquals(View.VISIBLE, result.findViewById(R.id.tvNew).getVisibility());
        assertEquals(3, best("bestscore_01"));
        click(result, R.id.bt_exit);
        assertTrue(first.get().isFinishing());
        first.close();

        PracticeActivity second = open(14, 0);
        assertEquals("3", text(second, R.id.txtBest));
        // Only one pick is right, so the new score is 1 and the best stays at 3.
        answerAll(second, ADVERBS, true, false, false, false, false);
        Dialog lower = ShadowDialog.getLatestDialog();
        assertEquals("- New Score:  1", text(lower, R.id.tvDiem));
        assertEquals("- Best Score:  3", text(lower, R.id.tvBest));
        assertEquals(View.GONE, lower.findViewById(R.id.tvNew).getVisibility());
        assertEquals(3, best("bestscore_01"));
    }

    @Test
    public void whenTimeRunsOutTheResultOpensByItself() throws Exception {
        PracticeActivity practice = open(14, 0);
        radio(practice, 0).performClick();
        click(practice, R.id.btNext);
        // 302 seconds passes the five-minute limit. With one right pick made, the result reads 1
        // of 5 and the timer stops at 00:00.
        passTime(302_000);
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        assertEquals("You got 1 out of 5", text(result, R.id.tvDescription));
        assertEquals("00:00", text(practice, R.id.tvTimer));

        click(result, R.id.bt_review);
        PracticeActivity review = start(shadowOf(practice).getNextStartedActivity());
        // The review started from a timed-out practice still shows the pick made before the
        // timeout.
        assertTrue(radio(review, 0).isChecked());
    }

    @Test
    public void aPauseKeepsThePointsAndADestroyedPracticeOpensNoResult() throws Exception {
        ActivityController<PracticeActivity> gone = launch(14, 0);
        // A practice destroyed before its limit opens no result once the time passes.
        gone.pause().stop().destroy();
        passTime(302_000);
        assertNull(ShadowDialog.getLatestDialog());

        ActivityController<PracticeActivity> practice = launch(14, 0);
        for (int q = 0; q < ADVERBS.length; q++) {
            radio(practice.get(), ADVERBS[q]).performClick();
            click(practice.get(), R.id.btNext);
            // Pausing and resuming between questions keeps the score at 5 of 5.
            practice.pause().resume();
        }
        assertEquals("You got 5 out of 5", text(ShadowDialog.getLatestDialog(), R.id.tvDescription));
    }

    @Test
    public void backAsksFirstThenLeavesAndStopsTheTimer() throws Exception {
        PracticeActivity practice = open(14, 0);
        // The practice uses its own exit string, not the test's.
        assertExitAsksFirst(practice, practice.getString(R.string.exit_confirmation));
    }

    @Test
    public void reviewShowsThePicksAndRightAnswersWithoutATimer() throws Exception {
        PracticeActivity practice = open(14, 0);
        // The first pick is wrong, (0 + 1) % 2 = 1, so review checks radio1 in red and shows
        // radio0 in blue.
        answerAll(practice, ADVERBS, false, true, true, true, true);
        click(ShadowDialog.getLatestDialog(), R.id.bt_review);
        assertTrue(practice.isFinishing());
        Intent intent = shadowOf(practice).getNextStartedActivity();
        // The review intent carries reviewed set to true.
        assertTrue(intent.getBooleanExtra("reviewed", false));

        PracticeActivity review = start(intent);
        assertEquals("00:00", text(review, R.id.tvTimer));
        // In review, Next shows at once because each question already has a pick.
        assertEquals(View.VISIBLE, review.findViewById(R.id.btNext).getVisibility());
        assertTrue(radio(review, 1).isChecked());
        assertEquals(Color.BLUE, radio(review, 0).getCurrentTextColor());
        assertEquals(Color.RED, radio(review, 1).getCurrentTextColor());

        click(review, R.id.btNext);
        assertEquals("2", text(review, R.id.current_cau));
        // Question 2 was picked right, so its checked option 3 is blue and the others stay black.
        assertTrue(radio(review, 3).isChecked());
        assertEquals(Color.BLUE, radio(review, 3).getCurrentTextColor());
        assertEquals(Color.BLACK, radio(review, 1).getCurrentTextColor());
        // Time passes, but review keeps 00:00, so no countdown runs there.
        passTime(400_000);
        assertEquals("00:00", text(review, R.id.tvTimer));

        for (int q = 2; q < 5; q++) {
            click(review, R.id.btNext);
        }
        // On the last question of review, Next reads Finish Review, and clicking it closes the
        // screen.
        assertEquals("Finish Review", text(review, R.id.btNext));
        click(review, R.id.btNext);
        assertTrue(review.isFinishing());
    }
}
