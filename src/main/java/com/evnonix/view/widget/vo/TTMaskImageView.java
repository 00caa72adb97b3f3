/*
 * Clips the view's normal image to a shape that a subclass draws, then optionally outlines that
 * shape. onDraw paints the shape as an opaque fill into an offscreen layer and opens a second
 * layer whose merge paint uses SRC_IN. The image is drawn into that second layer. Restoring it
 * keeps image pixels only where the shape has alpha, and restoring the first layer puts the result
 * on the screen. The border is stroked afterwards straight onto the view canvas. getRealWidth and
 * getRealHeight give subclasses the box inside the padding and the border.
 */
package com.evnonix.view.widget.vo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that shows its picture only inside the shape drawn by drawMask, and can outline
 * that shape with drawMaskBorder.
 */
public abstract class TTMaskImageView extends ImageView {
    /**
     * Shared by the mask fill and the border stroke; onDraw sets its style and color before each
     * use, so whichever ran last does not leak into the next frame.
     */
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Its SRC_IN mode takes effect only when the image layer is restored, not while the image is
     * drawn into it.
     */
    private final Paint mLayerPaint = new Paint();
    private boolean mShowMaskBorder = false;
    private int mMaskBorderWidth = 0;
    private int mMaskBorderColor = Color.WHITE;

    public TTMaskImageView(Context context) {
        super(context);
        init();
    }

    public TTMaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Called from both constructors so every instance has the mode set before its first draw.
        mLayerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    /**
     * Only the alpha of what is drawn matters, because SRC_IN keeps the image's own colors; the
     * paint arrives as a black fill.
     */
    protected abstract void drawMask(Canvas canvas, Paint paint);

    /**
     * Receives a stroke paint in the border color and width; it is drawn after both layers are
     * merged, so it is not clipped by the mask.
     */
    protected abstract void drawMaskBorder(Canvas canvas, Paint paint);

    /** Width inside the padding and the border. */
    public int getRealWidth() {
        // For example, width 100, padding 10 on each side and a shown border of 3 gives 100 - 20 -
        // 6 = 74; with the border hidden its width is ignored and the result is 80.
        return getWidth() - getPaddingLeft() - getPaddingRight() - (isShowMaskBorder() ? getMaskBorderWidth() * 2 : 0);
    }

    public int getRealHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom() - (isShowMaskBorder() ? getMaskBorderWidth() * 2 : 0);
    }

    public boolean isShowMaskBorder() {
        return mShowMaskBorder;
    }

    public void setShowMaskBorder(boolean show) {
        mShowMaskBorder = show;
        // Each setter invalidates so the next onDraw uses the new border settings.
        invalidate();
    }

    public void setMaskBorderColor(int color) {
        mMaskBorderColor = color;
        invalidate();
    }

    public void setMaskBorderWidth(int width) {
        mMaskBorderWidth = width;
        invalidate();
    }

    public int getMaskBorderWidth() {
        return mMaskBorderWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The mask goes into a layer first; the picture drawn in a second layer is kept only where
        // the mask is (SRC_IN when that layer is merged).
        int maskLayer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        // The style and color are reset here because the border branch of the previous frame left
        // them as a stroke in the border color.
        mMaskPaint.setStyle(Paint.Style.FILL);
        mMaskPaint.setColor(Color.BLACK);
        drawMask(canvas, mMaskPaint);
        // This layer is composited with mLayerPaint (SRC_IN) onto the mask layer below it when it
        // is restored.
        int imageLayer = canvas.saveLayer(0, 0, getWidth(), getHeight(), mLayerPaint);
        super.onDraw(canvas);
        // Must be restored before maskLayer: the image has to merge onto the mask before the
        // masked result reaches the canvas.
        canvas.restoreToCount(imageLayer);
        canvas.restoreToCount(maskLayer);
        // Stroked after both layers are restored, so the outline can sit on the mask edge without
        // being cut away.
        if (isShowMaskBorder()) {
            mMaskPaint.setStyle(Paint.Style.STROKE);
            mMaskPaint.setColor(mMaskBorderColor);
            mMaskPaint.setStrokeWidth(getMaskBorderWidth());
            drawMaskBorder(canvas, mMaskPaint);
        }
    }
}
