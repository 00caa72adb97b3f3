/*
 * A circular countdown dial that draws a full ring in the past color and, over it, an arc in the
 * main color for the part not yet elapsed. The arc starts at 12 o'clock, shifted clockwise by the
 * current angle, with a filled dot fixed at the top and a white, outlined dot at the moving end.
 * One shared Paint is restyled before each draw step, so every step sets its own style, color and
 * stroke width. setAngle only stores the value; callers must invalidate to redraw.
 */
package com.evnonix.newpage.order.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evnonix.R;

public class PayClockView extends View {

    private Paint mPaint = new Paint();
    private float mAngle = 0f;
    /**
     * Both colors are resolved from resources when the view is built, which works because field
     * initializers run after super(context) has set up getResources.
     */
    private int mPastColor = getResources().getColor(R.color.f);
    private int mColor = getResources().getColor(R.color.a);
    /**
     * Stroke width in pixels; it also shrinks the radius in onDraw and sets the dot size in
     * drawPoint.
     */
    private int mCircleWidth = 8;

    public PayClockView(Context context) {
        super(context);
    }

    public PayClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PayClockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void drawClockCircle(Canvas canvas, float cx, float cy, float radius) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mCircleWidth);
        mPaint.setColor(mColor);

        RectF rectF = new RectF();
        rectF.top = cy - radius;
        rectF.left = cx - radius;
        rectF.right = cx + radius;
        rectF.bottom = cy + radius;
        // Canvas angles count clockwise from 3 o'clock, so subtracting 90 moves the zero point to
        // 12 o'clock. With mAngle 90, the arc starts at 0 and sweeps 270 degrees back to the top,
        // leaving the first quarter in the past color.
        canvas.drawArc(rectF, mAngle - 90, 360 - Math.abs(mAngle), false, mPaint);
    }

    /**
     * 绘制已过去时间的圆圈
     */
    private void drawPastCircle(Canvas canvas, float cx, float cy, float radius) {
        // Drawn before the clock arc, so the arc paints over it and only the elapsed part of this
        // ring stays visible.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mCircleWidth);
        mPaint.setColor(mPastColor);
        canvas.drawCircle(cx, cy, radius, mPaint);
    }

    private void drawPoint(Canvas canvas, Paint.Style style, int color, float cx, float cy,
                                float radius, float angle) {
        // The canvas is moved to the center and rotated by angle, so (radius, 0) lands on the ring
        // at that angle. The dot radius is half the stroke width, so the dot is as wide as the
        // ring, and restore undoes the transform for later draws.
        canvas.save();
        canvas.translate(cx, cy);
        canvas.rotate(angle);
        mPaint.setStyle(style);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(1f);
        canvas.drawCircle(radius, 0, mCircleWidth / 2f, mPaint);
        canvas.restore();
    }

    private int getRealHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int getRealWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    public float getAngle() {
        return mAngle;
    }

    public int getCircleWidth() {
        return mCircleWidth;
    }

    public int getColor() {
        return mColor;
    }

    public int getPastColor() {
        return mPastColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);

        final int width = getRealWidth();
        final int height = getRealHeight();

        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;

        // Uses the smaller content side and then subtracts the stroke width, so the ring and its
        // dots fit inside the padding. For 200 by 160 content and width 8, the radius is 80 - 8 =
        // 72.
        float radius = width <= height ? width : height;
        radius = radius / 2 - mCircleWidth;

        drawPastCircle(canvas, cx, cy, radius);

        drawClockCircle(canvas, cx, cy, radius);

        // Marks the fixed start point at 12 o'clock.
        drawPoint(canvas, Paint.Style.FILL, mColor, cx, cy, radius, -90);
        // The white fill and then the stroke in the main color, drawn in this order at the same
        // angle, give the moving end a hollow-looking ring marker.
        drawPoint(canvas, Paint.Style.FILL, Color.WHITE, cx, cy, radius, mAngle - 90);
        drawPoint(canvas, Paint.Style.STROKE, mColor, cx, cy, radius, mAngle - 90);
    }

    /**
     * Only values above 360 are clamped; a negative angle is kept, and drawClockCircle takes its
     * absolute value for the sweep.
     */
    public void setAngle(float mAngle) {
        this.mAngle = mAngle;
        if (this.mAngle > 360) {
            this.mAngle = 360;
        }
    }

    public void setCircleWidth(int width) {
        mCircleWidth = width;
    }

    public void setColor(int mColor) {
        this.mColor = mColor;
    }

    public void setPastColor(int pastColor) {
        this.mPastColor = pastColor;
    }
}
