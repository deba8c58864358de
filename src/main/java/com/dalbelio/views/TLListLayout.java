/*
 * Wraps an inflated TLListView together with an empty view. Data, selection and footer calls are
 * passed straight to the list. Item clicks go through performItemClick, which first asks the
 * caller's listener and then this layout's own onItemClick. Any background given to this layout is
 * moved onto the list.
 */
package com.dalbelio.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalbelio.R;
import com.dalbelio.adapter.item.TLItem;

import java.util.ArrayList;

public class TLListLayout extends RelativeLayout
		implements
			TLListView.OnItemClickListener {
	private TLListView listView;
	/**
	 * The caller's listener, set through this class's own interface, not the list's.
	 */
	private OnItemClickListener listener;
	/**
	 * The empty view that was last added as a child, kept so the next setEmptyView can remove it.
	 */
	private View emptyView;

	public static interface OnItemClickListener {
		boolean onItemClick(View view, int position, long id,
				TLItem objectItem);
	}

	/**
	 * The default hook accepts every click. Subclasses can override it to run after the caller's
	 * listener.
	 */
	public boolean onItemClick(View view, int position, long id,
			TLItem objectItem) {
		return true;
	}

	public TLListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TLListLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context _context) {
		LayoutInflater.from(_context).inflate(R.layout.tl_list_layout, this,
				true);
		listView = (TLListView) findViewById(R.id.tl_listview_list);
		// The layout registers itself, so every list click reaches performItemClick.
		listView.setOnItemClickListener(this);
		// A background from XML was kept on this layout until the list existed; the list takes it.
		Drawable background = getBackground();
		if (background != null) {
			// super is called so that the override below does not send the null on to the list.
			super.setBackground(null);
			listView.setBackground(background);
		}
		// A ListEmptyView is installed by default; pass null to setEmptyView to have none.
		setEmptyView();
	}

	public void setOnItemClickListener(
			OnItemClickListener onItemClickListener) {
		listener = onItemClickListener;
	}

	public TLListView getListView() {
		return listView;
	}

	public TLItem getItem(int position) {
		return listView.getItem(position);
	}

	public void setEmptyView() {
		setEmptyView(new ListEmptyView(getContext()));
	}

	public void setSelection(int position) {
		listView.setSelection(position);
	}

	public void setSelection(int position, boolean anim) {
		listView.setSelection(position, anim);
	}

	public void addFooterView(View view) {
		listView.addFooterView(view);
	}

	public void setBackground(Drawable drawable, int color) {
		listView.setBackground(drawable, color);
	}

	/**
	 * The base constructor calls this for an XML background before init finds the list.
	 */
	@Override
	public void setBackground(Drawable drawable) {
		// listView is still null while the base constructor applies an XML background, so that
		// background stays on this layout until init moves it to the list.
		if (listView == null) {
			super.setBackground(drawable);
			return;
		}
		listView.setBackground(drawable);
	}

	/**
	 * The new view starts GONE, replaces the previous child, and fills the layout. Null removes
	 * the old view and clears the list's empty view.
	 */
	public void setEmptyView(View view) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
		if (emptyView != null) {
			removeView(emptyView);
		}
		if (view != null) {
			view.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
			this.addView(view);
		}
		listView.setEmptyView(view);
		emptyView = view;
	}

	/**
	 * Acts on whichever view the list reports, which is the one most recently passed to
	 * setEmptyView.
	 */
	public void showEmptyView() {
		View view = listView.getEmptyView();
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	public void hideEmptyView() {
		View view = listView.getEmptyView();
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	public ArrayList<TLItem> getData() {
		return listView.getData();
	}

	public void removeItem(int position) {
		listView.removeItem(position);
	}

	public void addItem(TLItem item) {
		listView.addItem(item);
	}

	public void addItem(int position, TLItem item) {
		listView.addItem(position, item);
	}

	public void clear() {
		listView.clear();
	}

	public void notifyDataSetChanged() {
		listView.notifyDataSetChanged();
	}

	@Override
	public boolean performItemClick(View view, int position, long id,
			TLItem objectItem) {
		// If the listener returns false, the && skips onItemClick and false is returned. With no
		// listener, the result is just onItemClick's.
		boolean ret = true;
		if (listener != null) {
			ret = listener.onItemClick(view, position, id,
					objectItem);
		}
		return ret && onItemClick(view, position, id, objectItem);
	}
}
