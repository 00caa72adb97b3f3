/*
 * Shows a user's profile header: avatar, name, up to two badge icons, a masked car description, a
 * job line and a tip shown when the user has no posts. The constructors inflate and bind the
 * layout and make the avatar clickable. The caller fills the view with update, which also stores
 * the user that the avatar listener reads. showNoFeed is called separately and only ever makes the
 * tip visible.
 */
package com.evnonix.newpage.community.view;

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
import com.evnonix.api.CommunityService;
import com.evnonix.app.AppProxy;
import com.evnonix.model.Car;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.community.event.BrowseImageEvent;
import com.evnonix.utils.DeviceUtils;
import com.evnonix.utils.StringValidator;
import com.evnonix.view.widget.RoundUserHeadView;

import java.util.ArrayList;

public class SnsPersonInfoView extends RelativeLayout {
    @InjectView(R.id.head_sns_person_info_head)
    public RoundUserHeadView mUserHead;

    @InjectView(R.id.tv_sns_person_info_name)
    public TextView mTextViewUserName;

    @InjectView(R.id.iv_sns_person_info_icon1)
    public ImageView mImageViewIcon1;

    @InjectView(R.id.iv_sns_person_info_icon2)
    public ImageView mImageViewIcon2;

    @InjectView(R.id.tv_sns_person_info_car)
    public TextView mTextViewCar;

    @InjectView(R.id.tv_sns_person_info_job)
    public TextView mTextViewUserJob;

    @InjectView(R.id.tv_sns_person_info_no_feed)
    public TextView mTextViewNoFeedTip;

    /**
     * Written by update and read by the avatar click listener, which is why that listener checks
     * it for null.
     */
    private CommunityService.SnsUser mUser;

    private Car mCarInfo;

    public SnsPersonInfoView(Context context) {
        super(context);
        initView(context);
    }

    public SnsPersonInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SnsPersonInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_sns_person_info, this, true);
        ButterKnife.inject(this);

        // mUser is assigned only in update(), so this listener does nothing before update() has run.
        // It opens the avatar as a one-image list starting at index 0.
        mUserHead.setOnClickListener(v -> {
            // 打开头像照片
            if (mUser != null && !StringValidator.isBlank(mUser.icon)) {
                CommunityService.TTYCImage image = new CommunityService.TTYCImage();
                image.src = mUser.icon;
                ArrayList<CommunityService.TTYCImage> images = new ArrayList<CommunityService.TTYCImage>();
                images.add(image);
                BrowseImageEvent event = new BrowseImageEvent();
                event.targetIndex = 0;
                event.images = images;
                AppProxy.getInstance().getBus().post(event);
            }
        });

    }

    /**
     * The tip wording depends on whether userId is the logged-in account's own id: "you have not
     * posted yet" versus "he has not posted even once". The account and its user must be non-null.
     */
    public void showNoFeed(long userId) {
        NewAccount account = AccountManager.getInstance().getAccount();
        if (account.user.id == userId) {
            mTextViewNoFeedTip.setText("您还没有发帖哦");
        } else {
            mTextViewNoFeedTip.setText("囧，他连一个帖子都没发过");
        }
        mTextViewNoFeedTip.setVisibility(View.VISIBLE);
    }

    /**
     * user must be non-null, because it is dereferenced right away.
     */
    public void update(Context context, CommunityService.SnsUser user, Car car, int feedTotalNumber) {
        mUser = user;
        mCarInfo = car;

        mUserHead.setHeadShap(RoundUserHeadView.HeadShap.SHAP_ROUND);
        mUserHead.updateWithPerson(user);

        mTextViewUserName.setText(user.name);

        // Both badge slots are cleared first, so a previous user's badges do not stay when the
        // view is filled again.
        mImageViewIcon1.setImageDrawable(null);
        mImageViewIcon2.setImageDrawable(null);


        // image1 marks the next free badge slot. For a driver (driver == 1) the driver badge takes
        // icon1 and the company icon moves to icon2. Otherwise the company icon takes icon1 and
        // icon2 stays empty.
        ImageView image1 = mImageViewIcon1;
        image1.setImageDrawable(null);
        if (mUser.driver == 1) {
            image1.setImageResource(R.drawable.sns_icon_driver);
            image1 = mImageViewIcon2;
            image1.setImageDrawable(null);
        }
        if (user.company != null && !StringValidator.isBlank(user.company.icon)) {
            final int size = DeviceUtils.dpToPx(getContext(), 20.0F);
            Picasso.with(getContext()).load(user.company.icon)
                    .resize(size, size).centerCrop().into(image1);
        }

        // 车型
        if (car == null || StringValidator.isBlank(car.carcolor)) {
            // The car line is blanked whenever there is no car or its color is blank. The other
            // car fields are not checked.
            mTextViewCar.setText("");
        } else {
            // Shows the color, model and a masked plate, for example front "A1" and back "23" give
            // "A1***23".
            mTextViewCar.setText(car.carcolor + " · " + car.model + " · " + car.carnumfront + "***" + car.carnumback);
        }

        // The job line appears only when the company name is non-blank, yet it shows the project
        // and position joined by a hyphen rather than the name.
        if (user.company == null || StringValidator.isBlank(user.company.name)) {
            mTextViewUserJob.setText("");
        } else {
            mTextViewUserJob.setText(user.company.project + "-" + user.company.position);
        }
    }

}
