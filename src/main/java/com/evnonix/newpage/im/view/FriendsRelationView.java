/*
 * A list item that shows one Friend, and it is filled only when built for the BLOCK friend type.
 * The constructor stores the type and, for BLOCK, inflates and binds the layout. onItemChanged
 * then writes the head image, name, a driver or passenger label, the car text and an optional
 * block-reason line. Items of any other type inflate nothing, and onItemChanged does nothing for
 * them. Clicks on the cancel text and the head image go to the OnBlockCancelListener, which has to
 * be set through setBlockCancelListener before either is clicked.
 */
package com.evnonix.newpage.im.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.api.FriendService;
import com.evnonix.common.view.BaseListItemView;
import com.evnonix.model.Friend;
import com.evnonix.newpage.account.user.UserCar;
import com.evnonix.view.widget.UserHeadView;

public class FriendsRelationView extends BaseListItemView<Friend> {

    private OnBlockCancelListener blockCancelListener;

    private FriendService.FriendRequest.FriendType type;

    @InjectView(R.id.iv_head)
    UserHeadView mUHVhead;

    @InjectView(R.id.tv_user_name)
    TextView mTextViewName;

    @InjectView(R.id.tv_user_identity)
    TextView mTextViewId;

    @InjectView(R.id.tv_car)
    TextView mTextViewCar;

    @InjectView(R.id.tv_cancel_block)
    TextView mTextViewBlock;

    @InjectView(R.id.v_line)
    View mViewLine;


    @InjectView(R.id.tv_reason)
    TextView mTextViewReason;


    public FriendsRelationView(Context context, FriendService.FriendRequest.FriendType type) {
        super(context);
        this.type = type;
        initViews(type);
    }


    /**
     * Builds "model(color)－number" with a full-width dash; for example model A, color white,
     * number 123 gives "A(white)－123". A null car gives an empty string.
     */
    private CharSequence getCarModel(UserCar car) {
        return car == null ? "" : car.model + "(" + car.color + ")－" + car.number;
    }

    private void initViews(FriendService.FriendRequest.FriendType type) {
        // Only the BLOCK type inflates the layout that holds the injected views, so only it binds
        // them; the item of any other type stays empty.
        if (type == FriendService.FriendRequest.FriendType.BLOCK) {
            LayoutInflater.from(getContext()).inflate(R.layout.listitem_friends_relation, this);
            ButterKnife.inject(this);
        }
    }

    /**
     * A friend counts as a driver only when a driver record exists and its state is 2. Anyone else
     * gets the passenger label and an empty car line.
     */
    private boolean isDriver(Friend friend){
        return friend.driver != null && friend.driver.state == 2;
    }

    @Override
    public void onItemChanged(Friend friend) {
        // This must match the check in initViews, because for any other type the injected fields
        // were never bound and are null.
        if (type == FriendService.FriendRequest.FriendType.BLOCK) {
            mUHVhead.setUserData(friend.name, friend.sex, friend.headimg);
            mTextViewName.setText(friend.name);
            mTextViewId.setText(isDriver(friend) ? "车主" : "乘客");
            mTextViewCar.setText(isDriver(friend) ? getCarModel(friend.car) : "");
            // A null or empty content hides both the divider and the reason text. GONE is used so
            // they take no space.
            boolean isReason = !TextUtils.isEmpty(friend.content);
            if (isReason) {
                mViewLine.setVisibility(VISIBLE);
                mTextViewReason.setVisibility(VISIBLE);
                mTextViewReason.setText("屏蔽原因：" + friend.content);
            } else {
                mViewLine.setVisibility(GONE);
                mTextViewReason.setVisibility(GONE);
            }
            // Each bind replaces both listeners with lambdas that capture the friend shown now, so
            // a reused item reports the friend it currently displays.
            mTextViewBlock.setOnClickListener(v -> blockCancelListener.onCancel(friend));
            mUHVhead.setOnClickListener(v -> blockCancelListener.onHeadClicked(friend));
        }
    }

    public void setBlockCancelListener(OnBlockCancelListener blockCancelListener) {
        this.blockCancelListener = blockCancelListener;
    }

    public interface OnBlockCancelListener {

        void onCancel(Friend friend);

        void onHeadClicked(Friend friend);
    }

}
