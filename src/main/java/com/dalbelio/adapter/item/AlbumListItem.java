/*
 * Renders one row of a grid of square album thumbnails, with up to a fixed capacity of cells, and
 * reports a tap on a thumbnail together with the entry behind it. The constructor checks the entry
 * count and sizes the cells from the screen width. getViewElement builds capacity cells into the
 * row's horizontal layout, and makeView fills them from the entries, hiding unused cells and
 * showing a badge where the badge manager reports one. Taps reach onClick through each image view,
 * which finds its entry in the view's tag.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalbelio.R;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.views.TLAsyncImageView;
import com.dalbelio.views.TLBadgeView;

import java.util.ArrayList;
import java.util.List;

public class AlbumListItem extends TLItem implements View.OnClickListener {

	/**
	 * Callback for thumbnail taps; it receives the tapped entry and the image view that was
	 * tapped.
	 */
	public interface OnClickListener {
		void onClick(Item item, View v);
	}
	
	/**
	 * Holds the element last passed to makeView and is replaced on every bind.
	 */
	private AlbumListElement 		viewElement;
	
	private static final int		FADE_OUT_DURATION = 1000;
	
	private OnClickListener			listener;

	private List<Item>				entries;

	private int						capacity;
	private int						padding;
	/**
	 * Each cell is padded by half the padding on every side, so two neighbouring cells together
	 * leave the full padding between their images.
	 */
	private int						halfPadding;

	private MPConfiguration			mConfiguration;

	/**
	 * Every cell in the row shares both parameter objects, so all cells and images get the same
	 * square size.
	 */
	private LinearLayout.LayoutParams 	holderParams;
	private RelativeLayout.LayoutParams imageParams;

	public String					categoryId;
	
	public static class Item {
		public 	String 				id;
		public 	String 				imageUrl;
		public 	Integer 			badgeCount;
		
		public	Object				tag;
		
		public Item(String id, String imageUrl) {
			this.id = id;
			this.imageUrl = imageUrl;
		}
		
		public Object getTag() {
			return tag;
		}
		
		public void setTag(Object tag) {
			this.tag = tag;
		}
	}
	
	private BadgeManager 	mBadgeManager;

	public Item getItem(int index) {
		return entries.get(index);
	}

	public AlbumListItem(Context context, int padding, int capacity, List<Item> entries) {
		super(context);
		// More entries than cells cannot be shown, so the constructor refuses them.
		if (entries.size() > capacity) {
			throw new RuntimeException("AlbumListItem: exceed capacity");
		}

		mConfiguration = MPConfiguration.getInstance();

		this.padding = padding;
		this.halfPadding = padding / 2;

		this.entries = entries;
		this.capacity = capacity;

		// Cells are square, sized by splitting the screen width minus padding, for example
		// (1080 - 12) / 4 = 267 px. A capacity of zero throws ArithmeticException here.
		int itemSize = (context.getResources().getDisplayMetrics().widthPixels - padding) / capacity;
		holderParams = new LinearLayout.LayoutParams(itemSize, itemSize);
		imageParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
		mBadgeManager = BadgeManager.getInstance(getContext());
	}

	public void setOnClickListener(OnClickListener l) {
		this.listener = l;
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.row_album_list;
	}
	
	@Override
	public ViewElement getViewElement(int position, View convertView) {
		AlbumListElement element = new AlbumListElement();
		LinearLayout mLinearLayout = (LinearLayout )convertView.findViewById(R.id.album_item);
		int mAlbumBadgeMargin = getContext().getResources().getDimensionPixelSize( R.dimen.album_item_badge_margin );
		
		// Each pass adds one cell: a padded holder, the image, a white overlay kept hidden, and a
		// badge. The four lists stay in step, so index i in each list belongs to the same cell.
		for (int i = 0; i < capacity; i++) {
			RelativeLayout mRelativeLayoutHolder = new RelativeLayout(getContext());
			
			mRelativeLayoutHolder.setPadding( halfPadding , halfPadding , halfPadding , halfPadding );
			mLinearLayout.addView( mRelativeLayoutHolder, holderParams );
			element.holders.add( mRelativeLayoutHolder );

			TLAsyncImageView mTLAsyncImageView = new TLAsyncImageView(getContext());
			mTLAsyncImageView.setBackgroundColor(Color.WHITE);
			mTLAsyncImageView.setDefaultImageResource( R.drawable.default_image4 );
			mTLAsyncImageView.setOnTouchDarken(true);
			mRelativeLayoutHolder.addView( mTLAsyncImageView , imageParams );
			element.images.add( mTLAsyncImageView );
			
			View flashView = new View( getContext() );
			flashView.setBackgroundColor(Color.WHITE);
			mRelativeLayoutHolder.addView( flashView, imageParams);
			flashView.setVisibility(View.GONE);
			element.flashViews.add( flashView );
			
			TLBadgeView mTLBadgeView = new TLBadgeView( getContext() );
			mRelativeLayoutHolder.addView( mTLBadgeView );
			// addView without parameters gives the badge default RelativeLayout parameters. Those
			// are then fetched to pin the badge to the top right corner, inset by the badge
			// margin.
			RelativeLayout.LayoutParams mBadgeLayoutParams = (RelativeLayout.LayoutParams )mTLBadgeView.getLayoutParams();
			mBadgeLayoutParams.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
			mBadgeLayoutParams.setMargins( 0 , mAlbumBadgeMargin , mAlbumBadgeMargin , 0 );
			mTLBadgeView.setLayoutParams(mBadgeLayoutParams);
			mTLBadgeView.setVisibility(View.GONE);
			element.badgeViews.add(mTLBadgeView);
		}		
		return element;
	}

	@Override
	public View makeView(int position, View convertView, ViewElement _viewElement) {
		this.viewElement = (AlbumListElement )_viewElement;
		convertView.setClickable(true);
		convertView.setFocusable(true);
		for (int i = 0; i < capacity; i++) {
			TLAsyncImageView asyncImageView = viewElement.images.get(i);
			viewElement.flashViews.get(i).setVisibility(View.GONE);

			// Cells past the last entry are made invisible rather than gone, so the row keeps its
			// full width. With capacity 4 and 3 entries, cell 3 is invisible and has no click
			// listener.
			if (i >= entries.size()) {
				asyncImageView.setOnClickListener(null);
				asyncImageView.setVisibility(View.INVISIBLE);
				viewElement.badgeViews.get(i).setVisibility(View.INVISIBLE);
			}
			else {
				asyncImageView.setClickable(true);
				asyncImageView.setOnClickListener(this);
				asyncImageView.setVisibility(View.VISIBLE);
				Item item = entries.get(i);
				
				String imageUrl = mConfiguration.getFullURL( item.imageUrl );
				
				asyncImageView.setUrl( imageUrl );
				// The entry is stored under its own tag key so that onClick can hand it to the
				// listener.
				asyncImageView.setTag(R.id.key_entry, item);
				
			    // The id must be a decimal integer string; otherwise parseInt throws
			    // NumberFormatException.
			    Integer mIntegerId = Integer.parseInt( item.id );
				if (mBadgeManager.isComponentHasBadge("album" , mIntegerId)) {
					viewElement.badgeViews.get(i).setVisibility(View.VISIBLE);
					viewElement.badgeViews.get(i).setText("N");
				}
				else {
					viewElement.badgeViews.get(i).setVisibility(View.INVISIBLE);
				}
			}
		}
		return convertView;
	}

	@Override
	public void onClick(View view) {
		if (listener != null) {
			listener.onClick((Item) view.getTag(R.id.key_entry), view);
		}
	}
	
	public class AlbumListElement implements ViewElement {
		public 	ArrayList<TLAsyncImageView> 	images;
		public 	ArrayList<RelativeLayout> 		holders;
		public 	ArrayList<View> 				flashViews;
		public 	ArrayList<TLBadgeView>			badgeViews;
		public AlbumListElement() {
			super();
			images = new ArrayList<TLAsyncImageView>();
			holders = new ArrayList<RelativeLayout>();
			flashViews = new ArrayList<View>();
			badgeViews = new ArrayList<TLBadgeView>();
		}
	}
}
