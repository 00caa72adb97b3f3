/*
 * Shows the user's friend list and opens a chat with a friend when a row is tapped. The base list
 * activity gets its adapter and model from onCreateAdapter and onCreateModel. The model fetches
 * all friends in one request, and mBindViewListener fills each inflated row. The activity is
 * registered on the app's Otto bus from onCreate until onDestroy and reloads the list whenever an
 * AddedFriendEvent is posted.
 */
package com.evnonix.newpage.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.otto.Subscribe;
import com.evnonix.R;
import com.evnonix.api.FriendService;
import com.evnonix.app.AppProxy;
import com.evnonix.common.activity.BaseListViewActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.common.adapter.BaseListAdapter;
import com.evnonix.common.adapter.PageListAdapter;
import com.evnonix.common.model.IModel;
import com.evnonix.common.model.PageRequestModel;
import com.evnonix.model.Friend;
import com.evnonix.newpage.im.FriendManager;
import com.evnonix.newpage.im.model.AddedFriendEvent;
import com.evnonix.newpage.mine.activity.UserMainNewPageActivity;
import com.evnonix.view.widget.UserHeadView;

import java.util.List;

import rx.Observable;

public class FriendsActivity extends BaseListViewActivity {

    @InjectView(R.id.ll_new_friend)
    public View mLayoutNewFriend;

    @InjectView(R.id.iv_new_indicator)
    public View mImageViewNewIndicator;

    public static void launch(Context context) {
        Intent intent = new Intent(context, FriendsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar(ToolbarStyle.RETURN_TITLE, getString(R.string.friend_list));
        setContentView(R.layout.activity_friends);
        // Injection must follow setContentView so ll_new_friend and iv_new_indicator can be found.
        ButterKnife.inject(this);

        getListView().setPullLoadEnable(true);
        getListView().setPullRefreshEnable(true);
        // Registration lets onAddFriend receive events; the matching unregister in onDestroy stops
        // the bus from keeping a destroyed activity.
        AppProxy.getInstance().getBus().register(this);
    }

    @Override
    protected BaseListAdapter onCreateAdapter() {
        FriendAdapter friendAdapter = new FriendAdapter(this);
        friendAdapter.setBindViewListener(mBindViewListener);
        return friendAdapter;
    }

    @Override
    protected IModel onCreateModel() {
        return new FriendRequestModel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppProxy.getInstance().getBus().unregister(this);
    }

    /**
     * Requests the whole friend list at once and ignores page and pageSize. Because
     * checkHasNextPage always answers false, the model reports no further page after the first
     * response.
     */
    private class FriendRequestModel extends PageRequestModel<com.evnonix.model.Friend> {

        public FriendRequestModel() {
            // The value 20 is handed to the base model and is not used by the request below.
            super(20);
        }

        @Override
        protected Observable createPageLoadRequest(int page, int pageSize) {
            return FriendManager.getInstance().requestFriends();
        }

        @Override
        protected List<Friend> objectsFromResponse(Object response) {
            // The response must be a FriendService.FriendResult, and its friends list becomes the
            // loaded items.
            FriendService.FriendResult friendResult = (FriendService.FriendResult) response;
            return friendResult.friends;
        }

        @Override
        protected boolean checkHasNextPage(Object response, List responseObjects) {
            return false;
        }

        @Override
        protected void onLoadSuccess(Object response) {
            super.onLoadSuccess(response);
        }
    }

    private class FriendAdapter extends PageListAdapter {

        private FriendAdapter(Context context) {
            super(context);
        }

        @Override
        protected View onCreateView(int position, Object item, ViewGroup parent) {
            return LayoutInflater.from(mContext).inflate(R.layout.listitem_friend, parent, false);
        }
    }

    /**
     * Typed with Friend, so no cast is needed. It binds the avatar and name and gives the avatar a
     * click that opens the friend's profile, separate from the row click that opens a chat.
     */
    private BaseListAdapter.OnBindViewListener<Friend> mBindViewListener = new BaseListAdapter.OnBindViewListener<Friend>() {
        @Override
        public void onBindView(int position, View view, Friend item) {
            final Friend friend = item;
            UserHeadView masterHeadView = (UserHeadView) view.findViewById(R.id.view_head);
            TextView textViewName = (TextView) view.findViewById(R.id.tv_name);
            TextView textViewDriverTip = (TextView) view.findViewById(R.id.tv_driver_tip);
            masterHeadView.setUserData(friend.name, friend.sex, friend.headimg);
            textViewName.setText(friend.name);
            // The driver tip shows only when the friend's driver state equals 2 and is hidden
            // otherwise; friend.driver is dereferenced here, so each friend needs a driver record.
            textViewDriverTip.setVisibility(friend.driver.state == 2 ? View.VISIBLE : View.GONE);

            masterHeadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserMainNewPageActivity.launch(FriendsActivity.this, friend.id);
                }
            });
        }
    };

    @Subscribe
    public void onAddFriend(AddedFriendEvent event) {
        // Fetches the list again so that a newly added friend appears in it.
        reload();
    }

    @Override
    protected void onItemClick(View view, int position, Object item) {
        final Friend friend = (Friend) item;
        // Opens a conversation keyed by the friend's id as a string and passes the friend's name
        // along with it.
        ConversationActivity.launch(this, String.valueOf(friend.id), friend.name);
    }
}
