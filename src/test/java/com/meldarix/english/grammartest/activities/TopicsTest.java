/*
 * Checks the grammar topic screens: opening a topic by group and child sets its title and loads a
 * bundled asset page, and the toolbar star flips a flag in shared preferences. Flags are kept
 * under favo plus the topic's global index, so the tests star topics in several groups and read
 * them back by that index. The favorites screen lists starred topics and opens their details, and
 * its menu starts the store, share and feedback intents.
 */
package com.meldarix.english.grammartest.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Toolbar;

import com.meldarix.english.grammartest.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TopicsTest extends AppTest {

    static MenuItem menuItem(Activity activity, int id) {
        // The menu is taken from the toolbar view itself, so items can be found without going
        // through the options-menu callbacks.
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /** Taps a toolbar item as the user would. */
    static void tap(Activity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    static int icon(Activity activity) {
        // The drawable the star icon was created from tells the saved and unsaved states apart.
        return shadowOf(menuItem(activity, R.id.action_favorite).getIcon()).getCreatedFromResId();
    }

    static int stored(int index) {
        // 0 is the default, so a topic never starred reads the same as one that was unstarred.
        return RuntimeEnvironment.getApplication().getSharedPreferences("GrammarFavorite", Context.MODE_PRIVATE)
                .getInt("favo" + index, 0);
    }

    static String page(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    static void assertPageExists(String url) throws Exception {
        String prefix = "file:///android_asset/";
        assertTrue(url, url.startsWith(prefix));
        // Strips the asset prefix and opens the rest from the app's assets, so a missing file
        // throws and fails the test; the stream is closed at once.
        RuntimeEnvironment.getApplication().getAssets().open(url.substring(prefix.length())).close();
    }

    @Test
    public void opensATopicWithItsTitleAndPage() throws Exception {
        TensesDetail topic = open(1, 2);
        assertEquals("Present Perfect", topic.getActionBar().getTitle());
        assertEquals("file:///android_asset/grammar/present_perfect.html", page(topic));
        assertPageExists(page(topic));
    }

    @Test
    public void starringTogglesTheIconAndTheStoredFlag() throws Exception {
        // Group 0, child 1 is global index 1, so its flag is favo1.
        TensesDetail topic = open(0, 1);
        assertEquals(R.drawable.ic_favorite_none, icon(topic));
        tap(topic, R.id.action_favorite);
        assertEquals(R.drawable.ic_favorite_saved, icon(topic));
        assertEquals(1, stored(1));

        // A fresh screen reads the flag back and shows the saved icon before any tap.
        TensesDetail again = open(0, 1);
        assertEquals(R.drawable.ic_favorite_saved, icon(again));
        tap(again, R.id.action_favorite);
        assertEquals(R.drawable.ic_favorite_none, icon(again));
        assertEquals(0, stored(1));
    }

    @Test
    public void favoritesListStarredTopicsInGlobalOrderUnderTheirOwnTitlesAndPages() throws Exception {
        // Starred out of order, the list still comes back by global index: (0, 3) is 3, (8, 0) is
        // 25 + 1 = 26 and (13, 32) is 46 + 1 + 32 = 79.
        tap(open(13, 32), R.id.action_favorite);
        tap(open(8, 0), R.id.action_favorite);
        tap(open(0, 3), R.id.action_favorite);

        TensesFavorite favorites = open(16, 0);
        assertEquals(View.GONE, favorites.findViewById(R.id.tvNofavorited).getVisibility());
        ListView list = favorites.findViewById(R.id.lvPractice);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Past Perfect Continuous", list.getAdapter().getItem(0));
        assertEquals("Zero Conditional", list.getAdapter().getItem(1));
        assertEquals("There Is and There Are", list.getAdapter().getItem(2));

        // Position 1 is the second entry, Zero Conditional, and the detail started from it shows
        // that topic's own title, page and saved star.
        list.performItemClick(null, 1, 1);
        TensesFavoriteDetail detail = start(shadowOf(favorites).getNextStartedActivity());
        assertEquals("Zero Conditional", detail.getActionBar().getTitle());
        assertEquals("file:///android_asset/grammar/zero_conditional.html", page(detail));
        assertEquals(R.drawable.ic_favorite_saved, icon(detail));
    }

    @Test
    public void everyGroupsLastTopicHasItsOwnSlotTitleAndPage() throws Exception {
        // Global index of the last topic in each of the 14 groups; the list ends at 79, which fits
        // the 80 titles.
        int[] lastIndex = {3, 10, 14, 17, 19, 22, 23, 25, 30, 33, 36, 40, 46, 79};
        String[] titles = RuntimeEnvironment.getApplication().getResources()
                .getStringArray(R.array.list_total_grammar_title);
        String[] pages = RuntimeEnvironment.getApplication().getResources()
                .getStringArray(R.array.list_total_grammar_content);
        assertEquals(80, titles.length);
        for (int group = 0; group < lastIndex.length; group++) {
            // Child index within the group is this group's last index, less the previous group's
            // last index, less one, with -1 used before group 0: group 0 gives 3 - (-1) - 1 = 3,
            // group 1 gives 10 - 3 - 1 = 6.
            int child = lastIndex[group] - (group == 0 ? -1 : lastIndex[group - 1]) - 1;
            TensesDetail topic = open(group, child);
            // Starring writes the flag under the global index, which ties the group and child
            // mapping to the stored key.
            tap(topic, R.id.action_favorite);
            assertEquals(1, stored(lastIndex[group]));
            assertEquals(titles[lastIndex[group]], topic.getActionBar().getTitle());
            assertEquals(pages[lastIndex[group]], page(topic));
        }
        // Every page in the content array must exist as an asset, not just the ones opened above.
        for (String url : pages) {
            assertPageExists(url);
        }
    }

    @Test
    public void withNoFavoritesTheNoticeShows() throws Exception {
        TensesFavorite favorites = open(16, 0);
        // With nothing starred, the notice shows and the list is empty.
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.tvNofavorited).getVisibility());
        assertEquals(0, ((ListView) favorites.findViewById(R.id.lvPractice)).getAdapter().getCount());
    }

    @Test
    public void unstarringAFavoriteRemovesItFromTheFreshList() throws Exception {
        // (3, 1) is global index 15 + 1 = 16 and (4, 0) is 18, so their titles come back in that
        // order.
        tap(open(3, 1), R.id.action_favorite);
        tap(open(4, 0), R.id.action_favorite);
        TensesFavorite favorites = open(16, 0);
        ((ListView) favorites.findViewById(R.id.lvPractice)).performItemClick(null, 0, 0);
        // Picking an entry finishes the favorites screen, so coming back from the detail must
        // build a new list.
        assertTrue(favorites.isFinishing());

        TensesFavoriteDetail detail = start(shadowOf(favorites).getNextStartedActivity());
        assertEquals("The Definite Article", detail.getActionBar().getTitle());
        tap(detail, R.id.action_favorite);
        assertEquals(R.drawable.ic_favorite_none, icon(detail));
        assertEquals(0, stored(16));

        // Back from the detail starts a fresh favorites screen, which no longer holds the
        // unstarred topic.
        detail.onBackPressed();
        TensesFavorite fresh = start(shadowOf(detail).getNextStartedActivity());
        ListView list = fresh.findViewById(R.id.lvPractice);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Common Idioms", list.getAdapter().getItem(0));
    }

    @Test
    public void favoritesMenuOpensStoreShareAndFeedback() throws Exception {
        TensesFavorite favorites = open(16, 0);
        String store = "https://play.google.com/store/apps/details?id=";

        tap(favorites, R.id.action_rate);
        Intent rate = shadowOf(favorites).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate opens the store page for the app's own package id.
        assertEquals(store + "com.meldarix.english.grammartest", rate.getDataString());

        tap(favorites, R.id.action_moreapp);
        // More apps only has to point into the store.
        assertTrue(shadowOf(favorites).getNextStartedActivity().getDataString().startsWith(store));

        tap(favorites, R.id.action_share);
        Intent share = shadowOf(favorites).getNextStartedActivity();
        // Share is wrapped in a chooser; the inner intent's text starts with the share string and
        // ends with the store page.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        String message = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(message, message.startsWith(favorites.getString(R.string.content_share_app_new)));
        assertTrue(message, message.endsWith(store + "com.meldarix.english.grammartest"));

        tap(favorites, R.id.action_feedback);
        // Feedback is also started wrapped, and the inner send intent carries one address and the
        // app name as its subject.
        Intent mail = shadowOf(favorites).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("English Grammar Test", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
