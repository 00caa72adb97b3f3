/*
 * Supplies the conversation-UI provider for NewFriendMessage. It is registered through ProviderTag
 * with the portrait shown, progress hidden and the item centered. getContentSummary is the only
 * method with behavior. bindView and both click handlers have empty bodies.
 */
package com.evnonix.newpage.im.message;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * 添加好友申请的处理器
 */
@ProviderTag(messageContent = NewFriendMessage.class, showProgress = false, showPortrait = true, centerInHorizontal = true)
public class NewFriendMessageProvider extends IContainerItemProvider.MessageProvider<NewFriendMessage> {
    @Override
    public View newView(Context context, ViewGroup group) {
        return null;
    }

    @Override
    public void bindView(View view, int i, NewFriendMessage newFriendMessage, UIMessage uiMessage) {
    }

    @Override
    public Spannable getContentSummary(NewFriendMessage newFriendMessage) {
        // The summary text is fixed, so every request previews the same way regardless of its
        // extra or sender. A null message gives a null summary.
        if (newFriendMessage != null) {
            return new SpannableString("[有新的添加好友申请]");
        }

        return null;
    }

    @Override
    public void onItemClick(View view, int i, NewFriendMessage newFriendMessage, UIMessage uiMessage) {
    }

    @Override
    public void onItemLongClick(View view, int i, NewFriendMessage newFriendMessage, UIMessage uiMessage) {
    }
}
