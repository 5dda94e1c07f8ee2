/*
 * A timed four-choice grammar quiz screen. onCreate loads the question list into the shared
 * QuestionStore.questions, reads the saved best score, and calls loadQuestion, which restarts a
 * 31-second countdown, reshuffles questionOrder and shows the question at its first slot. Each
 * answer handler records the choice, disables the buttons and calls submitAnswer. A correct pick
 * adds 10 points and loads a new question after a delay; a wrong pick shows a dialog offering exit
 * or replay. The timeUp and exiting flags coordinate the timer's end-of-time dialog with the
 * back-press dialog. Scores are written to the "MyPrefsFileTenseQuiz" preferences under
 * "bestscore_quiz" by the buttons that end or restart a round, and by onPause.
 */
package com.meldarix.english.grammartest.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import com.google.android.gms.ads.InterstitialAd;
import com.meldarix.english.grammartest.R;
import com.meldarix.english.grammartest.ads.PracticeHelper;
import com.meldarix.english.grammartest.data.DataAdapter;
import com.meldarix.english.grammartest.data.QuestionStore;

import java.util.Random;

public class TenseQuiz extends Activity {

    private TextView questionView;
    private TextView optionAView;
    private TextView optionBView;
    private TextView optionCView;
    private TextView optionDView;
    private TextView timerView;
    /**
     * Option number 1 to 4 of the latest pick (A=1 … D=4), compared by isAnswerCorrect against the
     * number derived from the question's trueCase.
     */
    private int selectedOption = 0;
    private int score = 0;
    /**
     * In-memory best score, starting at 0; it is raised only when a dialog's exit or replay button
     * finds the current score above it.
     */
    private int bestScore;
    /**
     * Created on first shuffle and shared by every instance of the screen, since the field and
     * shuffleArray are static.
     */
    private static Random random;
    private TextView scoreView;
    private TextView bestView;
    private TextView levelView;
    private LinearLayout buttonA;
    private LinearLayout buttonB;
    private LinearLayout buttonC;
    private LinearLayout buttonD;
    /**
     * Starts at 1, goes up by one per correct answer and returns to 1 on replay; it is shown as
     * the level label, and its parity decides whether the wrong-answer exit shows an ad.
     */
    int level = 1;
    /**
     * Reset to 0 by every loadQuestion and never advanced, so each lookup reads questionOrder[0]
     * of the latest shuffle.
     */
    int questionIndex = 0;
    /**
     * Holds a permutation of 0..529 that indexes QuestionStore.questions, so the loaded list must
     * have at least 530 entries or a lookup with a high index throws.
     */
    int[] questionOrder = new int[530];
    MediaPlayer mediaPlayer;
    /**
     * Same 1-to-4 numbering as selectedOption; highlightWrongAnswer uses it to pick which button
     * to paint.
     */
    int selectedButton = 0;

    /**
     * Best score read from preferences in onCreate; with bestScore it forms the "best so far" in
     * every dialog and in onPause.
     */
    private int storedBestScore;
    boolean locked = false;
    private InterstitialAd interstitialAd;
    /**
     * Set by the timer's onFinish and cleared on each tick; while it is true, the answer buttons
     * are ignored unless exiting is also true.
     */
    boolean timeUp = false;
    /**
     * Starts true and is cleared by onResume; onBackPressed sets it again so a timer running out
     * behind the exit dialog does not open the result dialog on top of it.
     */
    boolean exiting = true;
    Dialog resultDialog;
    CountDownTimer countDownTimer;

    // Fisher-Yates shuffle
    public static void shuffleArray(int[] ar)
    {
        if (random == null)
            random = new Random();
        for (int i = ar.length; i > 1; i--)
        {
            swap(ar, i - 1, random.nextInt(i));
        }
    }

    private static void swap(int[] ar, int i, int j)
    {
        int t = ar[i];
        ar[i] = ar[j];
        ar[j] = t;
    }

    private void playSound(int soundRes)
    {
        // soundRes is a raw resource id. Each call releases the previous player and makes a new one.
        if (mediaPlayer != null)
            mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(this,soundRes);
        mediaPlayer.setVolume(60,60);
        mediaPlayer.start();
    }


    /**
     * Has the single View parameter that a layout onClick attribute needs, and opens the same exit
     * dialog as the back key.
     */
    public void ClickBackListMain(View v) {

        onBackPressed();
    }

