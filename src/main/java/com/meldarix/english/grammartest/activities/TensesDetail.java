/*
 * Shows one grammar lesson chosen from a two-level list. The group and child positions in the
 * launching Intent pick a pair of string arrays: the child's entry in one is the page URL for the
 * WebView, and the entry in the other is the toolbar title. The group also sets an offset that
 * turns the child position into a flat slot in an 80-entry favorite-flag array. That slot sets the
 * favorite icon in the menu and is written back through PracticeHelper when the user toggles it. A
 * banner ad is loaded at the end of onCreate and is paused, resumed and destroyed along with the
 * activity.
 */
package com.meldarix.english.grammartest.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.meldarix.english.grammartest.R;
import com.meldarix.english.grammartest.ads.AdStatusListener;
import com.meldarix.english.grammartest.ads.PracticeHelper;

public class TensesDetail extends Activity {
    /**
     * Page URLs for the chosen group, read by childPosition and passed to WebView.loadUrl; titles
     * runs parallel to it with the same indexing.
     */
    private String[] detailPages;
    private String[] titles;
    /**
     * One flag per flat lesson slot, with 0 for not favorite and 1 after a toggle to favorite; its
     * 80 entries must reach past the highest group offset plus that group's child count.
     */
    private int[] favorites;
    private int groupPosition = 0;
    private int childPosition = 0;
    /**
     * Flat slot of this lesson in favorites, found as the group offset plus childPosition; it is
     * the same numbering that TensesFavorite walks and sends back as favo_position.
     */
    private int index = 0;
    private AdRequest adRequest;
    private AdView adView;

