/*
 * Lays collected views out as a horizontally centred grid of square cells, with rows stacked
 * vertically. addItemView and clear only change the list; the visible rows are rebuilt from it
 * when notifyDataSetChanged is called.
 */
package com.dalbelio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class CenterAlignGridView extends LinearLayout{

    private static final int PADDING =16;

    private ArrayList<View> items;
    private WindowManager mWinMgr;
    private LinearLayout.LayoutParams lineParam;
    private int column;


    public CenterAlignGridView(Context context) {
        super(context);
        init(context);
    }

    public CenterAlignGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.setPadding(PADDING, PADDING, PADDING, PADDING);
        this.items = new ArrayList<View>();
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        this.setOrientation(LinearLayout.VERTICAL);

        this.lineParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        mWinMgr = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

        // Five columns unless setSize is called; the count must be above zero since
        // notifyDataSetChanged divides by it.
        setSize(5);
    }

    public void clear() {
        items.clear();
    }

    public void setSize(int size) {
        column = size;
    }

    public void addItemView(View v) {
        items.add(v);
    }

	public ArrayList<View> getViews() {
		return items;
	}

    public void notifyDataSetChanged() {
        this.removeAllViews();
        // Cell side comes from the full display width, not this view's: a 1080-pixel display with
        // 5 columns gives (1080 - 32) / 5 = 209, the remainder dropped.
        int width = (mWinMgr.getDefaultDisplay().getWidth()-(PADDING*2))/column;
        int height = width;

        LinearLayout layout = null;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);

        for(int i=0; i<items.size(); i++) {
            // A new row starts at every multiple of the column count, e.g. items 0, 5 and 10 with
            // five columns.
            if(0==(i%column)) {
                layout = new LinearLayout(getContext());
                this.addView(layout, lineParam);
            }

            layout.addView(items.get(i), params);
        }
    }

}
