// Stand-in for the RongCloud IM SDK (io.rong.imkit.widget.provider.InputProvider): input plugins of
// the conversation view; an ExtendProvider is one entry of its "+" menu.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imlib.model.Conversation;

public abstract class InputProvider {

    public abstract static class ExtendProvider {
        private final RongContext mContext;
        private Conversation mCurrentConversation;

        public ExtendProvider(RongContext context) {
            mContext = context;
        }

        public abstract Drawable obtainPluginDrawable(Context context);

        public abstract CharSequence obtainPluginTitle(Context context);

        public abstract void onPluginClick(View view);

        public RongContext getContext() {
            return mContext;
        }

        public Conversation getCurrentConversation() {
            return mCurrentConversation;
        }

        /**
         * Set by the conversation view before it calls onPluginClick.
         */
        public void setCurrentConversation(Conversation conversation) {
            mCurrentConversation = conversation;
        }
    }
}
