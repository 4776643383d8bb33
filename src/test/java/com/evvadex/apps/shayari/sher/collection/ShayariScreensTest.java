/*
 * Drives the entry, category list and pager screens through Robolectric, with the version stored
 * as 2 before any screen is built. Taps go through performClick or performItemClick, and the
 * started intent feeds the next screen. openCategory feeds categoryList, and a tapped row feeds
 * the pager. Typing into the search field is followed by settle, because the adapters filter off
 * the main thread. rows measures and lays out a list or pager so its children exist, then flattens
 * them to one comparable string.
 */
package com.evvadex.apps.shayari.sher.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Proxy;

import com.evvadex.apps.sher.shayari.collection.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The three screens on the shipped sample at update 2, from the launcher on. */
@RunWith(RobolectricTestRunner.class)
public class ShayariScreensTest {

	/**
	 * Set anew by setUp for each test, so no test sees another's version or helper.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = SignedApp.start();
		// Stored before any screen exists, so every screen reads content at update 2.
		new ShayariVersionProvider(app).setLatestVersion("2");
	}

	@Test
	public void entryScreenListsSortedCategoriesWithCountsAndStartsTheService() {
		// An array so the lambda can change the count.
		int[] created = {0};
		// A dynamic proxy implements every lifecycle callback. All of them return void, so
		// returning null is valid. It is registered before the screen is built, so the entry
		// activity's creation is counted.
		app.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] {Application.ActivityLifecycleCallbacks.class},
				(proxy, method, args) -> {
					if (method.getName().equals("onActivityCreated")) {
						created[0]++;
					}
					return null;
				}));
		ListView list = (ListView) entryScreen().findViewById(R.id.sms_categories);

		// Rows are name|count|new label. Intezaar's label is empty because nothing of it is added
		// at update 2.
		assertEquals("[Dosti|3 Shayaris|(1 New), Intezaar|2 Shayaris|, Mohabbat|3 Shayaris|(1 New), Zindagi|3 Shayaris|]",
				rows(list, R.id.category_name, R.id.cat_count, R.id.new_count));
		assertEquals(ShayariDownloadService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals("the base onCreate runs once", 1, created[0]);
	}

	@Test
	public void categorySearchFiltersAndCloseBringsBackEveryCategory() {
		Activity screen = entryScreen();
		ListView list = (ListView) screen.findViewById(R.id.sms_categories);
		View searchBar = screen.findViewById(R.id.search_bar);

		screen.findViewById(R.id.search_button).performClick();
		assertEquals(View.VISIBLE, searchBar.getVisibility());
		// The trailing space and lower case must still match Zindagi.
		type(screen, "zin ");
		assertEquals("[Zindagi]", rows(list, R.id.category_name));

		// Closing must clear the field, hide the bar and restore all 4 categories once the filter
		// has settled.
		screen.findViewById(R.id.search_close_button).performClick();
		settle();
		assertEquals("", ((EditText) screen.findViewById(R.id.search_field)).getText().toString());
		assertEquals(View.GONE, searchBar.getVisibility());
		assertEquals(4, list.getAdapter().getCount());
	}

	@Test
	public void tappingACategoryOpensItsList() {
		Intent opened = openCategory("Mohabbat");

		assertEquals(ShayariListActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("Mohabbat", opened.getStringExtra(ShayariListActivity.KEY_CATEGORY_NAME));
	}

	@Test
	public void categoryListShowsVisibleShayariWithNumbersAndNewIcons() {
		Activity list = categoryList("Mohabbat");

		assertEquals("Mohabbat", ((TextView) list.findViewById(R.id.cat_title)).getText().toString());
		// The second field is the new icon's visibility: 8 is View.GONE and 0 is View.VISIBLE, so
		// only #3, added at update 2, is marked new.
		assertEquals("[Mohabbat #1|8, Mohabbat #2|8, Mohabbat #3|0]",
				rows((ListView) list.findViewById(R.id.sms_names), R.id.shayari_title, R.id.new_icon));
	}

	@Test
	public void searchWithinACategoryRequeriesAndCloseRestoresTheList() {
		Activity screen = categoryList("Mohabbat");
		ListView list = (ListView) screen.findViewById(R.id.sms_names);

		// Upper case must match #3, and a query of only spaces must bring back all 3 rows.
		type(screen, "EVENINGS");
		assertEquals("[Mohabbat #3]", rows(list, R.id.shayari_title));
		type(screen, "   ");
		assertEquals(3, list.getAdapter().getCount());

		// A query that matches nothing, then close, must still end with all 3 rows.
		type(screen, "weather");
		screen.findViewById(R.id.search_close_button).performClick();
		settle();
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void tappingAShayariOpensThePagerThereAndPrevNextMoveThroughTheCategory() {
		Activity screen = categoryList("Mohabbat");
		type(screen, "evenings");
		ListView list = (ListView) screen.findViewById(R.id.sms_names);
		// The filtered list has one row at position 0, yet the pager must open at item 2. The
		// tapped shayari is placed by its index in the whole category.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity pager = Robolectric.buildActivity(ShayariPagerActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		ViewPager pages = (ViewPager) pager.findViewById(R.id.pager);

		assertEquals(2, pages.getCurrentItem());
		assertTrue(rows(pages, R.id.shayari_title, R.id.new_icon).contains("Mohabbat #3|0"));
		// Next on the last page stays at 2. Three prev taps from 2 stop at 0, not below.
		pager.findViewById(R.id.next_icon).performClick();
		assertEquals(2, pages.getCurrentItem());
		pager.findViewById(R.id.prev_icon).performClick();
		pager.findViewById(R.id.prev_icon).performClick();
		pager.findViewById(R.id.prev_icon).performClick();
		assertEquals(0, pages.getCurrentItem());
		assertTrue(rows(pages, R.id.shayari_title, R.id.new_icon).contains("Mohabbat #1|8"));
	}

	@Test
	public void shareSendsTheShownShayariThroughTheChooser() {
		// Opens the pager directly at index 0, so after next the shown shayari is Dosti's second.
		Intent open = new Intent(app, ShayariPagerActivity.class).putExtra(ShayariPagerActivity.KEY_CATEGORY_NAME, "Dosti")
				.putExtra(ShayariPagerActivity.KEY_INDEX, 0);
		Activity pager = Robolectric.buildActivity(ShayariPagerActivity.class, open).setup().get();
		pager.findViewById(R.id.next_icon).performClick();
		pager.findViewById(R.id.share_icon).performClick();

		Intent chooser = shadowOf(pager).getNextStartedActivity();
		// The chooser carries the ACTION_SEND intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("We shared one umbrella"));
	}

	@Test
	public void infoIconShowsThePrivacyPolicy() {
		entryScreen().findViewById(R.id.pp_info).performClick();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Privacy Policy", shadowOf(dialog).getTitle().toString());
	}

	private Activity entryScreen() {
		// setup runs create, start, resume and makes the activity visible, so its views are laid
		// out.
		return Robolectric.buildActivity(ShayariCategoriesListActivity.class).setup().get();
	}

	private Intent openCategory(String category) {
		Activity screen = entryScreen();
		ListView list = (ListView) screen.findViewById(R.id.sms_categories);
		// The row is looked up by its shown child at the same index, which holds while all
		// categories fit on the 1920-pixel screen.
		int position = ((ShayariCategoriesListAdaptor) list.getAdapter()).getPosition(category);
		list.performItemClick(list.getChildAt(position), position, position);
		return shadowOf(screen).getNextStartedActivity();
	}

	private Activity categoryList(String category) {
		// The intent from the entry screen carries the category extra that the list screen reads.
		return Robolectric.buildActivity(ShayariListActivity.class, openCategory(category)).setup().get();
	}

	private static void type(Activity screen, String text) {
		((EditText) screen.findViewById(R.id.search_field)).setText(text);
		settle();
	}

	/** Lets the adapters' filter thread and then the main thread finish what the typing started. */
	private static void settle() {
		// Background loopers run first, so filter results are posted to the main looper before it
		// is idled.
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			if (looper != Looper.getMainLooper()) {
				shadowOf(looper).idle();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The shown rows (children), each as its text views' text, or an image view's visibility. */
	private static String rows(ViewGroup parent, int... ids) {
		// Without an exact measure and layout, a list or pager may have no children to read.
		parent.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		parent.layout(0, 0, 1080, 1920);
		StringBuilder rows = new StringBuilder("[");
		for (int i = 0; i < parent.getChildCount(); i++) {
			rows.append(i == 0 ? "" : ", ");
			for (int j = 0; j < ids.length; j++) {
				View view = parent.getChildAt(i).findViewById(ids[j]);
				// Example: for ids title and new_icon, a row gives Mohabbat #1|8.
				rows.append(j == 0 ? "" : "|").append(view instanceof TextView ? ((TextView) view).getText() : view.getVisibility());
			}
		}
		return rows.append("]").toString();
	}
}
