/*
 * Subclass of TLAsyncImageView that also declares ImageInsertable; both constructors hand their
 * arguments straight to the superclass and add no behaviour of their own.
 */
package com.dalbelio.views;

import android.content.Context;
import android.util.AttributeSet;

public class AsyncWidthFillImageView extends TLAsyncImageView implements ImageInsertable {
    public AsyncWidthFillImageView(Context context) {
        super(context);
        init(context);
    }

    public AsyncWidthFillImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
    }
}
