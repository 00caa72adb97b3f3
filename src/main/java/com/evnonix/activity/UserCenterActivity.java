/*
 * Presents the user center: avatar, name and a set of menu rows that each open another screen.
 * onResume drives the refresh, closing the screen when not logged in, re-arming the click guard,
 * starting a user-detail request and redrawing avatar and name from the user currently held.
 * onClick launches at most one menu screen per visit by clearing a shared flag, and the top area,
 * the "no" image and the back key all close the screen with the same roll-down animation.
 */
package com.evnonix.activity;

import com.evnonix.page.activity.PhotoStateActivity;
import com.evnonix.page.activity.UserCouponActivity;
import com.evnonix.page.activity.UserMoreActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.app.BaseInfo;
import com.evnonix.app.AppContainer;
import com.evnonix.model.User;
import com.evnonix.service.UserService;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.LoginUtils;
import com.evnonix.utils.StringUtils;

import rx.android.schedulers.AndroidSchedulers;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout top;
    private LinearLayout info;
    private LinearLayout wallet;
    private LinearLayout coupon;
    private LinearLayout order;
    private LinearLayout suggest;
    private LinearLayout more;
    private ImageView photoImg;
    private ImageView noImg;
    private TextView nameTv;
    private LinearLayout rela;
    /**
     * Click guard shared by every menu entry: set back to true in onResume, cleared when a screen
     * is launched, so quick repeated taps open only one screen.
     */
    private boolean isClicked = true;
    UserService userService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        initViews();
        setListener();
        try {
            // getSupportActionBar may return null; any failure here is only printed and the screen
            // carries on.
            getSupportActionBar().hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        top = (LinearLayout) findViewById(R.id.user_center_top);
        photoImg = (ImageView) findViewById(R.id.user_center_img);
        noImg = (ImageView) findViewById(R.id.user_center_no);
        nameTv = (TextView) findViewById(R.id.user_center_name);
        info = (LinearLayout) findViewById(R.id.user_center_info);
        wallet = (LinearLayout) findViewById(R.id.user_center_wallet);
        coupon = (LinearLayout) findViewById(R.id.user_center_coupon);
        order = (LinearLayout) findViewById(R.id.user_center_order);
        suggest = (LinearLayout) findViewById(R.id.user_center_suggest);
        more = (LinearLayout) findViewById(R.id.user_center_more);
        rela = (LinearLayout) findViewById(R.id.user_center_top_linear);
        ViewGroup.LayoutParams params = rela.getLayoutParams();
        // The top block takes 60% of BaseInfo.height, truncated to int; for a height of 1920 it
        // becomes 1152.
        params.height = (int) (BaseInfo.height * 0.6);
        rela.setLayoutParams(params);
    }

    /**
     * The service is created lazily once and reused on later resumes. The request fetches user
     * detail with argument 15, hands the result to the account manager on the main thread, and
     * shows any error as a short toast.
     */
    private void obtainUser() {
        if (userService == null) {
            userService = restAdapter.create(UserService.class);
        }
        // The result arrives asynchronously, so initData, called right after, draws from the user
        // held before this request completes.
        asyncRequest(() -> userService.getUserDetail(15).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> AppContainer.getInstance().getAccountManager().updateAccount(result), e -> toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT)));
    }

    /**
     * Does nothing when no user is held; otherwise sets avatar and name, leaving the name text
     * unchanged when familyname is empty.
     */
    private void initData() {
        if (userController.getUser() != null) {
            // 设置头像
            String photoUrl = userController.getUser().headimg;
            if (!StringUtils.isEmpty(photoUrl)) {
                Picasso.with(UserCenterActivity.this).load(photoUrl).into(photoImg);
            } else {
                // Without an avatar URL, check state 1 shows one placeholder image and every other
                // state shows the other.
                if (userController.getUser().headimg_check_state == 1) {
                    photoImg.setImageResource(R.drawable.user_center_need_check);
                } else {
                    photoImg.setImageResource(R.drawable.user_center_need_photo);
                }
            }
            // 设置姓名
            String name = userController.getUser().familyname;
            if (!StringUtils.isEmpty(name)) {
                // Only User.Sex.female gets the 女士 suffix; any other value, including an unset
                // one, gets 先生.
                if (userController.getUser().sex == User.Sex.female) {
                    nameTv.setText(name + "女士");
                } else {
                    nameTv.setText(name + "先生");
                }
            }
        }
    }

    private void setListener() {
        top.setOnClickListener(this);
        photoImg.setOnClickListener(this);
        noImg.setOnClickListener(this);
        info.setOnClickListener(this);
        wallet.setOnClickListener(this);
        coupon.setOnClickListener(this);
        order.setOnClickListener(this);
        suggest.setOnClickListener(this);
        more.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back is consumed here so the screen closes with the roll and roll_down animation instead
        // of the default transition; other keys go to the superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            overridePendingTransition(R.anim.roll, R.anim.roll_down);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_center_top:
                finish();
                overridePendingTransition(R.anim.roll, R.anim.roll_down);
                break;
            case R.id.user_center_img:
                // Every launching case checks and clears isClicked before starting its activity;
                // the flag stays false until this screen resumes again.
                if (isClicked) {
                    isClicked = false;
                    Intent intent = new Intent(this, PhotoStateActivity.class);
                    startActivity(intent);
                }
                break;
            // The "no" image closes the screen exactly like the top area.
            case R.id.user_center_no:
                finish();
                overridePendingTransition(R.anim.roll, R.anim.roll_down);
                break;
            case R.id.user_center_info:
                if (isClicked) {
                    isClicked = false;
                    Intent intentInfo = new Intent(this, UserInfoActivity.class);
                    startActivity(intentInfo);
                }
                break;
            case R.id.user_center_wallet:
                if (isClicked) {
                    isClicked = false;
                    Intent intentWallet = new Intent(this, UserWalletActivity.class);
                    startActivity(intentWallet);
                }
                break;
            case R.id.user_center_coupon:
                if (isClicked) {
                    isClicked = false;
                    Intent intentCoupon = new Intent(this, UserCouponActivity.class);
                    startActivity(intentCoupon);
                }
                break;
            case R.id.user_center_order:
                if (isClicked) {
                    isClicked = false;
                    Intent intentOrder = new Intent(this, UserOrderActivity.class);
                    startActivity(intentOrder);
                }
                break;
            case R.id.user_center_suggest:
                if (isClicked) {
                    isClicked = false;
                    Intent sugguestIntent = new Intent(this, UserShareActivity.class);
                    startActivity(sugguestIntent);
                }
                break;
            case R.id.user_center_more:
                if (isClicked) {
                    isClicked = false;
                    Intent moreIntent = new Intent(this, UserMoreActivity.class);
                    startActivity(moreIntent);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // finish() only schedules closing, so the rest of this method still runs for a logged-out
        // user.
        if (!LoginUtils.isLoggedIn()) {
            finish();
        }
        // Re-arming here lets a menu entry be tapped again after returning from a launched screen.
        isClicked = true;
        obtainUser();
        initData();
    }
}
