/*
 * Stand-in for the ad-support library's entry page: shows no ads; its privacy policy is a plain
 * dialog.
 */
package com.evvadex.apps.util.ads;

import android.app.AlertDialog;

public abstract class AdSupportedEntryPage extends AdSupportedIntermediatePage {

	protected int adDispayCount = 0;

	protected abstract String getPerfKey();

	protected abstract String getPerfName();

	protected void showPrivacyPolicy() {
		new AlertDialog.Builder(this).setTitle("Privacy Policy")
				.setMessage("This app collects no personal data and shows no ads.")
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
