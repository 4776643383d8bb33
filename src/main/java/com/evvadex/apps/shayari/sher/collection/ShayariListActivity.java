/*
 * Lists every shayari in one category passed in through the launching intent, and opens the pager
 * at the tapped item. The list comes from ShayariProviderClass. Search text re-queries the
 * provider with the trimmed text and replaces the adapter's contents. Taps go through the ad base
 * class's pending-intent mechanism, just as on the category screen.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvadex.apps.sher.shayari.collection.R;
import com.evvadex.apps.util.ads.AdSupportedIntermediatePage;

import java.util.List;

public class ShayariListActivity extends AdSupportedIntermediatePage implements AdapterView.OnItemClickListener, TextWatcher
{
	/**
	 * The extra key the category screen uses to pass the category name.
	 */
	public static final String KEY_CATEGORY_NAME = "categoryname";
	
	private ArrayAdapter<ShayariVO> adaptor;
	private String category = null;
	private ImageButton searchButton;
	private ImageButton searchCloseButton;
	private RelativeLayout searchLayout;
	
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		this.requestWindowFeature( Window.FEATURE_NO_TITLE );
		
		setContentView( R.layout.shayari_list );
		
		// The launching intent must carry extras; if getExtras() returns null, this line throws.
		category = getIntent().getExtras().getString(KEY_CATEGORY_NAME);	

		TextView cat_title = (TextView) findViewById(R.id.cat_title);
		cat_title.setText(category);
		
		final ListView smsNameList = (ListView)findViewById(R.id.sms_names);
		// An empty search string asks the provider for the whole category.
		adaptor = new ShayariListAdaptor( this, R.layout.shayari_category_item, ShayariProviderClass.getInstance(this).getAquaSMSWrapperForCategory(category, ""), category );		
		smsNameList.setAdapter( adaptor );
		// These ints have no alpha byte, so the colors have alpha 0; the divider is 2 pixels high.
		smsNameList.setDivider( new GradientDrawable( GradientDrawable.Orientation.RIGHT_LEFT, new int[]{ 0xFF0000, 0xFF0000, 0xFF0000 } ) );
		smsNameList.setDividerHeight( 2 );
		smsNameList.setOnItemClickListener( this );
		smsNameList.requestFocusFromTouch();
		
		
		final EditText searchField = ( EditText )findViewById( R.id.search_field );
		searchField.addTextChangedListener( this );
		// super.onCreate runs after the list is set up, and the search views are found afterwards
		// using the ad library's ids.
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
				imm.showSoftInput(searchField, 0);				
			}

		} );
		
		searchCloseButton = (ImageButton)findViewById(R.id.search_close_button);
		searchCloseButton.setOnClickListener( new View.OnClickListener()
		{
			
			@Override
			public void onClick( View v )
			{
				// Clearing the text fires afterTextChanged with "", which reloads the full
				// category.
				searchField.setText( "" );
				smsNameList.requestFocus();
				searchLayout.setVisibility( View.GONE );
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
			}
		} );		
	}
	
	public void onItemClick (AdapterView<?> parent, View view, int position, long id){
		
		
		
		Intent i = new Intent(this, ShayariPagerActivity.class);
		i.putExtra(ShayariPagerActivity.KEY_CATEGORY_NAME, category);
		// Passes the item's own smsIndex, not the list position, so a tap in a filtered list still
		// names the right shayari.
		i.putExtra(ShayariPagerActivity.KEY_INDEX, adaptor.getItem(position).getSmsIndex());
	
		pendingIntent = i;
		checkAndDisplayInterstitialOrLaunchPendingIntent();		
	}
	
	@Override
	public void afterTextChanged( Editable s )
	{
		// Filtering is done by querying the provider again rather than with the adapter's filter,
		// so each change of text runs a fresh lookup.
		List<ShayariVO> matches = ShayariProviderClass.getInstance( this ).getAquaSMSWrapperForCategory( category, s.toString().trim() );
		
		// The old rows are cleared before adding, so the list holds only the new matches. An empty
		// result leaves the list empty.
		adaptor.clear();
		for( ShayariVO vo : matches)
			adaptor.add( vo );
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
}
