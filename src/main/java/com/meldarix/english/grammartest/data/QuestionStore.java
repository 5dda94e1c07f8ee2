package com.meldarix.english.grammartest.data;

import java.util.List;

/**
 * One question of the tense quiz; trueCase holds the text of the right option. The static list
 * holds the questions read from the database.
 */
public class QuestionStore {
	public static List<QuestionStore> questions;

	public String question;
	public String caseA;
	public String caseB;
	public String caseC;
	public String caseD;
	public String trueCase;
}
