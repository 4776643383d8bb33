/*
 * Starts ShayariDownloadService on every broadcast this receiver gets, so the daily update timer
 * runs without the user opening the app.
 */
package com.evvadex.apps.shayari.sher.collection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShayariBootReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent){
		
		context.startService(new Intent(context, ShayariDownloadService.class));
	}
}
