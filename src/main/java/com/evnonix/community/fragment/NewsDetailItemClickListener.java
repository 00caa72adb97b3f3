/*
 * Handles taps on the rows of a news item's comment list. If the tapped comment belongs to the
 * signed-in account, a confirm dialog is shown. Confirming asks the community service to delete
 * that comment, and the row and the shown count are updated on the main thread. For anyone else's
 * comment, it switches the fragment into reply mode with any cached draft text and the keyboard,
 * if the forum type allows commenting, or otherwise toasts the permission hint. The static nested
 * listener and action classes forward to the instance methods that show, confirm and finish the
 * deletion.
 */
package com.evnonix.community.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonix.R;
import com.evnonix.app.AppContainer;
import com.evnonix.newpage.community.utils.PermissionHelper;
import com.evnonix.service.CommunityService;
import com.evnonix.utils.DeviceUtils;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.StringUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Keeps no state of its own beyond the fragment and news detail given at construction.
 */
class NewsDetailItemClickListener implements AdapterView.OnItemClickListener {

    final NewsDetailFragment fragment;
    /**
     * The list adapter's positions are used directly as indices into news.comments, so the two
     * must stay in the same order and size.
     */
    final CommunityService.NewsDetail news;

    NewsDetailItemClickListener(NewsDetailFragment fragment, CommunityService.NewsDetail news) {
        this.fragment = fragment;
        this.news = news;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 自己的评论：确认后删除
        if (AppContainer.getInstance().getAccountManager().getAccount().user.id
                == news.comments.get(position).comment_user.id) {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            View contentView = View.inflate(fragment.getActivity(), R.layout.dialog_confirm_del,
                    null);
            Dialog dialog = builder.create();
            dialog.show();
            // The custom view is set after show(), so the AlertDialog's own layout, which it
            // installs when first shown, does not replace it.
            dialog.getWindow().setContentView(contentView);
            TextView message = (TextView) contentView.findViewById(R.id.message);
            message.setText("删除该回复吗？");
            contentView.findViewById(R.id.left_cancel_btn).setOnClickListener(v -> {
                dialog.dismiss();
            });
            // The right_cancel_btn button is the confirm action despite its id.
            contentView.findViewById(R.id.right_cancel_btn).setOnClickListener(v -> {
                dialog.dismiss();
                // The loading dialog is hidden again on both the success and the error path.
                fragment.showLoadingDialog("删除中...", true);
                // The position is captured at click time and reused when the result arrives, and
                // observeOn moves the callbacks to the main thread before they touch views.
                fragment.communityService.delComment(news.comments.get(position).id)
                        .observeOn(AndroidSchedulers.mainThread())
                        // On success the row is removed locally at the same position and the
                        // shown count drops by one, with no reload.
                        .subscribe(result -> onDeleteResult(position, result), (e) -> {
                            fragment.hideLoadingDialog();
                            fragment.toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
                        });
            });
        } else {
            // Replying to others depends on the forum type, not on who wrote the comment.
            if (PermissionHelper.canCommentAble(fragment.mForumType)) {
                // cache() runs before commentId is changed and loadCache() runs after it, so the
                // two calls see different commentId values.
                fragment.cache();
                fragment.commentId = news.comments.get(position).id;
                String contentSaveToLocal = fragment.loadCache();
                String hint = news.comments.get(position).comment_user.name;
                fragment.commentId = id;
                // The hint becomes the reply prefix followed by the comment author's name.
                fragment.commentContent.setHint("回复" + hint);
                // An empty draft leaves the input text untouched, and only the hint changes.
                if (!StringUtils.isEmpty(contentSaveToLocal)) {
                    fragment.commentContent.setText(contentSaveToLocal);
                    // Puts the cursor after the restored draft so typing continues at its end.
                    fragment.commentContent.setSelection(contentSaveToLocal.length());
                }
                // The action bar is hidden and the reply bar shown, so only one of them is
                // visible.
                fragment.actionLayout.setVisibility(View.GONE);
                fragment.replyLayout.setVisibility(View.VISIBLE);
                DeviceUtils.showKeyboard(fragment.getActivity(), fragment.commentContent);
                fragment.commentContent.requestFocus();
            } else {
                fragment.toast(PermissionHelper.commentUnableHint(fragment.mForumType),
                        Toast.LENGTH_SHORT);
            }
        }
    }

    // The members below are the bodies of onItemClick's dialog and result lambdas, which the
    // nested click and action classes at the end call (this class is the fragment's comment click
    // listener, compiled as NewsDetailFragment$1).

