/*
 * Image view that overrides both of its parent's drawing hooks to draw the same circle, sized from
 * the content area and shifted by the border width whenever the mask border is shown.
 */
package com.evnonix.view.widget.vo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

public class TTCircleMaskImageView extends TTMaskImageView {
    public TTCircleMaskImageView(Context context) {
        super(context);
    }

    public TTCircleMaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public TTCircleMaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawMask(Canvas canvas, Paint paint) {
        drawCircle(canvas, paint);
    }

    @Override
    protected void drawMaskBorder(Canvas canvas, Paint paint) {
        drawCircle(canvas, paint);
    }

    protected void drawCircle(Canvas canvas, Paint paint) {
        // The radius is half the shorter side, e.g. a real width of 200 and a real height of 120
        // give a radius of 60.
        float radius = (getRealWidth() > getRealHeight() ?
                getRealHeight() : getRealWidth()) / 2f;
        // The centre is measured from the top-left of the content area, so on a non-square view
        // the circle hugs the left and top edges; with paddingLeft 10, a shown border of 4 and
        // radius 60, centerX is 74.
        float centerX = getPaddingLeft() + (isShowMaskBorder() ? getMaskBorderWidth() : 0) + radius;
        float centerY = getPaddingTop() + (isShowMaskBorder() ? getMaskBorderWidth() : 0) + radius;
        canvas.drawCircle(centerX, centerY, radius, paint);
    }
}
