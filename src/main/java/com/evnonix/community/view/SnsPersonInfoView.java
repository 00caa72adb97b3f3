/*
 * Shows a community user's profile header: a round avatar, the name, up to two badge icons, a car
 * summary and a company line, plus a no-posts tip. Every constructor inflates the layout and binds
 * the fields. update() then fills them and remembers the user, so a tap on the avatar posts that
 * user's icon as a BrowseImageEvent on the app bus. showNoFeed() reveals the tip and picks its
 * text by comparing an id with the logged-in account.
 */
package com.evnonix.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.evnonix.R;
import com.evnonix.keys.AppContainer;
import com.evnonix.community.event.BrowseImageEvent;
import com.evnonix.model.Car;
import com.evnonix.service.CommunityService.SnsUser;
import com.evnonix.service.CommunityService.TTYCImage;
import com.evnonix.utils.DeviceUtils;
import com.evnonix.utils.StringUtils;
import com.evnonix.view.RoundUserHeadView;
import com.evnonix.view.RoundUserHeadView.HeadShap;

import java.util.ArrayList;

public class SnsPersonInfoView extends RelativeLayout {

    @InjectView(R.id.iv_sns_person_info_icon1) public ImageView mImageViewIcon1;
    @InjectView(R.id.iv_sns_person_info_icon2) public ImageView mImageViewIcon2;
    @InjectView(R.id.tv_sns_person_info_no_feed) public TextView mTextViewNoFeedTip;
    @InjectView(R.id.head_sns_person_info_head) public RoundUserHeadView mUserHead;
    @InjectView(R.id.tv_sns_person_info_name) public TextView mTextViewUserName;
    @InjectView(R.id.tv_sns_person_info_car) public TextView mTextViewCar;
    @InjectView(R.id.tv_sns_person_info_job) public TextView mTextViewUserJob;

    private SnsUser mUser;
    private Car mCarInfo;

    public SnsPersonInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public SnsPersonInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SnsPersonInfoView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as root and attach set to true must come before
        // ButterKnife.inject, because inject looks the views up inside this layout.
        LayoutInflater.from(context).inflate(R.layout.view_sns_person_info, this, true);
        ButterKnife.inject(this);
        // mUser is read at click time, so the avatar opens the icon of the user from the latest
        // update(). A missing user or an empty icon does nothing.
        mUserHead.setOnClickListener(view -> {
            if (mUser != null && !StringUtils.isEmpty(mUser.icon)) {
                TTYCImage image = new TTYCImage();
                image.src = mUser.icon;
                ArrayList<TTYCImage> ttycImages = new ArrayList<>();
                ttycImages.add(image);
                BrowseImageEvent browseImageEvent = new BrowseImageEvent();
                browseImageEvent.targetIndex = 0;
                browseImageEvent.images = ttycImages;
                AppContainer.getInstance().getBus().post(browseImageEvent);
            }
        });
    }

    public void showNoFeed(long userid) {
        // Reads the current account's user directly, so a logged-in account is assumed. A matching
        // id picks the message for the viewer's own profile, and any other id picks the one about
        // someone else. Nothing in this class hides the tip again.
        if (AppContainer.getInstance().getAccountManager().getAccount().user.id == userid) {
            mTextViewNoFeedTip.setText("您还没有发帖哦");
        } else {
            mTextViewNoFeedTip.setText("囧，他连一个帖子都没发过");
        }
        mTextViewNoFeedTip.setVisibility(View.VISIBLE);
    }

    /**
     * user must not be null, because its fields are read directly. mUser is stored first so that
     * later avatar taps use this user.
     */
    public void update(Context context, SnsUser user, Car carinfo, int iconres) {
        mUser = user;
        mCarInfo = carinfo;
        mUserHead.setHeadShap(HeadShap.SHAP_ROUND);
        mUserHead.updateWithPerson(user);

        mTextViewUserName.setText(user.name);
        // Both slots are cleared so that badges from an earlier user do not linger. A driver
        // (driver == 1) takes slot one and pushes the company logo to slot two; otherwise the logo
        // uses slot one. For example, driver 0 with a logo fills only slot one.
        mImageViewIcon1.setImageDrawable(null);
        mImageViewIcon2.setImageDrawable(null);
        ImageView iconImageView = mImageViewIcon1;
        iconImageView.setImageDrawable(null);
        if (user.driver == 1) {
            iconImageView.setImageResource(R.drawable.sns_icon_driver);
            iconImageView = mImageViewIcon2;
            iconImageView.setImageDrawable(null);
        }
        if(user.company != null && !StringUtils.isEmpty(user.company.icon)) {
            // The logo is scaled to a 20dp square, centre-cropped, and loaded by Picasso into
            // whichever slot was chosen above.
            int px = DeviceUtils.dpToPx(getContext(), 20.0F);
            Picasso.with(getContext()).load(user.company.icon).resize(px, px).centerCrop().into(iconImageView);
        }
        // The car line stays blank unless carinfo has a colour. It then reads colour · model ·
        // plate start***plate end, which hides the middle of the plate.
        if (carinfo == null || StringUtils.isEmpty(carinfo.carcolor)) {
            mTextViewCar.setText("");
        } else {
            mTextViewCar.setText(carinfo.carcolor + " · " + carinfo.model + " · " + carinfo.carnumfront + "***" + carinfo.carnumback);
        }
        // The line is shown only when the company name is non-empty, and its text joins project
        // and position with a hyphen.
        if(user.company != null && !StringUtils.isEmpty(user.company.name)) {
            mTextViewUserJob.setText(user.company.project + "-" + user.company.position);
        } else {
            mTextViewUserJob.setText("");
        }
    }
}
