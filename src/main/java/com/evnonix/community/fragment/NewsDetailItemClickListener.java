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

/**
 * Handles taps on a comment row. For the signed-in user's own comment it asks to delete it; for
 * any other comment it opens the reply box, if the forum type allows commenting.
 */
class NewsDetailItemClickListener implements AdapterView.OnItemClickListener {

    final NewsDetailFragment fragment;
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
            // show() comes first, so the custom layout then replaces the window content the dialog
            // installed when it was shown.
            Dialog dialog = builder.create();
            dialog.show();
            dialog.getWindow().setContentView(contentView);
            TextView message = (TextView) contentView.findViewById(R.id.message);
            message.setText("删除该回复吗？");
            contentView.findViewById(R.id.left_cancel_btn).setOnClickListener(dialog1 -> {
                dialog.dismiss();
            });
            contentView.findViewById(R.id.right_cancel_btn).setOnClickListener(dialog1 -> {
                dialog.dismiss();
                fragment.showLoadingDialog("删除中...", true);
                // Deletes the tapped comment by its id; the result is handled on the main thread
                // because it updates views.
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
            if (PermissionHelper.canCommentAble(fragment.mForumType)) {
                // Any draft is cached before the target changes, then read back so an unsent reply
                // is restored into the input.
                fragment.cache();
                fragment.commentId = news.comments.get(position).id;
                String contentSaveToLocal = fragment.loadCache();
                String hint = news.comments.get(position).comment_user.name;
                fragment.commentId = id;
                fragment.commentContent.setHint("回复" + hint);
                if (!StringUtils.isEmpty(contentSaveToLocal)) {
                    fragment.commentContent.setText(contentSaveToLocal);
                    fragment.commentContent.setSelection(contentSaveToLocal.length());
                }
                // Swaps the action bar for the reply bar, then opens the keyboard on the input.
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
    // NewsDetailFragment$1$$Lambda classes call (this class is the fragment's comment click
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
        fragment.hideLoadingDialog();
        if (result.success) {
            fragment.toast(fragment.getResources().getString(R.string.del_success), Toast.LENGTH_SHORT);
            NewsDetailFragment.CommentAdapter adapter =
                    (NewsDetailFragment.CommentAdapter) fragment.comments.getAdapter();
            adapter.delComments(position);
            --fragment.newsDetail.news.comment_count;
            fragment.resizeCommentList();
        } else {
            fragment.toast(result.rt_msg, Toast.LENGTH_SHORT);
        }
    }

    final void onDeleteError(Throwable e) {
        fragment.hideLoadingDialog();
        fragment.toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
    }
}
