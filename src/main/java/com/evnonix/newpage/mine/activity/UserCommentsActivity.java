/*
 * Shows a paged list of the comments received by a user, by default the signed-in user. Both
 * launch helpers replace a target id of zero or less with the account's user id, or with 1 when
 * there is no account, and store it as the "id" extra. initApi reads that extra back, with the
 * same account fallback, into target_id. The list base class gets its adapter and model from
 * onCreateAdapter and onCreateModel. CommentModel builds each page request from target_id through
 * commentService.
 */
package com.evnonix.newpage.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.evnonix.R;
import com.evnonix.app.AppProxy;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.BaseListViewActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.common.adapter.BaseListAdapter;
import com.evnonix.common.adapter.PageListAdapter;
import com.evnonix.common.model.IModel;
import com.evnonix.common.model.PageRequestModel;
import com.evnonix.model.BasePageRequest;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.mine.model.Comment;
import com.evnonix.newpage.mine.model.CommentResult;
import com.evnonix.newpage.mine.service.CommentService;
import com.evnonix.newpage.mine.view.CommentItemView;

import java.util.List;

import rx.Observable;

public class UserCommentsActivity extends BaseListViewActivity {

    /**
     * CommentModel reads both of these when it builds a request, so initApi must have set them
     * before the first page is loaded.
     */
    private CommentService commentService;
    private long target_id;

    private void initApi() {
        commentService = AppProxy.getInstance().getApiRestAdapter().create(CommentService.class);
        NewAccount account = AccountManager.getInstance().getAccount();
        // The fallback is used only when the intent has no "id" extra. For example, with no extra
        // and no account, target_id becomes 1.
        long id = 1;
        if (account != null) {
            id = account.user.id;
        }
        target_id = getIntent().getLongExtra("id", id);
    }

    public static void launch(Context context, long targetId) {
        Intent intent = new Intent(context, UserCommentsActivity.class);
        long id = targetId;
        // Example: targetId 0 with an account whose user id is 42 puts 42 in the extra. targetId 7
        // is passed through unchanged.
        if (targetId <= 0) {
            NewAccount account = AccountManager.getInstance().getAccount();
            if (account != null) {
                id = account.user.id;
            } else {
                id = 1;
            }
        }
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Resolves the id the same way as launch but returns the intent unstarted, so the caller
     * decides how to start it.
     */
    public static Intent launchCommentList(Context context, long targetId) {
        Intent intent = new Intent(context, UserCommentsActivity.class);
        long id = targetId;
        if (targetId <= 0) {
            NewAccount account = AccountManager.getInstance().getAccount();
            if (account != null) {
                id = account.user.id;
            } else {
                id = 1;
            }
        }
        intent.putExtra("id", id);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar(ToolbarStyle.RETURN_TITLE, "收到的评价");
        setContentView(R.layout.activity_user_comment);
        initApi();
    }

    @Override
    protected BaseListAdapter onCreateAdapter() {
        return new CommentAdapter(this);
    }

    @Override
    protected IModel onCreateModel() {
        return new CommentModel();
    }

    private class CommentModel extends PageRequestModel<Comment> {

        private CommentModel() {
            // Pages hold 20 comments.
            super(20);
        }

        @Override
        protected boolean checkHasNextPage(Object response, List<Comment> currentObjects) {
            CommentResult commentResult = (CommentResult) response;
            // Only a has_more value of exactly 1 asks for another page. Any other value ends
            // paging.
            return commentResult.page.has_more == 1;
        }

        @Override
        protected Observable createPageLoadRequest(int page, int pageSize) {
            // The model's page number is one lower than the one sent to the server, so page 0
            // requests page 1.
            CommentRequest commentRequest = new CommentRequest(page + 1, pageSize, target_id);
            return commentService.commentList(BaseActivity.buildHttpString(commentRequest));
        }

        @Override
        protected List<Comment> objectsFromResponse(Object response) {
            // The results list of the reply becomes the rows for that page.
            return ((CommentResult) response).results;
        }
    }

    private class CommentRequest extends BasePageRequest {
        public long to_id;

        /**
         * to_id tells the server whose received comments to return.
         */
        private CommentRequest(int page, int psize, long id) {
            super(page, psize);
            this.to_id = id;
        }
    }

    private class CommentAdapter extends PageListAdapter {

        private CommentAdapter(Context context) {
            super(context);
        }

        @Override
        protected View onCreateView(int position, Object object, ViewGroup parent) {
            // Returns a new CommentItemView on every call, whatever the position or object.
            return new CommentItemView(mContext);
        }
    }
}
