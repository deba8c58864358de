/*
 * Adapts a list of TLItem objects to an Android list view, handing the choice of layout, the
 * building of the view holder and the binding of data to each item. The adapter itself keeps only
 * the list and a layout inflater. getView inflates a row once for each new view, caches the item's
 * holder in the view's tag and reuses it when the view is recycled.
 */
package com.dalbelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalbelio.adapter.item.TLItem;
import com.dalbelio.adapter.item.TLItem.ViewElement;

import java.util.ArrayList;

public class TLBaseAdapter extends BaseAdapter {
	
	protected LayoutInflater		inflater;
	/**
	 * Starts null, so setData must run before getCount, getItem or clear is called.
	 */
	protected ArrayList<TLItem>		data;

	public void setData (ArrayList<TLItem> data) {
		this.data = data;
	}
	
	public ArrayList<TLItem> getData() {
		return data;
	}
	
	public TLBaseAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
	
	protected LayoutInflater getLayoutInflater(){
		return inflater;
	}
	
	public void clear() {
		data.clear();
	}
	
	@Override
	public int getCount() {
		return data.size();
	}
	
	@Override
	public Object getItem( int position ) {
		return data.get(position);
	}
	
	@Override
	public boolean isEnabled(int position) {		
		TLItem item = (TLItem )getItem(position);
		return item.isEnabled();
	}
	
	@Override
	public long getItemId( int position ) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewElement element = null;
		TLItem item = (TLItem)getItem( position );

		// Inflating the row and building its holder only for new views keeps the findViewById
		// lookups off recycled rows.
		if (convertView == null) {
			convertView = inflater.inflate( item.getLayoutIdToAdapter(), null );
			element = item.getViewElementToAdapter(position , convertView);
			convertView.setTag(element);
		} else {
			if (convertView.getTag() != null) {
				element = (ViewElement)convertView.getTag();
			}
		}

		return item.makeViewToAdapter(position , convertView , element );
	}

}
