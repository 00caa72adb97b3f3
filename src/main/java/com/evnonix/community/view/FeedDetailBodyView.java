/*
 * Renders the detail body of a feed: the shared content view, a grid of the heads of users who
 * favored it, and a count line. initView inflates the layout and binds the fields before wiring
 * any listener, and setItem then fills the views from a FeedContentItem. Taps on a head, on empty
 * grid space or on the favor container become events posted on the app-wide event bus. Those
 * handlers read the current item at tap time, so they rely on setItem having run first.
 */
package com.evnonix.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.common.view.BaseListItemView;
import com.evnonix.community.event.ShowFavorListEvent;
import com.evnonix.community.event.ViewUserMainPageEvent;
import com.evnonix.community.item.FeedContentItem;
import com.evnonix.keys.AppContainer;
import com.evnonix.service.CommunityService;
import com.evnonix.view.RoundUserHeadView;
import com.evnonix.view.TouchyGridView;

public class FeedDetailBodyView extends BaseListItemView<FeedContentItem> {

	@InjectView(R.id.view_feed_content) FeedContentView mContentView;
	@InjectView(R.id.line_sns_feed_detail_favor_list_head) View mViewFavorListHeaderLine;
	@InjectView(R.id.ll_sns_feed_detail_favor_list_container) LinearLayout mLayoutFavorListContainer;
	@InjectView(R.id.gv_sns_feed_detail_favors) TouchyGridView mGridViewFavors;
	@InjectView(R.id.tv_sns_feed_detail_favor_count) TextView mTextViewFavorCount;

	public FeedDetailBodyView(Context context) {
		super(context);
		initView(context);
	}

	public FeedDetailBodyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FeedDetailBodyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_sns_feed_detail_body, this, true);
		ButterKnife.inject(this);

		// Swallowing ACTION_MOVE keeps the grid from scrolling on drags. Every other action
		// returns false, so taps still reach the item and no-item click handlers.
		mGridViewFavors.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (MotionEvent.ACTION_MOVE == event.getAction()) {
					return true;
				}
				return false;
			}
		});
		mGridViewFavors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ViewUserMainPageEvent event = new ViewUserMainPageEvent();
				// position indexes the same favours list that the adapter shows, so the tapped
				// head maps to its user as long as the item has not changed since setItem.
				event.user = getItem().getNewsDetail().favours.get(position);
				AppContainer.getInstance().getEventBus().post(event);
			}
		});
		// Tapping the grid outside any head opens the full favor list, the same event that the
		// container click posts.
		mGridViewFavors.setOnNoItemClickListener(new TouchyGridView.OnNoItemClickListener() {
			@Override
			public void onNoItemClick() {
				ShowFavorListEvent event = new ShowFavorListEvent();
				event.newsDetail = getItem().getNewsDetail();
				AppContainer.getInstance().getEventBus().post(event);
			}
		});
		mLayoutFavorListContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowFavorListEvent event = new ShowFavorListEvent();
				event.newsDetail = getItem().getNewsDetail();
				AppContainer.getInstance().getEventBus().post(event);
			}
		});
	}

	@Override
	public void onItemChanged(FeedContentItem item) {
	}

	@Override
	public void setItem(FeedContentItem item) {
		super.setItem(item);
		mContentView.update(item);
		// The line shows when either count is non-zero. With 0 comments and 3 favors, both the
		// container and the line show. With 2 comments and 0 favors, the container is hidden but
		// the line stays. Only when both counts are 0 is the line hidden too.
		mLayoutFavorListContainer.setVisibility((item.getFavorCount() > 0) ? (View.VISIBLE) : (View.GONE));
		if (item.getCommentCount() == 0 && item.getFavorCount() == 0)
			mViewFavorListHeaderLine.setVisibility(View.GONE);
		else
			mViewFavorListHeaderLine.setVisibility(View.VISIBLE);

		// A new adapter per item, so the grid reads this item's favours list rather than the list
		// of a previously bound item.
		mGridViewFavors.setAdapter(new FavorListAdapter(item.getNewsDetail()));
		mTextViewFavorCount.setText("共" + item.getFavorCount() + "人赞过");
	}

	/** Shows the heads of the users who favored the feed. **/
	private class FavorListAdapter extends BaseAdapter {
		/**
		 * Held by reference, so the count and the rows read favours afresh on each call.
		 */
		private CommunityService.NewsDetail mNewsDetail;

		public FavorListAdapter(CommunityService.NewsDetail newsDetail) {
			mNewsDetail = newsDetail;
		}

		@Override
		public int getCount() {
			return mNewsDetail.favours.size();
		}

		@Override
		public Object getItem(int position) {
			return mNewsDetail.favours.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so the shape and the user are set on every call and a recycled row
			// never keeps an earlier user's head.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.view_sns_favor_grid_item, parent, false);
			}
			RoundUserHeadView headView = (RoundUserHeadView) convertView.findViewById(R.id.head_sns_feed_favor_author);
			headView.setHeadShap(RoundUserHeadView.HeadShap.SHAP_ROUND);
			headView.updateWithPerson((CommunityService.SnsUser) getItem(position));
			return convertView;
		}
	}
}
