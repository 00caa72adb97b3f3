/*
 * Everything is drawn in onDraw from the current size: a light grey dot of radius 4dp at the
 * centre and, when their flags are on, vertical lines from the top edge to the dot and from the
 * dot to the bottom edge. Both setters store their flag and call invalidate so the change is
 * redrawn.
 */
package com.evnonix.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Time-line mark of a record row: a dot in the middle with connector lines above and below it.
 */
public class RecordIndicationView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mLineTopVisible = true;
    private boolean mLineBottomVisible = true;

    public RecordIndicationView(Context context) {
        super(context);
    }

    public RecordIndicationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewLineTopVisible(boolean visible) {
        mLineTopVisible = visible;
        invalidate();
    }

    public void setViewLineBottomVisible(boolean visible) {
        mLineBottomVisible = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // At density 3 the radius is 12 px, so in a 90 px tall view the top line ends at 33 and
        // the bottom line starts at 57.
        float radius = 4 * density;
        // The paint keeps its default FILL style, so the circle is solid; the stroke width affects
        // only the lines.
        mPaint.setColor(Color.LTGRAY);
        mPaint.setStrokeWidth(density);
        if (mLineTopVisible) {
            canvas.drawLine(cx, 0, cx, cy - radius, mPaint);
        }
        if (mLineBottomVisible) {
            canvas.drawLine(cx, cy + radius, cx, getHeight(), mPaint);
        }
        canvas.drawCircle(cx, cy, radius, mPaint);
    }
}
