/*
 * Draws one row per ShayariVO, showing its text, a "category #n" title and a new-item icon. New
 * status is looked up from the shared helper by the item's smsID. Rows are reused through
 * convertView.
 */
package com.evvadex.apps.shayari.sher.collection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvadex.apps.sher.shayari.collection.R;

import java.util.List;

public class ShayariListAdaptor extends ArrayAdapter<ShayariVO> {

	ShayariProviderClass helper = null;
	private String catTitle = null;
	public ShayariListAdaptor( Context context, int textViewResourceId, List<ShayariVO> objects, String catTitle )
	{
		super( context, textViewResourceId, objects );
		helper = ShayariProviderClass.getInstance(context);
		this.catTitle = catTitle;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A row is inflated only when there is no recycled view to reuse.
		if( null == convertView )
		{			
			LayoutInflater li = LayoutInflater.from(getContext());
			convertView = li.inflate(R.layout.shayari_list_item, null);
		}		
		
		TextView smsText = (TextView)convertView.findViewById(R.id.shayari_text);		
		smsText.setText( getItem( position ).toString() );
		
		TextView smsTitle = (TextView)convertView.findViewById( R.id.shayari_title );
		// smsIndex is zero-based, so index 0 in category "Love" shows "Love #1".
		smsTitle.setText(this.catTitle+" #"+(getItem(position).getSmsIndex()+1));
		
		boolean tmpIsNew = helper.isUpdatedSMS(getItem(position).getSmsID());
		ImageView newIcon = (ImageView)convertView.findViewById(R.id.new_icon);
		
		// Both branches are needed: a recycled row keeps the icon visibility set for its previous
		// item.
		if(tmpIsNew){
			newIcon.setVisibility(View.VISIBLE);
		}
		else{
			newIcon.setVisibility(View.GONE);
		}
		
		return convertView;
	}
}
