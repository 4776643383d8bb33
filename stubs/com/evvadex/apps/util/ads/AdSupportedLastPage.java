/*
 * Stand-in for the ad-support library's last page: shows no ads and sends no ad codes anywhere.
 */
package com.evvadex.apps.util.ads;

import android.app.Activity;

public abstract class AdSupportedLastPage extends Activity {

	protected boolean intentStarted = false;

	protected abstract int getAdHolder();

	protected abstract String getInterstitialAdCode();

	protected abstract String getBannerAdCode();

	/** Shows no ad. */
	protected void displayInterstitial() {
	}
}
