/*
 * Shows a feed in a list row by combining a content view and an action view from one inflated
 * layout. initView inflates the layout and binds the fields before touching the children. setItem
 * then passes each new item to both views.
 */
package com.evnonix.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.common.view.BaseListItemView;
import com.evnonix.community.item.FeedContentItem;

public class FeedListItemView extends BaseListItemView<FeedContentItem> {

	@InjectView(R.id.view_feed_content) FeedContentView mContentView;
	@InjectView(R.id.view_feed_action) FeedActionView mActionView;

	public FeedListItemView(Context context) {
		super(context);
		initView(context);
	}

	public FeedListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FeedListItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.adapter_view_sns_feed_list, this, true);
		ButterKnife.inject(this);
		// Any setup that uses the bound fields must come after ButterKnife.inject, or those fields
		// would still be null here.
		mContentView.hideBottomLine();
		mActionView.setDirectShowComment(false);
	}

	@Override
	public void onItemChanged(FeedContentItem item) {
	}

	@Override
	public void setItem(FeedContentItem item) {
		super.setItem(item);
		mContentView.update(item);
		mActionView.update(item);
	}
}
