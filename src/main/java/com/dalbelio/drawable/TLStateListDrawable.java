/*
 * Switches between two drawables on the pressed state: a pressed state shows the second and any
 * other state shows the first. The int constructor wraps the two colours as ColorDrawables.
 */
package com.dalbelio.drawable;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class TLStateListDrawable extends StateListDrawable {

    public TLStateListDrawable(int normalColor, int pressedColor) {
        this(new ColorDrawable(normalColor), new ColorDrawable(pressedColor));
    }

    public TLStateListDrawable(Drawable normal, Drawable pressed) {
        // A negative attribute id matches when that state is absent.
        addState(new int[]{-android.R.attr.state_pressed}, normal);
        addState(new int[]{android.R.attr.state_pressed}, pressed);
    }
}
