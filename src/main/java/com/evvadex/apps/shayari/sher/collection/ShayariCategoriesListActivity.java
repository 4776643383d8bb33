/*
 * Shows the list of shayari categories and opens a category's list when a row is tapped. On create
 * it starts ShayariDownloadService and may reset the provider helper's update ID; onResume resets
 * it again on each return to the screen. Text typed in the search bar filters rows through the
 * adapter's built-in filter. Taps do not start the next screen directly: the intent is stored in
 * the inherited pendingIntent and handed to the ad base class.
 */
package com.evvadex.apps.shayari.sher.collection;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evvadex.apps.sher.shayari.collection.R;
import com.evvadex.apps.util.ads.AdSupportedEntryPage;

public class ShayariCategoriesListActivity extends AdSupportedEntryPage implements AdapterView.OnItemClickListener, TextWatcher
{
	private ArrayAdapter<String> adaptor;
	private ImageButton searchButton;
	private ImageButton searchCloseButton;
	private RelativeLayout searchLayout;
	
	private static final String PREFS_NAME = "smslist";
	private static final String PREF_KEY = "shownever";
	
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		
		// The title bar must be removed before setContentView, because window features cannot be
		// requested once content is set.
		this.requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView( R.layout.shayari_categories_list );
		// Resets the inherited ad display counter each time this screen is created.
		adDispayCount = 0;
		startService(new Intent(this,ShayariDownloadService.class));
		
		// Read before getInstance below, so it reflects whether a helper existed before this
		// activity asked for one; the update ID is reset only in that case.
		boolean tmpSmsAlive = ShayariProviderClass.isAlive();
		
		final ShayariProviderClass helper = ShayariProviderClass.getInstance(this);
		
		if(tmpSmsAlive){
			helper.resetUpdateID();
		}
		
		final ListView smsCategoryList = (ListView)findViewById(R.id.sms_categories);
		adaptor = new ShayariCategoriesListAdaptor( this, R.id.category_name, ShayariProviderClass.getInstance(this).getSMSCategoryNames() );		
		smsCategoryList.setAdapter( adaptor );
		// These ints have no alpha byte, so each color has alpha 0; the divider is one pixel high.
		smsCategoryList.setDivider( new GradientDrawable( GradientDrawable.Orientation.RIGHT_LEFT, new int[]{ 0xD5D05A, 0xD5D05A, 0xD5D05A } ) );
		smsCategoryList.setDividerHeight( 1 );
		smsCategoryList.setOnItemClickListener( this );
		smsCategoryList.requestFocusFromTouch();
		
		final EditText searchField = ( EditText )findViewById( R.id.search_field );
		searchField.addTextChangedListener( this );
		// super.onCreate runs only after the layout and list are set up; the search bar and search
		// button are then found using ids from the ad library's R class.
		super.onCreate( savedInstanceState );
		
		searchLayout = (RelativeLayout)findViewById( com.evvadex.apps.util.ads.R.id.search_bar );

		searchButton = (ImageButton)findViewById(com.evvadex.apps.util.ads.R.id.search_button);
		searchButton.setOnClickListener( new View.OnClickListener()
		{
			
			@Override
			public void onClick( View v )
			{
				searchLayout.setVisibility( View.VISIBLE );
				searchField.requestFocus();
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(searchField, 0 );
			}
		} );
		
		searchCloseButton = (ImageButton)findViewById(R.id.search_close_button);
		searchCloseButton.setOnClickListener( new View.OnClickListener()
		{
			
			@Override
			public void onClick( View v )
			{
				// Clearing the text fires afterTextChanged with an empty string, which makes the
				// filter show every category again.
				searchField.setText( "" );
				smsCategoryList.requestFocus();
				searchLayout.setVisibility( View.GONE );
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
			}
		} );		
		
		final ImageView privacyPolicyInfo = (ImageView)findViewById( R.id.pp_info );
		privacyPolicyInfo.setOnClickListener( new View.OnClickListener()
		{
			
			@Override
			public void onClick( View v )
			{
				showPrivacyPolicy();
			}
		} );
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		final ShayariProviderClass helper = ShayariProviderClass.getInstance(this);
		
		// Runs on every resume, unlike onCreate, which resets only when a helper already existed.
		helper.resetUpdateID();
		
	}
	
	public void onItemClick (AdapterView<?> parent, View view, int position, long id){
		
		String category = adaptor.getItem(position);
		
		Intent i = new Intent(this, ShayariListActivity.class);
		i.putExtra(ShayariListActivity.KEY_CATEGORY_NAME, category);
		
		// Stored in the inherited pendingIntent rather than started here;
		// checkAndDisplayInterstitialOrLaunchPendingIntent decides what happens next.
		pendingIntent = i;
		checkAndDisplayInterstitialOrLaunchPendingIntent();
	}
	@Override
	public void afterTextChanged( Editable s )
	{
		// ArrayAdapter's default filter works on a background thread and keeps items whose text,
		// or any word in it, starts with the prefix, ignoring case. Trimming means "  love "
		// filters as "love", and an empty string brings back the full list.
		adaptor.getFilter().filter( s.toString().trim() );		
	}

	@Override
	public void beforeTextChanged( CharSequence s, int start, int count, int after )
	{		
		
	}

	@Override
	public void onTextChanged( CharSequence s, int start, int before, int count )
	{
		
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

	@Override
	protected String getPerfKey() {
		// Supplies the preference key used by the ad base class; getPerfName supplies the file
		// name.
		return PREF_KEY;
	}

	@Override
	protected String getPerfName() {
		return PREFS_NAME;
	}
}
