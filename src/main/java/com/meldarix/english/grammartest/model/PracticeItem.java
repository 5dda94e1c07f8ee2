/*
 * Plain bean for one multiple-choice question with three options and an answer string; the
 * no-argument constructor leaves every field null until its setter runs.
 */
package com.meldarix.english.grammartest.model;

public class PracticeItem {
	private String question;
	private String optionA;
	private String optionB;
	private String optionC;
	/**
	 * Held as free text; nothing here checks that it equals optionA, optionB or optionC.
	 */
	private String answer;

	public PracticeItem() {
	}

	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public String getOptionA() {
		return optionA;
	}
	public void setOptionA(String optionA) {
		this.optionA = optionA;
	}

	public String getOptionB() {
		return optionB;
	}

	public void setOptionB(String optionB) {
		this.optionB = optionB;
	}

	public String getOptionC() {
		return optionC;
	}

	public void setOptionC(String optionC) {
		this.optionC = optionC;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
