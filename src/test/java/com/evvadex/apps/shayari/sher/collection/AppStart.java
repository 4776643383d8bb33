package com.evvadex.apps.shayari.sher.collection;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvadex.apps.sher.shayari.collection.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android does: the signed package's launcher activity, made visible, then
 * prints each row of the entry screen as it shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Application app = SignedApp.start();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

		ListView categories = (ListView) screen.findViewById(R.id.sms_categories);
		for (int i = 0; i < categories.getChildCount(); i++) {
			View row = categories.getChildAt(i);
			System.out.println(((TextView) row.findViewById(R.id.category_name)).getText() + "  "
					+ ((TextView) row.findViewById(R.id.cat_count)).getText() + "  "
					+ ((TextView) row.findViewById(R.id.new_count)).getText());
		}
	}
}
