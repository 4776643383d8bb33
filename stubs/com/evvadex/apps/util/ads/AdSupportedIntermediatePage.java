/*
 * Stand-in for the ad-support library's intermediate page: shows no interstitial, it only starts the
 * pending intent.
 */
package com.evvadex.apps.util.ads;

import android.content.Intent;

public abstract class AdSupportedIntermediatePage extends AdSupportedLastPage {

	protected Intent pendingIntent = null;

	protected void checkAndDisplayInterstitialOrLaunchPendingIntent() {
		startActivity(pendingIntent);
	}
}
