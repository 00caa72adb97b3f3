/*
 * Shows the user-center header as one of two panels, picked by UserCenterManager's driver flag: a
 * driver panel with four audit items (real name, driver, papers, car photos), or a passenger panel
 * with a real-name hint. Both constructors call initView, which inflates the layout and caches the
 * child views in fields. buildView must then be called with an activity and a UserBean to fill the
 * chosen panel and register this view as the click listener. onClick uses the activity saved by
 * buildView to open the matching audit screen, in some cases after checking the current account's
 * check states.
 */
package com.evnonix.usercenter.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.app.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.activity.UserCarAuditActivity;
import com.evnonix.activity.UserPaperAuditActivity;
import com.evnonix.user.model.UserBean;
import com.evnonix.usercenter.RealNameSwitcher;
import com.evnonix.page.usercenter.UserCenterManager;
import com.evnonix.usercenter.activity.AuthedDriverActivity;
import com.evnonix.usercenter.activity.RealNameAuthActivity;
import com.evnonix.utils.StringUtils;
import com.evnonix.utils.CollectionUtils;

public class UserAuditView extends LinearLayout implements View.OnClickListener {

    private LinearLayout driverLinear, passengerLinear;

    private TextView driverName;
    private ImageView realNameImg;
    private ImageView identityImg;
    private ImageView paperImg;
    private ImageView carImg;

    private TextView realNameTv;
    private TextView identityTv; //认证车主
    private TextView paperTv;
    private TextView carTv;

    private LinearLayout identityLinear;
    private LinearLayout realNameLinear;
    private LinearLayout paperLinear;
    private LinearLayout carLinear;

    private TextView passengerName;
    private TextView passengerHint;
    private ImageView passengerImg;
    private LinearLayout passengerNameLinear;

    /**
     * Set by buildView and used to start screens; it stays null until buildView receives two
     * non-null arguments, and while it is null every click does nothing.
     */
    private Activity mContext;

    public UserAuditView(Context context) {
        super(context);

        initView();
    }

    public UserAuditView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    /**
     * Runs from both constructors, so every field below is filled before buildView can use it; an
     * id missing from view_usercenter_top would leave its field null.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_usercenter_top, this);

        // 获取控件对象
        driverLinear = (LinearLayout) findViewById(R.id.usercenter_top_driver);
        passengerLinear = (LinearLayout) findViewById(R.id.usercenter_top_passenger);

        driverName = (TextView) findViewById(R.id.usercenter_top_driver_name);
        realNameImg = (ImageView) findViewById(R.id.audit_real_name_image);
        identityImg = (ImageView) findViewById(R.id.audit_identity_image);   //认证车主
        paperImg = (ImageView) findViewById(R.id.audit_paper_image);
        carImg = (ImageView) findViewById(R.id.audit_car_image);

        realNameTv = (TextView) findViewById(R.id.audit_real_name_tv);
        identityTv = (TextView) findViewById(R.id.audit_identity_tv); //认证车主
        paperTv = (TextView) findViewById(R.id.audit_paper_tv);
        carTv = (TextView) findViewById(R.id.audit_car_tv);

        realNameLinear = (LinearLayout) findViewById(R.id.linear_real_name);
        identityLinear = (LinearLayout) findViewById(R.id.linear_identity); //认证车主
        paperLinear = (LinearLayout) findViewById(R.id.linear_paper);
        carLinear = (LinearLayout) findViewById(R.id.linear_car);

        passengerName = (TextView) findViewById(R.id.usercenter_top_passenger_name);
        passengerHint = (TextView) findViewById(R.id.usercenter_top_passenger_hint);
        passengerImg = (ImageView) findViewById(R.id.usercenter_top_passenger_img);

        passengerNameLinear = (LinearLayout) findViewById(R.id.usercenter_top_passenger_linear);
    }

    /**
     * Does nothing when either argument is null, keeping the previous content and saved activity.
     * The two panels are toggled as a pair so exactly one shows; calling it again rebinds the data
     * and re-registers the listeners, each replacing the previous one.
     */
    public void buildView(Activity context, UserBean bean) {
        if (context != null && bean != null) {
            this.mContext = context;

            if (UserCenterManager.getInstance().isDriver()) {//是车主
                driverLinear.setVisibility(View.VISIBLE);
                passengerLinear.setVisibility(View.GONE);

                bindDriverData(bean);
            } else {
                driverLinear.setVisibility(View.GONE);
                passengerLinear.setVisibility(View.VISIBLE);

                bindPassengerData(bean);
            }
        }
    }

