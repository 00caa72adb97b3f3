/*
 * Hooks AgreeFriendMessage into the IM kit's conversation UI through the ProviderTag, which asks
 * for the portrait, no progress indicator and a horizontally centered item. Only getContentSummary
 * has behavior. bindView and both click handlers have empty bodies.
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

@ProviderTag(messageContent = AgreeFriendMessage.class, showProgress = false, showPortrait = true, centerInHorizontal = true)
public class AgreeFriendMessageProvider extends IContainerItemProvider.MessageProvider<AgreeFriendMessage> {
    @Override
    public View newView(Context context, ViewGroup group) {
        return null;
    }

    @Override
    public void bindView(View view, int i, AgreeFriendMessage agreeFriendMessage, UIMessage uiMessage) {
    }

    @Override
    public Spannable getContentSummary(AgreeFriendMessage agreeFriendMessage) {
        // Every non-null message gets the same fixed bracketed label as its list summary, whatever
        // its extra or user info. A null message yields a null summary.
        if (agreeFriendMessage != null) {
            return new SpannableString("[同意添加好友]");
        }

        return null;
    }

    @Override
    public void onItemClick(View view, int i, AgreeFriendMessage agreeFriendMessage, UIMessage uiMessage) {
    }

    @Override
    public void onItemLongClick(View view, int i, AgreeFriendMessage agreeFriendMessage, UIMessage uiMessage) {
    }
}
