/*
 * Shows one user's profile page in a list: a person-info row plus that user's feed posts, loaded
 * 20 at a time with a cursor taken from the last post of the previous page. UserFeedListModel
 * builds each page request and turns the response into FeedContentItem rows, and
 * UserFeedListAdapter adds the response's user_info as an extra row and picks a view per row type.
 * The activity copies the user and car data from the first response into its fields, and
 * refreshRelation later patches and redraws the header from them. Feed actions run between
 * onResume and onPause, and follow events arrive from the event bus between onStart and onStop.
 */
package com.evnonix.community.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.evnonix.R;
import com.evnonix.account.Account;
import com.evnonix.api.ApiException;
import com.evnonix.common.activity.BaseListViewActivity;
import com.evnonix.common.adapter.BaseListAdapter;
import com.evnonix.common.model.ListModel;
import com.evnonix.common.model.PagedListModel;
import com.evnonix.community.FeedActionCommonHandler;
import com.evnonix.community.event.CallFollowEvent;
import com.evnonix.community.item.FeedContentItem;
import com.evnonix.community.view.FeedListItemView;
import com.evnonix.community.view.SnsPersonInfoView;
import com.evnonix.company.RelationShipManager;
import com.evnonix.company.account.SnsAccount;
import com.evnonix.company.account.SnsAccountManager;
import com.evnonix.company.activity.FollowNeedPerfectActivity;
import com.evnonix.company.view.SnsCompanyWindow;
import com.evnonix.keys.AppContainer;
import com.evnonix.model.Car;
import com.evnonix.service.BaseResponse;
import com.evnonix.service.CommunityService;
import com.evnonix.service.RelationService;
import com.evnonix.utils.DeviceUtils;
import com.evnonix.utils.ErrorMessages;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class UserMainPageActivity extends BaseListViewActivity {

    /**
     * Uses cursor paging rather than offsets: page 0 always asks with start id 0, and later pages
     * pass mStartId. mStartId only moves in onLoadSuccess, so a later page depends on the previous
     * page having loaded successfully.
     */
    public class UserFeedListModel extends PagedListModel<FeedContentItem> {
        private long mUserId;
        private long mStartId;
        private int mForumType;

        public UserFeedListModel(long mUserId,int forumType) {
            super(20);
            this.mUserId = mUserId;
            this.mForumType = forumType;
        }

        @Override
        protected Observable createPageLoadRequest(int page, int count) {
            CommunityService communityService = AppContainer.getInstance().getRestAdapter().create(CommunityService.class);
            // Page 0 ignores mStartId, so a reload starts from the newest posts even after paging
            // has moved the cursor.
            if(page == 0) {
                return communityService.getPersonalNewsList(mUserId,mForumType,0L,count);
            }
            return communityService.getPersonalNewsList(mUserId, mForumType,mStartId, count);
        }

        @Override
        protected List<FeedContentItem> objectsFromResponse(Object response) {
            CommunityService.PersonalNewsListResult detailResult = (CommunityService.PersonalNewsListResult) response;
            List<FeedContentItem> feeds = new ArrayList<>();
            // A null or empty news_list yields an empty list instead of failing in the loop below.
            if (detailResult.news_list == null || detailResult.news_list.size() == 0) {
                return feeds;
            }
            for (CommunityService.NewsDetail news_detail : detailResult.news_list) {
                FeedContentItem feed = new FeedContentItem(news_detail);
                feed.setShowJobInfo(false);
                feeds.add(feed);
            }
            return feeds;
        }

        @Override
        protected void onLoadSuccess(Object response) {
            // The base handling runs first, then the cursor moves. Example: if a page returns news
            // ids 90, 85, 80, mStartId becomes 80 and the next page request passes 80.
            super.onLoadSuccess(response);
            CommunityService.PersonalNewsListResult result = (CommunityService.PersonalNewsListResult) response;
            // An empty page leaves mStartId unchanged, so asking again repeats the same cursor.
            if (result.news_list != null && result.news_list.size() > 0) {
                mStartId = result.news_list.get(result.news_list.size() - 1).news.id;
            }
        }

        public long getUserId() {
            return mUserId;
        }
    }

    private class UserFeedListAdapter extends BaseListAdapter {
        @Override
        protected void onRefresh() {
            // Reads the model's most recent raw response. mUser and mCarInfo are taken only while
            // mUser is null, so later refreshes keep the activity's copies, including any position
            // and project values written by refreshRelation.
            CommunityService.PersonalNewsListResult detailResult = (CommunityService.PersonalNewsListResult) ((UserFeedListModel) UserMainPageActivity.this.getModel()).getResponse();
            if (mUser == null) {
                mCarInfo = detailResult.carinfo;
                mUser = detailResult.user_info;
            }
            // Adds user_info to mItems before the base refresh, so the list holds a person-info
            // row as well as the feed items.
            mItems.add(detailResult.user_info);
            super.onRefresh();
        }

        @Override
        public int getViewTypeCount() {
            // Android requires getItemViewType to return values from 0 to getViewTypeCount() minus
            // 1, so a count of 3 keeps type 2 in range.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            Object item = getItem(position);
            if (item instanceof CommunityService.SnsUser) {
                return 1;
            } else {
                return 2;
            }
        }

        @Override
        protected View onCreateView(int position, Object item, LayoutInflater inflater, ViewGroup parent) {
            if (item instanceof CommunityService.SnsUser) {
                return new SnsPersonInfoView(getContext());
            } else {
                return new FeedListItemView(getContext());
            }
        }

        @Override
        protected void onBindView(View view, Object item, int position) {
            super.onBindView(view, item, position);

            // The header is drawn from the activity's mUser and mCarInfo, not from the bound item.
            // The view is kept in infoView so refreshRelation can redraw it later.
            if (view instanceof SnsPersonInfoView) {
                SnsPersonInfoView personInfoView = (SnsPersonInfoView) view;
                infoView = personInfoView;
                infoView.update(UserMainPageActivity.this, mUser, mCarInfo,mForumType);
                // A count of 1 means the list holds only the person-info row and no posts, so the
                // empty-feed state is shown for this user.
                if (getCount() == 1) {
                    UserFeedListModel model = (UserFeedListModel) UserMainPageActivity.this.getModel();
                    infoView.showNoFeed(model.getUserId());
                }
            }
        }
    }

    private Car mCarInfo;
    private CommunityService.SnsUser mUser;
    private CommunityService.Relation mRelation;
    private FeedActionCommonHandler mFeedActionHandler;
    private SnsPersonInfoView infoView;
    private int mForumType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // forum_type defaults to 1. Only the value 2 adds the settings action and lets
        // refreshRelation do anything.
        mForumType = getIntent().getIntExtra("forum_type",1);
        mFeedActionHandler = new FeedActionCommonHandler(this,mForumType);
        setContentView(R.layout.activity_common_list);

        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        // Without a userId extra, the page shows the logged-in account's own profile.
        long userId = getIntent().getLongExtra("userId", account.user.id);

        // On the user's own page the title is a fixed label. For anyone else it comes from the
        // userName extra.
        if (userId == account.user.id) {
            setTitle("\t\t我");

            if(mForumType == 2) {
                showRightActionItem("设置", R.drawable.order_dispatch_icon, false);
            }

        } else {
            String userName = getIntent().getStringExtra("userName");
            setTitle("\t\t" + userName);
        }

        // Pull-to-refresh is turned off. Data is refreshed in onResume instead.
        getListView().setPullRefreshEnable(false);
    }

    @Override
    protected void onItemClick(View view, int position, Object item) {
        if (item instanceof FeedContentItem) {
            FeedContentItem feedContentItem = (FeedContentItem) item;
            Intent intent = new Intent(this, FeedDetailActivity.class);
            // The detail page needs the news id and the same forum type used here.
            intent.putExtra("newsId", feedContentItem.getNews().id);
            intent.putExtra("forum_type",mForumType);
            startActivity(intent);
        }
    }


    @Override
    protected ListModel onCreateModel() {
        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        // Resolves the user id the same way as onCreate, so the model and the title refer to the
        // same user.
        long userId = getIntent().getLongExtra("userId", account.user.id);
        return new UserFeedListModel(userId,mForumType);
    }

    @Override
    protected BaseListAdapter onCreateAdapter() {
        return new UserFeedListAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The feed action handler is started here, stopped in onPause and destroyed in onDestroy.
        mFeedActionHandler.start();
        hideKeyboard();
        // onRefresh reads the model's response, so the adapter is refreshed only once data has
        // loaded.
        if (getModel().isDataLoaded()) {
            getAdapter().refresh();
        }
        refreshRelation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFeedActionHandler.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFeedActionHandler.stop();
    }

    @Override
    protected void onRightActionItemSelect() {
        super.onRightActionItemSelect();

        //显示窗口
        SnsCompanyWindow window = new SnsCompanyWindow(this);
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        window.setTouchable(true);

        View parent = getListView();
        // Example: for a list 720 px wide and 1000 px tall, and dpToPx giving 4 px, the offsets
        // are x = 356 and y = -1015. This moves the window up from the list's bottom edge so its
        // top sits 15 px above the list's top.
        window.showAsDropDown(parent, parent.getWidth()/2 - DeviceUtils.dpToPx(this, 2.0F), -15 - parent.getHeight());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with the unregister in onStop, so follow events reach only a
        // started activity.
        AppContainer.getInstance().getBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppContainer.getInstance().getBus().unregister(this);
    }

    @Subscribe
    public void onFollowEvent(final CallFollowEvent event) {
        // If following is not allowed, the user is sent to FollowNeedPerfectActivity and no
        // request is made. A null event does nothing.
        if (RelationShipManager.getInstance().isCanFollow()) {
            if (event != null) {
                // The loading dialog is hidden in both the success and error callbacks.
                showLoadingDialog("",true);

                AppContainer.getInstance().getRestAdapter().create(RelationService.class).follow(event.targetid, event.from)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1() {
                            @Override
                            public void call(Object t) {
                                BaseResponse responce = (BaseResponse) t;
                                hideLoadingDialog();
                                showToast("关注成功！");

                                refreshRelation();
                            }
                        }, new Action1() {
                            @Override
                            public void call(Object t) {
                                final Throwable throwable = (Throwable) t;
                                hideLoadingDialog();
                                if (throwable instanceof ApiException) {
                                    int code = ((ApiException) throwable).code;
                                    String error = ((ApiException) throwable).message;
                                    // These four codes show the server's message in a dialog that
                                    // must be dismissed. Any other failure shows a toast.
                                    switch (code) {
                                        case 1200:
                                        case 1201:
                                        case 1202:
                                        case 1203:
                                            showIKnowDialog(code, error);
                                            break;
                                        default:
                                            showToast(ErrorMessages.getMessage(throwable));
                                            break;
                                    }
                                } else {
                                    showToast(ErrorMessages.getMessage(throwable));
                                }
                            }
                        });
            }
        } else {
            Intent intent = new Intent(this, FollowNeedPerfectActivity.class);
            startActivity(intent);
        }
    }

    private void showIKnowDialog(final int code, String error) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The window content is set after show(): the dialog installs its own layout when it is
        // first shown, which would replace a view set earlier.
        dialog.show();
        dialog.getWindow().setContentView(R.layout.dialog_map_confirm);
        TextView textContent = (TextView) dialog.getWindow().findViewById(R.id.map_title);
        textContent.setText(error);
        TextView okBtn = (TextView) dialog.getWindow().findViewById(R.id.map_btn);
        okBtn.setText("我知道了");
        dialog.getWindow().findViewById(R.id.map_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Only code 1200 refreshes the relation after the dialog is dismissed.
                if(code == 1200) refreshRelation();
            }
        });
    }

    private void refreshRelation() {
        try{
            // Acts only after the header has been bound and the first response has set mUser and
            // mCarInfo, with forum type 2, and only when the shown user is the logged-in user.
            if (infoView != null && mUser != null && mCarInfo != null &&
                    mForumType == 2 && mUser.id == AppContainer.getInstance().getAccountManager().getAccount().user.id){

                SnsAccount temAccount = SnsAccountManager.getInstance().getSnsAccount();
                // The position and project from the account's passedEmail are copied into
                // mUser.company, so later header redraws show them too.
                if(temAccount.passedEmail != null){
                    mUser.company.position = temAccount.passedEmail.position;
                    mUser.company.project = temAccount.passedEmail.project;
                }

                infoView.update(this,mUser,mCarInfo,mForumType);
            }
        }catch (Exception e){

        }
    }
}
