/*
 * Resets the provider helper's update ID when the broadcast arrives, but only if a helper already
 * exists; otherwise it only logs.
 */
package com.evvadex.apps.shayari.sher.collection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ShayariChangedReciver extends BroadcastReceiver{
	
	private static final String TAG =ShayariChangedReciver.class.getSimpleName(); 
	
	public ShayariChangedReciver(){
		
	  
	}
	
	@Override
	public void onReceive(Context context, Intent intent){
	  
		Log.i(TAG,"Shayari Change Receiver triggered");
		
		if(ShayariProviderClass.isAlive()){
			Log.i(TAG,"Helper is alive, refreshing");
			// getInstance is passed a null context, so it is called only after isAlive shows a
			// helper already exists.
			final ShayariProviderClass helper = ShayariProviderClass.getInstance(null);
			helper.resetUpdateID();
		}else{
			Log.i(TAG,"Helper is dead, ignoring refresh");
			
		}
		
	}
}
