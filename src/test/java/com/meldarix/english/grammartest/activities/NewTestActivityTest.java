/*
 * Robolectric checks of the 20-question test screen, opened from launcher group 15. The helpers
 * find the right option by matching radio text against the bank item's answer text, and they first
 * assert the question on screen. That ties test n to bank items n*20 through n*20+19 without
 * hard-coding the bank's content. The cases cover the start state, marking, scoring, the best
 * score kept in shared preferences, the exit dialog, review, timeout and lifecycle.
 */
package com.meldarix.english.grammartest.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RadioButton;

import com.meldarix.english.grammartest.R;
import com.meldarix.english.grammartest.ads.PracticeHelper;
import com.meldarix.english.grammartest.model.PracticeItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class NewTestActivityTest extends AppTest {
    /**
     * The test screen is checked with three options, A to C, matching the bank's three option
     * fields.
     */
    static final int[] RADIOS = {R.id.radio0, R.id.radio1, R.id.radio2};

    static RadioButton radio(NewTestActivity test, int child) {
        return test.findViewById(RADIOS[child]);
    }

    /** The child index of the right option of bank item {@code index}, which must be on screen. */
    static int right(NewTestActivity test, int index) {
        // Asserting the question first makes a wrong item-to-screen mapping fail here, instead of
        // surfacing later as a wrong score.
        PracticeItem item = PracticeHelper.items.get(index);
        assertEquals(item.getQuestion(), text(test, R.id.tvQuestion));
        for (int child = 0; child < 3; child++) {
            if (radio(test, child).getText().toString().equals(item.getAnswer())) {
                return child;
            }
        }
        // Reached only when no option text equals the item's answer text exactly.
        throw new AssertionError("no option is the answer of item " + index);
    }

    /** Answers test n's 20 questions, the first {@code rightPicks} right and the rest wrong. */
    static void answerAll(NewTestActivity test, int n, int rightPicks) {
        for (int q = 0; q < 20; q++) {
            int right = right(test, n * 20 + q);
            // (right + 1) % 3 is always a different option; for example, right 2 gives 0. The 20th
            // Next click finishes the test, so callers find the result as the latest dialog.
            radio(test, q < rightPicks ? right : (right + 1) % 3).performClick();
            click(test, R.id.btNext);
        }
    }

    /**
     * The -1 default separates a test that was never saved from a saved score of 0.
     */
    static int best(int n) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PrefsGrammarPractice", Context.MODE_PRIVATE)
                .getInt("grammar_practice_" + n, -1);
    }

    @Test
    public void startShowsPartTitleFirstQuestionBestAndTimer() throws Exception {
        NewTestActivity test = open(15, 0);
        // Child 0 gives the title "Part 1" and the same subtitle as its launcher row.
        assertEquals("Part 1", test.getActionBar().getTitle());
        assertEquals("Grammar practice 1", test.getActionBar().getSubtitle());
        assertEquals(PracticeHelper.items.get(0).getOptionA(), radio(test, 0).getText().toString());
        right(test, 0);
        assertEquals("1", text(test, R.id.current_cau));
        assertEquals("20", text(test, R.id.total_cau));
        // The screen shows 0 when nothing is saved, while best() would return -1.
        assertEquals("0", text(test, R.id.txtBest));
        // The countdown starts near ten minutes, and one minute of main-looper time brings it to
        // 09:0x.
        assertTrue(text(test, R.id.tvTimer).startsWith("10:0"));
        passTime(60_000);
        assertTrue(text(test, R.id.tvTimer).startsWith("09:0"));
    }

    @Test
    public void aPickMarksRightAndWrongLocksOptionsAndShowsNext() throws Exception {
        NewTestActivity test = open(15, 0);
        int right = right(test, 0);
        int wrong = (right + 1) % 3;
        radio(test, wrong).performClick();
        // A wrong pick shows the right option in blue and the pick in red, and it disables the
        // options.
        assertEquals(Color.BLUE, radio(test, right).getCurrentTextColor());
        assertEquals(Color.RED, radio(test, wrong).getCurrentTextColor());
        assertFalse(radio(test, right).isEnabled());
        assertEquals(View.VISIBLE, test.findViewById(R.id.btNext).getVisibility());

        click(test, R.id.btNext);
        assertEquals("2", text(test, R.id.current_cau));
        assertEquals(View.GONE, test.findViewById(R.id.btNext).getVisibility());
        assertTrue(radio(test, wrong).isEnabled());
        right = right(test, 1);
        radio(test, right).performClick();
        assertEquals(Color.BLUE, radio(test, right).getCurrentTextColor());
        // A right pick turns only that option blue; the others stay black.
        assertEquals(Color.BLACK, radio(test, (right + 1) % 3).getCurrentTextColor());

        // Eighteen more Next clicks reach question 20, where a pick relabels Next as Finish Test.
        for (int q = 2; q < 20; q++) {
            click(test, R.id.btNext);
            radio(test, 0).performClick();
        }
        assertEquals("20", text(test, R.id.current_cau));
        assertEquals("Finish Test", text(test, R.id.btNext));
    }

    @Test
    public void secondTestReadsItsOwnItemsScoresRightPicksAndKeepsTheBest() throws Exception {
        // launch keeps the controller so this screen can be closed before a second one opens.
        ActivityController<NewTestActivity> first = launch(15, 1);
        assertEquals("Grammar practice 2", first.get().getActionBar().getSubtitle());
        // Test 1 reads bank items 20 to 39, and 15 right picks give 15 out of 20.
        answerAll(first.get(), 1, 15);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("You got 15 out of 20", text(result, R.id.tvDescription));
        assertEquals("- New Score:  15", text(result, R.id.tvDiem));
        assertEquals("- Best Score:  15", text(result, R.id.tvBest));
        // tvNew shows because 15 beats a score that was never saved.
        assertEquals(View.VISIBLE, result.findViewById(R.id.tvNew).getVisibility());
        assertEquals(15, best(1));
        click(result, R.id.bt_exit);
        assertTrue(first.get().isFinishing());
        first.close();

        NewTestActivity second = open(15, 1);
        assertEquals("15", text(second, R.id.txtBest));
        // A lower score of 4 keeps the best at 15 and hides tvNew. best(0) staying -1 shows that
        // scores are kept per test number.
        answerAll(second, 1, 4);
        Dialog lower = ShadowDialog.getLatestDialog();
        assertEquals("- Best Score:  15", text(lower, R.id.tvBest));
        assertEquals(View.GONE, lower.findViewById(R.id.tvNew).getVisibility());
        assertEquals(15, best(1));
        assertEquals(-1, best(0));
    }

    @Test
    public void backAsksFirstThenLeaves() throws Exception {
        NewTestActivity test = open(15, 0);
        // The expected message is the test's own string resource, which differs from the practice
        // screen's.
        assertExitAsksFirst(test, test.getString(R.string.exit_test_confirmation));
    }

    @Test
    public void reviewShowsThePicksAndRightAnswersWithoutATimer() throws Exception {
        NewTestActivity test = open(15, 0);
        answerAll(test, 0, 1);
        // Review finishes the test and sends its picks to a new NewTestActivity, which start()
        // launches here by hand.
        click(ShadowDialog.getLatestDialog(), R.id.bt_review);
        assertTrue(test.isFinishing());
        NewTestActivity review = start(shadowOf(test).getNextStartedActivity());

        // Review shows 00:00 instead of a running countdown.
        assertEquals("00:00", text(review, R.id.tvTimer));
        // Only question 1 was answered right, so its checked radio is the right one; question 2
        // shows a wrong pick.
        int right = right(review, 0);
        assertTrue(radio(review, right).isChecked());
        assertEquals(Color.BLUE, radio(review, right).getCurrentTextColor());

        click(review, R.id.btNext);
        right = right(review, 1);
        int wrong = (right + 1) % 3;
        assertTrue(radio(review, wrong).isChecked());
        assertEquals(Color.BLUE, radio(review, right).getCurrentTextColor());
        assertEquals(Color.RED, radio(review, wrong).getCurrentTextColor());

        for (int q = 2; q < 20; q++) {
            click(review, R.id.btNext);
        }
        // On the last question of review, Next reads Finish Review, and clicking it closes the
        // screen.
        assertEquals("Finish Review", text(review, R.id.btNext));
        click(review, R.id.btNext);
        assertTrue(review.isFinishing());
    }

    @Test
    public void afterATimeoutTheReviewShowsThePicksMadeBeforeIt() throws Exception {
        NewTestActivity test = open(15, 0);
        int right = right(test, 0);
        radio(test, right).performClick();
        click(test, R.id.btNext);
        // 602 seconds passes the ten-minute limit with a two-second margin, so the result opens by
        // itself.
        passTime(602_000);
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        assertEquals("You got 1 out of 20", text(result, R.id.tvDescription));

        click(result, R.id.bt_review);
        Intent intent = shadowOf(test).getNextStartedActivity();
        NewTestActivity review = start(intent);
        assertTrue(radio(review, right).isChecked());
        // selectedarray stores 1-based option numbers, so a right index of 1 is stored as 2. The 0
        // for question 2 marks a question that was never answered.
        assertEquals(right + 1, intent.getIntArrayExtra("selectedarray")[0]);
        assertEquals(0, intent.getIntArrayExtra("selectedarray")[1]);
    }

    @Test
    public void aPauseKeepsThePointsAndADestroyedTestOpensNoResult() throws Exception {
        ActivityController<NewTestActivity> gone = launch(15, 0);
        // After the screen is destroyed, passing the time limit opens no dialog, so the timer does
        // not outlive the screen.
        gone.pause().stop().destroy();
        passTime(602_000);
        assertNull(ShadowDialog.getLatestDialog());

        ActivityController<NewTestActivity> test = launch(15, 0);
        for (int q = 0; q < 20; q++) {
            radio(test.get(), right(test.get(), q)).performClick();
            click(test.get(), R.id.btNext);
            // Pausing and resuming after each question keeps the running score, so 20 right picks
            // give 20.
            test.pause().resume();
        }
        assertEquals("You got 20 out of 20", text(ShadowDialog.getLatestDialog(), R.id.tvDescription));
    }
}
