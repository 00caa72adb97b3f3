package com.evnonix.community.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.app.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.common.adapter.BaseListAdapter;
import com.evnonix.common.activity.BaseListViewActivity;
import com.evnonix.common.model.ListModel;
import com.evnonix.common.model.PagedListModel;
import com.evnonix.community.FeedActionCommonHandler;
import com.evnonix.community.PermissionHelper;
import com.evnonix.community.event.CommentFeedEvent;
import com.evnonix.community.item.FeedContentItem;
import com.evnonix.community.view.FeedListItemView;
import com.evnonix.community.view.HomeTopFeedView;
import com.evnonix.company.HeartBeatManager;
import com.evnonix.company.model.GroupBean;
import com.evnonix.service.CommunityService;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.StringUtils;
import com.evnonix.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Feed list for one community group, or for group 1 when no "group_bean" extra is passed. Pinned
 * top posts are kept in mListTopFeeds and mixed into the adapter.
 */
public class HomeFeedListActivity extends BaseListViewActivity {
    @InjectView(R.id.fl_new_message_container)
    protected FrameLayout mLayoutNewMessageTipContainer;
    @InjectView(R.id.tv_new_message_tip)
    protected TextView mTextViewNewMessageTip;
    @InjectView(R.id.btn_sns_home_new_feed)
    protected ImageView mButtonNewFeed;

    private GroupBean groupBean;

    public List<CommunityService.TopNews> mListTopFeeds;

    protected FeedActionCommonHandler mFeedActionHandler;

    private HeartBeatListenerImpl mHeartBeatListener = new HeartBeatListenerImpl();


    protected int getContentViewRes() {
        return R.layout.activity_sns_home_list;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewRes());
        ButterKnife.inject(this);
        getListView().setPullRefreshEnable(true);

        // Must run before setTitle and before any getFromType call below, since both read
        // groupBean.
        processIntent();
        // Falls back to the default group name when there is no group or its name is empty.
        String title = groupBean != null && !StringUtils.isEmpty(groupBean.name) ? "\t\t" + groupBean.name : "\t\t天天圈";
        setTitle(title);
        initViews();

        updateNavActionItem();// 显示右上方我
        updateNewMessageTip();// 显示有没有新消息

        // Paired with removeListener in onDestroy. The listener is an inner class holding this
        // activity, so the manager would otherwise keep it alive.
        HeartBeatManager.getInstance().addListener(mHeartBeatListener);

