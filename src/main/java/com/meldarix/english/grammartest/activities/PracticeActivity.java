/*
 * Runs one timed multiple-choice grammar practice and, when reopened with review extras, steps
 * back through the same questions showing the saved answers. onCreate reads a JSON practice file
 * from the assets into parallel lists and puts a checked-change listener on the radio group that
 * colors each pick through checkAnswer. It also wires the Next button, which records the pick,
 * raises the static score and loads the next question. After the last question or when the
 * countdown ends, showResultDialog stores a new best score in SharedPreferences. It then either
 * finishes or starts a new instance of this activity in review mode with the recorded answers. The
 * static currentIndex and score carry over between those instances, which is why the review button
 * zeroes them before starting the review.
 */
package com.meldarix.english.grammartest.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.meldarix.english.grammartest.R;
import com.meldarix.english.grammartest.dialogs.ConfirmDialog;
import com.meldarix.english.grammartest.ads.PracticeHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for one practice chosen by the "id_practice" extra; the "reviewed" and "selectedarray"
 * extras switch it into review of an earlier run.
 */
public class PracticeActivity extends Activity {

    /**
     * Static, so the value carries over into the next PracticeActivity instance, for example the
     * review started from the result dialog. Every path that starts or ends a run must reset it:
     * the result dialog's review button, onCreate and the end of a review.
     */
    static int currentIndex = 0;
    /**
     * Static like currentIndex, and reset to 0 in onDestroy, by the result dialog's review button
     * and at the end of a review. A pause in the middle of a test keeps the points earned so far.
     */
    static int score = 0;
    /**
     * Answers of an earlier run, one per question, coded 1 to 4 for options A to D and 0 for none;
     * it comes from the "selectedarray" extra in review mode and is otherwise 100 zeros.
     */
    int[] selectedAnswers;
    /**
     * Best score stored for this practice, read from SharedPreferences in onCreate; the result
     * dialog compares the new score against it to decide whether to save.
     */
    int savedBestScore;
    /**
     * Starts at 0; showResultDialog replaces it with the stored best once score exceeds it, and
     * the best shown there is the largest of this, savedBestScore and score.
     */
    int bestScore;
    /**
     * Picks recorded by Next during a test, in the same 1 to 4 and 0 coding as selectedAnswers, so
     * it can become the review's selectedAnswers. It has 100 slots, so a practice must hold at
     * most 100 questions.
     */
    int[] timeoutAnswers;
    private TextView timerText;
    private InterstitialAd interstitialAd;
    /**
     * Question texts in file order; its size is the question count used for the progress label and
     * for detecting the end of the test.
     */
    final ArrayList<String> questions = new ArrayList<String>();
    private TextView bestScoreText;
    private boolean answerLocked = false;
    private boolean finished = false;
    private RadioButton optionDRadio, optionBRadio, optionARadio, optionCRadio;
    // Elements in the following lists correspond by index.
    private List<String> correctAnswers = new ArrayList<String>();
    private List<String> optionATexts = new ArrayList<String>();
    private List<String> optionBTexts = new ArrayList<String>();
    /**
     * The C and D lists stay empty for two-option practices, so each read of them is guarded by
     * hasTwoOptions.
     */
    private List<String> optionCTexts = new ArrayList<String>();
    private List<String> optionDTexts = new ArrayList<String>();
    private ConfirmDialog confirmDialog;
    /**
     * Taken from the "id_practice" extra, default 0; it selects the asset file, the time limit,
     * the score key, the title from testTitles and the header and option-count rules below.
     */
    private int practiceId = 0;
    /**
     * Created by startTimer, which runs only outside review mode; it is cancelled on exit, on
     * finishing the test and in onDestroy.
     */
    private CountDownTimer countDownTimer;
    /**
     * At most one sound player is held, because playSound releases the previous one before
     * creating the next.
     */
    private MediaPlayer mediaPlayer;
    private String[] testTitles;
    private RadioGroup answerGroup;

