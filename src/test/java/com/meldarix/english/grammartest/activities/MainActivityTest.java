/*
 * Clicks a row in each launcher group and checks the screen class and extras it starts, including
 * the boundary groups 13, 14, 15 and 16.
 */
package com.meldarix.english.grammartest.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void startsEveryScreenWithItsExtras() {
        MainActivity main = launcher();

        // Group 13 is the last topic group, just below PRACTICES, and its indices pass through
        // unchanged.
        Intent topic = click(main, 13, 5);
        assertEquals(TensesDetail.class.getName(), topic.getComponent().getClassName());
        assertEquals(13, topic.getIntExtra("id_group_position", -1));
        assertEquals(5, topic.getIntExtra("id_child_position", -1));

        // Child 26 is the last of the 27 practice titles.
        Intent practice = click(main, 14, 26);
        assertEquals(PracticeActivity.class.getName(), practice.getComponent().getClassName());
        assertEquals(26, practice.getIntExtra("id_practice", -1));

        Intent test = click(main, 15, 1);
        assertEquals(NewTestActivity.class.getName(), test.getComponent().getClassName());
        assertEquals(1, test.getIntExtra("id_practice", -1));

        // Group 16 picks its screen from the child index alone.
        assertEquals(TensesFavorite.class.getName(), click(main, 16, 0).getComponent().getClassName());
        assertEquals(TenseQuiz.class.getName(), click(main, 16, 1).getComponent().getClassName());
    }
}
