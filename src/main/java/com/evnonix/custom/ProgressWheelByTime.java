package com.evnonix.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.evnonix.R;

/**
 * Countdown wheel: a ring whose coloured arc shrinks from the full circle as the remaining time
 * (setRemainMillis, out of setTotalMillis) runs down after start(). The centre shows the text given
 * to setText, one line per "\n", or else the remaining time as m:ss. When the time is up the wheel
 * stops and calls the OnFinishedListener once.
 */
public class ProgressWheelByTime extends View {

    /** Called on the main thread when the countdown reaches zero. */
    public interface OnFinishedListener {
        void onFinished();
    }

    private static final long TICK_MILLIS = 200;

    private long mTotalMillis;
    private long mRemainMillis;
    /** uptime at which the countdown ends; only meaningful while running. */
    private long mEndUptime;
    private boolean mRunning;
    private String mText;
    private OnFinishedListener mOnFinishedListener;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            mRemainMillis = Math.max(0, mEndUptime - SystemClock.uptimeMillis());
            invalidate();
            if (mRemainMillis == 0) {
                mRunning = false;
                if (mOnFinishedListener != null) {
                    mOnFinishedListener.onFinished();
                }
            } else {
                mHandler.postDelayed(this, Math.min(TICK_MILLIS, mRemainMillis));
            }
        }
    };

    public ProgressWheelByTime(Context context) {
        this(context, null);
    }

    public ProgressWheelByTime(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressWheelByTime(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mRimPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setStrokeWidth(4 * density);
        mRimPaint.setColor(0xFFDDDDDD);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeWidth(4 * density);
        mBarPaint.setStrokeCap(Paint.Cap.ROUND);
        mBarPaint.setColor(getResources().getColor(R.color.circle_orange));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setColor(getResources().getColor(R.color.circle_orange));
    }

    public void setTotalMillis(long totalMillis) {
        mTotalMillis = Math.max(0, totalMillis);
        invalidate();
    }

    /** Time left; while running, the countdown goes on from this value. */
    public void setRemainMillis(long remainMillis) {
        mRemainMillis = Math.max(0, remainMillis);
        if (mRunning) {
            mEndUptime = SystemClock.uptimeMillis() + mRemainMillis;
        }
        invalidate();
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    public void setOnFinishedListener(OnFinishedListener listener) {
        mOnFinishedListener = listener;
    }

    /** Starts (or restarts) counting down from the current remaining time. */
    public void start() {
        mHandler.removeCallbacks(mTick);
        mRunning = true;
        mEndUptime = SystemClock.uptimeMillis() + mRemainMillis;
        mHandler.post(mTick);
    }

    /** Stops counting; the wheel keeps showing the time left at this moment. */
    public void stop() {
        if (mRunning) {
            mRemainMillis = Math.max(0, mEndUptime - SystemClock.uptimeMillis());
        }
        mRunning = false;
        mHandler.removeCallbacks(mTick);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // a detached wheel must not keep posting to the main thread
        mHandler.removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRunning) {
            mHandler.post(mTick);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mBarPaint.getStrokeWidth();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(width, height) - stroke;
        if (diameter <= 0) {
            return;
        }
        float left = getPaddingLeft() + (width - diameter) / 2;
        float top = getPaddingTop() + (height - diameter) / 2;
        mOval.set(left, top, left + diameter, top + diameter);
        canvas.drawArc(mOval, 0, 360, false, mRimPaint);
        float fraction = mTotalMillis > 0 ? Math.min(1f, (float) mRemainMillis / mTotalMillis) : 0f;
        // the arc starts at twelve o'clock and shrinks clockwise as time runs out
        canvas.drawArc(mOval, -90, 360 * fraction, false, mBarPaint);

        String text = mText != null ? mText : formatRemain(mRemainMillis);
        String[] lines = text.split("\n");
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float y = mOval.centerY() - lineHeight * lines.length / 2 - fm.ascent;
        for (String line : lines) {
            canvas.drawText(line, mOval.centerX(), y, mTextPaint);
            y += lineHeight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (60 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    /** For example 65000 ms gives "1:05"; partial seconds count as a whole second. */
    private static String formatRemain(long millis) {
        long seconds = (millis + 999) / 1000;
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }
}
