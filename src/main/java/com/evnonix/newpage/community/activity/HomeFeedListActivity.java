package com.evnonix.newpage.community.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.api.CommunityService;
import com.evnonix.app.AppProxy;
import com.evnonix.common.activity.BaseListViewActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.common.adapter.PageListAdapter;
import com.evnonix.common.model.IModel;
import com.evnonix.common.model.PageRequestModel;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.community.event.CommentFeedEvent;
import com.evnonix.newpage.community.model.FeedContentItem;
import com.evnonix.newpage.community.model.GroupBean;
import com.evnonix.newpage.community.utils.FeedActionCommonHandler;
import com.evnonix.newpage.community.utils.HeartBeatManager;
import com.evnonix.newpage.community.utils.PermissionHelper;
import com.evnonix.newpage.community.view.FeedListItemView;
import com.evnonix.newpage.community.view.HomeTopFeedView;
import com.evnonix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Feed list for one community group, or for group 1 when no "group_bean" extra is passed. The
 * pinned top posts of the first page lead the model's list, followed by the posts.
 */
public class HomeFeedListActivity extends BaseListViewActivity {
    protected FrameLayout mLayoutNewMessageTipContainer;
    protected TextView mTextViewNewMessageTip;
    protected ImageView mButtonNewFeed;

    private GroupBean groupBean;

    protected FeedActionCommonHandler mFeedActionHandler;

    private HeartBeatListenerImpl mHeartBeatListener = new HeartBeatListenerImpl();

    protected int getContentViewRes() {
        return R.layout.activity_sns_home_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, which creates the model from getFromType().
        processIntent();
        super.onCreate(savedInstanceState);

        // Falls back to the default group name when there is no group or its name is empty.
        String title = groupBean != null && !TextUtils.isEmpty(groupBean.name) ? groupBean.name : "天天圈";
        // 显示右上方我
        setToolbar(ToolbarStyle.RETURN_TITLE_ICON, title, R.drawable.messages, v -> openMyMainPage());
        setContentView(getContentViewRes());
        mLayoutNewMessageTipContainer = (FrameLayout) findViewById(R.id.fl_new_message_container);
        mTextViewNewMessageTip = (TextView) findViewById(R.id.tv_new_message_tip);
        mButtonNewFeed = (ImageView) findViewById(R.id.btn_sns_home_new_feed);
        getListView().setPullRefreshEnable(true);

        initViews();
        updateNewMessageTip();// 显示有没有新消息

        // Paired with removeListener in onDestroy. The listener is an inner class holding this
        // activity, so the manager would otherwise keep it alive.
        HeartBeatManager.getInstance().addListener(mHeartBeatListener);

        // Created last in onCreate; onResume, onPause and onDestroy all assume it is non-null.
        mFeedActionHandler = new FeedActionCommonHandler(this, getFromType());
    }

    private void initViews() {
        mButtonNewFeed.setOnClickListener(v -> openCreateFeedActivity());
        mLayoutNewMessageTipContainer.setOnClickListener(v -> openNewMessageActivity());
    }

    private void processIntent() {
        if (getIntent().hasExtra("group_bean")) {
            groupBean = (GroupBean) getIntent().getSerializableExtra("group_bean");
        }
    }

    @Override
    protected void onDestroy() {
        HeartBeatManager.getInstance().removeListener(mHeartBeatListener);

        mFeedActionHandler.destroy();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFeedActionHandler.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFeedActionHandler.start();
    }

    private void openMyMainPage() {
        Intent intent = new Intent(this, UserMainPageActivity.class);
        intent.putExtra("userId", AccountManager.getInstance().getAccount().user.id);
        intent.putExtra("forum_type", getFromType());
        startActivity(intent);
    }

    // 进入天天圈后圆点样式
    protected void updateNewMessageTip() {
        // Hidden when there are no groups. Only the group whose id equals getFromType affects the
        // tip; if none matches, visibility is left as it was.
        CommunityService.GroupResult groupResult = HeartBeatManager.getInstance().getGroups();
        if (groupResult == null || CollectionUtils.isEmpty(groupResult.groups)) {
            mLayoutNewMessageTipContainer.setVisibility(View.GONE);
            mLayoutNewMessageTipContainer.requestLayout();
        } else {
            for (GroupBean gb : groupResult.groups) {
                if (gb.id == getFromType()) {
                    if (gb.unread_msg_num == 0) {
                        mLayoutNewMessageTipContainer.setVisibility(View.GONE);
                        mLayoutNewMessageTipContainer.requestLayout();
                    } else {
                        mLayoutNewMessageTipContainer.setVisibility(View.VISIBLE);
                        mTextViewNewMessageTip.setText(gb.unread_msg_num + "条新消息");
                    }
                }
            }
        }
    }

    //打开消息界面
    protected void openNewMessageActivity() {
        Intent intent = new Intent(HomeFeedListActivity.this, MessageListActivity.class);
        intent.putExtra("forum_type", getFromType());
        startActivityForResult(intent, 0);
        //进入消息界面后 清零
        CommunityService.GroupResult gr = HeartBeatManager.getInstance().getGroups();
        if (gr != null && !CollectionUtils.isEmpty(gr.groups)) {
            for (GroupBean gb : gr.groups) {
                if (gb.id == getFromType()) {
                    gb.unread_msg_num = 0;
                    updateNewMessageTip();
                }
            }
        }
    }

