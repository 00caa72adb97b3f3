/*
 * Shows one feed post with its paged comments and lets the user comment, reply, and delete or hide
 * content. FeedCommentListModel loads the post detail as page 0 and further comments with a
 * last-id cursor. FeedDetailAdapter copies the post from the first response into mNewsDetail and
 * puts it in the first row, and the activity builds a FeedActionCommonHandler once page 0 has
 * loaded. A reply bar takes the place of the action bar while composing, and unsent drafts are
 * kept per post and reply target in a static map. Network results are observed on the main thread
 * and update the model and adapter in place.
 */
package com.evnonix.community.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.evnonix.keys.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.common.activity.BaseListViewActivity;
import com.evnonix.common.adapter.BaseListAdapter;
import com.evnonix.common.model.ListModel;
import com.evnonix.common.model.PagedListModel;
import com.evnonix.community.FeedActionCommonHandler;
import com.evnonix.community.PermissionHelper;
import com.evnonix.community.item.FeedContentItem;
import com.evnonix.community.view.FeedActionView;
import com.evnonix.community.view.FeedCommentListItemView;
import com.evnonix.community.view.FeedDetailBodyView;
import com.evnonix.service.CommunityService;
import com.evnonix.service.CommunityService.Comment;
import com.evnonix.utils.DeviceUtils;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.RemoteConfig;
import com.evnonix.utils.StringUtils;
import com.evnonix.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class FeedDetailActivity extends BaseListViewActivity {

    /**
     * Reply input bar; showCommentView shows it in place of mFeedActionView.
     */
    @InjectView(R.id.ll_sns_feed_detail_reply)
    View mLayoutReply;

    @InjectView(R.id.view_feed_action)
    FeedActionView mFeedActionView;

    @InjectView(R.id.line_sns_feed_comment_head)
    View mViewReplyHeaderLine;

    @InjectView(R.id.text_input)
    EditText mEditTextComment;

    /**
     * Read from the forum_type extra (default 1) in onCreate, before initViews uses it for the
     * internal-permission check.
     */
    private int mForumType;

    private CommunityService.NewsDetail mNewsDetail;

    /**
     * Unsent drafts keyed by post id plus target comment id. The map is static, so drafts outlive
     * this activity instance for as long as the process runs.
     */
    private static HashMap<String, String> sInputCache = new HashMap<>();

    /**
     * Comment being replied to, or null for a top-level comment on the post. It selects both the
     * draft key and which comment endpoint is called.
     */
    private CommunityService.Comment mTargetComment;

    /**
     * Null until the first page loads, which is why the lifecycle methods check it.
     */
    private FeedActionCommonHandler mFeedActionHandler;

    /**
     * The key is the post id followed by the comment id: post 12 and comment 345 give "12345",
     * while a top-level draft on post 12 uses "12". The stored text is trimmed.
     */
    private void cacheInput(Comment targetComment) {
        String key = mNewsDetail.news.id + "" + (targetComment == null ? "" : targetComment.id);
        sInputCache.put(key, mEditTextComment.getText().toString().trim());
    }

    /**
     * Uses the same key scheme as cacheInput and loadInputCache.
     */
    private void clearCache(Comment targetComment) {
        String key = mNewsDetail.news.id + "" + (targetComment == null ? "" : targetComment.id);
        sInputCache.remove(key);
    }

    private void initViews() {
        // ACTION_DOWN, ACTION_UP and ACTION_MOVE are 0, 1 and 2, so any of these, or a scroll,
        // closes the reply box. Returning false lets the list still handle the touch.
        getListView().setOnTouchListener((v,event) -> {
            // 用户滑动
            if (event.getAction() == MotionEvent.ACTION_SCROLL || event.getAction() <= MotionEvent.ACTION_MOVE) {
                hideCommentView();
            }
            return false;
        });

        // The send button sits inside the reply bar, so it is looked up from mLayoutReply.
        ImageView mBtnSend = (ImageView) mLayoutReply.findViewById(R.id.btn_sns_comment_send);

        mBtnSend.setOnClickListener(v -> {
            sendCommentAction();
        });

        // 内部使用权限
        View layoutInternalAction = findViewById(R.id.ll_sns_feed_detail_internal_action_container);
        // The hide and delete controls are shown only when PermissionHelper.isInner accepts the
        // forum type.
        if (PermissionHelper.isInner(mForumType)) {
            layoutInternalAction.setVisibility(View.VISIBLE);
            Button btnHideFeed = (Button) layoutInternalAction.findViewById(R.id.btn_sns_internal_hide_feed);
            Button btnDeleteFeed = (Button) layoutInternalAction.findViewById(R.id.btn_sns_internal_delete_feed);
            btnHideFeed.setOnClickListener(v -> {
                internalHideFeedAction();
            });
            btnDeleteFeed.setOnClickListener(v -> {
                internalDeleteFeedAction();
            });
        } else {
            layoutInternalAction.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for confirmation, then calls hideNews with 2. On success it notifies the action handler
     * and closes the screen; on failure it shows the server message or the mapped error.
     */
    private void internalDeleteFeedAction() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_confirm_del, null);
        Dialog dialog = builder.create();
        // The dialog is shown before setContentView, so the custom layout replaces the window
        // content that AlertDialog builds when it is shown.
        dialog.show();
        dialog.getWindow().setContentView(view);

        TextView messageText = (TextView) view.findViewById(R.id.message);
        messageText.setText("确认删除吗?");
        view.findViewById(R.id.left_cancel_btn).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.right_cancel_btn).setOnClickListener(v -> {
            dialog.dismiss();
            showLoadingDialog("删除中...", true);

            CommunityService communityService = AppContainer.getInstance().getRetrofit().create(CommunityService.class);
            // Added to the screen's subscriptions through addSubscription. The flag 2 is the only
            // difference from internalHideFeedAction, which passes 1.
            addSubscription(communityService.hideNews(mNewsDetail.news.id,2).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                hideLoadingDialog();
                if (!result.success) {
                    showToast(result.ret_msg);
                } else {
                    showToast(getResources().getString(R.string.del_success));
                    mFeedActionHandler.handleDeleteFeed(mNewsDetail);
                    finish();
                }
            }, e -> {
                hideLoadingDialog();
                showToast(ErrorMessages.getMessage(e));
            }));
        });
    }

    /**
     * Same flow as internalDeleteFeedAction, but it passes 1 to hideNews. On success it also
     * notifies the handler and finishes the screen.
     */
    private void internalHideFeedAction() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_confirm_del, null);
        Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(view);

        TextView messageText = (TextView) view.findViewById(R.id.message);
        messageText.setText("确认隐藏吗?");
        view.findViewById(R.id.left_cancel_btn).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.right_cancel_btn).setOnClickListener(v -> {
            dialog.dismiss();
            showLoadingDialog("隐藏中...", true);

            CommunityService communityService = AppContainer.getInstance().getRetrofit().create(CommunityService.class);
            addSubscription(communityService.hideNews(mNewsDetail.news.id,1).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                hideLoadingDialog();
                if (!result.success) {
                    showToast(result.ret_msg);
                } else {
                    showToast(getResources().getString(R.string.del_success));
                    mFeedActionHandler.handleDeleteFeed(mNewsDetail);
                    finish();
                }
            }, e -> {
                hideLoadingDialog();
                showToast(ErrorMessages.getMessage(e));
            }));
        });
    }

    /**
     * Returns null when no draft exists for this post and target.
     */
    private String loadInputCache(Comment targetComment) {
        String key = mNewsDetail.news.id + "" + (targetComment == null ? "" : targetComment.id);
        return sInputCache.get(key);
    }

    /**
     * Adds the delete item only when a signed-in account's user id equals the post author's id.
     * Nothing is removed in any other case.
     */
    private void updateNavRightItem() {
        Account account = AppContainer.getInstance().getAccountManager().getAccount();

        if (mNewsDetail != null && account != null && mNewsDetail.user_info.id == account.user.id) {
            showRightActionItem("删除", R.drawable.img_scan_delete_icon, false);
        }
    }

    /**
     * Confirms before deleting one's own comment. The right button goes on to doDeleteComment; the
     * left one only dismisses the dialog.
     */
    protected void deleteCommentAction(Comment comment) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_confirm_del, null);
        Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(view);

        TextView messageText = (TextView) view.findViewById(R.id.message);
        messageText.setText("删除该回复吗？");
        view.findViewById(R.id.left_cancel_btn).setOnClickListener(v -> {
            dialog.dismiss();
        });
        view.findViewById(R.id.right_cancel_btn).setOnClickListener(v -> {
            dialog.dismiss();
            doDeleteComment(comment);
        });
    }

    /**
     * On success it decrements the post's comment count, removes the comment object from the
     * model's list and refreshes the adapter. On a failed result or an error it only shows a
     * message.
     */
    protected void doDeleteComment(Comment comment) {
        showLoadingDialog("删除中...", true);
        AppContainer.getInstance().getRetrofit().create(CommunityService.class).delComment(comment.id)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                    hideLoadingDialog();
                    if (!result.success) {
                        showToast(result.rt_msg);
                    } else {
                        showToast(getResources().getString(R.string.del_success));
                        mNewsDetail.news.comment_count--;
                        ((FeedCommentListModel) getModel()).getObjects().remove(comment);
                        getAdapter().refresh();
                        getAdapter().notifyDataSetChanged();
                    }
                }, (throwable) -> {
                    hideLoadingDialog();
                    showToast(ErrorMessages.getMessage(throwable));
                });
    }

    /**
     * Closes the keyboard and the reply bar and shows the action bar again. The draft is saved
     * only if the reply bar was visible, under the current mTargetComment, which stays set.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must exist before inject binds the fields, and mForumType must be read before
        // initViews runs.
        setContentView(R.layout.activity_sns_feed_detail);
        ButterKnife.inject(this);
        mForumType = getIntent().getIntExtra("forum_type", 1);
        setTitle("\t\t详情");
        initViews();
    }

    @Override
    protected BaseListAdapter onCreateAdapter() {
        return new FeedDetailAdapter();
    }

    @Override
    protected ListModel onCreateModel() {
        // Post id comes from the newsId extra, and is 0 when the extra is absent.
        long id = getIntent().getLongExtra("newsId", 0);
        return new FeedCommentListModel(id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mFeedActionHandler != null) {
            mFeedActionHandler.destroy();
        }
    }

    @Override
    protected void onItemClick(View v, int position, Object object) {
        // 列表点击
        if (object instanceof Comment) {
            // Both branches need commenting enabled by the handler. When it is not enabled, the
            // message comes from the limit_sns_send_reply_content remote config entry.
            if (mFeedActionHandler.checkCommentEnable()) {
                Comment comment = (Comment) object;
                Account account = AppContainer.getInstance().getAccountManager().getAccount();
                // 自己的评论进行删除操作
                if (comment.comment_user.id == account.user.id) {
                    deleteCommentAction(comment);
                } else {
                    showCommentView(comment);
                }
            } else {
                showToast(RemoteConfig.getInstance().get("limit_sns_send_reply_content"));
            }
        }
    }

    @Override
    public void onModelDidLoadPage(int page, List items, boolean hasMore) {
        // 加载成功
        super.onModelDidLoadPage(page, items, hasMore);
        // Setup runs only for page 0, the post detail load, so later comment pages neither reopen
        // the box nor rebuild the handler.
        if (page == 0) {
            // The isComment extra opens the reply box for a top-level comment straight away.
            if (getIntent().getBooleanExtra("isComment", false)) {
                showCommentView(null);
            } else {
                hideCommentView();
            }

            // 确认不同类型的行为控制器
            if (!StringUtils.isEmpty(mNewsDetail.user_info.company.name)) {
                mFeedActionHandler = new FeedActionCommonHandler(this, 2);
            } else {
                mFeedActionHandler = new FeedActionCommonHandler(this, mForumType);
            }
            updateNavRightItem();
            // start is also called from onResume and paired with stop in onPause.
            mFeedActionHandler.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
        if (mFeedActionHandler != null) {
            mFeedActionHandler.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mFeedActionHandler != null) {
            mFeedActionHandler.start();
        }
    }

    /**
     * Handles the delete item added by updateNavRightItem. After confirmation, delNews removes the
     * post, the handler is told, and the screen finishes.
     */
    @Override
    protected void onRightActionItemSelect() {
        // 删除feed
        super.onRightActionItemSelect();

        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = View.inflate(this, R.layout.dialog_confirm_del, null);
            Dialog dialog = builder.create();
            dialog.show();
            dialog.getWindow().setContentView(view);

            TextView messageText = (TextView) view.findViewById(R.id.message);
            messageText.setText("确认删除吗?");
            view.findViewById(R.id.left_cancel_btn).setOnClickListener(v -> dialog.dismiss());
            view.findViewById(R.id.right_cancel_btn).setOnClickListener(v -> {
                dialog.dismiss();
                showLoadingDialog("删除中...", true);

                CommunityService communityService = AppContainer.getInstance().getRetrofit().create(CommunityService.class);
                addSubscription(communityService.delNews(mNewsDetail.news.id).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                    hideLoadingDialog();
                    if (!result.success) {
                        showToast(result.rt_msg);
                    } else {
                        showToast(getResources().getString(R.string.del_success));
                        mFeedActionHandler.handleDeleteFeed(mNewsDetail);
                        finish();
                    }
                }, e -> {
                    hideLoadingDialog();
                    showToast(ErrorMessages.getMessage(e));
                }));
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The activity is registered on the event bus only between onStart and onStop.
        AppContainer.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppContainer.getInstance().getEventBus().unregister(this);
    }

    /**
     * Empty or whitespace-only text is rejected with a toast. Otherwise the reply goes to the
     * two-id endpoint when mTargetComment is set, or to the post-only endpoint when it is null.
     */
    protected void sendCommentAction() {
        String text = mEditTextComment.getText().toString().trim();
        if (StringUtils.isEmpty(text.trim())) {
            ToastUtils.show(this, "请输入回复内容");
        } else {
            DeviceUtils.hideKeyboard(this);
            showLoadingDialog("", true);
            CommunityService communityService = AppContainer.getInstance().getRetrofit().create(CommunityService.class);
            Observable<CommunityService.SnsCommentResult> observable;
            if (mTargetComment != null) {
                observable = communityService.comment(mNewsDetail.news.id, mTargetComment.id, text);
            } else {
                observable = communityService.comment(mNewsDetail.news.id, text);
            }
            addSubscription(observable.observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                hideLoadingDialog();
                if (result.success) {
                    // The draft is dropped and the field emptied before hideCommentView, which
                    // then stores the empty text under the same key.
                    clearCache(mTargetComment);
                    mEditTextComment.setText("");
                    hideCommentView();

                    // The new comment is appended locally only when no further page exists, so it
                    // lands after the last loaded comment. In that case the list then scrolls to
                    // the last row, at index count - 1.
                    mNewsDetail.news.comment_count++;
                    FeedCommentListModel model = (FeedCommentListModel) getModel();
                    if (!model.isHasNextPage()) {
                        model.getObjects().add(result.comment);
                    }
                    getAdapter().refresh();
                    getAdapter().notifyDataSetChanged();
                    if (!model.isHasNextPage()) {
                        getListView().smoothScrollToPosition(getAdapter().getCount() - 1);
                    }
                } else {
                    showToast(result.rt_msg);
                }}, e -> {
                    hideLoadingDialog();
                    showToast(ErrorMessages.getMessage(e));
                }));
        }
    }

    public void showCommentView(Comment targetComment) {
        // Saves the draft of the previous target before switching, so moving between reply targets
        // keeps both drafts. The new target's draft is restored at the end.
        cacheInput(mTargetComment);
        mTargetComment = targetComment;
        mLayoutReply.setVisibility(View.VISIBLE);
        mViewReplyHeaderLine.setVisibility(View.VISIBLE);
        mFeedActionView.setVisibility(View.GONE);
        DeviceUtils.showKeyboard(this, mEditTextComment);
        mEditTextComment.requestFocus();
        // The hint names the replied-to user, or shows a plain comment prompt when the target is
        // null.
        if (targetComment != null) {
            mEditTextComment.setHint("回复" + targetComment.comment_user.name);
        } else {
            mEditTextComment.setHint("评论");
        }
        mEditTextComment.setText(loadInputCache(mTargetComment));
    }

    /**
     * Pages of 10 comments. Offset 0 loads the post detail, which carries the first comments;
     * later offsets load the comments after mStartId.
     */
    public class FeedCommentListModel extends PagedListModel<CommunityService.Comment> {
        private long mFeedId;
        /**
         * Cursor for the next page: the id of the last comment in the most recent response. It is
         * left unchanged when a response has no comments.
         */
        private long mStartId;

        public FeedCommentListModel(long id) {
            super(10);
            mFeedId = id;
        }

        @Override
        protected Observable createPageLoadRequest(int offset, int pageSize) {
            CommunityService communityService = AppContainer.getInstance().getRetrofit().create(CommunityService.class);
            // If the detail returned comments ending with id 57, the next request is
            // getNewsComments(feedId, 57, pageSize).
            if (offset == 0) {
                return communityService.getNewsDetail(mFeedId);
            } else {
                return communityService.getNewsComments(mFeedId, mStartId, pageSize);
            }
        }

        @Override
        protected List<CommunityService.Comment> objectsFromResponse(Object response) {
            // Both response types carry a comments list; any other type yields null.
            return response instanceof CommunityService.NewsDetail ? ((CommunityService.NewsDetail) response).comments :
                    response instanceof CommunityService.CommentListResult ? ((CommunityService.CommentListResult) response).comments : null;
        }

        @Override
        protected void onLoadSuccess(Object response) {
            super.onLoadSuccess(response);
            if (response instanceof CommunityService.NewsDetail) {
                CommunityService.NewsDetail result = (CommunityService.NewsDetail) response;
                if (result.comments != null && result.comments.size() > 0) {
                    mStartId = result.comments.get(result.comments.size() - 1).id;
                }
            } else if (response instanceof CommunityService.CommentListResult) {
                CommunityService.CommentListResult result = (CommunityService.CommentListResult) response;
                if (result.comments != null && result.comments.size() > 0) {
                    mStartId = result.comments.get(result.comments.size() - 1).id;
                }
            }
        }
    }

    protected class FeedDetailAdapter extends BaseListAdapter {

        /**
         * The post body row is type 1 and comment rows are type 2.
         */
        @Override
        public int getItemViewType(int position) {
            if (getItem(position) instanceof FeedContentItem) {
                return 1;
            } else {
                return 2;
            }
        }

        @Override
        public int getViewTypeCount() {
            // Type values must lie below the count, so 3 covers the values 1 and 2.
            return 3;
        }

        @Override
        protected void onBindView(View v, Object object, int position) {
            super.onBindView(v, object, position);
            // Position 1 is the first row after the body row. Its header line is hidden when the
            // post has no favours, and every other comment row shows it.
            if (position == 1 && v instanceof FeedCommentListItemView) {
                FeedCommentListItemView itemView = (FeedCommentListItemView) v;
                if (mNewsDetail.news.favour_count == 0) {
                    itemView.mHeaderLine.setVisibility(View.GONE);
                } else {
                    itemView.mHeaderLine.setVisibility(View.VISIBLE);
                }
            } else if (v instanceof FeedCommentListItemView) {
                FeedCommentListItemView itemView = (FeedCommentListItemView) v;
                itemView.mHeaderLine.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected View onCreateView(int position, Object object, LayoutInflater inflater, ViewGroup parent) {
            if (getItemViewType(position) == 1) {
                return new FeedDetailBodyView(getContext());
            } else {
                return new FeedCommentListItemView(getContext());
            }
        }

        /**
         * Takes mNewsDetail from the model's first response the first time it runs. It then puts a
         * body row into mItems before the base refresh and updates the action bar.
         */
        @Override
        protected void onRefresh() {
            if (mNewsDetail == null) {
                FeedCommentListModel model = (FeedCommentListModel) getModel();
                mNewsDetail = (CommunityService.NewsDetail) model.getResponse();
            }
            mItems.add(new FeedContentItem(mNewsDetail));
            super.onRefresh();
            mFeedActionView.update(new FeedContentItem(mNewsDetail));
            // The footer line is hidden only when the post has neither favours nor comments.
            if (mNewsDetail.news.favour_count == 0 && mNewsDetail.news.comment_count == 0) {
                getListView().hideFooterLine();
            } else {
                getListView().showFooterLine();
            }
        }
    }

}
