/*
 * Screen that sends a friend request to one user, whose id arrives in the launching intent. The
 * toolbar's send action runs mOnClickListener, which passes the edited message text to addFriend.
 * addFriend calls the friend service and shows a loading dialog while the request runs. On success
 * or failure, handleResult returns a boolean result extra to the caller and finishes the screen,
 * so callers start it with launchForResult to receive that extra.
 */
package com.evnonix.newpage.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.api.BaseResponse;
import com.evnonix.api.FriendService;
import com.evnonix.app.AppProxy;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.view.widget.ClearableEditText;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class AddFriendActivity extends BaseActivity {

    @InjectView(R.id.et_content)
    public ClearableEditText mEditTextContent;

    /**
     * Id of the user to add, read from the "user_id" extra; it is -1 when the extra is missing,
     * and then addFriend sends nothing.
     */
    private long mUserId;

    public static void launchForResult(Activity activity, long userId, int requestCode) {
        Intent intent = new Intent(activity, AddFriendActivity.class);
        intent.putExtra("user_id", userId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbar(ToolbarStyle.CLOSE_TITLE_TEXT, getString(R.string.friend_add),
                getString(R.string.send), mOnClickListener);

        setContentView(R.layout.activity_friend_add);
        // Runs after setContentView so et_content can be found, and before the field is used to
        // fill in the default text below.
        ButterKnife.inject(this);
        mUserId = getIntent().getLongExtra("user_id", -1);

        // Prefills the message with a fixed prefix followed by the signed-in account's user name,
        // which the user can edit before sending.
        mEditTextContent.setText("我是" + AccountManager.getInstance().getAccount().user.name);
    }

    private boolean validate() {
        return true;
    }


    private void addFriend(long userId, String content) {
        FriendService friendService = AppProxy.getInstance().restAdapter().create(FriendService.class);
        // Without a target id no request is sent, no dialog is shown and the screen stays open.
        if (userId != -1) {
            showLoadingDialog(null, false);
            addSubscription(friendService.dealFriend(buildHttpString(
                            new FriendService.DealFriendRequest(userId, FriendService.DealFriendRequest.Type.ADD, content)))
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseResponse>() {
                                @Override
                                public void call(BaseResponse response) {
                                    hideLoadingDialog();
                                    handleResult(true);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable e) {
                                    hideLoadingDialog();
                                    handleResult(false);
                                }
                            })
            );
        }
    }

    private void handleResult(boolean result) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        // RESULT_OK is set for failures as well, so callers must read the boolean "result" extra
        // to tell a sent request from a failed one.
        setResult(RESULT_OK, intent);
        finish();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (validate()) {
                addFriend(mUserId, mEditTextContent.getText().toString());
            }
        }
    };
}
