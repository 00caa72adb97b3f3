/*
 * Draws a filled circle centred in the padded area with rings around it that grow outward, thin
 * and fade, one after another. Each ring has its own repeating ValueAnimator that interpolates a
 * FlowMark (offset from the solid edge, stroke width, alpha) from start to end, and ring i starts
 * i times the interval later. The update listener stores the current FlowMark in that ring's slot
 * of mFlowMarks and invalidates, so onDraw paints it. Animators start in the constructor, are
 * cancelled on detach and are rebuilt on reattach. The setters only store values: color and radius
 * show on the next draw, and timing and widths apply the next time animators start.
 */
package com.evnonix.view.widget;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.evnonix.AppStyleables;
import com.evnonix.R;

import java.util.ArrayList;
import java.util.List;

public class CircleFlowMarkView extends View {
    private Paint mPaint = new Paint();
    private float mSolidRadius = 0f;//实心大圆的半径
    private int mColor = 0xffff0000;
    private long mDuration = 3000L;//动画持续时间
    private long mInterval = 500;//每个标记之间的间隔时间(第一个标记的delay+该间隔时间*标记id=第id+1个标记的delay)
    private float mInitWidth = 5f;//初始的标记宽度
    private float mSpeedMaxWidth = 50f;//标记移动过程的最大宽度

    /**
     * One slot per ring; a slot stays null until its animator first updates, and null slots are
     * skipped when drawing.
     */
    private FlowMark[] mFlowMarks = null;

    /**
     * The running animators are kept so that onDetachedFromWindow can cancel them.
     */
    private final List<ValueAnimator> mAnimators = new ArrayList<>();
    /**
     * True only after a detach has cancelled animators; reattaching uses it to restart them.
     */
    private boolean mAnimatorsCancelled = false;

    private class FlowMark{
        float radiusDelta;
        float strokeWidth;
        int alpha;

        public FlowMark(float radiusDelta, float strokeWidth, int alpha) {
            this.radiusDelta = radiusDelta;
            this.strokeWidth = strokeWidth;
            this.alpha = alpha;
        }
    }

    private class FlowMarkEvaluator implements TypeEvaluator<FlowMark> {

        @Override
        public FlowMark evaluate(float fraction, FlowMark startValue, FlowMark endValue) {
            // Each field is interpolated linearly on a fraction already shaped by the
            // interpolator; with default start (0, 5, 255) and end (50, 0, 0), fraction 0.5 gives
            // (25, 2.5, 127).
            float btnWidth = startValue.radiusDelta + (endValue.radiusDelta - startValue.radiusDelta) * fraction;

            float btnRadius = startValue.strokeWidth + (endValue.strokeWidth - startValue.strokeWidth) * fraction;

            int btnAlpha = (int) (startValue.alpha + (endValue.alpha - startValue.alpha) * fraction);

            return new FlowMark(btnWidth, btnRadius, btnAlpha);
        }
    }

    public CircleFlowMarkView(Context context) {
        this(context, null);
    }

