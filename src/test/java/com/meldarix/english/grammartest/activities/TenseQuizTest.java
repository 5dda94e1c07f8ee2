/*
 * Drives the tense quiz screen through Robolectric and checks how it plays. A right pick lights
 * its button and plays a sound, then adds ten points and moves up a level. A wrong pick or a timer
 * that runs out opens a result dialog with replay and exit. The helpers find the right option by
 * matching the on-screen question against QuestionStore.questions, then click that button or the
 * one after it, so no test depends on which question is drawn. Time moves only through passTime,
 * and the best score is read back from shared preferences.
 */
package com.meldarix.english.grammartest.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.meldarix.english.grammartest.R;
import com.meldarix.english.grammartest.data.QuestionStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class TenseQuizTest extends AppTest {
    /**
     * Button ids and text ids are in the same A to D order, so index i in one array pairs with
     * index i in the other; right, background and answer all rely on that pairing.
     */
    static final int[] BUTTONS = {R.id.btA, R.id.btB, R.id.btC, R.id.btD};
    static final int[] TEXTS = {R.id.tvA, R.id.tvB, R.id.tvC, R.id.tvD};

    /** The host's part: Robolectric's MediaPlayer plays only sounds it has media info for. */
    @Before
    public void registerSounds() {
        // Each sound is registered under the android.resource URI built from the package name and
        // raw id, with a 200 ms duration and no preparation delay.
        for (int sound : new int[] {R.raw.correct, R.raw.wrong}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                    + RuntimeEnvironment.getApplication().getPackageName() + "/" + sound),
                    new ShadowMediaPlayer.MediaInfo(200, 0));
        }
    }

    /** The index of the right option of the question on screen. */
    static int right(TenseQuiz quiz) {
        // Takes the first stored item whose question equals the on-screen text, then returns the
        // first of the four shown options equal to its trueCase.
        for (QuestionStore item : QuestionStore.questions) {
            if (item.question.equals(text(quiz, R.id.tvcauhoi))) {
                for (int option = 0; option < 4; option++) {
                    if (text(quiz, TEXTS[option]).equals(item.trueCase)) {
                        return option;
                    }
                }
            }
        }
        // Reached when no stored question matches the screen or none of its options is shown, so a
        // call to right also asserts that the screen is consistent.
        throw new AssertionError("no right option on screen");
    }

    static int background(TenseQuiz quiz, int option) {
        // The drawable resource the current background was created from tells the normal, correct
        // and wrong button states apart.
        return shadowOf(quiz.findViewById(BUTTONS[option]).getBackground()).getCreatedFromResId();
    }

    static void answer(TenseQuiz quiz, boolean rightPick) {
        int right = right(quiz);
        // A wrong pick takes the next option, wrapping with % 4: if the right one is index 3, the
        // click goes to index 0.
        click(quiz, BUTTONS[rightPick ? right : (right + 1) % 4]);
    }

    static int storedBest() {
        // -1 is the default, so a missing entry is told apart from a stored score of 0.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFileTenseQuiz", Context.MODE_PRIVATE)
                .getInt("bestscore_quiz", -1);
    }

    @Test
    public void startShowsAQuestionLevelScoreBestAndTimer() throws Exception {
        TenseQuiz quiz = open(16, 1);
        assertTrue(text(quiz, R.id.tvcauhoi).contains("___"));
        // Called only for its built-in assertion that the question and options on screen match a
        // stored item.
        right(quiz);
        assertEquals("Level 1", text(quiz, R.id.txtCau));
        assertEquals("0", text(quiz, R.id.txtDiem));
        assertEquals("0", text(quiz, R.id.txtBest));
        assertTrue(text(quiz, R.id.tvTimer).startsWith("00:3"));
        passTime(25_000);
        // A start near 30 s less 25 s leaves 4 to 6 seconds, shown as a single unpadded digit; on
        // failure the actual text is the message.
        assertTrue(text(quiz, R.id.tvTimer), text(quiz, R.id.tvTimer).matches("00:[4-6]"));
    }

    @Test
    public void aRightAnswerLightsUpPlaysAndMovesToTheNextLevel() throws Exception {
        TenseQuiz quiz = open(16, 1);
        int right = right(quiz);
        click(quiz, BUTTONS[right]);
        // The other buttons are disabled at once, before any time passes.
        assertFalse(quiz.findViewById(BUTTONS[(right + 1) % 4]).isEnabled());
        // After 600 ms the button shows the correct state and the correct sound is playing.
        passTime(600);
        assertEquals(R.drawable.correct_answer_state, background(quiz, right));
        assertEquals(R.raw.correct, shadowOf(quiz.mediaPlayer).getSourceResId());
        assertTrue(shadowOf(quiz.mediaPlayer).isReallyPlaying());
        // 1000 ms more, 1600 in all, ends the answer cycle: the score goes from 0 to 10, the level
        // from 1 to 2, and the button is back to its selector and enabled.
        passTime(1000);
        assertEquals("10", text(quiz, R.id.txtDiem));
        assertEquals("Level 2", text(quiz, R.id.txtCau));
        assertEquals(R.drawable.quiz_button_selector, background(quiz, right));
        assertTrue(quiz.findViewById(BUTTONS[right]).isEnabled());
    }

    @Test
    public void aWrongAnswerShowsBothAndTheResultThenReplayOrExit() throws Exception {
        TenseQuiz quiz = open(16, 1);
        // One right answer first, so the result dialog has a score of 10 to report, which is also
        // the new best.
        answer(quiz, true);
        passTime(1600);
        int right = right(quiz);
        int wrong = (right + 1) % 4;
        click(quiz, BUTTONS[wrong]);
        passTime(600);
        assertEquals(R.drawable.wrong_answer_state, background(quiz, wrong));
        // A wrong pick marks both the chosen button and the right one.
        assertEquals(R.drawable.correct_answer_state, background(quiz, right));
        assertEquals(R.raw.wrong, shadowOf(quiz.mediaPlayer).getSourceResId());
        passTime(1000);
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        assertEquals("Wrong answer!", text(result, R.id.tvDescription));
        assertEquals("- New Score:  10", text(result, R.id.tvDiem));
        assertEquals("- Best Score:  10", text(result, R.id.tvBest));

        click(result, R.id.bt_replay);
        // Replay resets the score and level but keeps the best of 10 on screen.
        assertEquals("0", text(quiz, R.id.txtDiem));
        assertEquals("Level 1", text(quiz, R.id.txtCau));
        assertEquals("10", text(quiz, R.id.txtBest));

        // Wrong at level 1 with a score of 0; after the 1600 ms cycle the result dialog's exit
        // finishes the screen.
        answer(quiz, false);
        passTime(1600);
        click(ShadowDialog.getLatestDialog(), R.id.bt_exit);
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void whenTimeRunsOutTheTimerDialogOffersReplayAndExit() throws Exception {
        TenseQuiz quiz = open(16, 1);
        answer(quiz, true);
        // 33 s is enough to run the timer out, even with the answer cycle in between.
        passTime(33_000);
        Dialog timeUp = ShadowDialog.getLatestDialog();
        assertTrue(timeUp.isShowing());
        assertEquals("Time is up!", text(timeUp, R.id.tvDescription));
        assertEquals("- New Score:  10", text(timeUp, R.id.tvDiem));

        click(timeUp, R.id.bt_replay);
        assertEquals("0", text(quiz, R.id.txtDiem));
        assertEquals("Level 1", text(quiz, R.id.txtCau));
        // Replay restarts the countdown: after another 32 s a second time-up dialog shows, not the
        // one already used.
        passTime(32_000);
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(timeUp, again);
        click(again, R.id.bt_exit);
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void backAsksFirstAndShowsATimeoutThatCameMeanwhile() throws Exception {
        TenseQuiz quiz = open(16, 1);
        ArrayList<View> back = new ArrayList<>();
        // The Back control is found by its visible text rather than by an id.
        quiz.getWindow().getDecorView().findViewsWithText(back, "Back", View.FIND_VIEWS_WITH_TEXT);
        back.get(0).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // While the exit dialog is open, the timeout opens no dialog of its own.
        passTime(32_000);
        assertTrue(exit == ShadowDialog.getLatestDialog());
        // In the exit dialog, bt_exit only closes it and keeps the quiz open, after which the
        // time-up dialog appears; bt_replay finishes the screen, as the second quiz shows.
        click(exit, R.id.bt_exit);
        assertFalse(exit.isShowing());
        assertFalse(quiz.isFinishing());
        assertEquals("Time is up!", text(ShadowDialog.getLatestDialog(), R.id.tvDescription));

        // onBackPressed takes the same path as the Back control.
        TenseQuiz other = open(16, 1);
        other.onBackPressed();
        click(ShadowDialog.getLatestDialog(), R.id.bt_replay);
        assertTrue(other.isFinishing());
    }

    @Test
    public void leavingDuringAnAnswerOrDestroyingTheQuizOpensNoDialogLater() throws Exception {
        // One quiz is left mid-answer after a right pick, another after a wrong pick, and a third
        // is destroyed through its lifecycle; none of their pending steps may open a dialog later.
        TenseQuiz right = open(16, 1);
        answer(right, true);
        right.onBackPressed();
        click(ShadowDialog.getLatestDialog(), R.id.bt_replay);
        TenseQuiz wrong = open(16, 1);
        answer(wrong, false);
        wrong.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        click(exit, R.id.bt_replay);
        assertTrue(right.isFinishing() && wrong.isFinishing());
        launch(16, 1).pause().stop().destroy();

        // 40 s outlasts every pending answer delay and timer, yet the latest dialog is still the
        // exit dialog and the finished quiz kept its level.
        passTime(40_000);
        assertTrue(exit == ShadowDialog.getLatestDialog());
        assertEquals("Level 1", text(right, R.id.txtCau));
    }

    @Test
    public void theBestScoreIsKeptAndNotLoweredByAWorseRun() throws Exception {
        // Two right answers and a wrong one give a score of 20, which is stored as the best.
        ActivityController<TenseQuiz> first = launch(16, 1);
        answer(first.get(), true);
        passTime(1600);
        answer(first.get(), true);
        passTime(1600);
        answer(first.get(), false);
        passTime(1600);
        click(ShadowDialog.getLatestDialog(), R.id.bt_exit);
        // close() takes the screen through its lifecycle to destruction before the stored value is
        // read.
        first.close();
        assertEquals(20, storedBest());

        ActivityController<TenseQuiz> second = launch(16, 1);
        assertEquals("20", text(second.get(), R.id.txtBest));
        // A second run that scores 0 must leave the best at 20, both on screen and in storage.
        answer(second.get(), false);
        passTime(1600);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("- Best Score:  20", text(result, R.id.tvBest));
        click(result, R.id.bt_exit);
        second.close();
        assertEquals(20, storedBest());
    }

    @Test
    public void theDatabaseHoldsDistinctQuestionsWithExactlyOneRightOption() throws Exception {
        open(16, 1);
        assertTrue(QuestionStore.questions.size() >= 530);
        Set<String> seen = new HashSet<>();
        for (QuestionStore item : QuestionStore.questions) {
            // seen.add returns false on a repeated question, failing with that text; right depends
            // on each question text being unique.
            assertTrue(item.question, seen.add(item.question));
            int matches = 0;
            for (String option : new String[] {item.caseA, item.caseB, item.caseC, item.caseD}) {
                // Counts exact string matches, so an item whose trueCase matches no option, or two
                // of them, fails.
                matches += option.equals(item.trueCase) ? 1 : 0;
            }
            assertEquals(item.question, 1, matches);
        }
    }
}
