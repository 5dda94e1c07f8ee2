/*
 * Static helpers that map a practice index from 0 to 26 to a best-score key, an asset page and a
 * time limit, launch Play Store, share and email intents, keep favorite flags in the
 * "GrammarFavorite" preferences file, and build a self-reloading interstitial ad. The three index
 * tables must stay aligned: index 5 gives "bestscore_06", "Practice/Correct Words.html" and
 * 901_000. An index outside 0 to 26 yields "" or 0 rather than an exception.
 */
package com.meldarix.english.grammartest.ads;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.meldarix.english.grammartest.R;
import com.meldarix.english.grammartest.model.PracticeItem;

import java.util.ArrayList;

public class PracticeHelper {
	/**
	 * Global mutable list shared by every caller for the life of the process; this class declares
	 * it but never adds to it or clears it.
	 */
	public static ArrayList<PracticeItem> items = new ArrayList<>();

	/**
	 * Unpadded and zero-based, unlike the best-score keys: index 3 gives "grammar_practice_3".
	 */
	public static String getPracticeKey(int practiceIndex) {
		return "grammar_practice_" + practiceIndex;
	}

	/**
	 * Opens the store listing for this app's own package; startActivity throws
	 * ActivityNotFoundException if nothing can handle the link.
	 */
	public static void rateApp(Context context){
		context.startActivity(new Intent(
				Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
	}

	/**
	 * Stores one int per index; commit writes synchronously, so the value is on disk when this
	 * returns.
	 */
	public static void saveFavoriteState(Context context, int value, int index) {
		// The key is "favo" plus the index (e.g. "favo4"), and it must match the key read in
		// loadFavoriteStates.
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"GrammarFavorite", Context.MODE_PRIVATE).edit();
		editor.putInt("favo" + index, value);
		System.out.println("saveFavoriteStatePreference index = " + value);
		editor.commit();
	}

	/**
	 * Fills the caller's array in place, so its length decides how many indices are read; an index
	 * never saved reads as 0.
	 */
	public static void loadFavoriteStates(Context context, int favoriteStates[]) {
		SharedPreferences prefs = context.getSharedPreferences(
				"GrammarFavorite", Context.MODE_PRIVATE);
		for (int i = 0; i < favoriteStates.length; i++) {
			favoriteStates[i] = prefs.getInt("favo" + i, 0);
		}
	}

	/**
	 * Converts the zero-based index into a one-based, two-digit key, so 0 gives "bestscore_01" and
	 * 26 gives "bestscore_27"; the result equals ScoreConfig.bestScoreKeys[index].
	 */
	public static String getBestScoreKey(int index) {
		String key = "";
		// Any index outside 0 to 26 matches no case and leaves key as the empty string.
		switch (index)  {
			case 0: key = "bestscore_01"; break;
			case 1: key = "bestscore_02"; break;
			case 2: key = "bestscore_03"; break;
			case 3: key = "bestscore_04"; break;
			case 4: key = "bestscore_05"; break;
			case 5: key = "bestscore_06"; break;
			case 6: key = "bestscore_07"; break;
			case 7: key = "bestscore_08"; break;
			case 8: key = "bestscore_09"; break;
			case 9: key = "bestscore_10"; break;
			case 10: key = "bestscore_11"; break;
			case 11: key = "bestscore_12"; break;
			case 12: key = "bestscore_13"; break;
			case 13: key = "bestscore_14"; break;
			case 14: key = "bestscore_15"; break;
			case 15: key = "bestscore_16"; break;
			case 16: key = "bestscore_17"; break;
			case 17: key = "bestscore_18"; break;
			case 18: key = "bestscore_19"; break;
			case 19: key = "bestscore_20"; break;
			case 20: key = "bestscore_21"; break;
			case 21: key = "bestscore_22"; break;
			case 22: key = "bestscore_23"; break;
			case 23: key = "bestscore_24"; break;
			case 24: key = "bestscore_25"; break;
			case 25: key = "bestscore_26"; break;
			case 26: key = "bestscore_27"; break;
		}
		return key;
	}

	/**
	 * Unlike rateApp, this links to a fixed package id rather than the running app's package.
	 */
	public static void openOtherAppStore(Context context) {
		context.startActivity(
				new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=com.example.otherapp")));
	}

	/**
	 * Returns a relative asset path whose text, spaces and case included, must match the asset
	 * file name exactly; an unknown index returns "".
	 */
	public static String getPracticePage(int index) {
		String page = "";
		switch (index)  {
			case 0: page = "Practice/Adverbs.html"; break;
			case 1: page = "Practice/Adjectives Part One.html"; break;
			case 2: page = "Practice/Adjectives Part Two.html"; break;
			case 3: page = "Practice/Appropriate Order.html"; break;
			case 4: page = "Practice/Articles.html"; break;
			case 5: page = "Practice/Correct Words.html"; break;
			case 6: page = "Practice/Correct Form of Nouns.html"; break;
			case 7: page = "Practice/Gerunds.html"; break;
			case 8: page = "Practice/Homophones.html"; break;
			case 9: page = "Practice/idioms.html"; break;
			case 10: page = "Practice/If And Unless.html"; break;
			case 11: page = "Practice/Interjection.html"; break;
			case 12: page = "Practice/Nouns to Verb.html"; break;
			case 13: page = "Practice/Collective Noun.html"; break;
			case 14: page = "Practice/Participles.html"; break;
			case 15: page = "Practice/Choose Best Word or Phrase.html"; break;
			case 16: page = "Practice/Plural Forms.html"; break;
			case 17: page = "Practice/Preposition.html"; break;
			case 18: page = "Practice/Pronouns.html"; break;
			case 19: page = "Practice/Verbs.html"; break;
			case 20: page = "Practice/General01.html"; break;
			case 21: page = "Practice/General02.html"; break;
			case 22: page = "Practice/General03.html"; break;
			case 23: page = "Practice/General04.html"; break;
			case 24: page = "Practice/General05.html"; break;
			case 25: page = "Practice/PhrasalVerbs01.html"; break;
			case 26: page = "Practice/PhrasalVerbs02.html"; break;
		}
		return page;
	}

	/**
	 * Sends an email intent to one fixed recipient, with the app name as subject and an empty
	 * body, through a chooser that has an empty title.
	 */
	public static void sendFeedbackEmail(Context context){

		String address = "feedback@mail.example";
		String subject = context.getResources().getString(R.string.app_name);
		String body = "";

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/html");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		context.startActivity(Intent.createChooser(intent, ""));

	}

	/**
	 * Limits are in milliseconds and each carries an extra second, so 301_000 is 5 minutes 1
	 * second and 601_000 is 10 minutes 1 second; an unknown index returns 0.
	 */
	public static long getTimeLimit(int index) {
		long value = 0;
		switch (index)  {
			case 0: value = 301_000; break;
			case 1: value = 1201_000; break;
			case 2: value = 901_000; break;
			case 3: value = 481_000; break;
			case 4: value = 1201_000; break;
			case 5: value = 901_000; break;
			case 6: value = 901_000; break;
			case 7: value = 901_000; break;
			case 8: value = 901_000; break;
			case 9: value = 901_000; break;
			case 10: value = 901_000; break;
			case 11: value = 901_000; break;
			case 12: value = 601_000; break;
			case 13: value = 601_000; break;
			case 14: value = 901_000; break;
			case 15: value = 601_000; break;
			case 16: value = 601_000; break;
			case 17: value = 901_000; break;
			case 18: value = 601_000; break;
			case 19: value = 601_000; break;
			case 20: value = 601_000; break;
			case 21: value = 601_000; break;
			case 22: value = 601_000; break;
			case 23: value = 601_000; break;
			case 24: value = 601_000; break;
			case 25: value = 901_000; break;
			case 26: value = 901_000; break;
		}
		return value;
	}

	/**
	 * The shared text is the localized message, a newline, then this app's store link; the subject
	 * is left empty.
	 */
	public static void shareApp(Context context) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		String message = context.getResources().getString(R.string.content_share_app_new) + " \nhttps://play.google.com/store/apps/details?id=" + context.getPackageName();
		String subject = "";
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		sendIntent.putExtra(Intent.EXTRA_TEXT, message);
		context.startActivity(Intent.createChooser(sendIntent, "Share via"));
	}

	/**
	 * Builds an interstitial from the full-screen ad unit id, starts loading it at once, and
	 * reloads the same instance after every close so the next show has a fresh ad.
	 */
	public static InterstitialAd createInterstitialAd(Context context) {

		// Declared final so the anonymous listener below can capture it and call loadAd on it.
		final InterstitialAd interstitial = new InterstitialAd(context);
		interstitial.setAdUnitId(context.getResources().getString(R.string.ad_unit_id_full_screen));
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// A new request is built for each reload; without this the instance would stay
				// empty after its first showing.
				AdRequest adRequest = new AdRequest.Builder().build();
				interstitial.loadAd(adRequest);
			}
		});
		// This first load runs before the instance is returned, so the caller gets an ad that is
		// already loading.
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		return interstitial;

	}
}
