/*
 * Small button showing a comment count, or "+" when there are none, on a bubble tinted with the
 * theme colour. Touches swap between normal and pressed bubble drawables, and a click opens
 * CommentActivity with the type, id and title stored by setIntentData, which has to be called
 * before the first click since onClick reads the type's name.
 */
package com.dalbelio.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.dalbelio.R;
import com.dalbelio.component.CommentActivity;
import com.dalbelio.configuration.Theme;

import java.util.Locale;

public class CommentButton extends Button implements View.OnClickListener {
    public enum Type {
        BOARD,
        ALBUM,
        YOUTUBE,
        GUESTBOOK,
        NULL;

        public int toCode() {
            int code = 0;
            switch(this) {
            case BOARD:
                break;
            case ALBUM:
                break;
            case YOUTUBE:
                break;
            }
            return code;
        }
    }

    private Type type;
    private String id;
    private String title;
    private Drawable pressedDrawable;
    private Drawable normalDrawable;

    public CommentButton(Context context) {
        super(context);
        init(context);
    }

    public CommentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setTextColor(Color.WHITE);
        setTextSize(12.0f);
        setGravity(Gravity.CENTER);

        setCount(0);

        normalDrawable = context.getResources().getDrawable(R.drawable.comment_bubble_normal);
        pressedDrawable = context.getResources().getDrawable(R.drawable.comment_bubble_pressed);
        // MULTIPLY scales each colour channel of the bubble artwork by Theme.commentBubble, so
        // white areas take the theme colour and darker ones stay darker.
        normalDrawable.setColorFilter(Theme.commentBubble, PorterDuff.Mode.MULTIPLY);
        pressedDrawable.setColorFilter(Theme.commentBubble, PorterDuff.Mode.MULTIPLY);
        setBackgroundDrawable(normalDrawable);

        setOnClickListener(this);

        setFocusable(false);
    }

    public void setCount(int totalPosts) {
        // Zero or a negative count shows "+"; 3 shows "3".
        if(totalPosts <= 0) {
            setText("+");
        } else {
            setText("" + totalPosts);
        }
    }

    @Override
    public void onClick(View v) {
        // The type travels as its lower-case name, e.g. GUESTBOOK becomes "guestbook"; Locale.ROOT
        // keeps the case mapping the same under every device locale.
        getContext().startActivity(new Intent(getContext(), CommentActivity.class).putExtra("type", type.name().toLowerCase(Locale.ROOT)).putExtra("id", id).putExtra("title", title));
    }

    /**
     * Stores the values the click handler opens the comments with.
     */
    public void setIntentData(final String id, final String title, final Type type) {
        this.id = id;
        this.title = title;
        this.type = type;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down, up and cancel change the drawable, so a move keeps the pressed look; the
        // event still goes to super so clicks are detected.
        if(MotionEvent.ACTION_DOWN == event.getAction()) {
            setBackgroundDrawable(pressedDrawable);
        } else if(MotionEvent.ACTION_UP == event.getAction() ||
                  MotionEvent.ACTION_CANCEL == event.getAction()) {
            setBackgroundDrawable(normalDrawable);
        }
        invalidate();
        return super.onTouchEvent(event);
    }
}
