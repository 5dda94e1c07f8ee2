package com.meldarix.english.grammartest.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.meldarix.english.grammartest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Clicks child {@code child} of group {@code group} and returns the activity it starts. */
    static Intent click(MainActivity main, int group, int child) {
        ExpandableListView list = main.findViewById(R.id.lvMain);
        long packed = ExpandableListView.getPackedPositionForChild(group, child);
        list.expandGroup(group);
        int flat = list.getFlatListPosition(packed);
        list.performItemClick(list.getAdapter().getView(flat, null, list), flat, list.getItemIdAtPosition(flat));
        return shadowOf(main).getNextStartedActivity();
    }

    /** Starts, as the system would, the activity that an intent names. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the screen behind child {@code child} of group {@code group} from a new launcher. */
    static <T extends Activity> T open(int group, int child) throws ClassNotFoundException {
        return start(click(Robolectric.setupActivity(MainActivity.class), group, child));
    }

    @Test
    public void startsEveryScreenWithItsExtras() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);

        Intent topic = click(main, 13, 5);
        assertEquals(TensesDetail.class.getName(), topic.getComponent().getClassName());
        assertEquals(13, topic.getIntExtra("id_group_position", -1));
        assertEquals(5, topic.getIntExtra("id_child_position", -1));

        Intent practice = click(main, 14, 26);
        assertEquals(PracticeActivity.class.getName(), practice.getComponent().getClassName());
        assertEquals(26, practice.getIntExtra("id_practice", -1));

        Intent test = click(main, 15, 1);
        assertEquals(NewTestActivity.class.getName(), test.getComponent().getClassName());
        assertEquals(1, test.getIntExtra("id_practice", -1));

        assertEquals(TensesFavorite.class.getName(), click(main, 16, 0).getComponent().getClassName());
        assertEquals(TenseQuiz.class.getName(), click(main, 16, 1).getComponent().getClassName());
    }
}
