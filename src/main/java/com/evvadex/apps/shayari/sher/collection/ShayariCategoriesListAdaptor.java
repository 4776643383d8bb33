/*
 * Draws one row per category name, showing the name, the total number of shayaris and a count of
 * new ones. Both numbers are queried from the shared ShayariProviderClass helper each time a row
 * is drawn.
 */
package com.evvadex.apps.shayari.sher.collection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvadex.apps.sher.shayari.collection.R;

public class ShayariCategoriesListAdaptor  extends ArrayAdapter<String> {

	ShayariProviderClass helper = null;
	
	public ShayariCategoriesListAdaptor( Context context, int textViewResourceId, String[] objects )
	{
		super( context, textViewResourceId, objects );
		helper = ShayariProviderClass.getInstance(context);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater li = LayoutInflater.from(getContext());
		
		// A new row is inflated on every call, and convertView is not used.
		View tmpView = li.inflate(R.layout.shayari_category_item, null);
		
		TextView tmpNameView = (TextView)tmpView.findViewById(R.id.category_name);
		
		String tmpCat = this.getItem(position);
		
		tmpNameView.setText(tmpCat);
		
		TextView tmpCountView = (TextView)tmpView.findViewById(R.id.cat_count);
		
		// For example, a count of 12 is shown as "12 Shayaris".
		tmpCountView.setText(helper.getCountforCategory(this.getItem(position))+" Shayaris");
		
		TextView tmpNewCountView = (TextView)tmpView.findViewById(R.id.new_count);
		
		int tmpUCount = helper.getUpdateCountforCategory(this.getItem(position));

		// Zero new items leaves the label blank, while 3 shows "(3 New)".
		if(tmpUCount == 0){
			tmpNewCountView.setText("");
		}
		else{
			tmpNewCountView.setText("("+tmpUCount+" New)");
		}
		
		helper.isUpdatedCategory(tmpCat);
		
		return tmpView;
	}

}
