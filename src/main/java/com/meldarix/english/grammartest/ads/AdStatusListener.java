/*
 * Receives ad lifecycle callbacks from the Google Mobile Ads SDK and handles each one with an
 * empty body, so loading, failing, opening, leaving and closing trigger nothing.
 */
package com.meldarix.english.grammartest.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class AdStatusListener extends AdListener {

	private Context context;
	
	public AdStatusListener(Context context) {
		this.context = context;
	}
	
	@Override
	public void onAdClosed() {
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
	}
	
	@Override
	public void onAdLeftApplication() {
	}

	@Override
	public void onAdOpened() {

	}

	@Override
	public void onAdLoaded() {

	}

}