    /**
     * Shown when time runs out, either from the timer's onFinish or from the exit dialog's resume
     * button. It cannot be cancelled, so the user must choose exit or replay.
     */
    public void showResultDialog(final Context context){
        resultDialog = new Dialog(context);
        resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        resultDialog.setContentView(R.layout.timer_dialog);
        resultDialog.setCancelable(false);

        TextView tvScore = (TextView) resultDialog.findViewById(R.id.tvDiem);
        TextView tvBest = (TextView) resultDialog.findViewById(R.id.tvBest);
        TextView tvNew = (TextView) resultDialog.findViewById(R.id.tvNew);
        TextView tvDescription = (TextView) resultDialog.findViewById(R.id.tvDescription);

        // compareNumber is the higher of the saved and in-memory bests, and compareScore is the
        // value shown as best. With stored 40, bestScore 30 and score 50, the New label shows and
        // the best reads 50. With a score of 40, the strict > keeps the label hidden and the best
        // reads 40.
        int compareNumber = Math.max(storedBestScore, bestScore);
        int compareScore = Math.max(score, compareNumber);

        if (score > compareNumber) {
            tvNew.setVisibility(View.VISIBLE);
        }

        tvScore.setText("- New Score:  " + score);
        tvBest.setText("- Best Score:  " + compareScore);
        TextView exitButton = (TextView) resultDialog.findViewById(R.id.bt_exit);
        TextView replayButton = (TextView) resultDialog.findViewById(R.id.bt_replay);

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown before leaving, so onFinish cannot fire on a finishing
                // screen.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                resultDialog.cancel();
                resultDialog.dismiss();
                // Writes the current score to the key unconditionally. onPause, which runs as the
                // activity finishes, then writes the larger of bestScore and storedBestScore to
                // the same key.
                SharedPreferences settings = getSharedPreferences("MyPrefsFileTenseQuiz",
                        Context.MODE_PRIVATE);
                Editor editor = settings.edit();
                editor.putInt("bestscore_quiz", score);
                editor.commit();
                SharedPreferences prefs = getSharedPreferences(
                        "MyPrefsFileTenseQuiz", Context.MODE_PRIVATE);
                if (prefs != null) {

                    // The key now holds score, so this raises bestScore to score. For example,
                    // bestScore 20 and score 30 give bestScore 30.
                    if (score > bestScore)
                        bestScore = prefs.getInt("bestscore_quiz", 0);
                }
                finish();

                // Sets the slide animation for the screen closing just requested by finish().
                overridePendingTransition(R.anim.anim_slide_in_right,
                        R.anim.anim_slide_out_right);
            }
        });

        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultDialog.cancel();
                resultDialog.dismiss();
                SharedPreferences settings = getSharedPreferences("MyPrefsFileTenseQuiz",
                        Context.MODE_PRIVATE);
                Editor editor = settings.edit();
                editor.putInt("bestscore_quiz", score);
                editor.commit();
                SharedPreferences prefs = getSharedPreferences(
                        "MyPrefsFileTenseQuiz", Context.MODE_PRIVATE);
                if (prefs != null) {

                    if (score > bestScore)
                        bestScore = prefs.getInt("bestscore_quiz", 0);
                }
                // Replay zeroes the score and level; loadQuestion then restarts the timer,
                // reshuffles and re-enables the buttons.
                score = 0;
                level = 1;
                loadQuestion();


            }
        });

        resultDialog.show();
    }


    /**
     * Turns the question's trueCase into an option number by comparing it with caseA to caseD in
     * that order. The first equal text wins, so if two options match trueCase, the earlier letter
     * counts. If none match, correctAnswer stays 0 and no pick from 1 to 4 is correct. position
     * indexes questionOrder, not the question list.
     */
    public boolean isAnswerCorrect(int answer, int position) {
        int correctAnswer = 0;
        if (QuestionStore.questions.get(questionOrder[position]).trueCase.equals(QuestionStore.questions.get(questionOrder[position]).caseA))
        {
            correctAnswer = 1;
        }
        else if (QuestionStore.questions.get(questionOrder[position]).trueCase.equals(QuestionStore.questions.get(questionOrder[position]).caseB))
        {
            correctAnswer = 2;
        }
        else if (QuestionStore.questions.get(questionOrder[position]).trueCase.equals(QuestionStore.questions.get(questionOrder[position]).caseC))
        {
            correctAnswer = 3;
        }
        else if (QuestionStore.questions.get(questionOrder[position]).trueCase.equals(QuestionStore.questions.get(questionOrder[position]).caseD))
        {
            correctAnswer = 4;
        }

        return correctAnswer == answer;

    }

    public void btA(View view){
        System.out.println("Main.btA()");

        // Picks are taken while time remains, or while the exit dialog has set exiting. Disabling
        // all four buttons limits each question to one answer until resetButtons runs in the next
        // loadQuestion.
        if (!timeUp || exiting) {

        selectedButton = 1;
        buttonA.setEnabled(false);
        buttonB.setEnabled(false);
        buttonC.setEnabled(false);
        buttonD.setEnabled(false);
        selectedOption = 1;
        // For a correct pick, cancelling the timer here stops it until loadQuestion starts a new
        // one 1600 ms later. submitAnswer's wrong branch has already cancelled it.
        submitAnswer();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        }
    }

    /**
     * Same flow as btA, with option 2.
     */
    public void btB(View view){

        if (!timeUp || exiting) {
        selectedButton = 2;
            buttonA.setEnabled(false);
            buttonB.setEnabled(false);
            buttonC.setEnabled(false);
            buttonD.setEnabled(false);
        selectedOption = 2;
        submitAnswer();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        }
    }

    /**
     * Same flow as btA, with option 3.
     */
    public void btC(View view){


        if (!timeUp || exiting) {
        selectedButton = 3;
            buttonA.setEnabled(false);
            buttonB.setEnabled(false);
            buttonC.setEnabled(false);
            buttonD.setEnabled(false);
        selectedOption = 3;
        submitAnswer();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        }
    }

    /**
     * Same flow as btA, with option 4.
     */
    public void btD(View view){
        if (!timeUp || exiting) {
        selectedButton = 4;
            buttonA.setEnabled(false);
            buttonB.setEnabled(false);
            buttonC.setEnabled(false);
            buttonD.setEnabled(false);
        selectedOption = 4;
        submitAnswer();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        }
    }

    /**
     * Refills the array with 0..529 before shuffling, so the result is always a full permutation
     * with no repeated index.
     */
    public void shuffleQuestions() {

        for (int i = 0; i < questionOrder.length; i++) {
            questionOrder[i] = i;
        }
        shuffleArray(questionOrder);

    }

    /**
     * A countdown of 31000 ms with 1000 ms ticks. The label shows "00:" plus whole seconds left,
     * so 30500 ms left displays "00:30".
     */
    public void startTimer() {
        countDownTimer = new CountDownTimer(31000, 1000) {
            public void onFinish() {
                timerView.setText("0");
                timeUp = true;
                // While the exit dialog is open, the result dialog is held back; that dialog's
                // resume button shows it once timeUp is true.
                if (!exiting) {
                    showResultDialog(TenseQuiz.this);
                }

            }

            public void onTick(long millisUntilFinished) {
                timeUp = false;
                timerView.setText("00:" + millisUntilFinished / 1000);
            }

        };

        countDownTimer.cancel();
        countDownTimer.start();

    }


    /**
     * Every call reshuffles the whole order and shows slot 0, so each question is a fresh random
     * pick from the 530 and can repeat an earlier one. It is called by onCreate, by the 1600 ms
     * step after a correct answer, and by both replay buttons.
     */
    public void loadQuestion() {

        startTimer();
        //Shuffle question
        shuffleQuestions();
        questionIndex = 0;


        // Clears the green or red highlights of the previous question and re-enables the answer
        // buttons.
        resetButtons();

        // Picks the best label. The saved best is shown when it is positive, the score has not
        // passed it, and it beats bestScore. Otherwise the score is shown if it beats bestScore,
        // else bestScore. With stored 50, bestScore 0 and score 20, it shows 50. With a score of
        // 60, it shows 60.
        if (storedBestScore > 0 && score <= storedBestScore && storedBestScore > bestScore) {
            bestView.setText("" + storedBestScore);
        }else if (score > bestScore) {
            bestView.setText("" + score);

        } else {
            bestView.setText("" + bestScore);
        }

        levelView.setText(getResources().getString(R.string.level) + " " + level);
        scoreView.setText("" + score);
        optionAView
                .setText(QuestionStore.questions.get(questionOrder[questionIndex]).caseA);
        optionBView
                .setText(QuestionStore.questions.get(questionOrder[questionIndex]).caseB);
        optionCView
                .setText(QuestionStore.questions.get(questionOrder[questionIndex]).caseC);
        optionDView
                .setText(QuestionStore.questions.get(questionOrder[questionIndex]).caseD);

        questionView
                .setText(QuestionStore.questions.get(questionOrder[questionIndex]).question);
    }

    /**
     * Both branches post delayed steps to the main thread. At 600 ms the answer is highlighted
     * with a sound. At 1600 ms a correct answer moves on, while a wrong one shows the result
     * dialog. The question stays on screen for that second between.
     */
    public void submitAnswer() {

        if (isAnswerCorrect(selectedOption, questionIndex)) {
            System.out.println("correct");

            new Handler().postDelayed(new Runnable() {
                public void run() {

                    highlightCorrectAnswer();

                }
            }, 600);


            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Nothing follows once the user has left through the exit dialog.
                    if (isFinishing())
                        return;
                    // Each correct answer is worth 10 points. Score 30 at level 4 becomes 40 at
                    // level 5 before the next question loads.
                    score = score + 10;
                    scoreView.setText("" + score);

                    level++;
                    loadQuestion();
                }
            }, 1600);

        } else {
            System.out.println("wrong");

            // A wrong answer ends the round, so the timer is stopped and cannot later open the
            // end-of-time dialog as well.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            new Handler().postDelayed(new Runnable() {
                public void run() {

                    highlightWrongAnswer();

                }
            }, 600);


            // Built right away but shown only by the 1600 ms step below. It cannot be cancelled,
            // so one of its two buttons must be used.
            final Dialog wrongDialog = new Dialog(this);
            wrongDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            wrongDialog.setContentView(R.layout.wrong_answer);
            wrongDialog.setCancelable(false);


            TextView tvScore = (TextView) wrongDialog.findViewById(R.id.tvDiem);
            TextView tvBest = (TextView) wrongDialog.findViewById(R.id.tvBest);
            TextView tvNew = (TextView) wrongDialog.findViewById(R.id.tvNew);
            TextView tvDescription = (TextView) wrongDialog.findViewById(R.id.tvDescription);

            // Same best-score comparison as in showResultDialog. The New label shows only when the
            // score is strictly above both stored bests.
            int compareNumber = Math.max(storedBestScore, bestScore);
            int compareScore = Math.max(score, compareNumber);

            if (score > compareNumber) {
                tvNew.setVisibility(View.VISIBLE);
            }

            tvScore.setText("- New Score:  " + score);
            tvBest.setText("- Best Score:  " + compareScore);


            TextView bt_exit = (TextView) wrongDialog.findViewById(R.id.bt_exit);
            TextView bt_replay = (TextView) wrongDialog.findViewById(R.id.bt_replay);


            bt_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    wrongDialog.cancel();

                    wrongDialog.dismiss();

                    // Accessing the saved Shared Preferences
                    SharedPreferences settings = getSharedPreferences(
                            "MyPrefsFileTenseQuiz", Context.MODE_PRIVATE);
                    // Stores the current score; onPause, which runs after finish(), replaces it
                    // with the larger of bestScore and storedBestScore.
                    Editor editor = settings.edit();
                    editor.putInt("bestscore_quiz", score);
                    editor.commit();
                    SharedPreferences prefs = getSharedPreferences(
                            "MyPrefsFileTenseQuiz", Context.MODE_PRIVATE);
                    if (prefs != null) {

                        if (score > bestScore) {
                            bestScore = prefs.getInt("bestscore_quiz",
                                    0);

                        }

                    }

                    finish();

                    overridePendingTransition(R.anim.anim_slide_in_right,
                            R.anim.anim_slide_out_right);
                    // Runs after finish(). An interstitial is shown only when the level is even
                    // and the ad has loaded; for example, level 4 (three correct answers)
                    // qualifies and level 3 does not.
                    if (level % 2 == 0) {


                        if (interstitialAd != null && interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }


                    }

                }
            });

            bt_replay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    wrongDialog.cancel();

                    wrongDialog.dismiss();

                    // Accessing the saved Shared Preferences
                    SharedPreferences settings = getSharedPreferences(
                            "MyPrefsFileTenseQuiz", Context.MODE_PRIVATE);
                    Editor editor = settings.edit();
                    editor.putInt("bestscore_quiz", score);
                    editor.commit();
                    SharedPreferences prefs = getSharedPreferences(
                            "MyPrefsFileTenseQuiz", Context.MODE_PRIVATE);
                    if (prefs != null) {

                        if (score > bestScore) {
                            bestScore = prefs.getInt("bestscore_quiz",
                                    0);

                        }

                    }
                    // Starts a new round from zero; loadQuestion restarts the timer that the wrong
                    // answer cancelled.
                    score = 0;
                    level = 1;

                    loadQuestion();


                }
            });


            // Shown after the wrong-answer highlight at 600 ms has been on screen, unless the user
            // has left through the exit dialog meanwhile.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                if (!isFinishing())
                    wrongDialog.show();
                }
            }, 1600);

        }
    }

    /**
     * Called at the start of each question, so every button is back to its normal background and
     * clickable.
     */
    public void resetButtons () {
        buttonA.setBackgroundResource(R.drawable.quiz_button_selector);
        buttonB.setBackgroundResource(R.drawable.quiz_button_selector);
        buttonC.setBackgroundResource(R.drawable.quiz_button_selector);
        buttonD.setBackgroundResource(R.drawable.quiz_button_selector);

        buttonA.setEnabled(true);
        buttonB.setEnabled(true);
        buttonC.setEnabled(true);
        buttonD.setEnabled(true);

    }

    /**
     * Runs 600 ms after a correct pick, before the 1600 ms step loads the next question, so
     * questionIndex still points at the answered question. It repeats the trueCase mapping of
     * isAnswerCorrect and paints the matching button. If no option matches, no button is painted,
     * but the sound still plays.
     */
    public void highlightCorrectAnswer () {

        int correctAnswer = 0;
        if (QuestionStore.questions.get(questionOrder[questionIndex]).trueCase.equals(QuestionStore.questions.get(questionOrder[questionIndex]).caseA))
        {
            correctAnswer = 1;
        }
        else if (QuestionStore.questions.get(questionOrder[questionIndex]).trueCase.equals(QuestionStore.questions.get(questionOrder[questionIndex]).caseB))
        {
            correctAnswer = 2;
        }
        else if (QuestionStore.questions.get(questionOrder[questionIndex]).trueCase.equals(QuestionStore.questions.get(questionOrder[questionIndex]).caseC))
        {
            correctAnswer = 3;
        }
        else if (QuestionStore.questions.get(questionOrder[questionIndex]).trueCase.equals(QuestionStore.questions.get(questionOrder[questionIndex]).caseD))
        {
            correctAnswer = 4;
        }

        switch (correctAnswer) {
            case 1:
                buttonA.setBackgroundResource(R.drawable.correct_answer_state);
                break;
            case 2:
                buttonB.setBackgroundResource(R.drawable.correct_answer_state);
                break;
            case 3:
                buttonC.setBackgroundResource(R.drawable.correct_answer_state);
                break;
            case 4:
                buttonD.setBackgroundResource(R.drawable.correct_answer_state);
                break;
            default:
                break;
        }

        playSound(R.raw.correct);
    }


    @Override
    public void onBackPressed() {

        // Set first, so a timer that runs out while this dialog is open leaves the result dialog
        // to the resume button. While the flag is set, the answer handlers also accept clicks.
        exiting = true;

        final Dialog exitDialog = new Dialog(this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.exit_quiz_dialog);
        exitDialog.setCancelable(false);

        TextView tvScore = (TextView) exitDialog.findViewById(R.id.tvDiem);
        TextView tvBest = (TextView) exitDialog.findViewById(R.id.tvBest);
        TextView tvNew = (TextView) exitDialog.findViewById(R.id.tvNew);
        TextView tvDescription = (TextView) exitDialog.findViewById(R.id.tvDescription);

        int compareNumber = Math.max(storedBestScore, bestScore);
        int compareScore = Math.max(score, compareNumber);

        if (score > compareNumber) {
            tvNew.setVisibility(View.VISIBLE);
        }

        tvScore.setText("- New Score:  " + score);
        tvBest.setText("- Best Score:  " + compareScore);



        // The view with id bt_exit acts as resume here and bt_replay as leave, unlike in the other
        // two dialogs.
        TextView resumeButton = (TextView) exitDialog.findViewById(R.id.bt_exit);
        TextView leaveButton = (TextView) exitDialog.findViewById(R.id.bt_replay);
        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.cancel();
                exitDialog.dismiss();
                // Clearing the flag lets a later onFinish show the result dialog. If time ran out
                // while this dialog was open, the result dialog is shown now instead.
                exiting = false;

                if (timeUp) {
                    showResultDialog(TenseQuiz.this);
                }

            }
        });

        leaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving stops the countdown, stores the score like the other exit buttons, and
                // closes the screen.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

                exiting = false;
                exitDialog.cancel();
                exitDialog.dismiss();
                SharedPreferences settings = getSharedPreferences("MyPrefsFileTenseQuiz",
                        Context.MODE_PRIVATE);
                Editor editor = settings.edit();
                editor.putInt("bestscore_quiz", score);
                editor.commit();
                SharedPreferences prefs = getSharedPreferences(
                        "MyPrefsFileTenseQuiz", Context.MODE_PRIVATE);
                if (prefs != null) {

                    if (score > bestScore)
                        bestScore = prefs.getInt("bestscore_quiz", 0);
                }
                finish();

                overridePendingTransition(R.anim.anim_slide_in_right,
                        R.anim.anim_slide_out_right);
            }
        });


        exitDialog.show();


    }

    /**
     * The order matters: the views are bound and QuestionStore.questions is filled before
     * loadQuestion reads both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setActionBar(toolbar);

        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);


        questionView = (TextView) findViewById(R.id.tvcauhoi);
        timerView = (TextView) findViewById(R.id.tvTimer);
        scoreView = (TextView) findViewById(R.id.txtDiem);
        bestView = (TextView) findViewById(R.id.txtBest);
        levelView = (TextView) findViewById(R.id.txtCau);
        optionAView = (TextView) findViewById(R.id.tvA);
        optionBView = (TextView) findViewById(R.id.tvB);
        optionCView = (TextView) findViewById(R.id.tvC);
        optionDView = (TextView) findViewById(R.id.tvD);
        buttonA = (LinearLayout) findViewById(R.id.btA);
        buttonB = (LinearLayout) findViewById(R.id.btB);
        buttonC = (LinearLayout) findViewById(R.id.btC);
        buttonD = (LinearLayout) findViewById(R.id.btD);

        //Load question from database
        DataAdapter mDbHelper = new DataAdapter(this);
        mDbHelper.createDatabase();
        mDbHelper.openDatabase();
        // Replaces the shared static list that loadQuestion and the answer checks read.
        QuestionStore.questions = mDbHelper.getQuestions();
        mDbHelper.close();

        interstitialAd = PracticeHelper.createInterstitialAd(TenseQuiz.this);

        // storedBestScore starts at score, which is 0 here, and is then replaced by the saved
        // value; 0 is used when the key is absent.
        storedBestScore = score;

        SharedPreferences prefs = getSharedPreferences(
                "MyPrefsFileTenseQuiz", Context.MODE_PRIVATE);
        if (prefs != null) {
            storedBestScore = prefs.getInt("bestscore_quiz",
                    0);

        }
        bestView.setText("" + storedBestScore);

        loadQuestion();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // The toolbar's home arrow opens the same exit dialog as the back key instead of closing
        // the screen directly.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            overridePendingTransition(R.anim.anim_slide_in_right,
                    R.anim.anim_slide_out_right);

            handled = true;
        } else {

            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }



    /**
     * Runs on every pause, including after finish() from a dialog button. It writes the larger of
     * bestScore and storedBestScore, replacing the score those buttons stored: with stored 50 and
     * bestScore 30, it writes 50.
     */
    @Override
    protected void onPause() {
        System.out.println("Main.onPause()");
        SharedPreferences settings = getSharedPreferences("MyPrefsFileTenseQuiz",
                Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        if (bestScore > storedBestScore)
            editor.putInt("bestscore_quiz", bestScore);
        else
            editor.putInt("bestscore_quiz", storedBestScore);
        editor.commit();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A timer left running would open its dialog on the destroyed screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Frees the last player created by playSound, if any.
        if (mediaPlayer != null)
            mediaPlayer.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // exiting starts true, so the end-of-time dialog stays blocked until the screen first
        // resumes. The first countdown runs 31 seconds from onCreate, which leaves time for
        // onResume.
        exiting = false;

        super.onResume();
    }

    /**
     * Runs 600 ms after a wrong pick or after an end-of-round answer. It derives the correct
     * option number the same way as isAnswerCorrect. It paints the chosen button red, or green if
     * it matches, and paints the correct button green. When no option matches trueCase, only the
     * chosen button turns red.
     */
    public void highlightWrongAnswer() {

        int correctAnswer = 0;
        if (QuestionStore.questions.get(questionOrder[questionIndex]).trueCase.equals(QuestionStore.questions.get(questionOrder[questionIndex]).caseA)) {
            correctAnswer = 1;
        } else if (QuestionStore.questions.get(questionOrder[questionIndex]).trueCase.equals(QuestionStore.questions.get(questionOrder[questionIndex]).caseB)) {
            correctAnswer = 2;
        } else if (QuestionStore.questions.get(questionOrder[questionIndex]).trueCase.equals(QuestionStore.questions.get(questionOrder[questionIndex]).caseC)) {
            correctAnswer = 3;
        } else if (QuestionStore.questions.get(questionOrder[questionIndex]).trueCase.equals(QuestionStore.questions.get(questionOrder[questionIndex]).caseD)) {
            correctAnswer = 4;
        }

        // selectedButton picks the painted button. A value of 0, with no pick made yet, falls to
        // default, so only the sound plays.
        switch (selectedButton) {

            case 1:
                if (selectedButton == correctAnswer) {
                    buttonA.setBackgroundResource(R.drawable.correct_answer_state);

                } else {
                    buttonA.setBackgroundResource(R.drawable.wrong_answer_state);
                    if (correctAnswer == 2) {
                        buttonB.setBackgroundResource(R.drawable.correct_answer_state);
                    }
                    if (correctAnswer == 3) {
                        buttonC.setBackgroundResource(R.drawable.correct_answer_state);
                    }
                    if (correctAnswer == 4) {
                        buttonD.setBackgroundResource(R.drawable.correct_answer_state);
                    }
                }
                break;
            case 2:
                if (selectedButton == correctAnswer) {
                    buttonB.setBackgroundResource(R.drawable.correct_answer_state);
                } else {
                    buttonB.setBackgroundResource(R.drawable.wrong_answer_state);
                    if (correctAnswer == 1) {
                        buttonA.setBackgroundResource(R.drawable.correct_answer_state);
                    }
                    if (correctAnswer == 3) {
                        buttonC.setBackgroundResource(R.drawable.correct_answer_state);
                    }
                    if (correctAnswer == 4) {
                        buttonD.setBackgroundResource(R.drawable.correct_answer_state);
                    }
                }
                break;
            case 3:
                if (selectedButton == correctAnswer) {
                    buttonC.setBackgroundResource(R.drawable.correct_answer_state);
                } else {
                    buttonC.setBackgroundResource(R.drawable.wrong_answer_state);
                    if (correctAnswer == 2) {
                        buttonB.setBackgroundResource(R.drawable.correct_answer_state);
                    }
                    if (correctAnswer == 1) {
                        buttonA.setBackgroundResource(R.drawable.correct_answer_state);
                    }
                    if (correctAnswer == 4) {
                        buttonD.setBackgroundResource(R.drawable.correct_answer_state);
                    }
                }
                break;
            case 4:
                if (selectedButton == correctAnswer) {
                    buttonD.setBackgroundResource(R.drawable.correct_answer_state);
                } else {
                    buttonD.setBackgroundResource(R.drawable.wrong_answer_state);
                    if (correctAnswer == 2) {
                        buttonB.setBackgroundResource(R.drawable.correct_answer_state);
                    }
                    if (correctAnswer == 3) {
                        buttonC.setBackgroundResource(R.drawable.correct_answer_state);
                    }
                    if (correctAnswer == 1) {
                        buttonA.setBackgroundResource(R.drawable.correct_answer_state);
                    }
                }
                break;
            default:
                break;
        }
        playSound(R.raw.wrong);
    }

}
