/*
 * Keeps a floating section header over a list. When the adapter is a StickyListHeadersAdapter,
 * setAdapter wraps it in WrapperAdapter, which stacks the header above each section's first row in
 * a WrapperView. After the rows are drawn, dispatchDraw draws the header of the first visible row
 * at the top, raising it when the next section's row comes near. It records where that header was
 * drawn in mStickyPosition and mStickyBottom. dispatchTouchEvent reads those fields to turn
 * touches on the floating header into header clicks instead of list touches.
 */
package com.norravia.custom;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that shows the section headers of a StickyListHeadersAdapter: each section's first row
 * carries its header, and the header of the top section stays drawn at the top of the list until
 * the next section pushes it away. Item positions are the adapter's own.
 */
public class StickyListHeadersListView extends ListView {

    public interface OnHeaderClickListener {
        /**
         * currentlySticky is true for a tap on the floating header drawn over the list and false
         * for a tap on a header inside a row.
         */
        void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky);
    }

    /**
     * Null when the adapter given is not a sticky one; the list then behaves as a plain ListView.
     */
    private StickyListHeadersAdapter mStickyAdapter;
    private OnHeaderClickListener mOnHeaderClickListener;
    /**
     * Reused as the convertView for getHeaderView on each draw.
     */
    private View mStickyHeader;
    /**
     * -1 means no floating header was drawn in the last frame, so touches pass straight to the
     * list.
     */
    private int mStickyPosition = -1;
    /**
     * Bottom y of the floating header as last drawn; a touch above it counts as a header touch.
     */
    private int mStickyBottom;
    /**
     * True while the current gesture began on the floating header.
     */
    private boolean mStickyTouched;

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        mOnHeaderClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mStickyAdapter = adapter instanceof StickyListHeadersAdapter ? (StickyListHeadersAdapter) adapter : null;
        // Dropped so that a header view made by a previous adapter is not passed to the new one
        // for reuse.
        mStickyHeader = null;
        super.setAdapter(mStickyAdapter != null ? new WrapperAdapter() : adapter);
    }

    private boolean isSectionStart(int position) {
        // For example, header ids [5, 5, 7] make positions 0 and 2 section starts and position 1
        // not.
        return position == 0 || mStickyAdapter.getHeaderId(position) != mStickyAdapter.getHeaderId(position - 1);
    }

    private void onHeaderClick(View header, int position, boolean sticky) {
        if (mOnHeaderClickListener != null) {
            mOnHeaderClickListener.onHeaderClick(this, header, position, mStickyAdapter.getHeaderId(position), sticky);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Cleared before any early return, so a header that is no longer drawn cannot be clicked.
        mStickyPosition = -1;
        // List header views added to the ListView are subtracted to get an adapter position; it is
        // negative while one of them is still the top row.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (mStickyAdapter == null || getChildCount() == 0 || first < 0 || first >= mStickyAdapter.getCount()) {
            return;
        }
        // The header for the section of the top row, even when that row is in the middle of its
        // section.
        mStickyHeader = mStickyAdapter.getHeaderView(first, mStickyHeader, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The header is given exactly the list's inner width and whatever height it asks for.
        mStickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mStickyHeader.layout(0, 0, width, mStickyHeader.getMeasuredHeight());
        // the first row of the next section pushes the sticky header up
        int top = getPaddingTop();
        for (int i = 1; i < getChildCount() && first + i < mStickyAdapter.getCount(); i++) {
            if (mStickyAdapter.getHeaderId(first + i) != mStickyAdapter.getHeaderId(first)) {
                // For example, a 40px header and a next-section row whose top is 30 gives top =
                // -10, so 10px of the header slide above the list. Because of min, the header is
                // only ever pushed up from the padding.
                top = Math.min(top, getChildAt(i).getTop() - mStickyHeader.getMeasuredHeight());
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), top);
        mStickyHeader.draw(canvas);
        canvas.restore();
        mStickyPosition = first;
        // Saved together with mStickyPosition for hit tests in dispatchTouchEvent.
        mStickyBottom = top + mStickyHeader.getMeasuredHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // a touch that starts on the drawn sticky header is a header click, not a row touch
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The decision is made once per gesture on ACTION_DOWN; without a listener, the list
            // gets every touch.
            mStickyTouched = mOnHeaderClickListener != null && mStickyPosition >= 0 && ev.getY() < mStickyBottom;
        }
        if (!mStickyTouched) {
            return super.dispatchTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            mStickyTouched = false;
            // A click counts only if the finger is lifted above the header's bottom, so dragging
            // off the header cancels it.
            if (ev.getY() < mStickyBottom) {
                onHeaderClick(mStickyHeader, mStickyPosition, true);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            mStickyTouched = false;
        }
        // Every event of a header gesture is consumed, so the list neither scrolls nor clicks the
        // row under the header.
        return true;
    }

    /** Hands the rows through, putting the section header above each section's first row. */
    private class WrapperAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mStickyAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mStickyAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mStickyAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mStickyAdapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return mStickyAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // The wrapper keeps the inner adapter's view types, so a recycled WrapperView holds an
            // item of the same type to reuse.
            return mStickyAdapter.getItemViewType(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return mStickyAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are registered on the sticky adapter, so its data change notices reach the
            // list directly.
            mStickyAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mStickyAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Any recycled row from this adapter is a WrapperView; a new one is made otherwise.
            WrapperView wrapper = convertView instanceof WrapperView ? (WrapperView) convertView : new WrapperView(getContext());
            // The wrapper's previous item view goes back as convertView.
            View item = mStickyAdapter.getView(position, wrapper.mItem, wrapper);
            View header = null;
            if (isSectionStart(position)) {
                header = mStickyAdapter.getHeaderView(position, wrapper.mHeader, wrapper);
                // Only section-start rows get a header, and a click on it reports currentlySticky
                // as false.
                header.setOnClickListener(v -> onHeaderClick(v, position, false));
            }
            wrapper.update(header, item);
            return wrapper;
        }
    }

    private static class WrapperView extends LinearLayout {
        private View mHeader;
        private View mItem;

        WrapperView(Context context) {
            super(context);
            // Vertical, so the header sits above the item.
            setOrientation(VERTICAL);
        }

        void update(View header, View item) {
            // Clears the children first because the same header and item views are added again,
            // and addView refuses a view that already has a parent.
            removeAllViews();
            if (header != null) {
                // mHeader is only replaced, never cleared, so the last header stays available for
                // reuse even while a row shows none.
                mHeader = header;
                addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            mItem = item;
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
