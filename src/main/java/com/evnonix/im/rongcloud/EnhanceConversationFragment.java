/*
 * Extends the SDK conversation fragment to keep two static flags in step with its lifecycle and to
 * refresh the current user's cached profile on each resume. onResume sets both the chat-resumed
 * and the conversation-view flags. onPause clears only the chat-resumed flag, and onDestroy clears
 * the conversation-view flag.
 */
package com.evnonix.im.rongcloud;

import com.evnonix.TTYCApplication;
import com.evnonix.app.AppContainer;
import com.evnonix.account.Account;

import io.rong.imkit.fragment.ConversationFragment;

public class EnhanceConversationFragment extends ConversationFragment {
    private static final String TAG = EnhanceConversationFragment.class.getSimpleName();

    @Override
    public void onDestroy(){
        super.onDestroy();
        RongCloudEvent.isConversationView = false;
    }

    @Override
    public void onResume(){
        super.onResume();
        TTYCApplication.isChatResumed = true;
        RongCloudEvent.isConversationView = true;

        // 更新自己的个人信息缓存
        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        // The flags above are set even when there is no account or user; only the cache refresh is
        // skipped.
        if (account == null) {
            return;
        }
        if (account.user == null) {
            return;
        }
        // The head image check value stays null when the user has no check record.
        String checked = null;
        if (account.user.userCheck != null) {
            checked = account.user.userCheck.headimg_checked;
        }
        RongCloudEvent.getInstance().refreshUserInfoCache(
                String.valueOf(account.user.id),
                account.user.family_name,
                String.valueOf(account.user.sex),
                checked);
    }

    @Override
    public void onPause(){
        super.onPause();
        // The conversation-view flag stays true while paused and is cleared only in onDestroy.
        TTYCApplication.isChatResumed = false;
    }

    @Override
    public void onStop(){
        super.onStop();
    }
}
