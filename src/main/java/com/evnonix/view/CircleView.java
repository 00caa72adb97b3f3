/*
 * Draws a ring chart whose segments are fractions of a full turn, each stroked as an arc in its
 * own color, with an optional full outer circle. The three-argument constructor reads the
 * inner-radius rate, start angle, outer-stroke flag and stroke color from attributes.
 * onSizeChanged derives radius and center and builds the oval and paint that onDraw and
 * setInnerRadiusRate rely on. setData supplies matching value and color arrays and triggers a
 * redraw.
 */
package com.evnonix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evnonix.ViewStyleables;
import com.evnonix.R;

/**
 * 环形的view显示
 */
public class CircleView extends View {
    /**
     * Square bounds of the circle running through the middle of the ring's stroke; rebuilt by
     * initRectOval whenever size or rate changes.
     */
    private RectF oval;
    //内环的半径占外圆半径的比例
    private float innerRadiusRate = 0.5f;
    //起始点的角度
    private int startAngel;
    //是否绘制外环
    private boolean drawOuterStroke;
    //外环的颜色
    private int strokeColor;

    /**
     * Parallel to values: colors[i] paints segment i, and setData keeps both lengths equal.
     */
    private int[] colors;
    /**
     * Fractions of 360 degrees, so 0.25 becomes a 90-degree arc; the sum is not checked, so totals
     * past 1 draw over earlier segments.
     */
    private float[] values;
    private int radius;
    private Point center;
    private Paint paint;

    public CircleView(Context context) {
        // Reads no attributes, so innerRadiusRate stays 0.5, startAngel 0, the outer stroke off
        // and strokeColor 0.
        super(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray array = context.getTheme().obtainStyledAttributes(attrs, ViewStyleables.Styleable.CircleView, defStyle, 0);
        try {
            // Defaults to 0.61 when the attribute is absent and is clamped to 0..1; 1 gives zero
            // stroke width, and 0 makes the stroke reach the center, filling a disc.
            innerRadiusRate = array.getFloat(R.styleable.CircleView_innerRadiusRate, 0.61f);
            if (innerRadiusRate > 1.0f) {
                innerRadiusRate = 1.0f;
            }
            if (innerRadiusRate < 0) {
                innerRadiusRate = 0;
            }
            startAngel = array.getInt(R.styleable.CircleView_startAngle, 0);
            drawOuterStroke = array.getBoolean(R.styleable.CircleView_drawOuterStroke, false);
            strokeColor = array.getColor(R.styleable.CircleView_strokeColor, Color.BLACK);
        } finally {
            array.recycle();
        }
    }

    /**
     * 初始化弧形需要的rect,创造一个rect椭圆
     */
    private void initRectOval() {
        //stroke的宽度
        float strokeWidth = (1 - innerRadiusRate) * radius;
        //stroke正中间穿过椭圆
        float radiusOval = radius - strokeWidth / 2;
        // With radius 100 and rate 0.61, the stroke width is 39 and the oval radius 80.5, so the
        // stroke covers 61 to 100 from the center.
        oval = new RectF(center.x - radiusOval,
                center.y - radiusOval,
                center.x + radiusOval,
                center.y + radiusOval);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Uses the shared paint, so the outer circle gets the ring's stroke width; paint and
        // center exist only after onSizeChanged.
        if (drawOuterStroke) {//需要外环
            paint.setColor(strokeColor);
            canvas.drawCircle(center.x, center.y, radius, paint);
        }
        if (values == null) {
            return;
        }
        float startAngel = this.startAngel;
        float sweepAngel;
        // Each nonzero segment starts 0.5 degrees early and sweeps 0.5 more, overlapping its
        // predecessor. For values {0.25, 0.75} from 0, arcs run -0.5 for 90.5 and 89.5 for 270.5,
        // ending at 360.
        for (int i = 0; i < values.length; i++) {
            sweepAngel = values[i] * 360;
            if (values[i] != 0) {
                startAngel -= 0.5f;
                sweepAngel += 0.5f;
            }
            paint.setColor(colors[i]);
            canvas.drawArc(oval,
                    startAngel,
                    sweepAngel,
                    false,
                    paint);
            startAngel += sweepAngel;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The radius is half the smaller padded side: a 200x100 view with no padding gets radius
        // 50. The center ignores padding.
        radius = (Math.min(w - this.getPaddingLeft() - this.getPaddingRight(),
                h - this.getPaddingTop() - this.getPaddingBottom())) / 2;
        center = new Point(w / 2, h / 2);
        initRectOval();
    }

    public void setData(float[] values, int[] colors) {
        // A length mismatch throws only when both arrays are given. A null array clears both and
        // draws nothing, and any negative value throws before either field changes.
        if (values != null && colors != null && values.length != colors.length) {
            throw new IllegalArgumentException("values' length and colors' length must be equal");
        }
        if (values == null || colors == null) {
            this.values = null;
            this.colors =null;
        } else {
            for (float v : values) {
                if(v < 0){
                    throw new IllegalArgumentException("value could not less than 0");
                }
            }
            this.values = values;
            this.colors = colors;
        }
        invalidate();
    }

    /**
     * 设置是否需要外环
     */
    public void setDrawOuterStroke(boolean drawOuterStroke) {
        this.drawOuterStroke = drawOuterStroke;
        invalidate();
    }

    /**
     * 设置内环的半径比例
     */
    public void setInnerRadiusRate(float rate) {
        // This rebuilds the stroke width and oval for the new rate once center is known; before
        // the first size change, onSizeChanged applies the rate instead.
        this.innerRadiusRate = rate;
        if (center != null) {
            initRectOval();
        }
        invalidate();
    }

    /**
     * 设置外环的颜色
     */
    public void setStrokeColor(int color) {
        this.strokeColor = color;
        invalidate();
    }
}
