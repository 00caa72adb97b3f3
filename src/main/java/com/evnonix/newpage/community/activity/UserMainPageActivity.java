/*
 * Shows one user's profile header followed by that user's posts in a forum, loaded page by page.
 * The user id comes from the intent and defaults to the signed-in account, which also decides
 * whether the title is "我" or the passed user name. UserFeedListModel requests pages of 20,
 * putting the user as the first item of page 0 and storing user and car info in the activity for
 * the header view to read. Later pages are requested from the id of the last post already
 * received. A feed action handler and an event bus subscription follow the activity's pause/resume
 * and start/stop calls.
 */
package com.evnonix.newpage.community.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.evnonix.R;
import com.evnonix.api.CommunityService;
import com.evnonix.api.CommunityService.SnsUser;
import com.evnonix.app.AppProxy;
import com.evnonix.common.activity.BaseListViewActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.common.adapter.PageListAdapter;
import com.evnonix.common.model.IModel;
import com.evnonix.common.model.PageRequestModel;
import com.evnonix.model.Car;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.community.model.FeedContentItem;
import com.evnonix.newpage.community.utils.FeedActionCommonHandler;
import com.evnonix.newpage.community.view.FeedListItemView;
import com.evnonix.newpage.community.view.SnsPersonInfoView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class UserMainPageActivity extends BaseListViewActivity {

    private FeedActionCommonHandler mFeedActionHandler;

    private int mForumType;

    private SnsPersonInfoView infoView;

    private Car mCarInfo;
    private SnsUser mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so any of this class's overrides that it calls already see the
        // forum type.
        mForumType = getIntent().getIntExtra("forum_type", 1);
        super.onCreate(savedInstanceState);

        mFeedActionHandler = new FeedActionCommonHandler(this, mForumType);

        NewAccount account = AccountManager.getInstance().getAccount();
        // The current account's id is used when no "userId" extra is given, so a missing extra
        // shows the signed-in user's own page.
        if (this.getIntent().getLongExtra("userId", account.user.id) == account.user.id) {
            setToolbar(ToolbarStyle.RETURN_TITLE, "我");
        } else {
            setToolbar(ToolbarStyle.RETURN_TITLE, getIntent().getStringExtra("userName"));
        }

        setContentView(R.layout.activity_common_list);
        // Pull-to-refresh is turned off, so pages are only loaded forward.
        getListView().setPullRefreshEnable(false);
    }

    @Override
    protected PageListAdapter onCreateAdapter() {
        return new UserFeedListAdapter(this);
    }

    @Override
    protected IModel onCreateModel() {
        NewAccount account = AccountManager.getInstance().getAccount();
        // Uses the same default as onCreate, so the title and the loaded feed refer to the same
        // user.
        long userId = this.getIntent().getLongExtra("userId", account.user.id);

        return new UserFeedListModel(userId, mForumType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFeedActionHandler.destroy();
    }

    @Override
    protected void onItemClick(View view, int position, Object item) {
        // Only post items open the detail screen; taps on the profile header are ignored.
        if (item instanceof FeedContentItem) {
            FeedContentItem feedContentItem = (FeedContentItem) item;
            Intent intent = new Intent(this, FeedDetailActivity.class);
            intent.putExtra("newsId", feedContentItem.getNews().id);
            intent.putExtra("forum_type", mForumType);
            this.startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The handler is stopped while paused and restarted in onResume, and destroyed only after
        // super.onDestroy.
        mFeedActionHandler.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFeedActionHandler.start();
        hideKeyboard();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registration in onStart is paired with unregister in onStop so the activity receives bus
        // events only while started.
        AppProxy.getInstance().getBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        AppProxy.getInstance().getBus().unregister(this);
    }

    private class UserFeedListAdapter extends PageListAdapter {

        public UserFeedListAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemViewType(int position) {
            Object item = this.getItem(position);
            // Type 1 is the profile header and 2 is a post; getViewTypeCount returns 3 so both
            // values fall inside the range 0 to count minus one.
            return (item instanceof SnsUser) ? 1 : 2;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        protected void onBindView(int position, View view, Object item) {
            super.onBindView(position, view, item);

            if (view instanceof SnsPersonInfoView) {
                infoView = (SnsPersonInfoView) view;
                // The header reads mUser and mCarInfo stored by objectsFromResponse when page 0
                // arrived, not the bound item.
                infoView.update(UserMainPageActivity.this, mUser, mCarInfo, mForumType);

                // A count of one means only the header is present, i.e. the user has no posts, so
                // the empty notice is shown.
                if (this.getCount() == 1) {
                    UserFeedListModel model = (UserFeedListModel) UserMainPageActivity.this.getModel();
                    infoView.showNoFeed(model.getUserId());
                }
            }
        }

        @Override
        protected View onCreateView(int position, Object item, ViewGroup parent) {
            return (item instanceof SnsUser) ? new SnsPersonInfoView(mContext) :
                    new FeedListItemView(mContext);
        }
    }

    /**
     * Pages through one user's posts, using the id of the last post received as the cursor for the
     * next page.
     */
    public class UserFeedListModel extends PageRequestModel {

        private long mUserId;
        private long mStartId;
        private int mForumType;

        public UserFeedListModel(long userId, int mForumType) {
            // Each page asks for 20 items.
            super(20);

            mUserId = userId;
            this.mForumType = mForumType;
        }

        public long getUserId() {
            return mUserId;
        }

        @Override
        protected Observable createPageLoadRequest(int pageIndex, int pageSize) {
            CommunityService communityService = AppProxy.getInstance().getApiRestAdapter().create(CommunityService.class);

            // The first page starts from id 0; later pages start from mStartId, e.g. if the
            // previous page ended with post 512 the next request passes 512.
            return (pageIndex == 0) ?
                    communityService.getPersonalNewsList(mUserId, mForumType, 0L, pageSize) :
                    communityService.getPersonalNewsList(mUserId, mForumType, mStartId, pageSize);
        }
        
        @Override
        protected List objectsFromResponse(Object responseBody) {
            CommunityService.PersonalNewsListResult result = (CommunityService.PersonalNewsListResult) responseBody;

            List<Object> objects = new ArrayList<>();

            // Only page 0 stores the user and car info and places the user as the first list item,
            // which becomes the header row.
            if (this.getCurrentPage() == 0) {
                mCarInfo = result.carinfo;
                mUser = result.user_info;
                objects.add(result.user_info);
            }

            // An empty post list still returns the header on page 0, or an empty list on later
            // pages.
            if (result.news_list == null || result.news_list.size() == 0) {
                return objects;
            }

            for (CommunityService.NewsDetail item : result.news_list) {
                FeedContentItem contentItem = new FeedContentItem(item);
                // Job info is hidden on every post item in this list.
                contentItem.setShowJobInfo(false);
                objects.add(contentItem);
            }

            return objects;
        }

        @Override
        protected void onLoadSuccess(Object object) {
            super.onLoadSuccess(object);

            CommunityService.PersonalNewsListResult result = (CommunityService.PersonalNewsListResult) object;
            // The cursor is only moved when posts came back, so an empty page leaves it at the
            // last known id.
            if (result.news_list != null && result.news_list.size() > 0) {
                mStartId = result.news_list.get(result.news_list.size() - 1).news.id;
            }
        }
    }
}
