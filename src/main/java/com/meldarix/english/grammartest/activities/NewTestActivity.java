/*
 * Runs one timed 20-question, three-option grammar test, or replays a finished test in review mode
 * that shows the earlier picks against the correct answers. onCreate reads the practice id and
 * review flag from the intent extras and points the static bankIndex at that practice's block in
 * PracticeHelper.items. It then wires a radio-group listener that marks each pick and a Next
 * handler that records picks, raises the static score and advances bankIndex. getCorrectChoice
 * turns the item at bankIndex into choice 1 to 3, and the coloring methods build on it. After the
 * twentieth question or on timeout, showResultDialog compares the score with the stored best, and
 * its review button relaunches this activity with the picks array.
 */
package com.meldarix.english.grammartest.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.meldarix.english.grammartest.R;
import com.meldarix.english.grammartest.ads.PracticeHelper;
import com.meldarix.english.grammartest.ads.ScoreConfig;

import java.util.concurrent.TimeUnit;

public class NewTestActivity extends Activity {

	/**
	 * Taken from the "id_practice" extra; it selects the question block, the preferences key for
	 * the best score, and the part and subtitle shown in the action bar.
	 */
	private int practiceId = 0;
	/**
	 * Index into PracticeHelper.items of the question on screen; getCorrectChoice reads it and
	 * Next advances it, so it must always point at the displayed question.
	 */
	static int bankIndex = 0;
	private InterstitialAd interstitialAd;
	/**
	 * Static running score for the current test. onDestroy resets it to 0, and the review path
	 * clears it before relaunching.
	 */
	static int score = 0;

	/**
	 * Titles for the 30 practices of one part, indexed by practiceId minus the part offset.
	 */
	private String[] practiceTitles;
	/**
	 * 1-based position of the question on screen; 21 means the test or review is over.
	 */
	private int questionNumber = 1;
	private int questionsPerTest = 20;
	/**
	 * Picks from the earlier run, passed in the "selectedarray" extra: 0 for none, and 1 to 3 for
	 * options A to C; only review mode reads them.
	 */
	int[] selectedAnswers;
	private boolean hasResult = false,
			finished = false;
	/**
	 * True when launched from the result dialog's review button; it turns off the timer, sounds,
	 * scoring and option locking.
	 */
	Boolean reviewed = false;
	/**
	 * Next write slot in the picks array; in test mode it stays equal to questionNumber - 1 before
	 * each Next.
	 */
	int answeredCount = 0;
	private int maxQuestions = 50;
	private int practicesPerPart = 30;

	private RadioGroup answerGroup;
	private TextView bestText;

	/**
	 * Children 0, 1 and 2 of answerGroup; choice numbers 1, 2 and 3 map to them.
	 */
	private RadioButton optionA, optionB, optionC;

	private CountDownTimer timer;
	private TextView timerText;

	/**
	 * Picks of this run, written by the Next handler through the alias answers and handed to the
	 * result dialog.
	 */
	private int[] userAnswers;

