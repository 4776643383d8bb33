/*
 * Runs a timer that adds at most one content version per calendar day, up to MAX_UPDATE_COUNT.
 * Each run compares today's date string with the one saved in SharedPreferences. If the date is
 * new, it raises the version in ShayariVersionProvider, saves the date and posts a notification
 * naming the categories updated for that version. It then broadcasts MESSAGE_UPDATED. The timer
 * starts in onCreate and is cancelled in onDestroy, together with closing the provider.
 */
package com.evvadex.apps.shayari.sher.collection;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.evvadex.apps.util.ads.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class ShayariDownloadService extends Service{

	private static final String TAG = ShayariDownloadService.class.getSimpleName();
	/**
	 * Preference key holding the date string of the last run that raised the version.
	 */
	public static final String UPD_DATE = "update date";
	public static final String APPNAME = "smslistapp";
	/**
	 * Upper limit on version numbers: once the stored version reaches 150, later runs stop at the
	 * check and change nothing.
	 */
	public static final int MAX_UPDATE_COUNT = 150;
	
	public static final String MESSAGE_UPDATED = "com.andone.apps.sms.messages.collection.TempSMSDownloadService.MESSAGE_UPDATED";
	private Timer timer;
	

	ShayariVersionProvider provider = null;

	/**
	 * Calendar.MONTH is zero-based. The string is used only to compare it with the saved one, so
	 * this offset does no harm.
	 */
	private String createDateStr(){
		
		Calendar c = Calendar.getInstance();
		
		return ""+c.get(Calendar.DATE)+":"+c.get(Calendar.MONTH)+":"+c.get(Calendar.YEAR);
	}
	
	private TimerTask updateTask = new TimerTask() {
		
		@Override
		public void run() {
			
			Log.i(TAG, "Timer task doing work");

			final SharedPreferences prefs = ShayariDownloadService.this.getSharedPreferences(APPNAME, MODE_PRIVATE);

			final SharedPreferences.Editor ed = prefs.edit();
			
			String tmpLastDate = prefs.getString(UPD_DATE, "");
			
			String tmpCreateDate = createDateStr();
			
			// Stops repeat work on the same day, including when the service is recreated and its
			// timer starts again.
			if(tmpCreateDate.equals(tmpLastDate)){
				Log.i(TAG, "SMS Already Downloaded Today so SKIPPING "+tmpCreateDate);
				return;
			}
			
			try{
				final int lastId = provider.getLatestVersion();


				
				int newid = lastId + 1;
				
				// SET MAXIMUN ARTIFICIAL COUNTER

				if(newid > MAX_UPDATE_COUNT){
					return;
				}
				
				Log.i(TAG, "New SMS ID"+newid);

				// The date is only staged here, and commit runs after setLatestVersion. If the
				// version update throws, the date is not saved, and the next run tries again.
				ed.putString(UPD_DATE, tmpCreateDate);
				
				provider.setLatestVersion(""+newid);
				
				ed.commit();

				NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

				long notiTimeStamp = System.currentTimeMillis();
				
				ShayariProviderClass helper = ShayariProviderClass.getInstance(ShayariDownloadService.this);
				
				// The count and categories are looked up for the new version, so the notification
				// describes what this run added.
				int tmpSMSCount = helper.getDayUpdateCount(newid);
				
				Set<String> tmpCatnames = helper.getUpdatedCategories(newid);
				StringBuilder cname = new StringBuilder();
				for(String tmpCatname:tmpCatnames){
					cname.append(tmpCatname);
					cname.append(", ");
				}
				
				// drop the trailing ", "
				cname.setLength(cname.length()-2);
				
				Notification.Builder notify = new Notification.Builder(ShayariDownloadService.this);
				notify.setSmallIcon(R.drawable.ic_launcher);
				notify.setTicker("New Shayari Added");
				notify.setWhen(notiTimeStamp);
				
				String title = getApplicationContext().getResources().getString(R.string.app_name);
				// For example, 4 items in categories "Love" and "Sad" give "4 new Love, Sad SMS
				// added to the SMS Collection".
				String notification = ""+tmpSMSCount+" new "+cname.toString()+" SMS added to the SMS Collection";
				
				Intent notificationIntent = new Intent(ShayariDownloadService.this, ShayariCategoriesListActivity.class);
		        PendingIntent contentIntent = PendingIntent.getActivity(ShayariDownloadService.this, 0, notificationIntent, 0);
		        notificationIntent.setAction(Intent.ACTION_MAIN);
		        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		        
		        notify.setContentIntent(contentIntent);
		        notify.setContentText(notification);
		        notify.setContentTitle(title);
		        
				Notification notif = notify.build();
				// Auto-cancel removes the notification once it is tapped, and show-lights turns on
				// the LED.
				notif.flags|=Notification.FLAG_AUTO_CANCEL;
				notif.flags|=Notification.FLAG_SHOW_LIGHTS;
				
				// A fixed id of 1 means each new notification replaces the previous one instead of
				// adding to a stack.
				notificationManager.notify(1, notif);
				
				
				Intent broadCastIntent = new Intent(MESSAGE_UPDATED);				
				sendBroadcast(broadCastIntent);
			} catch(Throwable e){
				e.printStackTrace();
			}
		}
	};
	
	@Override
	public void onCreate(){
		
		super.onCreate();
		provider = new ShayariVersionProvider(getApplicationContext());
		Log.i(TAG, "Creating Content Update Service");
		timer = new Timer("Content Update Timer");
		Date currentTime = new Date();
		currentTime.setHours(20);
		currentTime.setMinutes(0);
		
		Log.i(TAG, "Content Update Timer scheduled "+currentTime.toString());
		// The first run comes 60000 ms after the service is created, and then one every 86400000
		// ms (24 hours).
		timer.schedule(updateTask, 60000,(60*60*24*1000));
	}
	
	
	
	@Override
	public void onDestroy(){
		super.onDestroy();
        Log.i(TAG, "Destroying Content Update Service");
        provider.close();
        // Cancelling stops later runs; the provider is closed just before.
        timer.cancel();
        timer = null;
	}


	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service cannot be bound; it can only be started.
		return null;
	}
}
