/*
 * A ListView that owns its list of TLItem objects, passes that list to a TLBaseAdapter, and takes
 * its background and divider colours from Theme. Every footer added to it goes into one vertical
 * container. Callers change the list with addItem and removeItem, then call notifyDataSetChanged,
 * which forwards to the adapter. A click goes first to an optional listener and then to an
 * overridable four-argument performItemClick, which also receives the TLItem at the clicked
 * position.
 */
package com.dalbelio.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalbelio.R;
import com.dalbelio.adapter.TLBaseAdapter;
import com.dalbelio.adapter.item.TLFlashableItem;
import com.dalbelio.adapter.item.TLItem;
import com.dalbelio.configuration.Theme;

import java.util.ArrayList;


public class TLListView extends ListView {
	private TLListView.OnItemClickListener listener;
	private LinearLayout baseFooter;
	protected TLBaseAdapter adapter;
	protected ArrayList<TLItem> data;
	private AbsListView.LayoutParams footerParams;
	
	public TLListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The container is registered through super before setAdapter runs, so the addFooterView
		// override below never tries to put the container inside itself.
		this.baseFooter = new LinearLayout(context);
		this.baseFooter.setOrientation(LinearLayout.VERTICAL);
		this.footerParams= new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT); 
		super.addFooterView(this.baseFooter);
		// The list must exist before setAdapter, because setAdapter hands this.data to the
		// adapter.
		this.data = new ArrayList<TLItem>();
		setAdapter(new TLBaseAdapter(context));
		
		// A background set through XML attributes is kept; only a missing one gets the theme
		// colour.
		if (this.getBackground() == null) {
			this.setBackgroundColor(Theme.mainBackground);
		}
		
		this.setDivider(new ColorDrawable(Theme.cellSeparator));
		this.setDividerHeight(1);
		this.setCacheColorHint(Color.TRANSPARENT);
		// A transparent selector and a transparent cache colour hint mean rows show no highlight
		// on press or while scrolling.
		this.setSelector(R.drawable.transparent);
		this.setItemsCanFocus(false);
		this.setFocusable(false);
	}
	
	public interface OnItemClickListener {
		public boolean performItemClick(View view, int index, long row,TLItem current);
	}
	
	public void setOnItemClickListener(TLListView.OnItemClickListener listener) {
		this.listener = listener;
	}

	public void setBackground(final Drawable drawable, final int color) {
		// A null drawable falls back to the given colour, so setBackground(null) gives the theme's
		// main background.
		if (drawable == null) {
			super.setBackgroundColor(color);
		} else {
			super.setBackgroundDrawable(drawable);
		}
	}
	
	public void clear() {
		this.setSelection(0);
		this.adapter.clear();
	}
	
	public void setSelection(final int index, final boolean animate) {
		// Negative indexes such as -1 return without changing the selection.
		if (index <= -1) {
			return;
		}
		
		
		this.setSelection(index);
		if (animate) {
			final TLItem item = (TLItem) this.adapter.getItem(index);
			
			// For a flashable item the list is hidden first; the posted runnable runs after the
			// current message, starts the item's animation and shows the list again. Other items
			// only get the plain selection, and their runnable does nothing.
			if (item instanceof TLFlashableItem) {
				this.setVisibility(View.INVISIBLE);
			}
			
			this.post(new Runnable() {
				@Override
				public void run() {
					if (item instanceof TLFlashableItem) {
						((TLFlashableItem) item).startAnimation();
						TLListView.this.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}
	

	

	
	@Override
	public void setBackground(final Drawable drawable) {
		this.setBackground(drawable, Theme.mainBackground);
	}
	
	@Override
	public void addFooterView(View v) {
		v.setClickable(true);
		this.baseFooter.addView(v,footerParams);
	}
	
	public ArrayList getData() {
		return this.data;
	}
	
	public TLBaseAdapter getTLBaseAdapter() {
		return this.adapter;
	}
	
	public void setAdapter(TLBaseAdapter adapter) {
		this.adapter = adapter;
		this.adapter.setData(this.data);
		super.setAdapter(adapter);
	}
	
	public void addItem(TLItem item) {
		this.data.add(item);
	}
	
	public void removeItem(int index) {
		this.data.remove(index);
	}
	
	public void addItem(int index,TLItem item) {
		this.data.add(index,item);
	}
	
	public TLItem getItem(int index) {
		return (TLItem) this.adapter.getItem(index);
	}
	
	/**
	 * Returns the first adapter item whose id equals the argument, or null when none does; id must
	 * not be null, since equals is called on it.
	 */
	public TLItem getItemById(String id) {
		for (final TLItem item: this.adapter.getData()) {
			if (id.equals(item.id)) {
				return item;
			}
		}
		
		return null;
	}
	
	public void notifyDataSetChanged() {
		this.adapter.notifyDataSetChanged();
	}
	
	/**
	 * The default returns true; subclasses override it to handle clicks with the item already
	 * looked up.
	 */
	public boolean performItemClick(View view, int index, long row, TLItem current) {
		return true;
	}
	
	@Override
	public boolean performItemClick(View view, int index, long row) {
		// With no listener the value is true. A listener that returns false makes the whole call
		// return false, and the four-argument method is skipped.
		final boolean listenerResult = (this.listener != null) ? this.listener.performItemClick(view, index, row, this.getItem(index)) : true;
		
		// The local handler only runs when the listener did not consume the click
		return listenerResult && this.performItemClick(view, index, row, this.getItem(index));
	}
	
}
