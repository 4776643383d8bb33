/*
 * Tests the daily update service on a freshly signed app. Each test creates the service, and it is
 * destroyed after the test. The private daily timer task is fetched by reflection and run on the
 * test thread. The tests check the version bump, the notification and the update broadcast. They
 * also check the live helper's reaction, the boot start, and the guards against a second run in a
 * day and against going past the last version.
 */
package com.evvadex.apps.shayari.sher.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The daily update service, its broadcast and the boot start, on the shipped sample. */
@RunWith(RobolectricTestRunner.class)
public class ShayariUpdateTest {

	private Application app;
	private ShayariVersionProvider versions;
	private ServiceController<ShayariDownloadService> service;

	@Before
	public void setUp() throws Exception {
		app = SignedApp.start();
		versions = new ShayariVersionProvider(app);
		// create runs onCreate, which sets up the timer task that runDailyTask reads.
		service = Robolectric.buildService(ShayariDownloadService.class).create();
	}

	@After
	public void tearDown() {
		// Destroying the service after each test keeps its timer from outliving the test.
		service.destroy();
	}

	@Test
	public void dailyTaskRaisesTheVersionNotifiesAndBroadcasts() throws Exception {
		versions.setLatestVersion("1");
		runDailyTask();

		assertEquals(2, versions.getLatestVersion());
		Notification notification = shadowOf(notificationManager()).getNotification(1);
		// The names and the count come from the categories added at update 2, in sorted order.
		assertEquals("2 new Dosti, Mohabbat SMS added to the SMS Collection",
				notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(ShayariDownloadService.MESSAGE_UPDATED, shadowOf(app).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void updateBroadcastMovesALiveHelperToTheNewVersionOnly() {
		// With no helper alive, the broadcast must not create one.
		app.sendBroadcast(new Intent(ShayariDownloadService.MESSAGE_UPDATED));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShayariProviderClass.isAlive());

		ShayariProviderClass helper = ShayariProviderClass.getInstance(app);
		versions.setLatestVersion("3");
		// The helper made before the store change must answer for version 3 after the broadcast.
		app.sendBroadcast(new Intent(ShayariDownloadService.MESSAGE_UPDATED));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, helper.getUpdateCountforCategory("Intezaar"));
		assertEquals(3, helper.getAquaSMSWrapperForCategory("Intezaar", "").size());
		assertTrue(helper.isUpdatedSMS(3));
	}

	@Test
	public void bootStartsTheDownloadService() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(ShayariDownloadService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void dailyTaskDoesNothingTwiceADayNorPastTheLastVersion() throws Exception {
		runDailyTask();
		runDailyTask();
		// The second run on the same day leaves the version at 1.
		assertEquals(1, versions.getLatestVersion());

		// Clearing the service's preferences removes its record of today's run, so the next run is
		// allowed.
		app.getSharedPreferences(ShayariDownloadService.APPNAME, Context.MODE_PRIVATE).edit().clear().commit();
		versions.setLatestVersion("" + ShayariDownloadService.MAX_UPDATE_COUNT);
		// Cancels earlier notifications so the null check covers only this run.
		notificationManager().cancelAll();
		runDailyTask();
		assertEquals(ShayariDownloadService.MAX_UPDATE_COUNT, versions.getLatestVersion());
		assertNull(shadowOf(notificationManager()).getNotification(1));
	}

	@Test
	public void dailyTaskRecordsAVersionThatHasNoContentOfItsOwn() throws Exception {
		versions.setLatestVersion("3");
		runDailyTask();

		// Version 4 adds no shayari in the sample, yet the task still records it.
		assertEquals(4, versions.getLatestVersion());
	}

	private NotificationManager notificationManager() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The service's own timer task, run now instead of 60 s after onCreate. */
	private void runDailyTask() throws Exception {
		Field task = ShayariDownloadService.class.getDeclaredField("updateTask");
		task.setAccessible(true);
		((TimerTask) task.get(service.get())).run();
	}
}
