/*
 * Lays out up to width × height GridIconItem tiles as one list row, made of height lines of width
 * holders each. The constructor sizes each holder from the display width and builds layout params
 * for the first, middle and last columns. getViewElement builds the empty holder grid. makeView
 * fills holders in row-major order with the added items' views and hides the rest. Callers add
 * tiles with addItem and check isFull to know when to start a new row.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalbelio.R;
import com.dalbelio.configuration.MPConfiguration;

import java.util.ArrayList;

public class GridbarItem extends TLItem
{
	private MPConfiguration configuration;
	
	/**
	 * Number of columns; height is the number of lines.
	 */
	private int width;
	private int height;
	private int marginLeft, marginTop, marginRight, marginBottom;
	private int interval;
	
	private ArrayList<GridIconItem> items;
	private LinearLayout.LayoutParams lineParam;
	private LinearLayout.LayoutParams holderParam;
	private LinearLayout.LayoutParams leftMarginHolderParam;
	private LinearLayout.LayoutParams rightMarginHolderParam;
	private RelativeLayout.LayoutParams itemParam;
	
	private ArrayList<LinearLayout> lines;
	
	public GridbarItem(Context context, int width, int height, int intervalEach)
	{
		this(context, width, height, intervalEach, 0, 0, 0, 0);
	}
	
	public GridbarItem(Context context, int width, int height, int intervalEach, int marginLeft, int marginTop, int marginRight, int marginBottom)
	{
		this(context, width, height, intervalEach, intervalEach, marginLeft, marginTop, marginRight, marginBottom);
	}
	
	public GridbarItem(Context context, int width, int height, int intervalVertical, int intervalHorizontal, int marginLeft, int marginTop, int marginRight, int marginBottom)
	{
		super(context);
		
		setMargins(marginLeft, marginTop, marginRight, marginBottom);
		
		this.width = width;
		this.height = height;
		this.configuration = MPConfiguration.getInstance();
		items = new ArrayList<GridIconItem>();
		lines = new ArrayList<LinearLayout>();
		
		lineParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Holders are square, pixelPerHolder wide and tall, except in "fill" mode, where the
		// height adds the text strip below the icon.
		int pixelPerHolder = getItemWidth(context, width, intervalHorizontal, marginLeft, marginRight);
		int holderHeight;
		if(configuration.getIconType(context).equals("fill"))
			holderHeight = context.getResources().getDimensionPixelSize(R.dimen.fill_type_text_height) + pixelPerHolder;
		else
			holderHeight = pixelPerHolder;
		
		holderParam = new LinearLayout.LayoutParams(pixelPerHolder, holderHeight);
		// Middle holders get the horizontal gap on their left and the vertical gap below, so gaps
		// appear between columns and under each line.
		holderParam.setMargins(intervalHorizontal, 0, 0, intervalVertical);
		leftMarginHolderParam = new LinearLayout.LayoutParams(pixelPerHolder, holderHeight);
		// The first column uses the outer left margin and the last column uses the outer right
		// margin. Every other holder gets intervalHorizontal on its left, width - 1 gaps in all.
		leftMarginHolderParam.setMargins(marginLeft, 0, 0, intervalVertical);
		rightMarginHolderParam = new LinearLayout.LayoutParams(pixelPerHolder, holderHeight);
		rightMarginHolderParam.setMargins(intervalHorizontal, 0, marginRight, intervalVertical);

		itemParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	}
	
	/**
	 * Splits the display width, minus both outer margins and width - 1 gaps, evenly across width
	 * columns with integer division. Example: display 720, margins 10 and 10, gap 5 and width 4
	 * give 720 - (20 + 15) = 685, and 685 / 4 = 171, leaving one pixel unused. width must be
	 * positive, as it is the divisor.
	 */
	public static int getItemWidth(Context context, int width, int intervalEach, int marginLeft, int marginRight)
	{
		int displayWidth = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		int widthForBar = displayWidth - (marginLeft + marginRight + (intervalEach * (width - 1)));
		return widthForBar / width;
	}
	
	public void setMargins(int left, int top, int right, int bottom)
	{
		marginLeft = left;
		marginTop = top;
		marginRight = right;
		marginBottom = bottom;
	}
	
	@Override
	public int getLayoutId()
	{
		return R.layout.row_grid_bar;
	}
	
	public void addItem(GridIconItem item)
	{
		items.add(item);
	}
	
	/**
	 * addItem does not check this; items past width × height are kept but never shown by makeView.
	 */
	public boolean isFull()
	{
		return items.size() >= width * height;
	}
	
	@Override
	public GridbarViewElement getViewElement(int position, View convertView)
	{
		GridbarViewElement viewElement = new GridbarViewElement();
		viewElement.mainView = (LinearLayout)convertView.findViewById(R.id.row_grid_bar);
		viewElement.itemHolders = new ArrayList<RelativeLayout>();
		
		// Clears lines left in a reused row view so the grid is not built twice.
		viewElement.mainView.removeAllViews();
		viewElement.itemHolders.clear();
		
		for(int i = 0; i < height; i++)
		{
			LinearLayout line = new LinearLayout(getContext());
			for(int j = 0; j < width; j++)
			{
				RelativeLayout lyt = new RelativeLayout(getContext());
				// With width 1 the single column matches j == 0 first, so it gets only the left
				// margin.
				if(j == 0)
					line.addView(lyt, leftMarginHolderParam);
				else if(j == width - 1)
					line.addView(lyt, rightMarginHolderParam);
				else
					line.addView(lyt, holderParam);
				// Holders are stored row by row, so the holder for line r, column c sits at index
				// r * width + c, the order makeView fills them in.
				viewElement.itemHolders.add(lyt);
			}
			viewElement.mainView.addView(line, lineParam);
		}

		return viewElement;
	}

	@Override
	public View makeView(int position, View convertView, ViewElement viewElement)
	{
		GridbarViewElement gridbarViewElement = (GridbarViewElement)viewElement;
		ArrayList<RelativeLayout> itemHolders = gridbarViewElement.itemHolders;
		
		for(int i = 0; i < width * height; i++)
		{
			RelativeLayout itemHolder = itemHolders.get(i);
			// Unused holders become INVISIBLE rather than GONE, so a short last row keeps its
			// column widths.
			if(i < items.size())
			{
				// Each filled holder is emptied first, then takes the tile's view, which fills it
				// through itemParam.
				itemHolder.removeAllViews();
				View v = items.get(i).getView(0);
				itemHolder.addView(v, itemParam);
				itemHolder.setVisibility(View.VISIBLE);
			}
			else
				itemHolder.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	public class GridbarViewElement implements ViewElement
	{
		public LinearLayout mainView;
		public ArrayList<RelativeLayout> itemHolders;
	}
}
