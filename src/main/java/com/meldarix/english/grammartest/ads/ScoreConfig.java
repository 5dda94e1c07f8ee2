/*
 * Holds mutable static scoring defaults: a 601_000 millisecond limit, which is 10 minutes 1
 * second, and 27 best-score keys where position i equals PracticeHelper.getBestScoreKey(i).
 */
package com.meldarix.english.grammartest.ads;

public class ScoreConfig {
	public static int defaultTimeLimit = 601_000;

	public static String[] bestScoreKeys = new String[] {
		"bestscore_01", "bestscore_02", "bestscore_03",
		"bestscore_04", "bestscore_05", "bestscore_06",
		"bestscore_07", "bestscore_08", "bestscore_09",
		"bestscore_10", "bestscore_11", "bestscore_12",
		"bestscore_13", "bestscore_14", "bestscore_15",
		"bestscore_16", "bestscore_17", "bestscore_18",
		"bestscore_19", "bestscore_20", "bestscore_21",
		"bestscore_22", "bestscore_23", "bestscore_24",
		"bestscore_25", "bestscore_26", "bestscore_27"
	};
}
