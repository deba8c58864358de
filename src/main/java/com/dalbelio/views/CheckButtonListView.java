/*
 * Keeps a vertical list of TLInputButtons inside a rounded background and tracks which are
 * checked, in the order they were checked. Clicks and initSelection both go through check, which
 * toggles or adds a button and then, if selectionCount is set, drops the oldest selection once the
 * cap is passed. freeze stops clicks from changing the selection, and reload, getTotal and
 * setOnReloadEndListener from Choiceable are left to subclasses.
 */
package com.dalbelio.views;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalbelio.R;

import java.util.ArrayList;

public abstract class CheckButtonListView extends RelativeLayout implements Choiceable, View.OnClickListener{

    public static final int SELECTION_INFINITE = -1;
    private LinearLayout inputLayout;
    private RelativeLayout emptyLayout;

    private ArrayList<TLInputButton> buttons;
    /**
     * Checked buttons in check order; index 0 is the oldest and is the one dropped when the cap is
     * passed.
     */
    private ArrayList<TLInputButton> selectedButtons;
    private ShapeDrawable mainDrawable;
    /**
     * Layout params of the newest button; its bottom margin stays zero until another button
     * follows, so dividers appear only between buttons.
     */
    private LinearLayout.LayoutParams lastItemParams;
    private int dividerHeight;
    private int selectionCount = SELECTION_INFINITE;
    private boolean togglable = true;
    private boolean freezed = false;

    public CheckButtonListView(Context context) {
        super(context);
        init();
    }

    public CheckButtonListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.check_button_listview, this, true);

        inputLayout = (LinearLayout)findViewById(R.id.check_button_listview_input);
        emptyLayout = (RelativeLayout)findViewById(R.id.check_button_listview_empty);

        buttons = new ArrayList<TLInputButton>();
        selectedButtons = new ArrayList<TLInputButton>();

        // Eight values give the x and y radius for each of the four corners.
        mainDrawable = new ShapeDrawable(new RoundRectShape(new float[] { 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f }, null, null));
        setBackgroundDrawable(mainDrawable);

        dividerHeight = 10;

        setEmpty(true);
    }

    public void setEmpty(boolean empty) {
        if(empty) {
            emptyLayout.setVisibility(RelativeLayout.VISIBLE);
        } else {
            emptyLayout.setVisibility(RelativeLayout.GONE);
        }
    }

    public void setDividerHeight(int height) {
        dividerHeight = height;
    }

    /**
     * Recolours the rounded drawable's paint instead of replacing the background, so the corners
     * are kept.
     */
    @Override
    public void setBackgroundColor(int color) {
        mainDrawable.getPaint().setColor(color);
    }

    public void setSelectionCount(int count) {
        selectionCount = count;
    }

    public void setTogglable(boolean tog) {
        togglable = tog;
    }

    public void addItem(TLInputButton button) {
        button.setOnClickListener(this);
        buttons.add(button);

        // 前回の区切りを再設定する
        if(null != lastItemParams) {
            // The gap uses dividerHeight as it is when the next button is added, so changing it
            // later affects only later gaps.
            lastItemParams.setMargins(0, 0, 0, dividerHeight);
        }

        lastItemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        button.setState(TLInputButton.State.NORMAL);
        setEmpty(false);

        inputLayout.addView(button, lastItemParams);
    }

    @Override
    public ArrayList<String> getChoice() {
        // Returns null, not an empty list, when nothing is checked; otherwise the unit ids in
        // check order.
        if(0 == selectedButtons.size()) {
            return null;
        }
        ArrayList<String> result = new ArrayList<String>();
        for(TLInputButton b:selectedButtons) {
            result.add(b.getUnitId());
        }

        return result;
    }

    public void setException(int code, Exception ex) {
        Log.d("=====", ex.toString());
    }

    @Override
    public void freeze() {
        freezed = true;
    }

    @Override
    public void unfreeze() {
        freezed = false;
    }

    @Override
    public boolean isFreeze() {
        return freezed;
    }


    public TLInputButton getButton(ArrayList<TLInputButton> list, String unitId) {
        for(TLInputButton b:list) {
            if(b.getUnitId().equals(unitId)) {
                return b;
            }
        }
        return null;
    }

    @Override
    public void check(String unitId) {
        TLInputButton button = getButton(buttons, unitId);
        if(null == button) {
            return;
        }

        // With toggling off, tapping a checked button keeps it checked, and the contains test
        // stops a button from being listed twice.
        if(togglable && button.isCheck()) {
            button.uncheck();
            selectedButtons.remove(button);
        } else if(!selectedButtons.contains(button)) {
            button.check();
            selectedButtons.add(button);
        }

        // 選択個数が超えている場合最初に選択されたボタンを外す
        if(isSizeExceeded(selectedButtons.size())) {
            // With selectionCount 1, checking B while A is checked gives [A, B], so A is removed
            // and unchecked, which behaves like a radio group.
            TLInputButton removed = selectedButtons.remove(0);
            removed.uncheck();
        }
    }

    private boolean isSizeExceeded(int size) {
        return (SELECTION_INFINITE != selectionCount && size > selectionCount);
    }

    @Override
    public void initSelection(ArrayList<String> selections) {
        // Clears the current selection before applying the new ids in order; null just clears,
        // unknown ids are skipped, and an id repeated while toggling is on unchecks it again.
        for(TLInputButton button : selectedButtons) {
            button.uncheck();
        }
        selectedButtons.clear();

        if(null == selections) {
            return;
        }
        for(String unitId:selections) {
            // Stops once the cap is reached, so the first ids are kept and check trims none.
            if(isSizeExceeded(selectedButtons.size()+1)) {
                break;
            }
            check(unitId);
        }
    }

    @Override
    public void onClick(View v) {
        // Only user clicks are blocked while frozen; direct calls to check and initSelection still
        // change the selection.
        if(freezed) {
            return;
        }

        check(((TLInputButton)v).getUnitId());
    }

}