    public CircleFlowMarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleFlowMarkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Missing attributes fall back to one ring, red, 3000 ms duration, 500 ms interval, 5
        // initial width and 50 maximum width.
        TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.StyleableAttrs.CircleFlowMarkView);
        int flowMarkCount = a.getInteger(R.styleable.CircleFlowMarkView_flowMarkCount, 1);
        // The count is set first, so the array already exists when startFlowMark runs at the end
        // of the constructor.
        setFlowMarkCount(flowMarkCount);
        mSolidRadius = a.getDimension(R.styleable.CircleFlowMarkView_solidRadius, 0f);
        mColor = a.getColor(R.styleable.CircleFlowMarkView_markColor, 0xffff0000);
        mDuration = a.getInteger(R.styleable.CircleFlowMarkView_markDuration, 3000);
        mInterval = a.getInteger(R.styleable.CircleFlowMarkView_markInterval, 500);
        mInitWidth = a.getDimension(R.styleable.CircleFlowMarkView_initWidth, 5f);
        mSpeedMaxWidth = a.getDimension(R.styleable.CircleFlowMarkView_speedMaxWidth, 50f);
        a.recycle();

        // Animators are built from the attribute values, so setters called after construction do
        // not change them until they are rebuilt.
        startFlowMark();
    }

    private void drawFlowCircle(Canvas canvas, float cx, float cy, float radius, FlowMark flowMark) {
        if (flowMark != null) {
            mPaint.setColor(mColor);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(flowMark.strokeWidth);
            mPaint.setAlpha(flowMark.alpha);
            // The ring's radius is the solid radius plus its offset, so at the start it sits on
            // the edge of the solid circle.
            canvas.drawCircle(cx, cy, radius + flowMark.radiusDelta, mPaint);
        }
    }

    private void drawSolidCircle(Canvas canvas, float cx, float cy, float radius) {
        mPaint.setColor(mColor);
        mPaint.setStyle(Paint.Style.FILL);
        // Alpha goes back to opaque because the last ring drawn left its own alpha on the shared
        // paint.
        mPaint.setAlpha(255);
        canvas.drawCircle(cx, cy, radius, mPaint);
    }

    private int getRealHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int getRealWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private void startFlowMark(final FlowMark startValue, final FlowMark endValue, final int index, long delay) {
        ValueAnimator colorAnim = ValueAnimator.ofObject(new FlowMarkEvaluator(), startValue, endValue);
        colorAnim.setDuration(mDuration);
        // The start delay only holds back the first run, so the stagger between rings is set once
        // and the rings then loop with it.
        colorAnim.setRepeatCount(Integer.MAX_VALUE);
        colorAnim.setStartDelay(delay);
        colorAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each listener writes only its own captured index, so rings do not overwrite each
                // other's slots.
                mFlowMarks[index] = (FlowMark) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimators.add(colorAnim);
        colorAnim.start();
    }

    public int getColor() {
        return mColor;
    }

    public long getDuration() {
        return mDuration;
    }

    public int getFlowMarkCount() {
        return mFlowMarks == null ? 0 : mFlowMarks.length;
    }

    public float getInitWidth() {
        return mInitWidth;
    }

    public long getInterval() {
        return mInterval;
    }

    public float getSolidRadius() {
        return mSolidRadius;
    }

    public float getSpeedMaxWidth() {
        return mSpeedMaxWidth;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag prevents a first attach from starting a second set of animators on top of the
        // constructor's.
        if (mAnimatorsCancelled) {
            mAnimatorsCancelled = false;
            startFlowMark();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!mAnimators.isEmpty()) {
            for (ValueAnimator anim : mAnimators) {
                anim.cancel();
            }
            mAnimators.clear();
            mAnimatorsCancelled = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        int wRealWidth = getRealWidth();
        int hRealHeight = getRealHeight();
        float cx = getPaddingLeft() + wRealWidth / 2f;
        float cy = getPaddingTop() + hRealHeight / 2f;
        // The radius is half the shorter padded side, capped at mSolidRadius when that is
        // positive: a 200 by 100 area gives 50, and mSolidRadius 30 gives 30.
        float radius = wRealWidth > hRealHeight ? hRealHeight / 2f : wRealWidth / 2f;
        if (mSolidRadius > 0f) {
            radius = radius > mSolidRadius ? mSolidRadius : radius;
        }

        drawSolidCircle(canvas, cx, cy, radius);

        if (mFlowMarks != null) {
            for (int i = 0; i < mFlowMarks.length; i++) {
            	drawFlowCircle(canvas, cx, cy, radius, mFlowMarks[i]);
            }
        }
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    /**
     * Replaces the array with empty slots; it neither starts nor stops any animator.
     */
    public void setFlowMarkCount(int count) {
        mFlowMarks = new FlowMark[count];
    }

    public void setInitWidth(float initWidth) {
        mInitWidth = initWidth;
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    public void setSolidRadius(float radius) {
        mSolidRadius = radius;
    }

    public void setSpeedMaxWidth(float speedMaxWidth) {
        mSpeedMaxWidth = speedMaxWidth;
    }

    public void startFlowMark() {
    	// Every ring starts on the solid edge at the initial width and fully opaque, and ends
    	// mSpeedMaxWidth further out with zero width and fully transparent.
    	FlowMark startValue = new FlowMark(0f, mInitWidth, 255);
    	FlowMark endValue = new FlowMark(mSpeedMaxWidth, 0f, 0);
    	if(mFlowMarks != null){
            for (int i = 0; i < mFlowMarks.length; i++) {
                // With the defaults and three rings, the start delays are 0, 500 and 1000 ms.
                startFlowMark(startValue, endValue, i, i * mInterval);
            }
    		
    	}
    }

}
