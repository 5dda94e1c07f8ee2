package com.meldarix.english.grammartest.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Shows each favorite title in one row of the given layout, whose root is a TextView.
 */
public class FavoriteListAdapter extends ArrayAdapter<String> {
	public FavoriteListAdapter(Context context, int resource, ArrayList<String> titles) {
		super(context, resource, titles);
	}
}
