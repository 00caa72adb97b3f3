package com.evnonix.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Cover of the photo crop screen: dims everything outside a centred square and outlines it.
 * ClipImageView cuts the same square out of the picture.
 */
public class ClipView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClipView(Context context) {
        super(context);
    }

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Side of the square in pixels: four fifths of the screen's shorter side, known before layout. */
    public int getBorderLength() {
        return borderLength(getContext());
    }

    static int borderLength(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels) * 4 / 5;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int border = Math.min(getBorderLength(), Math.min(width, height));
        int left = (width - border) / 2;
        int top = (height - border) / 2;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xaa000000);
        canvas.drawRect(0, 0, width, top, mPaint);
        canvas.drawRect(0, top + border, width, height, mPaint);
        canvas.drawRect(0, top, left, top + border, mPaint);
        canvas.drawRect(left + border, top, width, top + border, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(2);
        canvas.drawRect(left, top, left + border, top + border, mPaint);
    }
}
