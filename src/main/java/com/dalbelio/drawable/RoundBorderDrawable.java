/*
 * Draws a rounded rectangle filled with one colour and outlined with another. The outline is drawn
 * inside the bounds so its full width shows. The shorter constructors fill in Theme colours, a
 * stroke width of 2 and a corner radius of 7.
 */
package com.dalbelio.drawable;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;

import com.dalbelio.configuration.Theme;

public class RoundBorderDrawable extends ShapeDrawable {

    private Paint fillPaint;
    private RoundRectShape innerShape;
    private Paint strokePaint;

    private int strokeWidth;

    /**
     * Largest clip right and bottom edges seen so far; the shape is drawn at this size, which only
     * grows.
     */
    private int canvasMaxWidth;
    private int canvasMaxHeight;

    public RoundBorderDrawable() {
        this(Theme.contentBackground);
    }

    public RoundBorderDrawable(int bgcolor) {
        this(bgcolor, Theme.contentBorder);
    }

    public RoundBorderDrawable(int bgcolor, int strokecolor) {
        this(bgcolor, strokecolor, 2, 7f);
    }

    public RoundBorderDrawable(int bgcolor, int strokecolor, int strokeWidth, float cornerRadiusHack) {
        // The eight values give every corner the same x and y radius. Null inset and inner radii
        // make a solid shape.
        super(new RoundRectShape(new float[]{cornerRadiusHack, cornerRadiusHack, cornerRadiusHack,
                cornerRadiusHack, cornerRadiusHack, cornerRadiusHack, cornerRadiusHack, cornerRadiusHack},
                null, null));

        fillPaint = new Paint(getPaint());
        fillPaint.setColor(bgcolor);

        strokePaint = new Paint(fillPaint);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokecolor);

        this.strokeWidth = strokeWidth;
    }

    @Override
    protected void onDraw(Shape shape, Canvas canvas, Paint paint) {

        if (canvasMaxWidth <= canvas.getClipBounds().right) {
            canvasMaxWidth = canvas.getClipBounds().right;
        }

        if (canvasMaxHeight <= canvas.getClipBounds().bottom) {
            canvasMaxHeight = canvas.getClipBounds().bottom;
        }

        shape.resize(canvasMaxWidth, canvasMaxHeight);
        shape.draw(canvas, fillPaint);

        RectF shapeRect = new RectF(0, 0, canvasMaxWidth, canvasMaxHeight);
        // Insets the stroke by half its width, using integer division. For width 2 over a 100 by
        // 50 area, the rect runs from (1, 1) to (99, 49). The matrix then scales the shape by 0.98
        // and 0.96 and moves it by one pixel, so the stroke's outer edge meets the bounds.
        RectF strokeRect = new RectF(strokeWidth / 2,
                strokeWidth / 2,
                canvasMaxWidth - strokeWidth / 2, canvasMaxHeight - strokeWidth / 2);

        Matrix matrix = new Matrix();
        matrix.setRectToRect(shapeRect, strokeRect, Matrix.ScaleToFit.FILL);
        canvas.concat(matrix);
        shape.draw(canvas, strokePaint);
    }
}
