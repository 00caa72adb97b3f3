/*
 * Handles comment messages, choosing the screen from the message type. Type 41 opens the user's
 * comment list and type 42 opens commenting on orderId. Any other type gives a null intent, so no
 * content intent is set and obtainJumpTarget returns null. Receipt and notice are reported for
 * every type.
 */
package com.evnonix.push.arrange;

import android.content.Intent;
import android.net.Uri;

import com.evnonix.newpage.comment.activity.CommentActivity;
import com.evnonix.newpage.mine.activity.UserCommentsActivity;
import com.evnonix.push.message.CommentMessage;

public class CommentMessageOperator extends ArrangeOperator {
    private CommentMessage message;

    public CommentMessageOperator(CommentMessage message) {
        this.message = message;
    }

    private Intent createIntent() {
        Intent intent = null;
        Uri.Builder builder = new Uri.Builder();
        // For example, type 41 uses the list factory with 0L and the comment/list path. Type 42
        // uses the push comment factory with the order id and the order/comment path.
        if (message.type == 41) {
            intent = UserCommentsActivity.launchCommentList(context, 0L);
            builder.scheme("evnonix");
            builder.authority("");
            builder.appendPath("comment/list");
        } else if (message.type == 42) {
            intent = CommentActivity.launchCommentFromPush(context, message.orderId);
            builder.scheme("evnonix");
            builder.authority("");
            builder.appendPath("order/comment");
        }
        // Other types (34) open no screen: the notification is shown without a content intent.
        if (intent == null) {
            return null;
        }
        intent.setData(builder.build());
        intent.setPackage(context.getPackageName());
        addIntentParameter(intent, message);
        return intent;
    }

    private void handleIntent() {
        pendingIntent(createIntent(), message.id);
    }

    @Override
    public void handleMessage() {
        reportReceived(message);
        handleIntent();
        reportNotice(message);
    }

    @Override
    public Intent obtainJumpTarget() {
        return createIntent();
    }
}