    private void bindDriverData(UserBean bean) {
        // sex 2 gets the female title and every other value, including 0, gets the male one;
        // unlike the passenger path, an empty family_name is not hidden here.
        driverName.setText(bean.family_name + (bean.sex == 2 ? "女士" : "先生"));

        realNameTv.setText("实名认证");
        identityTv.setText("认证车主");
        paperTv.setText("证件审核");
        carTv.setText("车照审核");

        // The four items share one rule: state 2 shows the complete icon and color b, and any
        // other state, pending included, shows the failed icon and color e. bean.userCheck must be
        // non-null.
        if (bean.userCheck.auth_state == 2) {//已通过
            realNameImg.setImageResource(R.drawable.audit_real_complete);
            realNameTv.setTextColor(getResources().getColor(R.color.b));
        } else {
            realNameImg.setImageResource(R.drawable.audit_real_failed);
            realNameTv.setTextColor(getResources().getColor(R.color.e));
        }

        if (bean.userCheck.driver_state == 2) {//已通过
            identityImg.setImageResource(R.drawable.audit_identity_complete);
            identityTv.setTextColor(getResources().getColor(R.color.b));
        } else{
            identityImg.setImageResource(R.drawable.audit_identity_failed);
            identityTv.setTextColor(getResources().getColor(R.color.e));
        }

        if (bean.userCheck.licence_state == 2) {//已通过
            paperImg.setImageResource(R.drawable.audit_paper_complete);
            paperTv.setTextColor(getResources().getColor(R.color.b));
        } else {
            paperImg.setImageResource(R.drawable.audit_paper_failed);
            paperTv.setTextColor(getResources().getColor(R.color.e));
        }

        if (bean.userCheck.car_image_state == 2) {//已通过
            carImg.setImageResource(R.drawable.audit_car_complete);
            carTv.setTextColor(getResources().getColor(R.color.b));
        } else {
            carImg.setImageResource(R.drawable.audit_car_failed);
            carTv.setTextColor(getResources().getColor(R.color.e));
        }

        // Listeners are attached only after binding, so a tap reaches onClick only after buildView
        // has stored mContext.
        realNameLinear.setOnClickListener(this);
        identityLinear.setOnClickListener(this);
        paperLinear.setOnClickListener(this);
        carLinear.setOnClickListener(this);
    }

    private void bindPassengerData(UserBean bean) {
        // The whole name row is hidden when family_name is empty, so no title appears without a
        // name.
        if (!StringUtils.isEmpty(bean.family_name)) {
            passengerNameLinear.setVisibility(View.VISIBLE);
            passengerName.setText(bean.family_name + (bean.sex == 2 ? "女士" : "先生"));
        } else {
            passengerNameLinear.setVisibility(View.GONE);
        }

        // Three outcomes: 2 passed, 1 in review, and anything else not authenticated; review and
        // not-authenticated share the failed icon and differ only in the hint text.
        if (bean.userCheck.auth_state == 2) {//已通过
            passengerHint.setText("（已通过实名认证）");
            passengerImg.setImageResource(R.drawable.passenger_real_complete);
        } else if (bean.userCheck.auth_state == 1) {//审核中
            passengerHint.setText("（实名认证中）");
            passengerImg.setImageResource(R.drawable.passenger_real_failed);
        } else {
            passengerHint.setText("（未实名认证）");
            passengerImg.setImageResource(R.drawable.passenger_real_failed);
        }

        // Both the image and the hint lead to the real-name screen through onClick.
        passengerImg.setOnClickListener(this);
        passengerHint.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The driver real-name item and the passenger image and hint all open
            // RealNameAuthActivity with no extras.
            case R.id.linear_real_name:
                if (mContext != null) {
                    Intent auth = new Intent(mContext, RealNameAuthActivity.class);
                    mContext.startActivity(auth);
                }
                break;
            case R.id.usercenter_top_passenger_img:
            case R.id.usercenter_top_passenger_hint:
                if (mContext != null) {
                    Intent auth = new Intent(mContext, RealNameAuthActivity.class);
                    mContext.startActivity(auth);
                }
                break;
            // Reads the account from the account manager, not the bean given to buildView, so the
            // current state decides. The authed-driver screen opens only when driver_state is 2;
            // otherwise the tap does nothing.
            case R.id.linear_identity:
                if (mContext != null) {
                    Account account = AppContainer.getInstance().getAccountManager().getAccount();
                    if (!CollectionUtils.isEmpty(account)) {
                        if (account.user.userCheck.driver_state == 2) {
                            Intent auth = new Intent(mContext, AuthedDriverActivity.class);
                            mContext.startActivity(auth);
                        }
                    }
                }
                break;
            case R.id.linear_paper:
                if (mContext != null) {
                    Account account = AppContainer.getInstance().getAccountManager().getAccount();
                    // Real-name auth opens, tagged come_from=paper_real_name, only when the
                    // account passes the CollectionUtils check, the switcher is open for Licence,
                    // and auth_state is 0 or 3. Every other case, including review (1), passed (2)
                    // or a failed account check, goes straight to paper audit.
                    if (!CollectionUtils.isEmpty(account)
                            && RealNameSwitcher.isOpen(RealNameSwitcher.RealNameFrom.Licence) &&
                                (account.user.userCheck.auth_state == 0 ||
                                account.user.userCheck.auth_state == 3)) {//未通过实名认证
                        Intent auth = new Intent(mContext, RealNameAuthActivity.class);
                        auth.putExtra("come_from", "paper_real_name");
                        mContext.startActivity(auth);
                    } else {
                        Intent paper = new Intent(mContext, UserPaperAuditActivity.class);
                        mContext.startActivity(paper);
                    }
                }
                break;
            // The car-photo screen opens with no state check.
            case R.id.linear_car:
                if (mContext != null) {
                    Intent car = new Intent(mContext, UserCarAuditActivity.class);
                    mContext.startActivity(car);
                }
                break;
        default:
        break;
    }
}

}
