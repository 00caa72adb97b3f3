/*
 * Runs a chat screen whose view flipper shows a loading, content or failed view, and adds the
 * conversation fragment only after the IM client is connected. On creation it checks the
 * connection status. If already connected, it shows the content view and binds the fragment at
 * once. Otherwise it gets a token for the current account's user id and connects, and the connect
 * callbacks choose the view to show. Tapping the failed view runs the same connect path again.
 */
package com.evnonix.im.rongcloud;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.evnonix.R;
import com.evnonix.TTBaseActivity;
import com.evnonix.keys.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.view.FixedViewFlipper;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class ConversationActivity extends TTBaseActivity {
    private static final String TAG = ConversationActivity.class.getSimpleName();
    /**
     * Positions of the flipper's children; every state change picks one child by these indices, so
     * they must follow the child order in the layout.
     */
    private static final int IDX_VIEW_LOADING = 0;
    private static final int IDX_VIEW_CONTENT = 1;
    private static final int IDX_VIEW_FAILED  = 2;

    private FixedViewFlipper mViewFlipper = null;
    private View mFailedWrapper = null;

    /**
     * Adds the fragment under the "conversation" tag unless one is already there, such as one
     * restored after recreation. It runs only on a connected path.
     */
    private void bindConversationFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag("conversation") != null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment conversation = new EnhanceConversationFragment();

        // The tag must match the lookup above so a later bind, for example after a retry succeeds,
        // finds this instance instead of adding a second one.
        transaction.add(R.id.container, conversation, "conversation");
        transaction.commit();
    }

    private void connect() {
        // Showing loading first means a retry tapped from the failed view gives feedback before
        // the token lookup and connect run.
        mViewFlipper.setDisplayedChild(IDX_VIEW_LOADING);
        Account account = AppContainer.instance().getAccountManager().getAccount();
        // With no account or no user, nothing further is called and the loading view stays shown.
        if (account != null) {
            if (account.user != null) {
                // The token is looked up by the user id as a string, for example id 42 becomes
                // "42".
                connect(RongCloudEvent.getInstance().getToken(this, String.valueOf(account.user.id)));
            }
        }
    }

    /**
     * 使用用户身份令牌（Token）连接融云服务器，失败时显示重试界面。
     */
    private void connect(String token) {
        try {
            // A null or empty token goes straight to the failed view without calling the SDK.
            if (!TextUtils.isEmpty(token)) {
                // The callbacks only switch the flipper, and only onSuccess adds the conversation
                // fragment; both failure callbacks leave the tappable failed view up for a retry.
                RongIM.connect(token, new RongIMClient.ConnectCallback() {
                    @Override
                    public void onTokenIncorrect() {
                        Log.e(TAG, "-------------Reconnect token incorrect:");
                        mViewFlipper.setDisplayedChild(IDX_VIEW_FAILED);
                    }

                    @Override
                    public void onSuccess(String userId) {
                        Log.e(TAG, "-------------Reconnect onSuccess--userId:" + userId);
                        mViewFlipper.setDisplayedChild(IDX_VIEW_CONTENT);
                        bindConversationFragment();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        Log.e(TAG, "-------------Reconnect--onError--e:" + e);
                        mViewFlipper.setDisplayedChild(IDX_VIEW_FAILED);
                    }
                });
            } else {
                mViewFlipper.setDisplayedChild(IDX_VIEW_FAILED);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            mViewFlipper.setDisplayedChild(IDX_VIEW_FAILED);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation);

        buildTitle(1,
                R.id.TitleBar,
                getString(R.string.im_chat),
                null);

        mViewFlipper = (FixedViewFlipper) findViewById(R.id.ViewFlipper);
        mFailedWrapper = findViewById(R.id.FailedWrapper);
        mFailedWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                connect();
            }
        });
        // When already connected, the fragment is bound directly so an existing session is not
        // connected a second time.
        if (RongCloudEvent.getInstance().isConnectedStatus()) {
            mViewFlipper.setDisplayedChild(IDX_VIEW_CONTENT);
            bindConversationFragment();
        } else {
            connect();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected item, such as the title bar's back action, closes the screen before the
        // default handling runs.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