    /**
     * Whether the practice shows a heading text above the questions.
     */
    private boolean hasHeader(int practiceId) {
        // True for ids 0, 2, 5, 6, 8, 11, 12, 13, 14 and 16; onCreate then shows the parsed
        // "Mainhd" heading in the title view.
        switch (practiceId) {
            case 0:
            case 2:
            case 5:
            case 6:
            case 8:
            case 11:
            case 12:
            case 13:
            case 14:
            case 16:
                return true;
            default:
                return false;
        }
    }

    /**
     * Whether the practice only has the options A and B.
     */
    private boolean hasTwoOptions(int practiceId) {
        // For ids 1, 5, 6, 10 and 13 the C and D radios are hidden, their texts are not parsed,
        // and the enable, color-reset and uncheck helpers skip them.
        switch (practiceId) {
            case 1:
            case 5:
            case 6:
            case 10:
            case 13:
                return true;
            default:
                return false;
        }
    }

    /**
     * Colors the correct option and, if different, the selected option.
     *
     * @param index      question index
     * @param selectedId child index of the selected option
     */
    public void checkAnswer(int index, int selectedId) {
        // An index at or past the question count leaves the options untouched. The stored answer
        // is parsed as an int, so a non-numeric "Answr" value throws NumberFormatException.
        if (index < questions.size()) {
            int correct = Integer.parseInt(correctAnswers.get(index));

            switch (correct) {
                case 1:
                    optionARadio.setTextColor(Color.BLUE);
                    break;
                case 2:
                    optionBRadio.setTextColor(Color.BLUE);
                    break;
                case 3:
                    optionCRadio.setTextColor(Color.BLUE);
                    break;
                case 4:
                    optionDRadio.setTextColor(Color.BLUE);
                    break;
            }

            correct--; // Because answers are numbered from 1 and child indexes from 0

            // Compares child indexes: with "Answr" "3", C turns blue and correct becomes 2, so
            // picking A (child 0) turns A red and plays the wrong sound, while picking C plays the
            // correct sound.
            if (selectedId != correct) {
                switch (selectedId) {
                    case 0:
                        optionARadio.setTextColor(Color.RED);
                        break;
                    case 1:
                        optionBRadio.setTextColor(Color.RED);
                        break;
                    case 2:
                        optionCRadio.setTextColor(Color.RED);
                        break;
                    case 3:
                        optionDRadio.setTextColor(Color.RED);
                        break;
                }

                // Sounds belong to the live test; review only recolors.
                if (!reviewMode) {
                    playSound(this, R.raw.wrong); // play wrong sound
                }
            } else {
                if (!reviewMode) {
                    playSound(this, R.raw.correct); // play correct sound
                }
            }

            // In review the tapped radio is replaced by the answer stored for this question, so
            // the saved pick stays checked whatever the user taps; a stored 0 unchecks every
            // visible option.
            if (reviewMode) {
                switch (selectedAnswers[index]) {
                    case 0:
                        optionARadio.setChecked(false);
                        optionBRadio.setChecked(false);
                        if (!hasTwoOptions(practiceId)) {
                            optionCRadio.setChecked(false);
                            optionDRadio.setChecked(false);
                        }
                        break;
                    case 1:
                        optionARadio.setChecked(true);
                        break;
                    case 2:
                        optionBRadio.setChecked(true);
                        break;
                    case 3:
                        optionCRadio.setChecked(true);
                        break;
                    case 4:
                        optionDRadio.setChecked(true);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Starts the countdown; when it runs out the result dialog is shown.
     *
     * @param time duration in milliseconds
     */
    public void startTimer(long time) {
        // Fires onTick every 1000 ms for the given duration; onFinish hands the picks recorded so
        // far to showResultDialog.
        countDownTimer = new CountDownTimer(time, 1000) {

            public void onTick(long millisUntilFinished) {
                // Shows minutes within the hour and seconds within the minute: 125000 ms gives 2
                // min and 125 - 120 = 5 s, so "02:05"; whole hours are dropped from the display.
                timerText.setText(""
                        + String.format(
                        "%02d:%02d",
                        TimeUnit.MILLISECONDS
                                .toMinutes(millisUntilFinished)
                                - TimeUnit.HOURS
                                .toMinutes(TimeUnit.MILLISECONDS
                                        .toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS
                                .toSeconds(millisUntilFinished)
                                - TimeUnit.MINUTES
                                .toSeconds(TimeUnit.MILLISECONDS
                                        .toMinutes(millisUntilFinished))));
            }

            public void onFinish() {
                timerText.setText("00:00");
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // timeoutAnswers is the same array Next fills, so questions not yet reached keep 0
                // in the review.
                showResultDialog(timeoutAnswers);
            }
        };
        countDownTimer.cancel();
        countDownTimer.start();
    }

    protected void playSound(Context context, int soundRes) {
        // Releasing first stops a sound still playing, so quick answers never overlap.
        releaseMediaPlayer();
        // MediaPlayer.create returns null when the resource cannot be prepared, hence the guarded
        // start.
        mediaPlayer = MediaPlayer.create(context, soundRes);
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * Shows the score dialog with options to review the answers or exit.
     *
     * @param answers the answers chosen for each question
     */
    public void showResultDialog(int[] answers) {
        // Uses the static score, which Next has raised for each correct pick before the dialog
        // opens.
        String desc_result = "You got " + score + " out of " + questions.size();
        // Only a score above the best read in onCreate is written back.
        if (score > savedBestScore) {
            saveScore();
        }

        SharedPreferences prefs = getSharedPreferences(
                "MyPrefsFileGrammarPractice", MODE_PRIVATE);
        if (prefs != null) {
            // bestScore starts at 0, so any positive score re-reads the stored best, which after a
            // save equals this score.
            if (score > bestScore) {
                bestScore = prefs.getInt(
                        PracticeHelper.getBestScoreKey(practiceId), 0);
            }
        }

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.review_answer_dialog);
        // Not cancelable, so Back cannot dismiss it; the user must choose review or exit.
        dialog.setCancelable(false);

        TextView tvdiem = (TextView) dialog.findViewById(R.id.tvDiem);
        TextView tvnew = (TextView) dialog.findViewById(R.id.tvNew);
        TextView tvbest = (TextView) dialog.findViewById(R.id.tvBest);

        TextView labelDesTxt = (TextView) dialog.findViewById(R.id.tvDescription);
        labelDesTxt.setText(desc_result);

        // Example: stored best 7 and score 5 gives no save, bestScore read as 7 and "Best Score:
        // 7"; score 9 saves 9, shows the new label and "Best Score: 9".
        int best = Math.max(savedBestScore, bestScore);
        int bestShown = Math.max(score, best);

        if (score > savedBestScore) {
            tvnew.setVisibility(View.VISIBLE);
        }
        tvdiem.setText("- New Score:  " + score);
        tvbest.setText("- Best Score:  " + bestShown);

        TextView btReview = (TextView) dialog.findViewById(R.id.bt_review);
        TextView btExit = (TextView) dialog.findViewById(R.id.bt_exit);

        btReview.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
                // The statics are zeroed before the review instance's onCreate reads score, so its
                // best label and score start from 0.
                currentIndex = 0;
                score = 0;
                Intent i = new Intent(PracticeActivity.this,
                        PracticeActivity.class);
                // The review instance reads these extras: "reviewed" turns on review mode and
                // "selectedarray" supplies its selectedAnswers.
                i.putExtra("reviewed", true);
                i.putExtra("selectedarray", answers);
                i.putExtra("id_practice", practiceId);
                startActivity(i);
                // For practice ids 1, 5, 8, 12, 15, 18, 21 and 25 a loaded interstitial is shown
                // first and this screen finishes when it closes; otherwise it finishes at once,
                // leaving the review on screen.
                if ((practiceId == 1) || (practiceId == 5) || (practiceId == 8)
                        || (practiceId == 12) || (practiceId == 15)
                        || (practiceId == 18) || (practiceId == 21)
                        || (practiceId == 25)) {
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                finish();
                            }
                        });
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });

        btExit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Exit uses its own id list (3, 5, 8, 12, 16, 21 and 26) for the interstitial,
                // then finishes the same way.
                if ((practiceId == 3) || (practiceId == 5) || (practiceId == 8)
                        || (practiceId == 12) || (practiceId == 16)
                        || (practiceId == 21) || (practiceId == 26)) {
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                finish();
                            }
                        });
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });
        dialog.show();
    }

    public void loadAd() {
        // The device id from resources is registered as a test device for this request.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.id_device_test))
                .build();

        // The ad container is made visible only once an ad has loaded.
        final LinearLayout adsParent = (LinearLayout) findViewById(R.id.nativeAdsParent);

        NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adsView);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adsParent.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * C and D are left alone in two-option practices because they are hidden.
     */
    public void setOptionsEnabled(boolean enabled) {
        optionARadio.setEnabled(enabled);
        optionBRadio.setEnabled(enabled);
        if (!hasTwoOptions(practiceId)) {
            optionCRadio.setEnabled(enabled);
            optionDRadio.setEnabled(enabled);
        }
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation through the exit dialog instead of leaving directly.
        showExitDialog();

    }

    /**
     * Called by Next before each new question so the blue and red marks of the previous one are
     * cleared.
     */
    public void resetOptionColors() {
        optionARadio.setTextColor(Color.BLACK);
        optionBRadio.setTextColor(Color.BLACK);
        if (!hasTwoOptions(practiceId)) {
            optionCRadio.setTextColor(Color.BLACK);
            optionDRadio.setTextColor(Color.BLACK);
        }
    }

    /**
     * Set from the "reviewed" extra in onCreate; when true there is no timer, no scoring, no
     * sounds, and Next stays visible.
     */
    Boolean reviewMode = false;

    /**
     * Removes the checked-change listener and clears the selection.
     */
    public void clearSelection() {
        // The listener is dropped first because clearCheck would otherwise report a change with no
        // checked button and show Next again before a pick; Next installs a new listener right
        // after.
        answerGroup.setOnCheckedChangeListener(null);
        answerGroup.clearCheck();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any sound player is released so no playback outlives the screen.
        releaseMediaPlayer();
        // The run ends with this screen, so its countdown and running score end too.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        score = 0;
    }

    public void releaseMediaPlayer() {
        // If the media player is not null, then it may be currently playing a
        // sound.
        if (mediaPlayer != null) {
            // Regardless of the current state of the media player, release its
            // resources.
            mediaPlayer.stop();
            mediaPlayer.release();

            // Cleared so later calls, such as the one from onDestroy, skip the stop and release.
            mediaPlayer = null;
        }
    }

    /**
     * Next free slot in timeoutAnswers; outside review it rises with currentIndex on every Next
     * press, so the two stay equal.
     */
    int answeredCount = 0;

    /**
     * Shows the correct option and the chosen one of a question in review mode.
     *
     * @param index_cau question index
     */
    private void showReviewResult(int index_cau) {
        // Called by Next in review mode; the stored pick and "Answr" share the 1 to 4 numbering,
        // so they are compared directly without the child-index shift that checkAnswer needs.
        int correctAns = Integer.parseInt(correctAnswers.get(index_cau));
        int typechoose = selectedAnswers[index_cau];
        Log.d("grammarapp", "review index_cau = " + index_cau + " typechoose = "
                + typechoose);

        // Each option except the correct one is reset to black first; cases 3 and 4 reset all
        // four.
        switch (correctAns) {
            case 1:
                optionARadio.setTextColor(Color.BLUE);
                optionBRadio.setTextColor(Color.BLACK);
                if (!hasTwoOptions(practiceId)) {
                    optionCRadio.setTextColor(Color.BLACK);
                    optionDRadio.setTextColor(Color.BLACK);
                }
                break;
            case 2:
                optionBRadio.setTextColor(Color.BLUE);
                optionARadio.setTextColor(Color.BLACK);
                if (!hasTwoOptions(practiceId)) {
                    optionCRadio.setTextColor(Color.BLACK);
                    optionDRadio.setTextColor(Color.BLACK);
                }
                break;
            case 3:
                optionCRadio.setTextColor(Color.BLUE);
                optionBRadio.setTextColor(Color.BLACK);
                optionDRadio.setTextColor(Color.BLACK);
                optionARadio.setTextColor(Color.BLACK);
                break;
            case 4:
                optionDRadio.setTextColor(Color.BLUE);
                optionBRadio.setTextColor(Color.BLACK);
                optionCRadio.setTextColor(Color.BLACK);
                optionARadio.setTextColor(Color.BLACK);
                break;
        }

        Log.d("grammarapp", "next: correctAns = " + correctAns + " typechoose = "
                + typechoose);

        // Example: "Answr" 2 and stored 3 leave B blue, check C and turn it red; stored 2 keeps B
        // checked and blue; stored 0 unchecks everything, so only the blue correct option stands
        // out.
        switch (typechoose) {
            case 0:
                optionARadio.setChecked(false);
                optionBRadio.setChecked(false);
                if (!hasTwoOptions(practiceId)) {
                    optionCRadio.setChecked(false);
                    optionDRadio.setChecked(false);
                }
                break;
            case 1:
                optionARadio.setChecked(true);
                if (typechoose == correctAns) {
                    optionARadio.setTextColor(Color.BLUE);
                } else {
                    optionARadio.setTextColor(Color.RED);
                }
                break;

            case 2:
                optionBRadio.setChecked(true);
                if (typechoose == correctAns) {
                    optionBRadio.setTextColor(Color.BLUE);
                } else {
                    optionBRadio.setTextColor(Color.RED);
                }
                break;

            case 3:
                optionCRadio.setChecked(true);
                if (typechoose == correctAns) {
                    optionCRadio.setTextColor(Color.BLUE);
                } else {
                    optionCRadio.setTextColor(Color.RED);
                }
                break;

            case 4:
                optionDRadio.setChecked(true);
                if (typechoose == correctAns) {
                    optionDRadio.setTextColor(Color.BLUE);
                } else {
                    optionDRadio.setTextColor(Color.RED);
                }
                break;

        }
    }

    /**
     * Marks the correct option and checks the previously chosen one.
     */
    private void restoreAnswer(int index_cau) {
        // Called once from onCreate in review mode for the first question. Checking the stored
        // pick fires the checked-change listener installed earlier in onCreate, and because that
        // pick is above 0 it runs checkAnswer, which turns a wrong pick red.
        int correctAns = Integer.parseInt(correctAnswers.get(index_cau));
        switch (correctAns) {
            case 1:
                optionARadio.setTextColor(Color.BLUE);

                break;
            case 2:
                optionBRadio.setTextColor(Color.BLUE);
                break;

            case 3:
                optionCRadio.setTextColor(Color.BLUE);
                break;

            case 4:
                optionDRadio.setTextColor(Color.BLUE);
                break;

        }
        int typechoose = selectedAnswers[index_cau];

        Log.d("grammarapp", "review1 index_cau = " + index_cau + " typechoose = "
                + typechoose);

        switch (typechoose) {
            case 0:
                optionARadio.setChecked(false);
                optionBRadio.setChecked(false);
                if (!hasTwoOptions(practiceId)) {
                    optionCRadio.setChecked(false);
                    optionDRadio.setChecked(false);
                }

                break;
            case 1:
                optionARadio.setChecked(true);
                break;

            case 2:
                optionBRadio.setChecked(true);
                break;

            case 3:
                optionCRadio.setChecked(true);
                break;

            case 4:
                optionDRadio.setChecked(true);
                break;

        }

    }

    public void showExitDialog() {
        // Yes stops the countdown before finishing so it cannot end after the screen is left; No
        // only closes the dialog.
        String des = getResources().getString(R.string.exit_confirmation);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_dialog);
        TextView labelDesTxt = (TextView) dialog.findViewById(R.id.tvDescription);
        TextView btYes = (TextView) dialog.findViewById(R.id.bt_yes);
        TextView btNo = (TextView) dialog.findViewById(R.id.bt_no);
        labelDesTxt.setText(des);

        btYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

                finish();
                // Slides the screen out to the right when leaving.
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });
        btNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.cancel();
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.practice_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The toolbar becomes the action bar, and its up arrow is handled in
        // onOptionsItemSelected.
        setActionBar(toolbar);
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        final TextView questionTxt = (TextView) findViewById(R.id.tvQuestion);
        final TextView labelCurrentTxt = (TextView) findViewById(R.id.current_cau);
        final TextView labelAllTxt = (TextView) findViewById(R.id.total_cau);
        answerGroup = (RadioGroup) findViewById(R.id.radioGroup1);
        bestScoreText = (TextView) findViewById(R.id.txtBest);
        timerText = (TextView) findViewById(R.id.tvTimer);

        TextView title = (TextView) findViewById(R.id.tvTitle);
        confirmDialog = new ConfirmDialog(this);
        testTitles = getResources().getStringArray(R.array.test_array);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            practiceId = b.getInt("id_practice", 0);
        }

        Log.d("grammarapp", "PracticeActivity.onCreate currentPractice = "
                + practiceId);

        // practiceId must be a valid index into the test_array titles.
        getActionBar().setTitle(testTitles[practiceId]);
        optionARadio = (RadioButton) findViewById(R.id.radio0);
        optionBRadio = (RadioButton) findViewById(R.id.radio1);
        optionCRadio = (RadioButton) findViewById(R.id.radio2);
        optionDRadio = (RadioButton) findViewById(R.id.radio3);
        final Button nextButton = (Button) findViewById(R.id.btNext);

        // A string buffer which will contain the content of the file
        StringBuffer contentB = new StringBuffer();
        BufferedReader reader = null;
        try {
            // Opens the practice file from the assets
            reader = new BufferedReader(new InputStreamReader(getAssets()
                    .open(PracticeHelper.getPracticePage(practiceId))));
            // Skips the 1st line of the file
            reader.readLine();
            String str;

            // Lines are joined with no line breaks between them.
            while ((str = reader.readLine()) != null) {
                contentB.append(str); // Build content of the file

            }

        } catch (IOException e) {
            // On a read error the content stays partial or empty, so the JSON parse below fails
            // and the question lists may stay empty.
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        String contentString = contentB.toString(); // Content is converted into
        // plain text

        String heading = "";
        try {
            // Expected layout: an object with a "Mainhd" heading string and a "Sub" array whose
            // entries hold "quetn", "Answr" and option texts under "1" to "4".
            heading = new JSONObject(contentString).getString("Mainhd");

            JSONArray json = new JSONObject(contentString).getJSONArray("Sub");
            for (int i = 0; i < json.length(); i++) {
                JSONObject tempJSON = json.getJSONObject(i);

                // Runs through the JSONArray of questions
                questions.add(tempJSON.getString("quetn"));
                // Gathers the correct answers
                correctAnswers.add(tempJSON.getString("Answr"));
                // Collects all the possible answer options
                if (!hasTwoOptions(practiceId)) {
                    optionDTexts.add(tempJSON.getString("4"));
                    optionCTexts.add(tempJSON.getString("3"));
                }
                optionBTexts.add(tempJSON.getString("2"));
                optionATexts.add(tempJSON.getString("1"));
            }
        } catch (JSONException e) {
            // A JSONException stops parsing at the failing entry; entries read before it stay
            // loaded.
            e.printStackTrace();
        }

        // Created once per screen; the result dialog's buttons show it only if it has finished
        // loading.
        interstitialAd = PracticeHelper.createInterstitialAd(this);

        // The title view is checked for null before use.
        if (hasHeader(practiceId) && (title != null)) {
            title.setVisibility(View.VISIBLE);
            title.setText(heading);
        }

        if (hasTwoOptions(practiceId)) {
            optionCRadio.setVisibility(View.GONE);
            optionDRadio.setVisibility(View.GONE);
        }

        if (getIntent().getExtras() != null) {
            Bundle bdata = getIntent().getExtras();
            reviewMode = bdata.getBoolean("reviewed");
        }
        // onCreate always starts at the first question, whatever the static field held.
        currentIndex = 0;

        // Overwritten below by the stored best whenever preferences are available, which defaults
        // to 0 for a practice never finished.
        savedBestScore = score;

        SharedPreferences prefs = getSharedPreferences(
                "MyPrefsFileGrammarPractice", MODE_PRIVATE);
        if (prefs != null) {
            savedBestScore = prefs.getInt(
                    PracticeHelper.getBestScoreKey(practiceId), 0);

        }

        // bestScore is still 0 here, so this shows the stored best when it is positive and not
        // below score, otherwise score: stored 7 and score 0 shows "7"; no stored best and score 0
        // shows "0".
        if ((savedBestScore > 0) && (score <= savedBestScore)
                && (savedBestScore > bestScore)) {
            bestScoreText.setText("" + savedBestScore);
        } else if (score > bestScore) {
            bestScoreText.setText("" + score);
        } else {
            bestScoreText.setText("" + bestScore);
        }

        selectedAnswers = new int[100];

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getIntArray gives null when the extra is absent, and the zero array below then takes
            // its place.
            selectedAnswers = extras.getIntArray("selectedarray");
        }

        if (selectedAnswers == null) {
            selectedAnswers = new int[100];
        }

        timeoutAnswers = new int[100];
        // All zeros means "no answer" for every question. Next records each pick in this array,
        // and the result dialog gets it when the timer runs out, so answers picked before the
        // timeout are passed on to the review.
        for (int i = 0; i < timeoutAnswers.length; i++) {
            timeoutAnswers[i] = 0;
        }

        // The time limit from PracticeHelper is in milliseconds, matching startTimer.
        if (!reviewMode) {
            // timer
            startTimer(PracticeHelper.getTimeLimit(practiceId));
        } else {
            // Review shows a fixed 00:00 because no countdown runs.
            timerText.setText("00:00");
        }

        if (reviewMode) {
            // In review Next is shown from the start; in a test it appears only after the first
            // pick.
            nextButton.setVisibility(View.VISIBLE);
        }

        loadAd();

        answerGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Send off the answers to the checking method
                        View checkedRadioButton = answerGroup
                                .findViewById(checkedId);
                        int radioIndex = answerGroup
                                .indexOfChild(checkedRadioButton);
                        // Stored pick for the current question, used only in review.
                        int selectedVal = selectedAnswers[currentIndex];

                        if (nextButton != null) {
                            nextButton.setVisibility(View.VISIBLE);
                        }

                        // radioIndex is -1 when the event reports no checked button, as after
                        // clearCheck.
                        if (radioIndex >= 0) {
                            if (!reviewMode) {
                                checkAnswer(currentIndex, radioIndex);
                            } else {
                                // In review a tap only recolors when a pick was stored; for an
                                // unanswered question the colors stay unchanged.
                                if (selectedVal > 0) {
                                    checkAnswer(currentIndex, radioIndex);
                                }
                            }

                            if (!reviewMode) {
                                // Locks the options after the first pick so the answer cannot be
                                // changed. Next re-enables them.
                                setOptionsEnabled(false);
                            }

                        }
                    }
                });

        final String options[] = {"ansA", "ansB", "ansC", "ansD"};

        // Fills in the first question; with an empty list the labels and options keep their layout
        // defaults.
        if ((questions.size() > 0) && (currentIndex < questions.size())) {
            questionTxt.setText(questions.get(currentIndex));

            optionARadio.setText(optionATexts.get(currentIndex));
            optionBRadio.setText(optionBTexts.get(currentIndex));
            if (!hasTwoOptions(practiceId)) {
                optionCRadio.setText(optionCTexts.get(currentIndex));
                optionDRadio.setText(optionDTexts.get(currentIndex));
            }

            // Shown 1-based: index 0 reads "1".
            labelCurrentTxt.setText(currentIndex + 1 + "");
            labelAllTxt.setText(questions.size() + "");

            if (reviewMode && currentIndex < questions.size()) {
                restoreAnswer(currentIndex);
            }

        }
        // The same array object as timeoutAnswers, so the picks recorded here are what onFinish
        // passes to the result dialog.
        final int[] answers = timeoutAnswers;

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // In a test Next hides until the next pick, so a question cannot be passed without
                // choosing.
                if ((nextButton != null) && (reviewMode == false)) {
                    nextButton.setVisibility(View.GONE);
                }
                setOptionsEnabled(true);
                // -1 when nothing is checked.
                int selectedId = answerGroup.getCheckedRadioButtonId();

                if (!reviewMode) {
                    // Records the pick by option number and scores it by string comparison with
                    // "Answr": with "Answr" "2", picking B stores 2 and adds 1 to score; picking A
                    // stores 1 and adds nothing.
                    if (selectedId == optionARadio.getId()) {
                        answers[answeredCount] = 1;
                        answeredCount++;
                        if ((currentIndex < questions.size())
                                && correctAnswers.get(currentIndex).equals(
                                Integer.toString(1))) {
                            score++;
                        }
                    } else if (selectedId == optionBRadio.getId()) {
                        answers[answeredCount] = 2;
                        answeredCount++;
                        if ((currentIndex < questions.size())
                                && correctAnswers.get(currentIndex).equals(
                                Integer.toString(2))) {
                            score++;
                        }
                    } else if (selectedId == optionCRadio.getId()) {
                        answers[answeredCount] = 3;
                        answeredCount++;
                        if ((currentIndex < questions.size())
                                && correctAnswers.get(currentIndex).equals(
                                Integer.toString(3))) {
                            score++;
                        }
                    } else if (selectedId == optionDRadio.getId()) {
                        answers[answeredCount] = 4;
                        answeredCount++;
                        if ((currentIndex < questions.size())
                                && correctAnswers.get(currentIndex).equals(
                                Integer.toString(4))) {
                            score++;
                        }
                    } else {
                        answers[answeredCount] = 0;
                        answeredCount++;
                    }
                }

                // Moves on before the end checks below, so after the last question currentIndex
                // equals the question count.
                currentIndex++;
                if (reviewMode && currentIndex < questions.size()) {
                    showReviewResult(currentIndex);
                }

                // The new listener has no review branch because it is installed only during a
                // test; it colors every pick and locks the options.
                if (reviewMode == false) {
                    resetOptionColors(); // Reset the answer colors
                    clearSelection();

                    answerGroup
                            .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup group,
                                                             int checkedId) {
                                    // Send off the answers to the checking
                                    // method
                                    View checkedRadioButton = answerGroup
                                            .findViewById(checkedId);
                                    int radioIndex = answerGroup
                                            .indexOfChild(checkedRadioButton);
                                    if (nextButton != null) {
                                        nextButton.setVisibility(View.VISIBLE);
                                    }
                                    if (radioIndex >= 0) {

                                        checkAnswer(currentIndex, radioIndex);

                                        setOptionsEnabled(false);

                                    }
                                }
                            });
                }

                // Skipped after the last question, so its text stays on screen under the dialog.
                if ((questions.size() > 0) && (currentIndex < questions.size())) {
                    labelCurrentTxt.setText(currentIndex + 1 + "");
                    questionTxt.setText(questions.get(currentIndex));

                    optionARadio.setText(optionATexts.get(currentIndex));
                    optionBRadio.setText(optionBTexts.get(currentIndex));
                    if (!hasTwoOptions(practiceId)) {
                        optionCRadio.setText(optionCTexts.get(currentIndex));
                        optionDRadio.setText(optionDTexts.get(currentIndex));
                    }
                }

                // Relabels Next when the question now shown is the last one.
                if ((currentIndex + 1 == questions.size()) && (reviewMode == false)) {
                    nextButton.setText("Finish Test");
                }

                if ((currentIndex + 1 == questions.size()) && (reviewMode == true)) {
                    nextButton.setText("Finish Review");
                }

                String scoreMessage = "You got " + score + " out of "
                        + questions.size();

                // Equivalent to currentIndex >= question count: with 10 questions, pressing Next
                // on index 9 makes it 10 and opens the result dialog with the recorded picks.
                if (((currentIndex + 1) >= (questions.size() + 1))
                        && (reviewMode == false)) {
                    // Stopped first so onFinish cannot open a second result dialog.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }

                    showResultDialog(answers);
                }

                // Ends the review once it is past the last question: the statics are zeroed and
                // the screen finishes.
                if ((reviewMode == true) && ((currentIndex + 1) >= (questions.size() + 1))) {
                    if (score > savedBestScore) {
                        saveScore();

                    }
                    score = 0;
                    currentIndex = 0;
                    finish();

                }

            }
        });

    }

    /**
     * Writes the current static score under this practice's key without comparing; both callers
     * first check that it beats savedBestScore. commit writes synchronously.
     */
    public void saveScore() {
        SharedPreferences settings = getSharedPreferences(
                "MyPrefsFileGrammarPractice", MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = settings.edit();
        prefEditor.putInt(PracticeHelper.getBestScoreKey(practiceId), score);
        prefEditor.commit();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through the same exit confirmation as Back.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