    private class HeartBeatListenerImpl implements HeartBeatManager.HeartBeatListener {

        @Override
        public void onHeartBeatSuccess(CommunityService.GroupResult result) {
            updateNewMessageTip();
        }
    }

    @Override
    protected IModel onCreateModel() {
        return new HomeFeedListModel(getFromType());
    }

    @Override
    protected PageListAdapter onCreateAdapter() {
        return new HomeFeedListAdapter(this);
    }

    /**
     * Group 1 is the default when the activity was opened without a group.
     */
    public int getFromType() {
        return groupBean == null ? 1 : groupBean.id;//1：天天圈
    }

    /**
     * Cursor-paged: 20 posts per page, each later page starting after the last post of the
     * previous one. Page 0 also carries the pinned top posts, placed first.
     */
    public class HomeFeedListModel extends PageRequestModel<Object> {
        private long mStartId;
        private int mType;

        // 天天圈的type为1，每个社区group都有id
        public HomeFeedListModel(int type) {
            super(20);
            mType = type;
        }

        @Override
        protected Observable createPageLoadRequest(int page, int pageSize) {
            CommunityService communityService = AppProxy.getInstance().getApiRestAdapter().create(CommunityService.class);
            // page only marks the first page; the server is paged by id, not offset.
            if (page == 0) {
                return communityService.getNewsList(mType, 0, pageSize);//第一页时 参数中startId = 0
            }
            return communityService.getNewsList(mType, mStartId, pageSize);
        }

        @Override
        protected boolean checkHasNextPage(Object response, List list) {
            // Only the posts count towards a full page, not the top posts.
            List<CommunityService.NewsDetail> news = ((CommunityService.NewsListResult) response).news_list;
            return news != null && news.size() >= mPageSize;
        }

        @Override
        protected List<Object> objectsFromResponse(Object response) {
            CommunityService.NewsListResult data = (CommunityService.NewsListResult) response;
            ArrayList<Object> result = new ArrayList<Object>();
            // 第一页时记下置顶的帖子
            if (getCurrentPage() == 0 && data.top_news != null) {
                result.addAll(data.top_news);
            }
            if (data.news_list != null) {
                for (CommunityService.NewsDetail nd : data.news_list) {
                    result.add(new FeedContentItem(nd));
                }
            }
            return result;
        }

        @Override
        protected void onLoadSuccess(Object response) {
            super.onLoadSuccess(response);
            CommunityService.NewsListResult result = (CommunityService.NewsListResult) response;
            // On an empty page mStartId keeps its old value, so the next request repeats the same
            // cursor.
            if (result.news_list != null && result.news_list.size() > 0) {
                mStartId = result.news_list.get(result.news_list.size() - 1).news.id;
            }
        }
    }

    //天天圈 listView 每项样式
    private class HomeFeedListAdapter extends PageListAdapter {

        public HomeFeedListAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position) instanceof CommunityService.TopNews ? 1 : 2;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        protected View onCreateView(int position, Object item, ViewGroup parent) {
            // Must branch the same way as getItemViewType.
            if (item instanceof CommunityService.TopNews) {
                return new HomeTopFeedView(mContext);
            } else {
                return new FeedListItemView(mContext);
            }
        }
    }

    @Override
    protected void onItemClick(View view, int position, Object item) {
        // Handles only FeedContentItem and TopNews.
        long id = (item instanceof FeedContentItem) ? ((FeedContentItem) item).getNews().id : ((CommunityService.TopNews) item).id;
        CommentFeedEvent cfe = new CommentFeedEvent();
        cfe.isComment = false;
        cfe.newsID = id;
        // Opens nothing itself; the feed action handler opens the detail page.
        AppProxy.getInstance().getBus().post(cfe);
    }

    protected void openCreateFeedActivity() {
        // Posting permission is checked per group, and the refusal text is per group too.
        if (!PermissionHelper.canSubmitAble(getFromType())) {
            showToast(PermissionHelper.submitUnableHint(getFromType()));
            return;
        }
        Intent intent = new Intent(HomeFeedListActivity.this, SubmitNewsActivity.class);
        intent.putExtra("forum_type", getFromType());
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 发布成功后 刷新天天圈
        if (requestCode == 0 && resultCode == RESULT_OK) {
            showToast("发布成功");
            HomeFeedListModel listModel = (HomeFeedListModel) getModel();
            // If the first page has not loaded yet, nothing is inserted; the normal load will
            // bring the new post.
            if (listModel.isDataLoaded()) {
                getListView().requestFocus();
                CommunityService.NewsDetail newsDetail = (CommunityService.NewsDetail) data.getSerializableExtra("newsDetail");
                // Inserted locally below the top posts instead of reloading the list, so paging
                // state and mStartId stay untouched.
                List<Object> objects = listModel.getObjects();
                int index = 0;
                while (index < objects.size() && objects.get(index) instanceof CommunityService.TopNews) {
                    index++;
                }
                objects.add(index, new FeedContentItem(newsDetail));
                listModel.refresh();
                getListView().invalidateViews();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    getListView().smoothScrollToPositionFromTop(0, 0, 0);
                }
            }
        }
    }
}
