/*
 * Draws a ring chart in which each value is a fraction of a full turn, drawn as an arc in the
 * matching color clockwise from the start angle, plus an optional outline circle. onSizeChanged
 * works out the centre and radius and calls initRectOval to build the oval and paint that onDraw
 * uses. setData checks that the two arrays match in length and that no value is negative before
 * storing them.
 */
package com.evnonix.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evnonix.AppStyleables;
import com.evnonix.R;

public class CircleView extends View {

    private int[] colors;
    private float[] values;
    private RectF oval;
    private Paint paint;
    private Point center;//圆心
    private int radius;//半径
    /**
     * The part of the radius left open in the middle; the stroke fills the rest out to the radius.
     */
    private float innerRadiusRate=0.5f;
    /**
     * In degrees, where Canvas puts 0 at three o'clock and sweeps clockwise.
     */
    private int startAngel;
    private boolean drawOuterStroke;//是否包含外圆
    private int strokeColor;
    
    
    
    /**
     * This constructor reads no attributes, so the rate stays 0.5, the angle 0, no outline and a
     * stroke color of 0.
     */
    public CircleView(Context context) {
        super(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a=context.getTheme().obtainStyledAttributes(attrs,AppStyleables.StyleableAttrs.CircleView,defStyleAttr,0);

        try{
            // Missing attributes give 0.61, and the value is clamped to the range 0 to 1.
            innerRadiusRate=a.getFloat(R.styleable.CircleView_innerRadiusRate,0.61f);
            if(innerRadiusRate>1)
                innerRadiusRate=1;
            if(innerRadiusRate<0)
                innerRadiusRate=0;
            
            startAngel = a.getInt(R.styleable.CircleView_startAngle,0);
            drawOuterStroke =a.getBoolean(R.styleable.CircleView_drawOuterStroke,false);
            strokeColor = a.getColor(R.styleable.CircleView_strokeColor,Color.BLACK);
        }finally {
            a.recycle();
        }

    }

    private void initRectOval(){
        // The arc path runs through the middle of the stroke, so the band spans from rate times
        // radius out to the radius; radius 100 and rate 0.61 give stroke 39 and r 80.5.
        float stroke=(1-innerRadiusRate)*radius;
        float r=radius-stroke/2;
        oval = new RectF(center.x - r,
                center.y - r,
                center.x+r,
                center.y+r);
        paint=new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(stroke);
    }




    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(drawOuterStroke){
            paint.setColor(strokeColor);
            // The outline uses the same stroke width, centred on the radius, so half of it lies
            // outside the arc band.
            canvas.drawCircle(center.x,center.y,radius,paint);
        }

        if(values==null)
            return;
        float startSwap=startAngel;
        for(int i=0;i<values.length;i++){
            // A value of 1 sweeps a full circle and 0.25 a quarter; values are not normalised, so
            // a sum above 1 draws past a full turn.
            float swap=360*values[i];
            if(values[i]!=0){
                //空出组件间的空隙
                startSwap=startSwap-0.5f;
                swap=swap+0.5f;
            }
            paint.setColor(colors[i]);
            canvas.drawArc(oval,startSwap,swap,false,paint);
            // Moving the start back 0.5° and widening by 0.5° keeps each arc's end in place, so
            // positions don't drift; with 0.25 and 0.25 the arcs go from -0.5 for 90.5 and from
            // 89.5 for 90.5.
            startSwap+=swap;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int roundX=w-getPaddingLeft()-getPaddingRight();
        int roundY=h-getPaddingTop()-getPaddingBottom();
        // Uses the smaller padded side, so 200 x 100 gives radius 50.
        radius=Math.min(roundX,roundY)/2;
        // The centre is the middle of the whole view and is not shifted by padding.
        center=new Point(w/2,h/2);
        initRectOval();
    }


    /**
     * set data
     * @param values value=1 used to a circle;
     * @param colors
     */
    public void setData(float[] values,int[] colors){
        // Arrays of different lengths are rejected, while a null in either one clears both and
        // leaves nothing to draw.
        if(values!=null&&colors!=null&&values.length!=colors.length){
            throw new IllegalArgumentException("values' length and colors' length must be equal");
        }
        if(values==null || colors==null){
            this.values=null;
            this.colors=null;
        }else {
            // Zero is allowed and draws an arc with no sweep and no gap adjustment.
            for(float value:values){
                if(value<0){
                    throw new IllegalArgumentException("value could not less than 0");
                }
            }
            // The caller's arrays are stored without copying.
            this.values=values;
            this.colors=colors;
        }
        invalidate();
    }

    public void setDrawOuterStroke(boolean stroke){
        drawOuterStroke=stroke;
        invalidate();
    }

    /**
     * Rebuilds the oval once center is known; before the first size change, onSizeChanged applies
     * the rate instead.
     */
    public void setInnerRadiusRate(float percent) {
        innerRadiusRate = percent;
        if (center != null) {
            initRectOval();
        }
        invalidate();
    }

    public void setStrokeColor(int color){
        strokeColor=color;
        invalidate();
    }
}
