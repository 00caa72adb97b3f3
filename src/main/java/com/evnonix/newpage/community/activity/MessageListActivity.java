/*
 * Shows new community messages for one forum type, loading the first page and then offering older
 * history only through a tappable footer instead of pull-up loading. MessageListModel pages with a
 * cursor: the first request starts from id 0, later ones start from the id of the last message
 * received, and the server's has flag decides whether more exist. onModelDidLoadPage adds the
 * footer after page 0 when more pages exist and removes it after any later page.
 * FeedActionCommonHandler is built with the same forum type and follows the lifecycle: started in
 * onResume, stopped in onPause and destroyed in onDestroy.
 */
package com.evnonix.newpage.community.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.api.CommunityService;
import com.evnonix.app.AppProxy;
import com.evnonix.common.activity.BaseListViewActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.common.adapter.PageListAdapter;
import com.evnonix.common.model.IModel;
import com.evnonix.common.model.PageRequestModel;
import com.evnonix.newpage.community.utils.FeedActionCommonHandler;
import com.evnonix.newpage.community.view.MessageListItemView;

import java.util.List;

import rx.Observable;

public class MessageListActivity extends BaseListViewActivity {

    private int mForumType;
    private FeedActionCommonHandler mFeedActionCommonHandler;
    private View mLayoutFooterLoadMore;

    /**
     * Does nothing when no footer is attached; clearing the field records that the footer is gone.
     */
    private void hideLoadMoreLayout() {
        if (mLayoutFooterLoadMore != null) {
            getListView().removeFooterView(mLayoutFooterLoadMore);
            mLayoutFooterLoadMore = null;
        }
    }

    private void showLoadMoreLayout() {

        // A new footer is inflated on each call. Tapping anywhere on it asks the model for the
        // next page, which arrives in onModelDidLoadPage as a page above 0 and removes this
        // footer.
        mLayoutFooterLoadMore = LayoutInflater.from(this).inflate(R.layout.layout_sns_new_message_list_footer, null);
        TextView tvEmpty = (TextView) mLayoutFooterLoadMore.findViewById(R.id.order_empty);
        tvEmpty.setText("查看历史消息");

        mLayoutFooterLoadMore.setOnClickListener((View v) -> {
                ((MessageListModel) getModel()).loadNextPage();
                    }
        );

        getListView().addFooterView(mLayoutFooterLoadMore);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate because onCreateModel passes mForumType to MessageListModel;
        // it defaults to 1 when the extra is absent.
        mForumType = getIntent().getIntExtra("forum_type", 1);
        super.onCreate(savedInstanceState);
        setToolbar(ToolbarStyle.RETURN_TITLE, "新消息");
        setContentView(R.layout.activity_common_list);
        mFeedActionCommonHandler = new FeedActionCommonHandler(this, mForumType);
    }

    @Override
    protected IModel onCreateModel() {
        MessageListModel model = new MessageListModel(mForumType);
        return model;
    }

    @Override
    protected PageListAdapter onCreateAdapter() {
        MessageListAdapter adapter = new MessageListAdapter(this);
        return adapter;
    }

    @Override
    protected void onItemClick(View view, int position, Object object) {

        // Items are CommunityService.Message objects, and the detail screen receives the message's
        // news_id plus this screen's forum type.
        CommunityService.Message item = (CommunityService.Message) object;
        Intent intent = new Intent(this, FeedDetailActivity.class);
        intent.putExtra("newsId", item.news_id);
        intent.putExtra("forum_type", mForumType);
        this.startActivity(intent);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFeedActionCommonHandler.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFeedActionCommonHandler.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFeedActionCommonHandler.stop();
    }

    @Override
    public void onModelDidLoadPage(int page, List items, boolean hasNextPage) {
        super.onModelDidLoadPage(page, items, hasNextPage);
        // 每次只刷新一页 不加载下一页
        if (page == 0) {
            // Page 0 turns pull-up loading off and adds the footer only when the model reports
            // more pages, so further loading depends on the footer tap.
            getListView().setPullLoadEnable(false);
            getListView().showFooterLine();
            if (((MessageListModel) getModel()).isHasNextPage()) {
                showLoadMoreLayout();
            }
        } else {
            hideLoadMoreLayout();
        }
    }

    private class MessageListModel extends PageRequestModel<CommunityService.Message> {

        private long mStartId;
        private int mType;

        public MessageListModel(int type) {
            // Each page holds 20 messages.
            super(20);
            mType = type;
        }

        @Override
        protected boolean checkHasNextPage(Object response, List objects) {
            CommunityService.MessagesResult result = (CommunityService.MessagesResult) response;
            // Whether more pages exist comes only from the server's has flag, not from the size of
            // the returned list.
            return result.has;
        }

        @Override
        protected Observable createPageLoadRequest(int offset, int pageSize) {
            CommunityService service = AppProxy.getInstance().getApiRestAdapter().create(CommunityService.class);
            // Offset 0 always starts from cursor 0, and every other offset sends mStartId instead,
            // so the offset value itself never reaches the server.
            if (offset == 0) {
                return service.getMessages(mType, 0L, pageSize);
            } else {
                return service.getMessages(mType, mStartId, pageSize);
            }
        }

        @Override
        protected List<CommunityService.Message> objectsFromResponse(Object response) {
            CommunityService.MessagesResult result = (CommunityService.MessagesResult) response;
            List<CommunityService.Message> messages = result.messages;
            return messages;
        }

        @Override
        protected void onLoadSuccess(Object response) {
            super.onLoadSuccess(response);
            CommunityService.MessagesResult result = (CommunityService.MessagesResult) response;

            // The cursor advances only on a non-empty page. If the last message has id 980, the
            // next request starts from 980; an empty page keeps the previous cursor.
            if (result.messages != null && result.messages.size() > 0) {
                mStartId = result.messages.get(result.messages.size() - 1).id;
            }
        }
    }

    private class MessageListAdapter extends PageListAdapter {

        public MessageListAdapter(Context context) {
            super(context);
        }

        @Override
        protected View onCreateView(int position, Object item, ViewGroup parent) {
            // Each row gets a new MessageListItemView, and no convert view is reused here.
            MessageListItemView view = new MessageListItemView(mContext);
            return view;
        }
    }
}
