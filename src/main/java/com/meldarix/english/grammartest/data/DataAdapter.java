/*
 * Opens "quiz.db", version 1. On first creation, onCreate makes a six-column table and inserts one
 * row per asset line. createDatabase forces that creation. openDatabase must run before
 * getQuestions, which reads every row into a QuestionStore by column position.
 */
package com.meldarix.english.grammartest.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The quiz's question database. It is created the first time from assets/quiz_questions.txt, one
 * question a line: question|A|B|C|D|right option's text.
 */
public class DataAdapter extends SQLiteOpenHelper {
	private final Context context;
	private SQLiteDatabase database;

	public DataAdapter(Context context) {
		// With version 1 and an empty onUpgrade, the table is filled only when the database file
		// is first created, so later asset changes do not reach an existing database.
		super(context, "quiz.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE question (question TEXT, caseA TEXT, caseB TEXT, caseC TEXT, caseD TEXT, trueCase TEXT)");
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				context.getAssets().open("quiz_questions.txt")))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// The split fields are bound as the six values, so a line must yield exactly six
				// fields for the insert to succeed.
				db.execSQL("INSERT INTO question VALUES (?, ?, ?, ?, ?, ?)", line.split("\\|"));
			}
		} catch (IOException e) {
			// Rethrowing makes the first open fail instead of leaving a half-built table in place.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Creates the database and its questions the first time it is called. */
	public void createDatabase() {
		getWritableDatabase();
	}

	public void openDatabase() {
		// getQuestions queries through this field, so it stays null until this method runs.
		database = getReadableDatabase();
	}

	public ArrayList<QuestionStore> getQuestions() {
		ArrayList<QuestionStore> questions = new ArrayList<>();
		// SELECT * returns columns in CREATE TABLE order, which is why positions 0 to 5 map to
		// question, caseA to caseD and trueCase.
		try (Cursor cursor = database.rawQuery("SELECT * FROM question", null)) {
			while (cursor.moveToNext()) {
				QuestionStore item = new QuestionStore();
				item.question = cursor.getString(0);
				item.caseA = cursor.getString(1);
				item.caseB = cursor.getString(2);
				item.caseC = cursor.getString(3);
				item.caseD = cursor.getString(4);
				item.trueCase = cursor.getString(5);
				questions.add(item);
			}
		}
		return questions;
	}
}
