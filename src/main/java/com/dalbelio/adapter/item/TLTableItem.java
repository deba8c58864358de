/*
 * Shows a grid of views inside a single list row, sized sizeRow by sizeCol and defaulting to 3 by
 * 3. Callers add views with addItem until isFull. getViewElement rebuilds the row's table as empty
 * RelativeLayout cells and keeps them in row-major order. makeView then puts item i into cell i
 * and hides the cells that have no item. Clicks on the items are routed through onClick to the
 * OnItemClickListener. setSize must come before getViewElement, because makeView reads sizeRow *
 * sizeCol cells from the list that getViewElement built.
 */
package com.dalbelio.adapter.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalbelio.R;

import java.util.ArrayList;

public class TLTableItem extends TLItem implements View.OnClickListener {
	
	/**
	 * Items keep the order they were added in, and index i lands in row i / sizeCol, column i %
	 * sizeCol; with 3 columns, item 4 goes to row 1, column 1.
	 */
	private ArrayList<View> items = new ArrayList<View>();
	private int sizeRow;
	private int sizeCol;
	/**
	 * When this is null, makeView sets no click listener on the items.
	 */
	private OnItemClickListener listener;

	/**
	 * These params are shared by every row, cell and item; weight 1 gives each row, and each cell
	 * within its row, an equal share of the space.
	 */
	private LinearLayout.LayoutParams rowParam;
	private LinearLayout.LayoutParams holderParam;
	private RelativeLayout.LayoutParams itemParam;

	public TLTableItem(Context context) {
		super(context);
		
		// Sets a capacity of 9 cells until setSize changes it.
		this.setSize(3, 3);
		rowParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		holderParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		itemParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Each item is centered in its cell.
		itemParam.addRule(RelativeLayout.CENTER_IN_PARENT);
	}
	
	public void addItem(View item) {
		// Adding past capacity fails; on a 3 by 3 table the tenth addItem throws.
		if (isFull())
			throw new RuntimeException("table is full");
		items.add(item);
	}
	
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * set the number of rows and columns 
	 */
	public void setSize(int row, int col) {
		// Items already added are not trimmed; if the table shrinks below items.size(), the extra
		// items simply fall outside the cell loop in makeView.
		this.sizeRow = row;
		this.sizeCol = col;
	}
	
	public boolean isFull() {
		// Capacity is the product of the two sizes, so a size with 0 rows or 0 columns is full
		// from the start.
		return items.size() >= sizeRow * sizeCol;
	}
	
	// ================================================================================
	// Implement methods
	// ================================================================================
	@Override
	public int getLayoutId() {
		return R.layout.row_app_table;
	}

	@Override
	public ViewElement getViewElement(int position, View view) {
		
		LinearLayout tableLayout = (LinearLayout) view.findViewById(R.id.app_table);
		
		TLTableViewElement viewElement = new TLTableViewElement();
		viewElement.itemHolders = new ArrayList<RelativeLayout>();
		
		// A recycled row view still holds the rows from its last build, so they are removed before
		// new ones are added.
		tableLayout.removeAllViews();
		viewElement.itemHolders.clear();
		
		for (int i = 0; i < sizeRow; i++) {
			LinearLayout itemRow = new LinearLayout(getContext());
			
			for (int j = 0; j < sizeCol; j++) {
				RelativeLayout itemHolder = new RelativeLayout(getContext());
				itemRow.addView(itemHolder, holderParam);
				viewElement.itemHolders.add(itemHolder);
			}
			tableLayout.addView(itemRow, rowParam);
		}
		
		return viewElement;
	}

	@Override
	public View makeView(int position, View itemView, ViewElement element) {

		TLTableViewElement viewElement = (TLTableViewElement) element;
		ArrayList<RelativeLayout> itemHolders = viewElement.itemHolders;
		
		// Visits every cell, not just the filled ones, so that cells left over from an earlier
		// binding get hidden.
		for (int i = 0; i < sizeRow * sizeCol; i++) {
			RelativeLayout itemHolder = itemHolders.get(i);
			
			// For example, with 3 by 3 and 7 items, cells 7 and 8 fall into the else branch.
			if (i < items.size()) {
				View item = items.get(i);
				// Detaches any view left in this cell, and the item from a cell of an earlier build,
				// before adding the item.
				itemHolder.removeAllViews();
				// An Android view can have only one parent, and adding it while it still has one
				// throws, so the item is first detached from wherever it sits.
				if (item.getParent() != null)
					((ViewGroup) item.getParent()).removeView(item);
				itemHolder.addView(item, itemParam);
				
				// The listener is attached only at bind time, so setOnItemClickListener must be
				// called before makeView for clicks to be delivered.
				if (listener != null) {
					item.setOnClickListener(this);
				}
				
				itemHolder.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the empty cell's space, so a partly filled row
				// keeps the same column widths.
				itemHolder.setVisibility(View.INVISIBLE);
			}
		}
		
		return itemView;

	}
	
	public class TLTableViewElement implements ViewElement {
		public ArrayList<RelativeLayout> itemHolders;		
	}
	
	// ================================================================================
	// Interface for internal use
	// ================================================================================
	public interface OnItemClickListener {
		public void onItemClick(View v);
	}
	
	// ================================================================================
	// Listener for internal use
	// ================================================================================
	
	@Override
	public void onClick(View v) {
		// The listener receives the clicked item view itself, not its cell.
		if (listener != null) {
			listener.onItemClick(v);
		}
	}
	
}
