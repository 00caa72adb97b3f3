/*
 * Renders the detail body of one feed post: the shared content block, a grid of round avatars for
 * the users who liked it, a divider and a like-count line. Construction inflates the layout and
 * binds the fields before attaching listeners, and setItem then fills every child from a
 * FeedContentItem. Clicks do not navigate directly: tapping an avatar posts ViewUserMainPageEvent,
 * and tapping empty grid space or the container posts ShowFavorListEvent, both on the shared app
 * bus. Every handler reads the current item through getItem, so setItem must have run before the
 * first click.
 */
package com.evnonix.newpage.community.view;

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
import com.evnonix.api.CommunityService;
import com.evnonix.app.AppProxy;
import com.evnonix.common.view.BaseListItemView;
import com.evnonix.newpage.community.event.ShowFavorListEvent;
import com.evnonix.newpage.community.event.ViewUserMainPageEvent;
import com.evnonix.newpage.community.model.FeedContentItem;
import com.evnonix.view.widget.RoundUserHeadView;
import com.evnonix.view.widget.TouchyGridView;

public class FeedDetailBodyView extends BaseListItemView<FeedContentItem> {

    @InjectView(R.id.view_feed_content)
    FeedContentView mContentView;
    @InjectView(R.id.line_sns_feed_detail_favor_list_head)
    View mViewFavorListHeaderLine;
    @InjectView(R.id.ll_sns_feed_detail_favor_list_container)
    LinearLayout mLayoutFavorListContainer;
    @InjectView(R.id.gv_sns_feed_detail_favors)
    TouchyGridView mGridViewFavors;
    @InjectView(R.id.tv_sns_feed_detail_favor_count)
    TextView mTextViewFavorCount;

    public FeedDetailBodyView(Context context) {
        super(context);
        initView(context);
    }

    public FeedDetailBodyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FeedDetailBodyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors end here; inflate with attach set to true adds the layout under this
     * view, which is what lets ButterKnife.inject find the ids inside it.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_sns_feed_detail_body, this, true);
        ButterKnife.inject(this);
        // Returning true only for ACTION_MOVE consumes drag events so the grid does not scroll by
        // itself, while down and up events still reach it and produce item clicks.
        mGridViewFavors.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return MotionEvent.ACTION_MOVE == event.getAction();
            }
        });
        mGridViewFavors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewUserMainPageEvent event = new ViewUserMainPageEvent();
                // The position indexes favours directly; this matches FavorListAdapter, which
                // shows the same list in the same order.
                event.user = getItem().getNewsDetail().favours.get(position);
                AppProxy.getInstance().getBus().post(event);
            }
        });
        // The no-item callback and the container click both post ShowFavorListEvent with the same
        // newsDetail.
        mGridViewFavors.setOnNoItemClickListener(() -> {
            ShowFavorListEvent event = new ShowFavorListEvent();
            event.newsDetail = getItem().getNewsDetail();
            AppProxy.getInstance().getBus().post(event);
        });
        mLayoutFavorListContainer.setOnClickListener(view -> {
            ShowFavorListEvent event = new ShowFavorListEvent();
            event.newsDetail = getItem().getNewsDetail();
            AppProxy.getInstance().getBus().post(event);
        });
    }

    @Override
    public void onItemChanged(FeedContentItem item) {

    }

    /**
     * Every child is refreshed on each call, and a new adapter is built each time so the grid
     * shows the current item's favours list.
     */
    @Override
    public void setItem(FeedContentItem item) {
        super.setItem(item);
        mContentView.update(item);

        mLayoutFavorListContainer.setVisibility(item.getFavorCount() > 0 ?
                View.VISIBLE : View.GONE);

        // The divider hides only when there are neither comments nor likes. For example, 3
        // comments and 0 likes hide the like container but keep the line.
        if (0 == item.getCommentCount() && 0 == item.getFavorCount()) {
            mViewFavorListHeaderLine.setVisibility(View.GONE);
        } else {
            mViewFavorListHeaderLine.setVisibility(View.VISIBLE);
        }
        mGridViewFavors.setAdapter(new FavorListAdapter(item.getNewsDetail()));
        // The count comes from getFavorCount, not from the size of the adapter's list.
        mTextViewFavorCount.setText("共" + item.getFavorCount() + "人赞过");
    }

    /**
     * Grid adapter over newsDetail.favours. It keeps the reference it is given, and getCount
     * dereferences favours, so neither newsDetail nor its list may be null.
     */
    private class FavorListAdapter extends BaseAdapter {

        private CommunityService.NewsDetail mNewsDetail;

        public FavorListAdapter(CommunityService.NewsDetail newsDetail) {
            super();
            this.mNewsDetail = newsDetail;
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
            // Only a null convertView inflates a new cell; a recycled cell is reused, and just its
            // head view is rebound below.
            if (null == convertView) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.view_sns_favor_grid_item, parent, false);
            }
            RoundUserHeadView head = (RoundUserHeadView) convertView.findViewById(R.id.head_sns_feed_favor_author);
            // The shape is set on every bind, so inflated and recycled cells end up configured the
            // same way.
            head.setHeadShap(RoundUserHeadView.HeadShap.SHAP_ROUND);
            head.updateWithPerson((CommunityService.SnsUser) getItem(position));
            return convertView;
        }
    }
}
