package com.meldarix.english.grammartest.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.meldarix.english.grammartest.R;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts screens from the launcher as the app joins them, and closes them after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private final List<ActivityController<?>> started = new ArrayList<>();

    /** Takes every started screen through to onDestroy, as the system does when they go away. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : started) {
            controller.close();
        }
    }

    /** Clicks child {@code child} of group {@code group} and returns the activity it starts. */
    static Intent click(MainActivity main, int group, int child) {
        ExpandableListView list = main.findViewById(R.id.lvMain);
        list.expandGroup(group);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(list.getAdapter().getView(flat, null, list), flat, list.getItemIdAtPosition(flat));
        return shadowOf(main).getNextStartedActivity();
    }

    /** Starts, as the system would, the activity that an intent names. */
    @SuppressWarnings("unchecked")
    <T extends Activity> ActivityController<T> launch(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller;
    }

    <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        return this.<T>launch(intent).get();
    }

    /** Starts the screen behind child {@code child} of group {@code group} from a new launcher. */
    <T extends Activity> ActivityController<T> launch(int group, int child) throws ClassNotFoundException {
        return launch(click(launcher(), group, child));
    }

    MainActivity launcher() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(controller);
        return controller.get();
    }

    <T extends Activity> T open(int group, int child) throws ClassNotFoundException {
        return this.<T>launch(group, child).get();
    }

    static View view(Object owner, int id) {
        return owner instanceof Dialog ? ((Dialog) owner).findViewById(id) : ((Activity) owner).findViewById(id);
    }

    static String text(Object owner, int id) {
        return ((TextView) view(owner, id)).getText().toString();
    }

    static void click(Object owner, int id) {
        view(owner, id).performClick();
    }

    /**
     * Back opens the exit dialog with the given message, and No stays; the toolbar's up opens it
     * again, and Yes leaves and stops the timer, so no result dialog follows.
     */
    static void assertExitAsksFirst(Activity screen, String message) {
        screen.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(message, text(exit, R.id.tvDescription));
        click(exit, R.id.bt_no);
        assertFalse(exit.isShowing());
        assertFalse(screen.isFinishing());

        shadowOf(screen).clickMenuItem(android.R.id.home);
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(exit, again);
        click(again, R.id.bt_yes);
        assertTrue(screen.isFinishing());
        passTime(1_500_000);
        assertSame(again, ShadowDialog.getLatestDialog());
    }

    static void passTime(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
