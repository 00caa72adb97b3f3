/*
 * Uses one rounded rectangle for both the mask and its border. The rectangle is inset by the
 * padding and, when the border is shown, also by the border width. A stroke is centered on its
 * path, so half of the border falls in that inset band and half over the masked image.
 */
package com.evnonix.view.widget.vo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Image view masked to a rectangle with rounded corners (4dp) inside its padding.
 */
public class TTRoundRectMaskImageView extends TTMaskImageView {
    /**
     * Reused on every draw instead of allocating a new rectangle each frame.
     */
    private final RectF mRect = new RectF();

    public TTRoundRectMaskImageView(Context context) {
        super(context);
    }

    public TTRoundRectMaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public TTRoundRectMaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawMask(Canvas canvas, Paint paint) {
        drawRoundRect(canvas, paint);
    }

    @Override
    protected void drawMaskBorder(Canvas canvas, Paint paint) {
        drawRoundRect(canvas, paint);
    }

    protected void drawRoundRect(Canvas canvas, Paint paint) {
        float left = getPaddingLeft() + (isShowMaskBorder() ? getMaskBorderWidth() : 0);
        float top = getPaddingTop() + (isShowMaskBorder() ? getMaskBorderWidth() : 0);
        // A radius of 4dp in pixels; at density 2 it is 8px.
        float radius = 4 * getResources().getDisplayMetrics().density;
        // For example, with padding 10 and a shown border of 3, left is 13, and a real width of 74
        // gives right = 87.
        mRect.set(left, top, left + getRealWidth(), top + getRealHeight());
        canvas.drawRoundRect(mRect, radius, radius, paint);
    }
}