	/**
	 * Used in review after Next. It colors the correct option blue and the others black, then
	 * checks the stored pick and turns it red if wrong. Example: correct 2 and pick 3 give A
	 * black, B blue, and C checked and red. Because getCorrectChoice reads bankIndex, i and
	 * bankIndex must refer to the same question.
	 */
	private void showAnswerReview(int i) {
		int correctAnswer = getCorrectChoice();
		int selectedAnswer = selectedAnswers[i];
		switch (correctAnswer) {
		case 1:
			optionA.setTextColor(Color.BLUE);
			optionB.setTextColor(Color.BLACK);
			optionC.setTextColor(Color.BLACK);
			break;
		case 2:
			optionB.setTextColor(Color.BLUE);
			optionA.setTextColor(Color.BLACK);
			optionC.setTextColor(Color.BLACK);
			break;
		case 3:
			optionC.setTextColor(Color.BLUE);
			optionB.setTextColor(Color.BLACK);
			optionA.setTextColor(Color.BLACK);
			break;
		default:
			break;
		}
		// A stored pick of 0 means the question was skipped, so no option stays checked.
		switch (selectedAnswer) {
		case 0:
			optionA.setChecked(false);
			optionB.setChecked(false);
			optionC.setChecked(false);
			break;
		case 1:
			optionA.setChecked(true);
			if (selectedAnswer != correctAnswer) {
				optionA.setTextColor(Color.RED);
			} else {
				optionA.setTextColor(Color.BLUE);
			}
			break;
		case 2:
			optionB.setChecked(true);
			if (selectedAnswer != correctAnswer) {
				optionB.setTextColor(Color.RED);
			} else {
				optionB.setTextColor(Color.BLUE);
			}
			break;
		case 3:
			optionC.setChecked(true);
			if (selectedAnswer != correctAnswer) {
				optionC.setTextColor(Color.RED);
			} else {
				optionC.setTextColor(Color.BLUE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the first question in review. setChecked fires the group listener set earlier in
	 * onCreate, which calls checkAnswer when the stored pick is above 0, and that adds the red
	 * mark on a wrong pick.
	 */
	private void restoreSelection(int i) {
		switch (getCorrectChoice()) {
		case 1:
			optionA.setTextColor(Color.BLUE);
			break;
		case 2:
			optionB.setTextColor(Color.BLUE);
			break;
		case 3:
			optionC.setTextColor(Color.BLUE);
			break;
		default:
			break;
		}
		switch (selectedAnswers[i]) {
		case 0:
			optionA.setChecked(false);
			optionB.setChecked(false);
			optionC.setChecked(false);
			break;
		case 1:
			optionA.setChecked(true);
			break;
		case 2:
			optionB.setChecked(true);
			break;
		case 3:
			optionC.setChecked(true);
			break;
		default:
			break;
		}
	}

	/**
	 * position is the 0-based question position and checkedId is the 0-based child index of the
	 * chosen button. Sounds play only outside review mode.
	 */
	public void checkAnswer(int position, int checkedId) {

		// Guards the list size, but the correct choice comes from bankIndex rather than position.
		if (position < PracticeHelper.items.size()) {
			int answer = getCorrectChoice();
			switch (answer) {
			case 1:
				optionA.setTextColor(Color.BLUE);
				break;
			case 2:
				optionB.setTextColor(Color.BLUE);
				break;
			case 3:
				optionC.setTextColor(Color.BLUE);
				break;
			default:
				break;
			}
			// checkedId is 0-based and answer is 1-based: answer 2 (option B) matches checkedId 1.
			// When answer is 0 because no option text matched, every pick counts as wrong.
			if (checkedId != answer - 1) {
				switch (checkedId) {
				case 0:
					optionA.setTextColor(Color.RED);
					break;
				case 1:
					optionB.setTextColor(Color.RED);
					break;
				case 2:
					optionC.setTextColor(Color.RED);
					break;
				default:
					break;
				}
				if (reviewed == false) {
					playSound(NewTestActivity.this, R.raw.wrong);
				}
			} else {
				if (reviewed == false) {
					playSound(NewTestActivity.this, R.raw.correct);
				}
			}
			// Re-checks the stored pick so the display matches the earlier run.
			if (reviewed == true) {
				switch (selectedAnswers[position]) {
				case 0:
					optionA.setChecked(false);
					optionB.setChecked(false);
					optionC.setChecked(false);
					break;
				case 1:
					optionA.setChecked(true);
					break;
				case 2:
					optionB.setChecked(true);
					break;
				case 3:
					optionC.setChecked(true);
					break;
				default:
					break;
				}
			}
		}
	}

	// countdown for the test
	public void startTimer(long time) {
		// Ticks every second. The format shows minutes and seconds within the hour: 125000 ms
		// gives 2 - 0 minutes and 125 - 120 seconds, so "02:05".
		timer = new CountDownTimer(time, 1000L) {
			public void onTick(long millisUntilFinished) {
				timerText.setText(""
						+ String.format(
								"%02d:%02d",
								TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
										- TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
												.toHours(millisUntilFinished)),
								TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
										- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
												.toMinutes(millisUntilFinished))));
			}

			// A timeout ends the test with the picks recorded so far; unanswered slots stay 0.
			public void onFinish() {
				timerText.setText("00:00");
				if (timer != null)
					timer.cancel();
				showResultDialog(userAnswers);
			}
		};
		timer.cancel();
		timer.start();
	}

	/**
	 * At most one player exists at a time, because playSound releases the previous one first.
	 */
	private MediaPlayer mp;

	protected void playSound(Context context, int resid) {
		releasePlayer();
		// MediaPlayer.create returns null when the player can't be created, so start runs only on
		// success.
		mp = MediaPlayer.create(context, resid);
		if (mp != null) {
			mp.start();
		}
	}

	/**
	 * Example: stored best 12 and score 15. saveScore writes 15, then savedBest (0 < 15) reads 15
	 * back, so the best shown is 15 and the "new" label appears.
	 */
	public void showResultDialog(final int[] selectedArray) {
		String strEnd = "You got " + score + " out of " + questionsPerTest;
		if (score > bestScore) {
			saveScore();
		}
		SharedPreferences prefs = getSharedPreferences("PrefsGrammarPractice",
				MODE_PRIVATE);
		if (prefs != null) {
			if (score > savedBest) {
				savedBest = prefs.getInt(
						PracticeHelper.getPracticeKey(practiceId),
						0);
			}
		}
		final Dialog dialog = new Dialog(NewTestActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.review_answer_dialog);
		// Not cancelable, so the dialog closes only through review or exit.
		dialog.setCancelable(false);
		final TextView tvDiem = (TextView) dialog.findViewById(R.id.tvDiem);
		final TextView tvBest = (TextView) dialog.findViewById(R.id.tvBest);
		final TextView tvNew = (TextView) dialog.findViewById(R.id.tvNew);
		TextView tvDescription = (TextView) dialog
				.findViewById(R.id.tvDescription);
		tvDescription.setText(strEnd);
		int best = Math.max(bestScore, savedBest);
		int bestShown = Math.max(score, best);
		if (score > bestScore) {
			tvNew.setVisibility(View.VISIBLE);
		}
		tvDiem.setText("- New Score:  " + score);
		tvBest.setText("- Best Score:  " + bestShown);

		TextView btReview = (TextView) dialog.findViewById(R.id.bt_review);

		TextView btExit = (TextView) dialog.findViewById(R.id.bt_exit);

		btReview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				// The review instance never scores, so with score at 0 its final score > bestScore
				// check can't overwrite the stored best.
				bankIndex = practiceId * questionsPerTest;

				// reset old score
				score = 0;

				Intent intent = new Intent(NewTestActivity.this,
						NewTestActivity.class);
				intent.putExtra("reviewed", true);
				intent.putExtra("selectedarray", selectedArray);
				intent.putExtra("id_practice", practiceId);
				startActivity(intent);
				// For these practice ids, a loaded interstitial is shown and this screen finishes
				// only when the ad closes; otherwise it finishes at once. The review screen has
				// already been started in either case.
				if (practiceId == 3 || practiceId == 8 || practiceId == 14
						|| practiceId == 19 || practiceId == 24
						|| practiceId == 29 || practiceId == 34
						|| practiceId == 39 || practiceId == 50
						|| practiceId == 58 || practiceId == 65
						|| practiceId == 72) {
					if (interstitialAd != null && interstitialAd.isLoaded()) {
						interstitialAd.show();
						interstitialAd.setAdListener(new AdListener() {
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

		// Exit finishes without a review; onDestroy then clears score.
		btExit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		dialog.show();
	}

	public void setOptionsEnabled(boolean enabled) {
		optionA.setEnabled(enabled);
		optionB.setEnabled(enabled);
		optionC.setEnabled(enabled);
	}

	public boolean isChoice(int choice) {
		return getCorrectChoice() == choice;
	}

	/**
	 * Compares the answer text with A, B and C in that order using equals. The first match wins,
	 * so duplicate option texts resolve to the earlier option, and 0 means no match.
	 */
	public int getCorrectChoice() {
		// get index btn
		int index = 0;
		if (PracticeHelper.items.get(bankIndex).getAnswer()
				.equals(PracticeHelper.items.get(bankIndex).getOptionA()))
			index = 1;
		else if (PracticeHelper.items.get(bankIndex).getAnswer()
				.equals(PracticeHelper.items.get(bankIndex).getOptionB()))
			index = 2;
		else if (PracticeHelper.items.get(bankIndex).getAnswer()
				.equals(PracticeHelper.items.get(bankIndex).getOptionC()))
			index = 3;
		else
			index = 0;
		return index;
	}

	/**
	 * The ad container becomes visible only after the ad loads. The request marks the device named
	 * in R.string.id_device_test as a test device.
	 */
	public void loadNativeAd() {

		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				getResources().getString(R.string.id_device_test)).build();
		final LinearLayout adsParent = (LinearLayout) this
				.findViewById(R.id.nativeAdsParent);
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

	public void resetOptionColors() {
		optionA.setTextColor(Color.BLACK);
		optionB.setTextColor(Color.BLACK);
		optionC.setTextColor(Color.BLACK);
	}

	/**
	 * Removing the listener first keeps clearCheck from firing onCheckedChanged, which would mark
	 * and lock the options. The caller must install a listener again afterward.
	 */
	public void clearSelection() {
		answerGroup.setOnCheckedChangeListener(null);
		answerGroup.clearCheck();
	}

	public void releasePlayer() {
		if (mp != null) {
			mp.stop();
			mp.release();
			mp = null;
		}
	}

	/**
	 * Yes stops the countdown and closes with a slide animation. No only closes the dialog, and
	 * the timer keeps running.
	 */
	public void showExitDialog() {
		String noti = getResources().getString(R.string.exit_test_confirmation);
		final Dialog dialog = new Dialog(NewTestActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.exit_dialog);
		TextView tvDescription = (TextView) dialog
				.findViewById(R.id.tvDescription);
		tvDescription.setText(noti);

		TextView yesButton = (TextView) dialog.findViewById(R.id.bt_yes);

		TextView noButton = (TextView) dialog.findViewById(R.id.bt_no);

		yesButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (timer != null)
					timer.cancel();
				NewTestActivity.this.finish();
				overridePendingTransition(R.anim.anim_slide_in_right,
						R.anim.anim_slide_out_right);
			}
		});

		noButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.cancel();
					dialog.dismiss();
				}
			}
		});

