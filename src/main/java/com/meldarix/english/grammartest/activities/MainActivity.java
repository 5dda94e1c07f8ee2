/*
 * Builds a two-level list from string-array resources and opens a screen for each row. The first
 * TOPIC_ARRAYS.length groups take their rows from TOPIC_ARRAYS, the next from test_array, and the
 * next from the size of a question bank in the static PracticeHelper.items; any further group uses
 * more_items. The bank is read once from an asset before the rows are counted. A child click turns
 * the same group boundaries into an Intent with index extras and starts it with a slide animation.
 * The order of main_groups must follow this layout.
 */
package com.meldarix.english.grammartest.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.Toolbar;

import com.meldarix.english.grammartest.R;
import com.meldarix.english.grammartest.ads.PracticeHelper;
import com.meldarix.english.grammartest.model.PracticeItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The launcher: the 14 grammar groups with their topics, then the practices, the 20-question tests,
 * and Favorites with the tense quiz.
 */
public class MainActivity extends Activity {
    /**
     * Group i below PRACTICES reads its rows from entry i, so the order here must match the first
     * entries of main_groups; TensesDetail later gets the same i as id_group_position.
     */
    private static final int[] TOPIC_ARRAYS = {
            R.array.past_tense, R.array.present_tense, R.array.future_tense, R.array.articles,
            R.array.idioms, R.array.phrases, R.array.plural, R.array.infinitive,
            R.array.conditional, R.array.active_voice, R.array.question_tag,
            R.array.relative_clauses, R.array.common_mistakes, R.array.other_gram};
    /**
     * PRACTICES is both the number of topic groups and the index of the practice group (14), and
     * TESTS is the next index (15). Every group index past TESTS falls into the final else
     * branches below.
     */
    private static final int PRACTICES = TOPIC_ARRAYS.length;
    private static final int TESTS = PRACTICES + 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        setActionBar((Toolbar) findViewById(R.id.toolbar));

        // The bank is a static list, so it outlives this activity. Loading only when it is empty
        // keeps a recreated or relaunched activity from appending every line a second time.
        if (PracticeHelper.items.isEmpty()) {
            loadTestItems();
        }

        // The two lists run in parallel: children.get(i) holds the rows of groups.get(i). Each row
        // is a one-entry map so that the adapter's "name" key can fill text1.
        List<Map<String, String>> groups = new ArrayList<>();
        List<List<Map<String, String>>> children = new ArrayList<>();
        String[] groupNames = getResources().getStringArray(R.array.main_groups);
        for (int i = 0; i < groupNames.length; i++) {
            groups.add(Collections.singletonMap("name", groupNames[i]));
            String[] names;
            if (i < PRACTICES) {
                names = getResources().getStringArray(TOPIC_ARRAYS[i]);
            } else if (i == PRACTICES) {
                names = getResources().getStringArray(R.array.test_array);
            } else if (i == TESTS) {
                // Integer division gives one test per full block of 20 bank items. For example, 45
                // items give 2 tests and leave the last 5 unused, and fewer than 20 items leave
                // the group empty.
                names = new String[PracticeHelper.items.size() / 20];
                for (int n = 0; n < names.length; n++) {
                    names[n] = "Grammar practice " + (n + 1);
                }
            } else {
                // The click handler reads row 0 of this group as Favorites and any other row as
                // the quiz, so the first entry of more_items has to be the Favorites row.
                names = getResources().getStringArray(R.array.more_items);
            }
            List<Map<String, String>> rows = new ArrayList<>();
            for (String name : names) {
                rows.add(Collections.singletonMap("name", name));
            }
            children.add(rows);
        }

        ExpandableListView list = (ExpandableListView) findViewById(R.id.lvMain);
        String[] from = {"name"};
        int[] to = {android.R.id.text1};
        // Groups use simple_expandable_list_item_1 and children use simple_list_item_1, and both
        // map "name" to text1.
        list.setAdapter(new SimpleExpandableListAdapter(this,
                groups, android.R.layout.simple_expandable_list_item_1, from, to,
                children, android.R.layout.simple_list_item_1, from, to));
        list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
                Intent intent;
                // These boundaries match the building loop, so a row's group index picks both its
                // label and its screen.
                if (group < PRACTICES) {
                    intent = new Intent(MainActivity.this, TensesDetail.class);
                    intent.putExtra("id_group_position", group);
                    intent.putExtra("id_child_position", child);
                } else if (group == PRACTICES || group == TESTS) {
                    intent = new Intent(MainActivity.this,
                            group == PRACTICES ? PracticeActivity.class : NewTestActivity.class);
                    // For a test, the child index chooses the block of 20 bank items starting at
                    // child*20, as the tests check by comparing the question on screen.
                    intent.putExtra("id_practice", child);
                } else {
                    intent = new Intent(MainActivity.this,
                            child == 0 ? TensesFavorite.class : TenseQuiz.class);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    /**
     * Reads the 20-question tests' bank, assets/test_questions.txt, one question a line:
     * question|A|B|C|right option's text.
     */
    private void loadTestItems() {
        // try-with-resources closes the asset stream whether reading ends normally or with an
        // exception.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                getAssets().open("test_questions.txt")))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The pipe is escaped because split takes a regex. split also drops trailing empty
                // strings, so a line with fewer than five non-empty trailing fields makes parts[4]
                // or an earlier index throw ArrayIndexOutOfBoundsException, which this catch does
                // not cover.
                String[] parts = line.split("\\|");
                PracticeItem item = new PracticeItem();
                item.setQuestion(parts[0]);
                item.setOptionA(parts[1]);
                item.setOptionB(parts[2]);
                item.setOptionC(parts[3]);
                item.setAnswer(parts[4]);
                PracticeHelper.items.add(item);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
