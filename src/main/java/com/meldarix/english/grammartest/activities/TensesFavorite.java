/*
 * Lists every grammar lesson whose favorite flag is set and opens the chosen one in
 * TensesFavoriteDetail. onCreate loads the 80 flags and walks them in slot order. For each nonzero
 * flag it copies the matching entry of the total title and content arrays, plus the slot number,
 * into three parallel lists; the titles feed the adapter, and a click reads all three lists at the
 * clicked row. When nothing is flagged, a notice text is shown instead. This activity finishes
 * itself on each click and the detail screen starts a new one on back, so the list is rebuilt from
 * the flags every time it appears.
 */
package com.meldarix.english.grammartest.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.meldarix.english.grammartest.R;
import com.meldarix.english.grammartest.adapter.FavoriteListAdapter;
import com.meldarix.english.grammartest.ads.AdStatusListener;
import com.meldarix.english.grammartest.ads.PracticeHelper;

import java.util.ArrayList;

public class TensesFavorite extends Activity {
    private FavoriteListAdapter adapter;
    private ListView listView;

    private int groupPosition = 0;
    private int childPosition = 0;
    private int[] favorites;

    /**
     * Stays true until some flag is found nonzero, and decides whether the empty-list notice
     * shows.
     */
    private boolean noFavorites = true;
    /**
     * Parallel lists where entry n of each describes list row n, so they are only ever added to
     * together.
     */
    private ArrayList<String> favoriteTitles = new ArrayList<>();
    private ArrayList<String> favoriteContents = new ArrayList<>();
    private ArrayList<Integer> favoritePositions = new ArrayList<>();

    private boolean listReady = false;

    private AdRequest adRequest;
    private AdView adView;

    public void initAds() {
        adView = (AdView) findViewById(R.id.adView_mainActivity);
        adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.id_device_test))
                .build();
        adView.setAdListener(new AdStatusListener(this) {
            @Override
            public void onAdLoaded() {
                FrameLayout frame_adview = (FrameLayout) findViewById(R.id.frame_adview);
                frame_adview.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.makeInChildBottomAnimation(adView.getContext());
                frame_adview.startAnimation(animation);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load requests again straight away with the same request.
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
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tense_favo_activity);

        // set toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setActionBar(toolbar);
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // set listview and notice text
        listView = (ListView) findViewById(R.id.lvPractice);
        TextView tvNotice = (TextView) findViewById(R.id.tvNofavorited);
        listReady = true;

        initAds();

        //get favorite grammar
        favorites = new int[80];
        // Zeroed before PracticeHelper.loadFavoriteStates gets the array, so slots it does not set
        // count as not favorite.
        for (int i = 0; i < favorites.length; i++) {
            favorites[i] = 0;
        }
        PracticeHelper.loadFavoriteStates(this, favorites);

        String[] strGrammartitle = getResources().getStringArray(R.array.list_total_grammar_title);
        String[] strGrammarContent = getResources().getStringArray(R.array.list_total_grammar_content);
        // Slot i of favorites matches entry i of both total arrays. For example, if only slots 4
        // and 12 are set, row 0 shows title 4, row 1 shows title 12, and favoritePositions holds
        // [4, 12]. Any flagged slot must exist in both arrays.
        for (int i = 0; i < favorites.length; i++) {
            if (favorites[i] != 0) {
                favoriteTitles.add(strGrammartitle[i]);
                favoriteContents.add(strGrammarContent[i]);
                favoritePositions.add(i);
                noFavorites = false;
            }
        }
        // The null checks let the layout leave out the notice view.
        if (noFavorites == true) {
            if (tvNotice != null) {
                tvNotice.setVisibility(View.VISIBLE);
            }
        } else {
            if (tvNotice != null) {
                tvNotice.setVisibility(View.GONE);
            }
        }
        // One Intent is reused for every click; putExtra overwrites the same three keys each time,
        // so only the clicked row's data is sent.
        final Intent intent = new Intent(this, TensesFavoriteDetail.class);
        // set adapter to listview and define click-listener for each item
        adapter = new FavoriteListAdapter(this, R.layout.item_list_favorite, favoriteTitles);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the adapter row, and it lines up with the parallel lists because the
                // adapter was built from favoriteTitles.
                intent.putExtra("favo_content", favoriteContents.get(position));
                intent.putExtra("favo_title", favoriteTitles.get(position));
                intent.putExtra("favo_position", favoritePositions.get(position));
                startActivity(intent);
                // After finishing here, back from the detail screen cannot return to this
                // instance; TensesFavoriteDetail starts a fresh list instead, and that list
                // reloads the flags.
                finish();
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses menu_main, whose rate, share, feedback and more-apps items are handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bReturn;

        int id = item.getItemId();
        // Up goes through onBackPressed for its transition, each named action is handed to
        // PracticeHelper, and any other id goes to the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
            bReturn = true;
        } else if (id == R.id.action_rate) {
            PracticeHelper.rateApp(this);
            bReturn = true;
        } else if (id == R.id.action_share) {
            PracticeHelper.shareApp(this);
            bReturn = true;
        } else if (id == R.id.action_feedback) {
            PracticeHelper.sendFeedbackEmail(this);
            bReturn = true;
        } else if (id == R.id.action_moreapp) {
            PracticeHelper.openOtherAppStore(this);
            bReturn = true;
        } else {
            bReturn = super.onOptionsItemSelected(item);
        }
        return bReturn;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The banner is paused and resumed with the activity and destroyed in onDestroy.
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
