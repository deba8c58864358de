/*
 * Custom toolbar built from an inflated layout, with a title and a menu button that starts out
 * tinted white. A tap on the button is forwarded to the one registered MPToolBarActionListener, if
 * there is one. setWhite switches the button tint between opaque white and opaque black.
 * setBackgroundColor paints the inner background layout instead of this view.
 */
package com.dalbelio.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalbelio.R;

public class MPToolBar extends RelativeLayout {

    /**
     * Only one listener is held; each setListener call replaces the previous one, and passing null
     * stops forwarding.
     */
    public interface MPToolBarActionListener {
        public void onMenuButtonClicked();
    }

    private RelativeLayout mBackground;
    private AppCompatTextView mTitleTextView;
    private AppCompatImageButton mMenuButton;

    private MPToolBarActionListener mListener;

    public MPToolBar(Context context) {
        super(context);
        init(null, 0);
    }

    public MPToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    private void init(AttributeSet attrs, int defStyle) {

        // View.inflate with this as the root attaches the layout's children here, so the lookups
        // below can find them.
        View.inflate(getContext(), R.layout.view_mp_toolbar, this);
        mTitleTextView = (AppCompatTextView)findViewById(R.id.mp_toolbar_title);
        mMenuButton = (AppCompatImageButton)findViewById(R.id.mp_menu_button);
        mBackground = (RelativeLayout)findViewById(R.id.mp_toolbar_bg);

        // The initial tint matches setWhite(true).
        mMenuButton.setColorFilter(Color.argb(255, 255, 255, 255));

        mMenuButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The listener is read at click time, so setListener may be called before or after
                // construction, and a tap with no listener does nothing.
                if (mListener != null) {
                    mListener.onMenuButtonClicked();
                }
            }
        });
    }

    public void setWhite(boolean isWhite) {
        if (isWhite) {
            mMenuButton.setColorFilter(Color.argb(255, 255, 255, 255));
        }
        else {
            mMenuButton.setColorFilter(Color.argb(255, 0, 0, 0));
        }
    }

    /**
     * Redirected to the mp_toolbar_bg child, which covers the visible toolbar area, instead of
     * coloring this RelativeLayout.
     */
    @Override
    public void setBackgroundColor(int color) {

        mBackground.setBackgroundColor(color);
    }

    public void setListener(MPToolBarActionListener listener) {
        mListener = listener;
    }

    public void setTitle(CharSequence text) {

        // If the layout has no title view, findViewById leaves the field null and the call is
        // ignored.
        if (mTitleTextView != null) {
            mTitleTextView.setText(text);
        }
    }
}
