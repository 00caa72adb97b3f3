/*
 * Lists the user's driver friends and lets the user pick one as the target driver of a new order.
 * The base list activity gets its adapter and model from onCreateAdapter and onCreateModel. The
 * model fetches the whole driver list in one request, and mBindViewListener fills each row the
 * adapter inflates. Tapping a row stores the friend's IM profile and opens the order screen for
 * that driver, while tapping the avatar opens the friend's profile page.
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

import com.evnonix.R;
import com.evnonix.api.FriendService;
import com.evnonix.common.activity.BaseListViewActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.common.adapter.BaseListAdapter;
import com.evnonix.common.adapter.PageListAdapter;
import com.evnonix.common.model.IModel;
import com.evnonix.common.model.PageRequestModel;
import com.evnonix.model.Friend;
import com.evnonix.newpage.account.user.UserCar;
import com.evnonix.newpage.booking.activity.PassengerOrderActivity;
import com.evnonix.newpage.im.FriendManager;
import com.evnonix.newpage.im.IMUserInfoManager;
import com.evnonix.newpage.im.model.IMUserInfo;
import com.evnonix.newpage.mine.activity.UserMainNewPageActivity;
import com.evnonix.view.widget.RefreshListView;
import com.evnonix.view.widget.UserHeadView;

import java.util.List;

import rx.Observable;

public class DriverFriendsActivity extends BaseListViewActivity {

    @InjectView(R.id.list)
    public RefreshListView mListView;

    public static void launch(Context context) {
        Intent intent = new Intent(context, DriverFriendsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar(ToolbarStyle.RETURN_TITLE, getString(R.string.driver_list));
        setContentView(R.layout.activity_friends_driver);
        // Binds mListView once the layout has been inflated.
        ButterKnife.inject(this);
    }

    @Override
    protected PageListAdapter onCreateAdapter() {
        FriendAdapter friendAdapter = new FriendAdapter(this);
        friendAdapter.setBindViewListener(mBindViewListener);
        return friendAdapter;
    }

    @Override
    protected IModel onCreateModel() {
        return new OrderRequestModel();
    }

    @Override
    protected void onItemClick(View view, int position, Object item) {
        final Friend friend = (Friend) item;
        // Id and sex are turned into strings for the IM profile, which is saved before the order
        // screen opens so it is already stored when that screen starts.
        IMUserInfo imUserInfo = new IMUserInfo(String.valueOf(friend.id), friend.name, String.valueOf(friend.sex), friend.headimg);
        IMUserInfoManager.getInstance().saveOrUpdateIMUserInfo(imUserInfo);
        PassengerOrderActivity.launchAsTargetDriver(this, String.valueOf(friend.id));
    }

    /**
     * Loads all driver friends in a single request: page and pageSize are ignored, and
     * checkHasNextPage always returns false, so the model reports no further page after the first
     * response.
     */
    private class OrderRequestModel extends PageRequestModel<Friend> {

        public OrderRequestModel() {
            // The value 200 goes to the base model; createPageLoadRequest ignores whatever
            // pageSize it is handed.
            super(200);
        }

        @Override
        protected Observable createPageLoadRequest(int page, int pageSize) {
            return FriendManager.getInstance().requestDriverFriends();
        }

        @Override
        protected List<Friend> objectsFromResponse(Object response) {
            // The response is expected to be a FriendService.FriendResult, and its friends list
            // becomes the loaded items.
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
            return LayoutInflater.from(mContext).inflate(R.layout.listitem_friend_driver, parent, false);
        }
    }

    /**
     * Joins model, colour and plate number with full-width punctuation; for example, model A,
     * colour white and number 123 give "A（white）－ 123".
     */
    private String getCarDesc(UserCar car) {
        return car.model + "（" + car.color + "）－ " + car.number;
    }

    /**
     * Raw-typed listener, so each item is cast to Friend. It fills the avatar and name and shows
     * the car line only when the friend has a car. It also gives the avatar its own click, which
     * opens the friend's profile instead of the row's order action.
     */
    private BaseListAdapter.OnBindViewListener mBindViewListener = new BaseListAdapter.OnBindViewListener() {
        @Override
        public void onBindView(int position, View view, Object item) {
            final Friend friend = (Friend) item;
            UserHeadView masterHeadView = (UserHeadView) view.findViewById(R.id.view_head);
            TextView textViewName = (TextView) view.findViewById(R.id.tv_name);
            TextView carDescView = (TextView) view.findViewById(R.id.tv_car_desc);
            masterHeadView.setUserData(friend.name, friend.sex, friend.headimg);
            textViewName.setText(friend.name);
            if (null != friend.car) {
                carDescView.setText(getCarDesc(friend.car));
                carDescView.setVisibility(View.VISIBLE);
            } else {
                carDescView.setVisibility(View.GONE);
            }
            masterHeadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserMainNewPageActivity.launch(DriverFriendsActivity.this, friend.id);
                }
            });
        }
    };
}