    /**
     * Builds a request that marks the device id in R.string.id_device_test as a test device,
     * attaches the listener and starts the first load; it looks views up by id, so it has to run
     * after setContentView.
     */
    public void initAds() {
        adView = (AdView) findViewById(R.id.adView_mainActivity);
        adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.id_device_test))
                .build();
        adView.setAdListener(new AdStatusListener(this) {
            @Override
            public void onAdLoaded() {
                // The frame is looked up again on each successful load, made visible and slid in
                // from the bottom.
                FrameLayout frame_adview = (FrameLayout) findViewById(R.id.frame_adview);
                frame_adview.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.makeInChildBottomAnimation(adView.getContext());
                frame_adview.startAnimation(animation);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Each failure loads again at once with the same request, so attempts keep
                // repeating until one succeeds.
                if (adView != null) {
                    adView.loadAd(adRequest);
                }
            }
        });
        if (adView != null) {
            adView.loadAd(adRequest);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed has finished the activity, so the slide-right pair
        // replaces the default exit transition.
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_gram);

        // set toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Making the Toolbar the action bar is what gives the getActionBar calls below something
        // to configure and shows the Up arrow.
        setActionBar(toolbar);
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        WebView webView = (WebView) findViewById(R.id.webView1);
        //get favorite grammar
        favorites = new int[80];
        // Every flag starts at 0 before PracticeHelper.loadFavoriteStates gets the array, so any
        // slot it leaves alone reads as not favorite.
        for (int i = 0; i < favorites.length; i++) {
            favorites[i] = 0;
        }
        PracticeHelper.loadFavoriteStates(this, favorites);

        // get position of grammar
        Bundle bundle = getIntent().getExtras();
        // Without extras both positions stay 0, which shows the first past-tense lesson; getInt
        // also returns 0 for a missing key.
        if (bundle != null) {
            groupPosition = bundle.getInt("id_group_position");
            childPosition = bundle.getInt("id_child_position");
        }
        // Each group picks its detail and title arrays and a fixed offset. For example, group 2
        // with child 1 reads entry 1 of the future-tense arrays and gets index 11 + 1 = 12.
        // Offsets rise with the group, and a group's children must fit below the next offset or
        // two lessons share one flag. A group outside 0 to 13 leaves titles null, and the title
        // lookup below then throws.
        switch (groupPosition) {
            case 0:
                detailPages = getResources().getStringArray(R.array.past_tense_detail);
                titles = getResources().getStringArray(R.array.past_tense);
                index = childPosition;
                break;

            case 1:
                detailPages = getResources().getStringArray(R.array.present_tense_detail);
                titles = getResources().getStringArray(R.array.present_tense);
                index = childPosition + 4;
                break;

            case 2:
                detailPages = getResources().getStringArray(R.array.future_tense_detail);
                titles = getResources().getStringArray(R.array.future_tense);
                index = childPosition + 11;
                break;

            case 3:
                detailPages = getResources().getStringArray(R.array.articles_detail);
                titles = getResources().getStringArray(R.array.articles);
                index = childPosition + 15;
                break;

            case 4:
                detailPages = getResources().getStringArray(R.array.idioms_detail);
                titles = getResources().getStringArray(R.array.idioms);
                index = childPosition + 18;
                break;

            case 5:
                detailPages = getResources().getStringArray(R.array.phrases_detail);
                titles = getResources().getStringArray(R.array.phrases);
                index = childPosition + 20;
                break;

            case 6:
                detailPages = getResources().getStringArray(R.array.plural_detail);
                titles = getResources().getStringArray(R.array.plural);
                index = childPosition + 23;
                break;

            case 7:
                detailPages = getResources().getStringArray(R.array.infinitive_detail);
                titles = getResources().getStringArray(R.array.infinitive);
                index = childPosition + 24;
                break;

            case 8:
                detailPages = getResources().getStringArray(R.array.conditional_detail);
                titles = getResources().getStringArray(R.array.conditional);
                index = childPosition + 26;
                break;

            case 9:
                detailPages = getResources().getStringArray(R.array.active_voice_detail);
                titles = getResources().getStringArray(R.array.active_voice);
                index = childPosition + 31;
                break;

            case 10:
                detailPages = getResources().getStringArray(R.array.question_tag_detail);
                titles = getResources().getStringArray(R.array.question_tag);
                index = childPosition + 34;
                break;

            case 11:
                detailPages = getResources().getStringArray(R.array.relative_clauses_detail);
                titles = getResources().getStringArray(R.array.relative_clauses);
                index = childPosition + 37;
                break;

            case 12:
                detailPages = getResources().getStringArray(R.array.common_mistakes_detail);
                titles = getResources().getStringArray(R.array.common_mistakes);
                index = childPosition + 41;
                break;

            case 13:
                detailPages = getResources().getStringArray(R.array.other_gram_detail);
                titles = getResources().getStringArray(R.array.other_gram);
                index = childPosition + 47;
                break;
        }
        //set title for toolbar
        String title = titles[childPosition];
        getActionBar().setTitle(title);
        //set content for webview
        webView.loadUrl(detailPages[childPosition]);
        //init ads
        initAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_favorite, menu);
        // Item 0 of menu_favorite serves as the toggle; its icon mirrors favorites[index], which
        // onCreate has already filled by the time the menu is created.
        if (favorites[index] == 0)
            menu.getItem(0).setIcon(R.drawable.ic_favorite_none);
        else {
            menu.getItem(0).setIcon(R.drawable.ic_favorite_saved);

        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the banner when the activity is destroyed.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bReturn;

        int id = item.getItemId();
        // Up is routed through onBackPressed so it gets the same slide-right transition as the
        // back key.
        if (id == android.R.id.home) {
            onBackPressed();
            bReturn = true;
        } else if (id == R.id.action_favorite) {
            // Flips the slot between 0 and 1, swaps the icon in place, and passes the new value
            // with its slot to PracticeHelper.saveFavoriteState.
            if (favorites[index] == 0) {
                item.setIcon(R.drawable.ic_favorite_saved);
                favorites[index] = 1;
                PracticeHelper.saveFavoriteState(this, favorites[index], index);
            } else {
                item.setIcon(R.drawable.ic_favorite_none);
                favorites[index] = 0;
                PracticeHelper.saveFavoriteState(this, favorites[index], index);
            }
            bReturn = true;
        } else {
            bReturn = super.onOptionsItemSelected(item);
        }
        return bReturn;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pausing here and resuming in onResume keeps the banner in step with the activity
        // lifecycle.
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

}
