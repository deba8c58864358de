/*
 * Holds the settings for one list row as public fields, which NormalItemView.setObject reads each
 * time it binds the row, and newView inflates R.layout.normal_item as that row's view. The Context
 * constructor sets padding and a square image size through TLUtility.getPixelFromDip. The other
 * two constructors keep the field defaults as written, such as 18 for each padding and 48 for each
 * image side. In the view, zero in a max-size or border field means no value, and a null text
 * leaves that text out of the row.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.view.ViewGroup;

import com.dalbelio.R;
import com.dalbelio.utils.TLUtility;

import greendroid.widget.item.Item;
import greendroid.widget.itemview.ItemView;

public class NormalItem extends Item {
	//const values
	public static int MAX_LINE_INFINITE = 100;

	//For Input Values
	public String imageUrl;
	public String text1;
	public String text2;
	public String text3;
    public String username;
	public String defaultImageUrl;
	/**
	 * Only setCommentCount turns this on and only setCommentInvisible turns it off; the view shows
	 * the comment button just while it is true.
	 */
	public boolean commentEnabled = false;
	public int commentCount;
	public String commentParentId;
	public int commentBackgroundColor;
	public int text2maxLine = 3;
	public int imageBorderWidth = 0;
	public int imageBorderHeight = 0;
	public int imageViewWidth = 48;
	public int imageViewHeight = 48;
	/**
	 * Zero leaves the image uncapped; any other value also turns on adjustViewBounds in the view.
	 */
	public int imageViewMaxWidth = 0;
	public int imageViewMaxHeight = 0;
	public int paddingTop = 18;
	public int paddingRight = 18;
	public int paddingBottom = 18;
	public int paddingLeft = 18;
	public int cellBackgroundColor = 0;
	public int selectionColor = 0;
	public int cellTextColor = 0;
	public int cellTextColor2 = 0;
    public boolean showIndicator = false;
    public int imageBorderBackground = 0;

	public int commentType;
	public boolean isImageWidthWrap = false;
	public boolean isImageHeightWrap = false;
	/**
	 * Applies only to text2: true ends overflowing text with an ellipsis, false cuts it off
	 * without one.
	 */
	public boolean isEllipsize = true;
	
	// for usual use of Custom, prepare three text views
	public NormalItem(Context context, String imageUrl, String text1, String text2, String text3) {
		int dip48 = TLUtility.getPixelFromDip(context, 48);
		int dip15 = TLUtility.getPixelFromDip(context, 15);
		int dip5 = TLUtility.getPixelFromDip(context, 5);
		this.imageUrl = imageUrl;
		this.paddingTop = dip15;
		this.paddingBottom = dip15;
		this.paddingLeft = dip5;
		this.paddingRight = dip5;
		this.imageViewHeight = dip48;
		this.imageViewWidth = dip48;
		this.text1 = text1;
		this.text2 = text2;
		this.text3 = text3;
	}

	public NormalItem(String imageUrl, String text1, String text2, String text3) {
		this.imageUrl = imageUrl;
		this.text1 = text1;
		this.text2 = text2;
		this.text3 = text3;
	}
	
	public NormalItem() {
	}

	public void setImageWrapContentAll() {
		this.isImageWidthWrap = true;
		this.isImageHeightWrap = true;
	}
	
	
	@Override
	public ItemView newView(Context context, ViewGroup parent) {
		// The cast holds only if the layout's root view is a NormalItemView; otherwise it throws
		// ClassCastException.
		return (NormalItemView) createCellFromXml(context,
				R.layout.normal_item, parent);
	}

	// TODO: Magic Numbers!!!!!
	public void setImageBorderScaling() {
		// Gives a wrapped image limited by the max values, inside a border container of fixed size
		// with the image_border background.
		setImageWrapContentAll();
		imageViewMaxWidth = 70;
		imageViewMaxHeight = 70;
		imageBorderWidth = 70;
		imageBorderHeight = 70;
		imageBorderBackground = R.drawable.image_border;
	}

	public void setCommentCount(int commentCount, int commentType,
			String commentParentId, int commentBackgroundColor) {
		this.commentCount = commentCount;
		this.commentEnabled = true;
		this.commentType = commentType;
		this.commentParentId = commentParentId;
		this.commentBackgroundColor = commentBackgroundColor;
	}

	public void setCommentInvisible() {
		// Only the flag changes; the count, type, parent id and color stay on the item for a later
		// setCommentCount call to replace.
		this.commentEnabled = false;
	}
}
