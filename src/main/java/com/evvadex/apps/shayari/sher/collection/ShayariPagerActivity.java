/*
 * Shows one category's shayaris as swipeable pages, starting at the index passed in by the
 * launching intent. The unfiltered list is loaded once from ShayariProviderClass, and the inner
 * AwesomePagerAdapter builds each page from it. Previous and next buttons move one page within
 * bounds, and share sends the current page's text through a chooser. Page changes are counted in
 * locShift, and displayInterstitial is called once five have taken place.
 */
package com.evvadex.apps.shayari.sher.collection;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvadex.apps.sher.shayari.collection.R;
import com.evvadex.apps.util.ads.AdSupportedLastPage;

import java.util.List;

public class ShayariPagerActivity extends AdSupportedLastPage {

	public static final String KEY_INDEX = "index";
	/**
	 * Its value differs from ShayariListActivity's key for the same name, so callers must use this
	 * constant.
	 */
	public static final String KEY_CATEGORY_NAME = "catname";

	private TextView page = null;	
	private ImageView newIcon = null;
	private String category;

	private List<ShayariVO> smsList = null;
	private ViewPager awesomePager;
	private AwesomePagerAdapter awesomeAdapter;
	/**
	 * Counts page selections since this activity was created; it is never reset.
	 */
	private int locShift=0;
	private ShayariProviderClass helper;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{		

		this.requestWindowFeature( Window.FEATURE_NO_TITLE );

		setContentView( R.layout.display_page );

		category = getIntent().getExtras().getString(KEY_CATEGORY_NAME);

		TextView cat_title = (TextView) findViewById(R.id.cat_title);
		cat_title.setText(category);

		helper = ShayariProviderClass.getInstance(this);

		// An empty search string loads the whole category, and KEY_INDEX is used directly as a
		// position in this list.
		smsList = helper.getAquaSMSWrapperForCategory(category,"");

		page = (TextView) findViewById(R.id.page_number);
		newIcon = (ImageView) findViewById(R.id.new_icon);		

		awesomeAdapter = new AwesomePagerAdapter();
		awesomePager = (ViewPager) findViewById(R.id.pager);
		awesomePager.setAdapter(awesomeAdapter);

		System.out.println("Category: "+category);

		awesomePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				locShift++;
				// Once the count reaches 5, each later selection also calls displayInterstitial:
				// the 5th, the 6th and so on.
				if(locShift >= 5){
					displayInterstitial();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		int index = getIntent().getExtras().getInt(KEY_INDEX);
		awesomePager.setCurrentItem(index, true);

		final ImageView share = (ImageView)findViewById(R.id.share_icon);
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the text of whichever page the pager is showing when the button is tapped.
				String smsText = awesomeAdapter.getItem(awesomePager.getCurrentItem()).getSmsText();
				shareShayariVia("SMS", smsText);
			}
		});

		final ImageView prev = (ImageView) findViewById(R.id.prev_icon);
		prev.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This guard keeps position 0 from moving to -1.
				if(awesomePager.getCurrentItem() > 0){
					awesomePager.setCurrentItem(awesomePager.getCurrentItem()-1, true);
				}
			}
		});

		final ImageView next = (ImageView) findViewById(R.id.next_icon);
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With 10 pages, the last position is 9, and the button does nothing there.
				if(awesomePager.getCurrentItem() < awesomeAdapter.getCount()-1){
					awesomePager.setCurrentItem(awesomePager.getCurrentItem()+1, true);
				}
			}
		});

		// super.onCreate runs last, after the pager and all buttons are set up.
		super.onCreate( savedInstanceState );
	}

	private void shareShayariVia(String provider, String theQuote) {

		Intent shareText = new Intent(Intent.ACTION_SEND);
		shareText.setType("text/plain");
		shareText.putExtra(Intent.EXTRA_TEXT,theQuote);
		// Sets the inherited intentStarted flag before the chooser is launched.
		intentStarted = true;
		startActivity(Intent.createChooser(shareText, "Send Shayari Via... "));
	}

	/**
	 * Builds a fresh page view for each position, adds it to the pager and returns that same view
	 * as the page key. This is why isViewFromObject compares by identity and destroyItem removes
	 * the view that is passed in.
	 */
	private class AwesomePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return smsList.size();
		}

		@Override
		public Object instantiateItem(View collection, int position) {

			final LayoutInflater inflater = LayoutInflater.from(ShayariPagerActivity.this);
			final LinearLayout screenObject = (LinearLayout) inflater.inflate(R.layout.shayari_pager, null);

			TextView txt = (TextView)screenObject.findViewById(R.id.shayari_text);
			txt.setText(getItem(position).toString());

			TextView sCategory = (TextView) screenObject.findViewById(R.id.shayari_title);
			sCategory.setText(category+" #"+(getItem(position).getSmsIndex()+1));


			boolean tmpIsNew = helper.isUpdatedSMS(getItem(position).getSmsID());
			ImageView nIcon = (ImageView)screenObject.findViewById(R.id.new_icon);

			if(tmpIsNew){
				nIcon.setVisibility(View.VISIBLE);
			}
			else{
				nIcon.setVisibility(View.GONE);
			}

			((ViewPager) collection).addView(screenObject, 0);

			return screenObject;
		}

		private ShayariVO getItem(int position) {
			return smsList.get(position);
		}

		/**
		 * Removes the page view created by instantiateItem for this position.
		 */
		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((LinearLayout) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved, so restoreState has nothing to read back.
			return null;
		}

		@Override
		public void startUpdate(View collection) { }

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) { }

		@Override
		public void finishUpdate(View collection) { }
	}

	@Override
	protected int getAdHolder() {
		return R.id.ad_holder;
	}

	@Override
	protected String getInterstitialAdCode() {
		return "ca-app-pub-0000000000000000/2222222222";
	}

	@Override
	protected String getBannerAdCode() {
		return "ca-app-pub-0000000000000000/1111111111";
	}

}