        // Created last in onCreate; onResume, onPause and onDestroy all assume it is non-null.
        mFeedActionHandler = new FeedActionCommonHandler(this, getFromType());
    }

    private void initViews() {
        mButtonNewFeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCreateFeedActivity();
            }
        });
        mLayoutNewMessageTipContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNewMessageActivity();
            }
        });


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

    protected void updateNavActionItem() {
        showRightActionItem("我", R.drawable.messages, false);
    }

    @Override
    protected void onRightActionItemSelect() {
        super.onRightActionItemSelect();
        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        Intent intent = new Intent(this, UserMainPageActivity.class);
        intent.putExtra("userId", account.user.id);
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
    protected ListModel onCreateModel() {
        return new HomeFeedListModel(getFromType());
    }


    @Override
    protected BaseListAdapter onCreateAdapter() {
        return new HomeFeedListAdapter();
    }


    /**
     * Group 1 is the default when the activity was opened without a group.
     */
    public int getFromType() {
        return groupBean == null ? 1 : groupBean.id;//1：天天圈
    }

    @Override
    public void onModelDidLoadPage(int page, List list, boolean hasMore) {
        // Top posts come only with the first page, so they are replaced on each refresh and kept
        // on later pages. Assumes the model is a HomeFeedListModel and its response a
        // NewsListResult.
        if (page == 0) {
            // 第一页时记下置顶的帖子
            mListTopFeeds = ((CommunityService.NewsListResult) ((HomeFeedListModel) getModel()).getResponse()).top_news;
        }
        // Set before super so anything super triggers already sees this page's top posts.
        super.onModelDidLoadPage(page, list, hasMore);
    }

    /**
     * Cursor-paged: 20 items per page, each later page starting after the last item of the
     * previous one.
     */
    public class HomeFeedListModel extends PagedListModel<FeedContentItem> {
        private long mStartId;
        private int mType;

        // 天天圈的type为1，每个社区group都有id
        public HomeFeedListModel(int type) {
            super(20);
            mType = type;
        }

        @Override
        protected Observable createPageLoadRequest(int skip, int count) {
            CommunityService communityService = AppContainer.getInstance().getRestAdapter().create(CommunityService.class);
            // skip only marks the first page; the server is paged by id, not offset.
            if (skip == 0) {
                return communityService.getNewsList(mType, 0, count);//skip:0时  参数中startId = 0
            }
            // E.g. if the previous page ended with news id 5120, this asks for 20 items after
            // 5120.
            return communityService.getNewsList(mType, mStartId, count);

        }

        @Override
        protected List<FeedContentItem> objectsFromResponse(Object response) {
            CommunityService.NewsListResult data = (CommunityService.NewsListResult) response;
            ArrayList<FeedContentItem> result = new ArrayList<FeedContentItem>();
            // A null or empty news_list yields an empty list, never null.
            if (data.news_list != null && data.news_list.size() != 0) {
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
                CommunityService.NewsDetail nd = result.news_list.get(result.news_list.size() - 1);
                mStartId = nd.news.id;
            }

        }
    }

    //天天圈 listView 每项样式
    private class HomeFeedListAdapter extends BaseListAdapter {
        @Override
        public int getItemViewType(int position) {
            // Type values 1 and 2 must stay below getViewTypeCount, as ListView requires.
            if (getItem(position) instanceof CommunityService.TopNews) {
                return 1;
            } else {
                return 2;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        protected View onCreateView(int position, Object item, LayoutInflater inflater, ViewGroup parent) {
            // Must branch the same way as getItemViewType, or a recycled view of the wrong class
            // would be reused.
            if (item instanceof CommunityService.TopNews) {
                return new HomeTopFeedView(getContext());
            } else {
                return new FeedListItemView(getContext());
            }
        }

        @Override
        protected void onRefresh() {
            // Top posts are added to mItems before super.onRefresh so the refresh includes them.
            if (mListTopFeeds != null) {
                mItems.addAll(mListTopFeeds);
            }
            super.onRefresh();
        }
    }

    @Override
    protected void onItemClick(View view, int position, Object item) {
        startFeedDetailActivity(item);
    }

    private void startFeedDetailActivity(Object item) {
        // Handles only FeedContentItem and TopNews; any other item type throws ClassCastException.
        long id = (item instanceof FeedContentItem) ? ((FeedContentItem) item).getNews().id : ((CommunityService.TopNews) item).id;
        CommentFeedEvent cfe = new CommentFeedEvent();
        cfe.isComment = false;
        cfe.newsID = id;
        // Opens nothing itself; posts a non-comment CommentFeedEvent carrying the news id.
        AppContainer.getInstance().getEventBus().post(cfe);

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
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 发布成功后 刷新天天圈
        if (requestCode == 0 && resultCode == RESULT_OK) {
            ToastUtils.show(this, "发布成功");
            HomeFeedListModel listModel = (HomeFeedListModel) getModel();
            // If the first page has not loaded yet, nothing is inserted; the normal load will
            // bring the new post. The result intent must carry "newsDetail".
            if (listModel.isDataLoaded()) {
                getListView().requestFocus();
                CommunityService.NewsDetail mNewsDetail = (CommunityService.NewsDetail) data.getSerializableExtra("newsDetail");
                FeedContentItem detail = new FeedContentItem(mNewsDetail);
                // Inserted locally at the top instead of reloading the list, so paging state and
                // mStartId stay untouched.
                listModel.getObjects().add(0, detail);
                getAdapter().refresh();
                getAdapter().notifyDataSetChanged();
                getListView().invalidateViews();
                // smoothScrollToPositionFromTop exists only from API 11.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    getListView().smoothScrollToPositionFromTop(0, 0, 0);
                }
            }
        }
    }
}
