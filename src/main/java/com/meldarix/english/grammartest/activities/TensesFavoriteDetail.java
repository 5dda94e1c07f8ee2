/*
 * Shows a single favorited lesson opened from TensesFavorite. The page URL, title and flat slot
 * arrive as Intent extras, so no group arrays or offsets are needed, unlike TensesDetail. onCreate
 * loads the 80 favorite flags, the slot's flag sets the menu icon, and the toggle hands the new
 * value for that slot to PracticeHelper. Back and Up both start a new TensesFavorite before
 * finishing, so the list is rebuilt after any change made here.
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
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.meldarix.english.grammartest.R;
import com.meldarix.english.grammartest.ads.AdStatusListener;
import com.meldarix.english.grammartest.ads.PracticeHelper;

public class TensesFavoriteDetail extends Activity {
    private int groupPosition = 0;
    private int childPosition = 0;
    /**
     * Flat favorite slot received as favo_position; it uses the numbering TensesDetail derives
     * from its group offsets.
     */
    private int position = 0;

    private int[] favorites;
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
                // Each failure loads again at once with the same request.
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
        // super.onBackPressed has already finished this screen, and the list that opened it
        // finished itself on the click, so a new TensesFavorite is started; the slide-right pair
        // then replaces the default transition.
        Intent intent = new Intent(TensesFavoriteDetail.this, TensesFavorite.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_gram);

        // set toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setActionBar(toolbar);
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // get content for webView
        WebView webView = (WebView) findViewById(R.id.webView1);
        String strTitle = "";
        String strPages = "";
        // get page, title and position of the favorite grammar
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            strPages = bundle.getString("favo_content");
            strTitle = bundle.getString("favo_title");
            // A missing favo_position gives slot 0; without any extras, the title and page keep
            // their initial values.
            position = bundle.getInt("favo_position", 0);
        }

        //get favorite grammar
        favorites = new int[80];
        // Zeroed before loading, so slots that PracticeHelper.loadFavoriteStates does not set read
        // as not favorite.
        for (int i = 0; i < favorites.length; i++) {
            favorites[i] = 0;
        }
        PracticeHelper.loadFavoriteStates(this, favorites);

        //set title for toolbar
        getActionBar().setTitle(strTitle);
        //set content for webview
        webView.loadUrl(strPages);

        //init ads
        initAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_favorite, menu);
        // The icon mirrors the flag for the received slot, so position must be below 80.
        if (favorites[position] == 0)
            menu.getItem(0).setIcon(R.drawable.ic_favorite_none);
        else {
            menu.getItem(0).setIcon(R.drawable.ic_favorite_saved);

        }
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

        // Up goes through onBackPressed, so it too returns to a freshly started favorites list.
        if (id == android.R.id.home) {
            onBackPressed();
            bReturn = true;
        } else if (id == R.id.action_favorite) {
            // Toggles the slot between 0 and 1 and passes the new value and slot to
            // PracticeHelper.saveFavoriteState; the list started on back reads flags again through
            // PracticeHelper.loadFavoriteStates.
            if (favorites[position] == 0) {
                item.setIcon(R.drawable.ic_favorite_saved);
                favorites[position] = 1;
                PracticeHelper.saveFavoriteState(this, favorites[position], position);
            } else {
                item.setIcon(R.drawable.ic_favorite_none);
                favorites[position] = 0;
                PracticeHelper.saveFavoriteState(this, favorites[position], position);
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
        // Keeps the banner in step with the activity's pause and resume.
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
