/*
 * Draws a user head image with the sex icon hidden, its mask border acting as the inner ring, and
 * an extra stroked outer ring painted after the parent's drawing. Inner ring width and color are
 * forwarded to the mask border, while outer ring width and color live only here and are applied to
 * mOuterPaint on each onDraw.
 */
package com.evnonix.newpage.mine.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.evnonix.view.widget.UserHeadView;

/**
 * <p>双环的头像</p>
 *
 */
public class DoubleCirclePhotoView extends UserHeadView {

    /**
     * Paint for the outer ring; created in init and set to stroke style, color and width on every
     * draw.
     */
    private Paint mOuterPaint;
    /**
     * Defaults in pixels: outer ring 1, inner ring 2, and a gap of 10 between the image circle and
     * the outer ring; both colors default to opaque white.
     */
    private int outerCircleWith = 1, innerCircleWith = 2,
            outerCircleColor = 0xffffffff, innerCircleColor = 0xffffffff, gapWith = 10;

    public DoubleCirclePhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public DoubleCirclePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DoubleCirclePhotoView(Context context) {
        super(context);
        init();
    }

    /**
     * Uses the same center as drawCircle and a radius gapWith larger than the image circle. E.g.
     * real size 100 by 120 with gap 10: the center sits at padding plus 2 plus 1 plus 10 plus 40,
     * and the ring radius is min(80, 100) / 2 + 10 = 50, leaving a 10 pixel gap around the radius
     * 40 image.
     */
    private void drawOuterCircle(Canvas canvas, Paint mPaint) {
        // draw outer ring
        float RealRadius = (getRealWidth() > getRealHeight() ? getRealHeight() : getRealWidth()) / 2.0f - gapWith;
        float cx = getPaddingLeft() + getInnerCircleWith() + getOuterCircleWith() + gapWith + RealRadius;
        float cy = getPaddingTop() + getInnerCircleWith() + getOuterCircleWith() + gapWith + RealRadius;
        float dw = getRealWidth() - 2 * gapWith;
        float dh = getRealHeight() - 2 * gapWith;
        // get the real raduis
        float outerRingRadius = (dw > dh ? dh : dw) / 2 + gapWith;
        canvas.drawCircle(cx, cy, outerRingRadius, mPaint);
    }

    /**
     * Calling setInnerCircleWith pushes the default width into the mask border, which the field
     * initializer alone does not do.
     */
    private void init() {
        setShowMaskBorder(true);
        setShowSexIcon(false);
        setInnerCircleWith(2);
        mOuterPaint = new Paint();
        mOuterPaint.setAntiAlias(true);
        mOuterPaint.setDither(true);
    }

    /**
     * Shrinks the image circle by gapWith to leave room for the outer ring; its center is offset
     * by padding, both ring widths and the gap.
     */
    @Override
    protected void drawCircle(Canvas canvas, Paint mPaint) {
        // get the real raduis
        float RealRadius = (getRealWidth() > getRealHeight() ? getRealHeight() : getRealWidth()) / 2.0f;
        float outerRingGap = RealRadius - gapWith;
        float cx = getPaddingLeft() + getInnerCircleWith() + getOuterCircleWith() + gapWith + outerRingGap;
        float cy = getPaddingTop() + getInnerCircleWith() + getOuterCircleWith() + gapWith + outerRingGap;
        canvas.drawCircle(cx, cy, outerRingGap, mPaint);
    }

    public int getGapWith() {
        return gapWith;
    }

    public int getInnerCircleColor() {
        return innerCircleColor;
    }

    public int getInnerCircleWith() {
        return innerCircleWith;
    }

    public int getOuterCircleColor() {
        return outerCircleColor;
    }

    public int getOuterCircleWith() {
        return outerCircleWith;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outer ring is drawn after the parent's content so it is painted on top.
        super.onDraw(canvas);
        mOuterPaint.setColor(outerCircleColor);
        mOuterPaint.setStrokeWidth(outerCircleWith);
        mOuterPaint.setStyle(Paint.Style.STROKE);
        drawOuterCircle(canvas, mOuterPaint);
    }

    public void setGapWith(int gapWith) {
        this.gapWith = gapWith;
    }

    /**
     * Also forwarded to the parent's mask border, which draws the inner ring.
     */
    public void setInnerCircleColor(int innerCircleColor) {
        this.innerCircleColor = innerCircleColor;
        setMaskBorderColor(innerCircleColor);
    }

    /**
     * Also forwarded to the parent's mask border width, keeping the inner ring and the center
     * offset in step.
     */
    public void setInnerCircleWith(int innerCircleWith) {
        this.innerCircleWith = innerCircleWith;
        setMaskBorderWidth(innerCircleWith);
    }

    /**
     * Stored only; it takes effect at the next onDraw.
     */
    public void setOuterCircleColor(int outerCircleColor) {
        this.outerCircleColor = outerCircleColor;
    }

    public void setOuterCircleWith(int outerCircleWith) {
        this.outerCircleWith = outerCircleWith;
    }


}