		dialog.show();
	}

	/**
	 * The back key and the toolbar home button both need confirmation before the test is dropped.
	 */
	public void onBackPressed() {
		showExitDialog();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_test_activity);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setActionBar(toolbar);
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		final TextView tvQuestion = (TextView) findViewById(R.id.tvQuestion);
		final TextView textNumb = (TextView) findViewById(R.id.current_cau);

		final TextView totalquest = (TextView) findViewById(R.id.total_cau);
		answerGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		bestText = (TextView) findViewById(R.id.txtBest);

		timerText = (TextView) findViewById(R.id.tvTimer);

		final Button btNext = (Button) findViewById(R.id.btNext);

		optionA = (RadioButton) findViewById(R.id.radio0);
		optionB = (RadioButton) findViewById(R.id.radio1);
		optionC = (RadioButton) findViewById(R.id.radio2);

		// set id practice
		Bundle prac = getIntent().getExtras();
		if (prac != null) {
			practiceId = prac.getInt("id_practice");
		}

		// review
		if (getIntent().getExtras() != null)
			reviewed = getIntent().getExtras().getBoolean("reviewed");

		questionsPerTest = 20;
		// Example: practiceId 3 uses items 60 to 79.
		bankIndex = practiceId * questionsPerTest;

		practiceTitles = new String[practicesPerPart];
		for (int i = 0; i < practicesPerPart; i++) {
			practiceTitles[i] = "Grammar practice " + (i + 1);
		}
		int id = 0;
		String partText = "Part 1";
		// Ids 0 to 29 map to Part 1, 30 to 59 to Part 2, and the rest to Part 3 minus 60. For
		// example, 65 gives Part 3, "Grammar practice 6". Ids must be below 90 for id to stay
		// within practiceTitles.
		if (practiceId >= 0 && practiceId < practicesPerPart) {
			id = practiceId;
			partText = "Part 1";

		} else if (practiceId >= practicesPerPart
				&& practiceId < practicesPerPart * 2) {
			id = practiceId - practicesPerPart;
			partText = "Part 2";

		} else {
			id = practiceId - practicesPerPart * 2;
			partText = "Part 3";

		}

		getActionBar().setTitle(partText);
		getActionBar().setSubtitle(practiceTitles[id]);

		interstitialAd = PracticeHelper.createInterstitialAd(this);

		// count answered questions
		answeredCount = 0;
		// start form first question
		questionNumber = 1;

		// load best score
		bestScore = score;
		// The stored best for this practice is read from private preferences and defaults to 0.
		SharedPreferences prefs = getSharedPreferences("PrefsGrammarPractice",
				MODE_PRIVATE);
		if (prefs != null) {
			bestScore = prefs.getInt(
					PracticeHelper.getPracticeKey(practiceId),
					0);
		}

		// savedBest is still 0 here, so a positive stored best that score does not exceed is
		// shown. Otherwise the larger of score and 0 is shown.
		if (bestScore > 0 && score <= bestScore
				&& bestScore > savedBest)
			bestText.setText("" + bestScore);
		else if (score > savedBest) {
			bestText.setText("" + score);
		} else
			bestText.setText("" + savedBest);

		selectedAnswers = new int[maxQuestions];
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The extra is absent on a fresh test, hence the null fallback below.
			selectedAnswers = extras.getIntArray("selectedarray");
		}

		if (selectedAnswers == null) {
			selectedAnswers = new int[maxQuestions];
		}

		userAnswers = new int[maxQuestions];
		for (int i = 0; i < userAnswers.length; i++) {
			userAnswers[i] = 0;
		}

		if (reviewed == false) {
			// Only test mode runs the countdown; the limit is in milliseconds, as CountDownTimer
			// expects.
			startTimer(ScoreConfig.defaultTimeLimit);
		} else {
			timerText.setText("00:00");
		}

		// test review
		if (reviewed == true) {
			btNext.setVisibility(View.VISIBLE);
		}

		loadNativeAd();

		// show the Next button and check the answer when an option is chosen
		answerGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			// Maps the checked id to child index 0 to 2; a cleared group yields -1, so nothing
			// happens. In test mode each pick is marked at once and the options are locked until
			// Next. In review, only questions with a stored pick get marked.
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				View radioButton = answerGroup
						.findViewById(checkedId);
				int radioIndex = answerGroup.indexOfChild(radioButton);
				int answerTemp = selectedAnswers[questionNumber - 1];
				if (btNext != null)
					btNext.setVisibility(View.VISIBLE);

				if (radioIndex >= 0) {
					if (reviewed == false)
						checkAnswer(questionNumber - 1, radioIndex);
					else {
						if (answerTemp > 0)
							checkAnswer(questionNumber - 1, radioIndex);
					}
					if (reviewed == false)
						setOptionsEnabled(false);
				}

			}
		});

		// Fills in the first question when the item list isn't empty.
		if (PracticeHelper.items.size() > 0
				&& questionNumber <= questionsPerTest) {
			tvQuestion.setText(PracticeHelper.items.get(bankIndex).getQuestion());
			optionA.setText(PracticeHelper.items.get(bankIndex).getOptionA());
			optionB.setText(PracticeHelper.items.get(bankIndex).getOptionB());
			optionC.setText(PracticeHelper.items.get(bankIndex).getOptionC());

			textNumb.setText("" + questionNumber);
			totalquest.setText("" + questionsPerTest);

			if (reviewed == true)
				restoreSelection(questionNumber - 1);
		}

		// The same array that a timeout hands to the result dialog, so the review shows the picks.
		final int[] answers = userAnswers;

		// go to the next question, or finish the test or review after the last one
		btNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (btNext != null) {

					if (reviewed == false) {
						btNext.setVisibility(View.GONE);

					}
				}

				setOptionsEnabled(true);

				// Returns -1 when nothing is checked, which reaches the else branch: the pick is
				// stored as 0 and scores nothing.
				int selectedId = answerGroup.getCheckedRadioButtonId();
				if (reviewed == false) {
					if (selectedId == optionA.getId()) {
						// answers[k] holds the pick for question k + 1, which review later reads
						// as selectedAnswers[questionNumber - 1].
						answers[answeredCount] = 1;
						answeredCount++;
						if (questionNumber <= questionsPerTest) {
							// isChoice still sees the current question because bankIndex advances
							// only afterward.
							if (isChoice(1)) {
								score++;

							}
						}
					} else if (selectedId == optionB.getId()) {
						answers[answeredCount] = 2;
						answeredCount++;
						if (questionNumber <= questionsPerTest) {
							if (isChoice(2)) {
								score++;

							}
						}
					} else if (selectedId == optionC.getId()) {
						answers[answeredCount] = 3;
						answeredCount++;
						if (questionNumber <= questionsPerTest) {
							if (isChoice(3)) {
								score++;

							}
						}
					} else {
						answers[answeredCount] = 0;
						answeredCount++;
					}
				}

				// Both counters advance together, keeping bankIndex = practiceId * 20 +
				// questionNumber - 1.
				questionNumber++;
				bankIndex++;

				if (reviewed == true) {
					if (questionNumber <= questionsPerTest)
						showAnswerReview(questionNumber - 1);
				}

				// The replacement listener has no review branch, since this path runs only in test
				// mode.
				if (reviewed == false) {
					resetOptionColors();
					clearSelection();

					answerGroup
							.setOnCheckedChangeListener(new OnCheckedChangeListener() {

								public void onCheckedChanged(RadioGroup group,
										int checkedId) {
									View radioButton = answerGroup
											.findViewById(checkedId);
									int radioIndex = answerGroup
											.indexOfChild(radioButton);
									if (btNext != null)
										btNext.setVisibility(View.VISIBLE);

									if (radioIndex >= 0) {

										checkAnswer(questionNumber - 1,
												radioIndex);
										setOptionsEnabled(false);

									}
								}

							});
				}
				if (PracticeHelper.items.size() > 0
						&& questionNumber <= questionsPerTest) {
					textNumb.setText("" + questionNumber);
					tvQuestion.setText(PracticeHelper.items.get(bankIndex)
							.getQuestion());
					optionA.setText(PracticeHelper.items.get(bankIndex).getOptionA());
					optionB.setText(PracticeHelper.items.get(bankIndex).getOptionB());
					optionC.setText(PracticeHelper.items.get(bankIndex).getOptionC());

				}
				// Changes the label when the 20th question becomes current.
				if (questionNumber == questionsPerTest && reviewed == false) {
					btNext.setText("Finish Test");

				}

				if (questionNumber == questionsPerTest && reviewed == true) {
					btNext.setText("Finish Review");
				}

				// Click Finish test and display result dialog
				if (questionNumber >= (questionsPerTest + 1)
						&& reviewed == false) {
					if (timer != null)
						timer.cancel();
					showResultDialog(answers);

				}
				// when click finish in review test (close Activity)
				if (reviewed == true
						&& questionNumber >= (questionsPerTest + 1)) {

					if (score > bestScore)
						saveScore();
					score = 0;
					bankIndex = practiceId * questionsPerTest;
					finish();
				}

			}
		});

	}

	protected void onDestroy() {
		super.onDestroy();

		// Also releases any sound player still open.
		releasePlayer();
		// The test ends with this screen, so its countdown and running score end too.
		if (timer != null)
			timer.cancel();
		score = 0;
	}

	/**
	 * Best score read back in showResultDialog; it is 0 until then.
	 */
	int savedBest;
	/**
	 * Best score loaded from preferences in onCreate; a result counts as a new best only above it.
	 */
	int bestScore;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * commit writes synchronously, so showResultDialog reads the new value back right after.
	 */
	public void saveScore() {
		Editor editor = getSharedPreferences("PrefsGrammarPractice",
				MODE_PRIVATE).edit();
		editor.putInt(PracticeHelper.getPracticeKey(practiceId), score);
		editor.commit();
	}
}
