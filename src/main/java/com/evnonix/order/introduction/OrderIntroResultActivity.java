/*
 * Shows the review-in-progress screen after the driver submits profile material, then sends them
 * on. onCreate sets the head-photo and car-photo review states to 1 in the local account and picks
 * the notice text from the "come_from" extra. It then wires the button. The button, the title's
 * back action and the hardware back key all call goTargetActivity. That method returns to the
 * wallet for cash-withdrawal sources and otherwise to the dispatch screen with the stored order.
 */
package com.evnonix.order.introduction;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.account.Account;
import com.evnonix.account.AccountManager;
import com.evnonix.activity.UserWalletActivity;
import com.evnonix.app.AppContainer;
import com.evnonix.order.OrderDispatchActivity;
import com.evnonix.page.usercenter.UserCenterManager;
import com.evnonix.utils.CollectionUtils;

/**
 * @file OrderIntroResultActivity.java
 * @description 审核状态
 */
public class OrderIntroResultActivity extends TTBaseActivity {
    /**
     * Default text, kept when come_from is missing or matches no case.
     */
    private String notice = "审核中···"; // 标题
    private TextView titleTv; // 标题显示
    private Button btnAction; // 按钮

    private boolean isFromTakeCash = false; // 是否从提现跳转来

    // 跳转
    private void goTargetActivity() {
        if (isFromTakeCash) { // 提现
            Intent intent = new Intent(OrderIntroResultActivity.this, UserWalletActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target in the task and
            // finishes the activities above it, delivering this intent to onNewIntent instead of
            // creating a new instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(OrderIntroResultActivity.this, OrderDispatchActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The order comes from the OrderIntroManager singleton, so it is whatever setOrder
            // stored last.
            intent.putExtra("order", OrderIntroManager.getInstance().getOrder());
            intent.putExtra("role", 1);
            startActivity(intent);
            finish();
        }
    }

    // 更新本地tag
    private void handleAccount() {
        AccountManager accountManager = AppContainer.getInstance().getAccountManager();
        Account account = accountManager.getAccount();
        if (!CollectionUtils.isEmpty(account)) {
            // With state 1, OrderIntroManager's 0-or-3 rule reports neither photo nor car as
            // needed whenever it next evaluates this account.
            account.user.userCheck.headimg_check_state = 1;
            account.user.userCheck.car_image_state = 1;
            AppContainer.getInstance().getAccountManager().updateAccount(account);
        }
        // 重新更新个人中心数据
        UserCenterManager.getInstance().loadFromNet();
    }

    private void handleNotice() {
        titleTv.setText(notice);
        btnAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goTargetActivity();
            }
        });
    }

    private void initViews() {
        btnAction = get(this, R.id.btn_action);
        titleTv = get(this, R.id.order_intro_title);
    }

    private void processIntent() {
        Intent intent = getIntent();
        if (intent.hasExtra("come_from")) {
            String comeFrom = intent.getStringExtra("come_from");
            switch (comeFrom) {
                case "order_intro_photo_and_car":
                    notice = "头像、车照审核中···";
                    break;
                case "order_intro_photo_only":
                    notice = "头像审核中···";
                    break;
                case "order_intro_car_only":
                    notice = "车照审核中···";
                    break;
                // Any of these four sources sends every exit to the wallet and replaces the middle
                // title that buildTitle set earlier in onCreate.
                case "take_cash_car":
                case "take_cash_photo":
                case "take_cash_paper":
                case "take_cash_real_name":
                    isFromTakeCash = true;
                    getMidTitle().setText("完善资料");
                    notice = "所有内容审核通过后即可提现";
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void callLeftBackClick() {
        super.callLeftBackClick();
        goTargetActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_intro_result);
        buildTitle(1, R.id.order_intro_include_title, "审核中", null);
        // Order matters here. initViews must run before handleNotice, which uses titleTv and
        // btnAction. processIntent must also run before handleNotice, so notice already holds the
        // chosen text.
        handleAccount();
        initViews();
        processIntent();
        handleNotice();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true and routed to the same target as the button,
        // which then finishes this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goTargetActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
