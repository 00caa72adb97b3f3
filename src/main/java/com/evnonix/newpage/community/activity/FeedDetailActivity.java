/*
 * Shows one community feed with its paged comments, and lets the reader comment, reply, delete
 * their own comments or feed, and hide or delete the feed when PermissionHelper.isInner accepts
 * the forum type. FeedCommentListModel loads page 0 as the feed detail (a body item plus the first
 * comments) and later pages as comments after the last id seen. It stores the detail in
 * mNewsDetail, which the actions, toolbar and adapter read. The reply box and the action view
 * replace each other through showCommentView and hideCommentView, and unsent text is kept per feed
 * and reply target in a static map. mFeedActionHandler is built after the first page loads, then
 * started, stopped and destroyed with the activity lifecycle.
 */
package com.evnonix.newpage.community.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.api.CommunityService;
import com.evnonix.app.AppProxy;
import com.evnonix.common.activity.BaseListViewActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.common.adapter.BaseListAdapter;
import com.evnonix.common.adapter.PageListAdapter;
import com.evnonix.common.model.IModel;
import com.evnonix.common.model.PageRequestModel;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.community.model.FeedContentItem;
import com.evnonix.newpage.community.utils.FeedActionCommonHandler;
import com.evnonix.newpage.community.utils.PermissionHelper;
import com.evnonix.newpage.community.view.FeedActionView;
import com.evnonix.newpage.community.view.FeedCommentListItemView;
import com.evnonix.newpage.community.view.FeedDetailBodyView;
import com.evnonix.utils.StringValidator;
import com.evnonix.utils.ToastUtils;
import com.evnonix.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class FeedDetailActivity extends BaseListViewActivity {

    /**
     * Unsent reply text, keyed by the feed id followed by the target comment id (empty for a
     * top-level comment). Being static, it outlives this activity, so reopening the same feed
     * restores a draft. Example: feed 12 with no target gives key "12"; replying to comment 7
     * gives "127".
     */
    private static HashMap<String, String> sInputCache = new HashMap<>();

    @InjectView(R.id.ll_sns_feed_detail_reply)
    View mLayoutReply;
    @InjectView(R.id.view_feed_action)
    FeedActionView mFeedActionView;
    @InjectView(R.id.line_sns_feed_comment_head)
    View mViewReplyHeaderLine;
    @InjectView(R.id.text_input)
    EditText mEditTextComment;

    private FeedActionCommonHandler mFeedActionHandler;
    private int mForumType;

    /**
     * Comment the reply box currently answers, or null for a top-level comment; it picks both the
     * draft key and which comment API sendCommentAction calls.
     */
    private CommunityService.Comment mTargetComment;

    /**
     * Stores the trimmed input under the key for the given target; called when the box hides or
     * switches targets, so each target keeps its own draft.
     */
    private void cacheInput(CommunityService.Comment mTargetComment) {
        String key = mNewsDetail.news.id + "" +
                (mTargetComment == null ? "" : mTargetComment.id);
        sInputCache.put(key, mEditTextComment.getText().toString().trim());
    }

    /**
     * Drops the draft for the given target once a comment has been sent successfully.
     */
    private void clearCache(CommunityService.Comment targetComment) {
        String key = mNewsDetail.news.id + "" +
                (targetComment == null ? "" : targetComment.id);
        sInputCache.remove(key);
    }

    /**
     * Wires list touches, the send button and the internal action buttons; it must run after
     * ButterKnife.inject and after mForumType is read, as onCreate does.
     */
    private void initViews() {
        getListView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down, up and move (every action value up to ACTION_MOVE) and scroll all close
                // the reply box; returning false lets the list still handle the touch itself.
                int eventAction = event.getAction();
                //消息列表滚动时、点击列表时，隐藏评论框
                if(eventAction == MotionEvent.ACTION_SCROLL || eventAction <= MotionEvent.ACTION_MOVE){
                    hideCommentView();
                }
                return false;
            }
        });
        ((ImageView)mLayoutReply.findViewById(R.id.btn_sns_comment_send)).setOnClickListener(view -> {
            sendCommentAction();
        });
        View layoutInnerAction = findViewById(R.id.ll_sns_feed_detail_internal_action_container);
        //内部人员删除或隐藏帖子的功能
        if (PermissionHelper.isInner(mForumType)) {
            // The internal row is visible only when PermissionHelper.isInner accepts mForumType;
            // otherwise it is removed from the layout.
            layoutInnerAction.setVisibility(View.VISIBLE);
            Button btnInternalHide = (Button) layoutInnerAction.findViewById(R.id.btn_sns_internal_hide_feed);
            Button btnInternalDel = (Button) layoutInnerAction.findViewById(R.id.btn_sns_internal_delete_feed);
            btnInternalHide.setOnClickListener(view -> internalHideFeedAction());
            btnInternalDel.setOnClickListener(view -> internalDeleteFeedAction());
        } else {
            layoutInnerAction.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for confirmation, then calls hideNews with 2 (the hide action passes 1). On success the
     * handler is told the feed is gone and the activity closes; a failed result shows the server
     * message and keeps the page open.
     */
    private void internalDeleteFeedAction() {
        Dialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_confirm_del, null);
        dialog = builder.create();
        dialog.show();
        // Set after show() so the inflated layout replaces the content the dialog installs when it
        // is first shown.
        dialog.getWindow().setContentView(view);
        ((TextView) view.findViewById(R.id.message)).setText("确认删除吗?");
        view.findViewById(R.id.left_cancel_btn).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.right_cancel_btn).setOnClickListener(v -> {
            dialog.dismiss();
            showLoadingDialog("删除中...", true);
            // The request is registered with addSubscription, and results come back on the main
            // thread because they touch views and finish the activity.
            addSubscription(AppProxy.getInstance().getApiRestAdapter().create(CommunityService.class)
                    .hideNews(mNewsDetail.news.id, 2)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            r -> {
                                CommunityService.HideResult result = r;
                                hideLoadingDialog();
                                if (!result.success) {
                                    showToast(result.ret_msg);
                                } else {
                                    showToast(getResources().getString(R.string.del_success));
                                    mFeedActionHandler.handleDeleteFeed(mNewsDetail);
                                    finish();
                                }
                            },
                            e -> {
                                hideLoadingDialog();
                                handleError(e);
                            }
                    ));
        });
    }


    /**
     * Same confirm-and-request flow as internalDeleteFeedAction, but hideNews receives 1; success
     * also passes the feed to handleDeleteFeed and closes the page.
     */
    private void internalHideFeedAction() {
        Dialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_confirm_del, null);
        dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        ((TextView) view.findViewById(R.id.message)).setText("确认隐藏吗?");
        view.findViewById(R.id.left_cancel_btn).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.right_cancel_btn).setOnClickListener(v -> {
            dialog.dismiss();
            showLoadingDialog("隐藏中...", true);
            addSubscription(AppProxy.getInstance().getApiRestAdapter().create(CommunityService.class)
                    .hideNews(mNewsDetail.news.id, 1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            r -> {
                                CommunityService.HideResult result = r;
                                hideLoadingDialog();
                                if (!result.success) {
                                    showToast(result.ret_msg);
                                } else {
                                    showToast(getResources().getString(R.string.del_success));
                                    mFeedActionHandler.handleDeleteFeed(mNewsDetail);
                                    finish();
                                }
                            },
                            e -> {
                                hideLoadingDialog();
                                handleError(e);
                            }
                    ));
        });
    }

    /**
     * Confirms before doDeleteComment; onItemClick reaches it only for comments written by the
     * signed-in user.
     */
    protected void deleteCommentAction(CommunityService.Comment comment) {
        Dialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_confirm_del, null);
        dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        ((TextView) view.findViewById(R.id.message)).setText("删除该回复吗？");
        view.findViewById(R.id.left_cancel_btn).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.right_cancel_btn).setOnClickListener(v -> {
            dialog.dismiss();
            doDeleteComment(comment);
        });
    }

    /**
     * Deletes one comment on the server. On success it lowers comment_count, removes that comment
     * object from the model's loaded list and calls refresh, so the row disappears without loading
     * the pages again.
     */
    protected void doDeleteComment(CommunityService.Comment comment) {
        showLoadingDialog("删除中...", true);
        AppProxy.getInstance().getApiRestAdapter().create(CommunityService.class)
                .delComment(comment.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                    CommunityService.DelCommentResult responseData = r;
                    hideLoadingDialog();
                    if (!responseData.success) {
                        showToast(responseData.rt_msg);
                    } else {
                        showToast(getResources().getString(R.string.del_success));
                        mNewsDetail.news.comment_count--;
                        FeedCommentListModel model = (FeedCommentListModel) getModel();
                        model.getObjects().remove(comment);
                        model.refresh();
                    }
                }, e -> {
                    handleError(e);
                });
    }

    /**
     * Closes the keyboard and brings back the action view. The draft is cached and the box hidden
     * only while the box is visible, so repeated calls don't overwrite a stored draft with text
     * from a hidden box.
     */
    public void hideCommentView() {
        DeviceUtils.hideKeyboard(this, mEditTextComment);
        DeviceUtils.hideKeyboard(this);
        mFeedActionView.setVisibility(View.VISIBLE);
        if (mLayoutReply.getVisibility() == View.VISIBLE) {
            cacheInput(mTargetComment);
            mLayoutReply.setVisibility(View.GONE);
            mViewReplyHeaderLine.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the cached draft for the target, or null when nothing was stored under its key.
     */
    private String loadInputCache(CommunityService.Comment targetComment) {
        String key = mNewsDetail.news.id + "" +
                (targetComment == null ? "" : targetComment.id);
        return sInputCache.get(key);
    }

    /**
     * Rebuilds the action view from mNewsDetail; it runs when the detail arrives and on every
     * model refresh, so locally changed counts such as comment_count show up.
     */
    private void updateActionView() {
        FeedContentItem item = new FeedContentItem(mNewsDetail);
        mFeedActionView.update(item);
    }

    /**
     * A toolbar delete button appears only when the feed author's id matches the signed-in
     * account; otherwise the right button is hidden and its listener cleared.
     */
    private void updateNavRightItem() {
        NewAccount account = AccountManager.getInstance().getAccount();
        if (mNewsDetail != null && account != null && mNewsDetail.user_info.id == account.user.id) {
            getToolbarWrapper()
                    .setRightButtonText("删除")
                    .setRightButtonIcon(null)
                    .setRightButtonVisible(true)
                    .setRightButtonClickListener(v -> onRightActionItemSelect());
        } else {
            getToolbarWrapper()
                    .setRightButtonText("")
                    .setRightButtonIcon(null)
                    .setRightButtonVisible(false)
                    .setRightButtonClickListener(null);
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar(ToolbarStyle.RETURN_TITLE, "详情");
        setContentView(R.layout.activity_sns_feed_detail);
        // The layout must be set before inject, and mForumType must be read before initViews,
        // which uses it to decide on the internal action row.
        ButterKnife.inject(this);

        // Defaults to forum type 1 when the starting intent has no value.
        mForumType = getIntent().getIntExtra("forum_type", 1);
        initViews();
    }

    private CommunityService.NewsDetail mNewsDetail;

    @Override
    protected BaseListAdapter onCreateAdapter() {
        return new FeedDetailAdapter(this);
    }

    @Override
    protected IModel onCreateModel() {
        // The feed id comes from the "newsId" extra, 0 when absent, and every page request of the
        // model uses it.
        long feedId = getIntent().getLongExtra("newsId", 0L);
        FeedCommentListModel model = new FeedCommentListModel(feedId);
        return model;
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // The handler exists only after the first page has loaded, hence the null check.
        if (mFeedActionHandler != null) mFeedActionHandler.destroy();
    }

    @Override
    protected void onItemClick(View view, int position, Object object) {
        // Only comment rows react; the body row and other objects are ignored.
        if (!(object instanceof CommunityService.Comment)) return;

        // If the handler allows commenting, clicking one's own comment offers deletion and any
        // other comment opens the reply box aimed at it; otherwise a limit message is shown.
        if (mFeedActionHandler.checkCommentEnable()) {
            CommunityService.Comment comment = (CommunityService.Comment) object;
            NewAccount account = AccountManager.getInstance().getAccount();
            if (comment.comment_user.id == account.user.id) {
                deleteCommentAction(comment);
            } else {
                showCommentView(comment);
            }
        } else {
            showToast(getResources().getString(R.string.limit_sns_send_reply_content));
        }
    }

    /**
     * On page 0 the reply box opens or closes according to the "isComment" extra, and then the
     * action handler is rebuilt for the loaded author. This reads mNewsDetail, which only
     * objectsFromResponse assigns, from the detail response.
     */
    @Override public void onModelDidLoadPage(int page, List objects, boolean hasNextPage) {
        super.onModelDidLoadPage(page, objects, hasNextPage);

        if (page == 0) {
            if (getIntent().getBooleanExtra("isComment", false)) {
                showCommentView(null);
            } else {
                hideCommentView();
            }
            // When the author has a non-blank company name, the handler is built with type 2
            // instead of the forum type. A reload replaces the handler of the previous load.
            if (mFeedActionHandler != null) mFeedActionHandler.destroy();
            if (!StringValidator.isBlank(mNewsDetail.user_info.company.name))
                mFeedActionHandler = new FeedActionCommonHandler(this, 2);
            else
                mFeedActionHandler = new FeedActionCommonHandler(this, mForumType);
            // The toolbar delete button depends on the feed author, who is known only once the
            // detail has loaded.
            updateNavRightItem();
            mFeedActionHandler.start();
        }
    }

    @Override public void onModelDidRefresh(IModel model) {
        super.onModelDidRefresh(model);
        // Keeps the action view in step with list refreshes, for example after a comment is sent
        // or deleted.
        updateActionView();
    }

    @Override protected void onPause() {
        super.onPause();
        // The keyboard is closed and the handler stopped while paused; onResume starts the handler
        // again if it exists.
        hideKeyboard();
        if (mFeedActionHandler != null) mFeedActionHandler.stop();
    }

    @Override protected void onResume() {
        super.onResume();
        if (mFeedActionHandler != null) mFeedActionHandler.start();
    }

    /**
     * Lets the author delete their own feed through delNews; only updateNavRightItem wires it.
     * Success notifies the handler and closes the page, while failure shows rt_msg.
     */
    protected void onRightActionItemSelect() {
        Dialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_confirm_del, null);
        dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        ((TextView) view.findViewById(R.id.message)).setText("确认删除吗?");
        view.findViewById(R.id.left_cancel_btn).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.right_cancel_btn).setOnClickListener(v -> {
            dialog.dismiss();
            showLoadingDialog("删除中...", true);
            addSubscription(AppProxy.getInstance().getApiRestAdapter().create(CommunityService.class)
                    .delNews(mNewsDetail.news.id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            r -> {
                                CommunityService.DelNewsResult result = r;
                                hideLoadingDialog();
                                if (!result.success) {
                                    showToast(result.rt_msg);
                                } else {
                                    showToast(getResources().getString(R.string.del_success));
                                    mFeedActionHandler.handleDeleteFeed(mNewsDetail);
                                    finish();
                                }
                            },
                            e -> {
                                hideLoadingDialog();
                                handleError(e);
                            }
                    ));
        });
    }

    @Override protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so the activity is on the bus only while started.
        AppProxy.getInstance().getBus().register(this);
    }

    @Override protected void onStop() {
        super.onStop();
        AppProxy.getInstance().getBus().unregister(this);
    }

    /**
     * 提交评论
     */
    protected void sendCommentAction() {
        final String input = mEditTextComment.getText().toString().trim();
        // Empty or whitespace-only input only shows a centered toast, and nothing is sent.
        if (StringValidator.isBlank(input.trim())) {
            ToastUtils.showCenterToast(this, "请输入回复内容");
        } else {

            DeviceUtils.hideKeyboard(this);
            showLoadingDialog("", true);
            CommunityService communityService = AppProxy.getInstance().getApiRestAdapter().create(CommunityService.class);
            // Replying to a comment passes that comment's id; with no target the comment goes on
            // the feed itself.
            Observable<CommunityService.SnsCommentResult> commentCall = mTargetComment != null ? communityService.comment(mNewsDetail.news.id, mTargetComment.id, input) : communityService.comment(mNewsDetail.news.id, input);
            addSubscription(
                    commentCall.observeOn(AndroidSchedulers.mainThread()).subscribe(r -> {
                                CommunityService.SnsCommentResult responseData = r;
                                hideLoadingDialog();
                                // On success the draft for this target is cleared, the box is
                                // emptied and closed, and comment_count rises by one.
                                if (responseData.success) {
                                    clearCache(mTargetComment);
                                    mEditTextComment.setText("");
                                    hideCommentView();
                                    mNewsDetail.news.comment_count++;
                                    FeedCommentListModel model = (FeedCommentListModel) getModel();
                                    // The new comment is added locally only when every page has
                                    // been loaded, so it lands after the last comment; in that
                                    // case the list then scrolls to its last row.
                                    if (!model.isHasNextPage()) {
                                        model.getObjects().add(responseData.comment);
                                    }
                                    model.refresh();
                                    if (!model.isHasNextPage())
                                        getListView().smoothScrollToPosition(
                                                getAdapter().getCount() - 1);
                                } else {
                                    showToast(responseData.rt_msg);
                                }
                            },
                            e -> {
                                hideLoadingDialog();
                                handleError(e);
                            }));
        }
    }

    /**
     * Saves the draft of the previous target before switching, so text typed for one comment is
     * not carried to another. It then shows the box, focuses it with the keyboard, sets a hint
     * naming the user being replied to and restores this target's draft. Example: typing "hi"
     * while replying to comment 7, then opening the feed-level box, stores "hi" under the feed id
     * plus "7" and loads the key that holds only the feed id.
     */
    public void showCommentView(CommunityService.Comment targetComment) {
        cacheInput(mTargetComment);
        mTargetComment = targetComment;
        mLayoutReply.setVisibility(View.VISIBLE);
        mViewReplyHeaderLine.setVisibility(View.VISIBLE);
        mFeedActionView.setVisibility(View.GONE);

        DeviceUtils.showKeyboard(this, mEditTextComment);
        mEditTextComment.requestFocus();
        if (targetComment != null) {
            mEditTextComment.setHint("回复" + targetComment.comment_user.name);
        } else {
            mEditTextComment.setHint("评论");
        }
        mEditTextComment.setText(loadInputCache(mTargetComment));
    }

    /**
     * Two row kinds: the FeedContentItem body is type 1 and every other item is type 2.
     * onCreateView picks the view class from the same type, so a row is always bound to a matching
     * view.
     */
    protected class FeedDetailAdapter extends PageListAdapter {

        public FeedDetailAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemViewType(int position) {
            Object object = getItem(position);
            int type = object instanceof FeedContentItem ? 1 : 2;
            return type;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        protected void onBindView(int position, View view, Object object) {
            super.onBindView(position, view, object);

            // Position 1 is the first comment, directly under the body row; its header line is
            // hidden when the feed has no favours, while every later comment row shows it.
            if (position == 1 && view instanceof FeedCommentListItemView) {
                FeedCommentListItemView itemView = (FeedCommentListItemView) view;
                if (mNewsDetail.news.favour_count == 0) {
                    itemView.mHeaderLine.setVisibility(View.GONE);
                } else {
                    itemView.mHeaderLine.setVisibility(View.VISIBLE);
                }
            } else if (view instanceof FeedCommentListItemView) {
                FeedCommentListItemView itemView = (FeedCommentListItemView) view;
                itemView.mHeaderLine.setVisibility(View.VISIBLE);
            }

            // The list's footer line appears only when the feed has at least one favour or
            // comment.
            if (mNewsDetail.news.favour_count == 0 && mNewsDetail.news.comment_count == 0) {
                getListView().hideFooterLine();
            } else {
                getListView().showFooterLine();
            }
        }

        @Override
        protected View onCreateView(int position, Object object, ViewGroup container) {
            return getItemViewType(position) == 1 ? new FeedDetailBodyView(mContext) : new
                    FeedCommentListItemView(mContext);
        }
    }

    /**
     * Passes 10 to PageRequestModel. Page 0 fetches the feed detail, and later pages fetch
     * comments using mStartId, the id of the last comment received so far.
     */
    public class FeedCommentListModel extends PageRequestModel {

        /**
         * Cursor for the next comment page. It stays 0 until a response carries comments, and an
         * empty page leaves it unchanged.
         */
        private long mStartId;
        private long mFeedId;

        public FeedCommentListModel(long feedId) {
            super(10);
            mFeedId = feedId;
        }

        @Override
        protected Observable createPageLoadRequest(int page, int size) {
            CommunityService communityService = AppProxy.getInstance().getApiRestAdapter().create(CommunityService.class);
            return page == 0 ? communityService.getNewsDetail(mFeedId) : communityService.getNewsComments(mFeedId, mStartId, size);
        }

        @Override
        protected List objectsFromResponse(Object response) {
            List objects = null;
            if (response instanceof CommunityService.NewsDetail) {
                CommunityService.NewsDetail detail = (CommunityService.NewsDetail) response;
                objects = new ArrayList();
                mNewsDetail = detail;
                if (getCurrentPage() == 0) {
                    objects.add(new FeedContentItem(detail));
                    // updateActionView reads mNewsDetail, so it must run after the assignment
                    // above.
                    updateActionView();
                }
                if (detail.comments != null) {
                    objects.addAll(detail.comments);
                }
            } else if (response instanceof CommunityService.CommentListResult) {
                CommunityService.CommentListResult result = (CommunityService.CommentListResult) response;
                objects = result.comments;
            }
            return objects;
        }

        @Override
        protected void onLoadSuccess(Object response) {
            super.onLoadSuccess(response);
            if (response instanceof CommunityService.NewsDetail) {
                CommunityService.NewsDetail detail = (CommunityService.NewsDetail) response;
                if (detail.comments != null && detail.comments.size() > 0) {
                    mStartId = detail.comments.get(detail.comments.size() - 1).id;
                }
            } else if (response instanceof CommunityService.CommentListResult) {
                CommunityService.CommentListResult result = (CommunityService.CommentListResult) response;
                if (result.comments != null && result.comments.size() > 0) {
                    mStartId = result.comments.get(result.comments.size() - 1).id;
                }
            }
        }
    }

}