    /**
     * Cancel button of the delete dialog.
     */
    static void onCancelClick(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Confirm button of the delete dialog: deletes the comment at position of detail.
     */
    final void onDeleteConfirmClick(Dialog dialog, CommunityService.NewsDetail detail, int position, View view) {
        // Performs the same steps as the confirm lambda, but reads the comment from the passed
        // detail rather than the news field.
        dialog.dismiss();
        fragment.showLoadingDialog("删除中...", true);
        fragment.communityService.delComment(detail.comments.get(position).id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onDeleteResult(position, result), this::onDeleteError);
    }

    /**
     * On success the row at position is removed locally and the shown count drops by one.
     */
    final void onDeleteResult(int position, CommunityService.DelCommentResult result) {
        // The loading dialog is hidden before success is checked, so a server-side failure also
        // clears it.
        fragment.hideLoadingDialog();
        if (result.success) {
            fragment.toast(fragment.getResources().getString(R.string.del_success), Toast.LENGTH_SHORT);
            NewsDetailFragment.CommentAdapter adapter =
                    (NewsDetailFragment.CommentAdapter) fragment.comments.getAdapter();
            adapter.delComments(position);
            // The count changes locally, for example from 5 to 4, with no reload from the server.
            --fragment.newsDetail.news.comment_count;
            // Runs after the row is removed so the list is resized for its new row count.
            fragment.resizeCommentList();
        } else {
            // On failure the server's rt_msg text is shown and the list is left unchanged.
            fragment.toast(result.rt_msg, Toast.LENGTH_SHORT);
        }
    }

    final void onDeleteError(Throwable e) {
        fragment.hideLoadingDialog();
        fragment.toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
    }

    /**
     * Holds only the Dialog. A click calls a static method on NewsDetailItemClickListener, so no instance of
     * either class is kept.
     */
    private static final class CancelClick implements View.OnClickListener {
        private final Dialog dialog;

        private CancelClick(Dialog dialog) {
            this.dialog = dialog;
        }

        public static View.OnClickListener create(Dialog dialog) {
            return new CancelClick(dialog);
        }

        @Override
        public final void onClick(View v) {
            NewsDetailItemClickListener.onCancelClick(dialog, v);
        }
    }

    private static final class DeleteConfirmClick implements View.OnClickListener {
        /**
         * Holds the listener instance, so a click can reach the fragment through it.
         */
        private final NewsDetailItemClickListener owner;
        private final Dialog dialog;
        /**
         * owner is the NewsDetailItemClickListener instance, not the fragment. The handler runs on it.
         */
        private final CommunityService.NewsDetail detail;
        private final int position;

        private DeleteConfirmClick(NewsDetailItemClickListener owner, Dialog dialog, CommunityService.NewsDetail detail, int position) {
            this.owner = owner;
            this.dialog = dialog;
            this.detail = detail;
            this.position = position;
        }

        public static View.OnClickListener create(NewsDetailItemClickListener owner, Dialog dialog, CommunityService.NewsDetail detail, int position) {
            return new DeleteConfirmClick(owner, dialog, detail, position);
        }

        @Override
        public final void onClick(View v) {
            owner.onDeleteConfirmClick(dialog, detail, position, v);
        }
    }

    private static final class DeleteResultAction implements Action1 {
        private final NewsDetailItemClickListener owner;
        private final int position;

        private DeleteResultAction(NewsDetailItemClickListener owner, int position) {
            this.owner = owner;
            this.position = position;
        }

        public static Action1 create(NewsDetailItemClickListener owner, int position) {
            return new DeleteResultAction(owner, position);
        }

        @Override
        public final void call(Object o) {
            // The emitted item is cast to DelCommentResult, so any other type throws
            // ClassCastException here.
            owner.onDeleteResult(position, (CommunityService.DelCommentResult) o);
        }
    }

    /**
     * Action1 that hands errors to onDeleteError on the NewsDetailItemClickListener instance.
     */
    private static final class DeleteErrorAction implements Action1 {
        private final NewsDetailItemClickListener owner;

        private DeleteErrorAction(NewsDetailItemClickListener owner) {
            this.owner = owner;
        }

        public static Action1 create(NewsDetailItemClickListener owner) {
            return new DeleteErrorAction(owner);
        }

        @Override
        public final void call(Object o) {
            owner.onDeleteError((Throwable) o);
        }
    }
}
