/*
 * Shows one feed entry in a list as a content block above an action bar. Both are refreshed from
 * the same FeedContentItem in setItem. Construction inflates the layout into this view, binds the
 * two children, and then sets them up for list rows.
 */
package com.evnonix.newpage.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.common.view.BaseListItemView;
import com.evnonix.newpage.community.model.FeedContentItem;

public class FeedListItemView extends BaseListItemView<FeedContentItem> {

    @InjectView(R.id.view_feed_content)
    FeedContentView mContentView;
    @InjectView(R.id.view_feed_action)
    FeedActionView mActionView;

    public FeedListItemView(Context context) {
        super(context);
        initView(context);
    }

    public FeedListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FeedListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
	
	/**
	 * The bottom line is hidden and direct comment display is turned off once, at construction.
	 * setItem never resets either setting, so both stay in force while the row is rebound with new
	 * items.
	 */
	private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.adapter_view_sns_feed_list, this, true);
        ButterKnife.inject(this);
        mContentView.hideBottomLine();
        mActionView.setDirectShowComment(false);
    }
	
	@Override
	public void onItemChanged(FeedContentItem item) {

	}

    /**
     * The item is stored in the base class first, then passed to both children.
     */
    @Override
    public void setItem(FeedContentItem item) {
        super.setItem(item);
        mContentView.update(item);
        mActionView.update(item);
    }
}
