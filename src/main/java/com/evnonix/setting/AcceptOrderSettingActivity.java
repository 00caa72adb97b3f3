/*
 * Lets a driver pick one of up to three order-acceptance levels and save it to the server.
 * onCreate wires the views and shows the account's first car. It hides the third level when that
 * car's class type matches a fixed label, then reads the starting level from the intent. Tapping a
 * row or a checkbox changes only lever and the checkbox states. Nothing is sent until the save
 * button calls upload, which closes the screen on success.
 */
package com.evnonix.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.app.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.activity.PriceDetailActivity;
import com.evnonix.model.Car;
import com.evnonix.setting.service.DriverSettingService;
import com.evnonix.setting.util.DriverMemoUtil;
import com.evnonix.utils.CollectionUtils;

import rx.android.schedulers.AndroidSchedulers;

public class AcceptOrderSettingActivity extends TTBaseActivity implements View.OnClickListener {

    private LinearLayout firstLayout;
    private LinearLayout secondLayout;
    private LinearLayout thirdLayout;

    private Button btnAction;

    /**
     * The currently selected level, 1 to 3. It drives the checkbox states and is the value sent on
     * save.
     */
    private int lever;
    private CheckBox firstCheck;

    private CheckBox secondCheck;

    private CheckBox thirdCheck;
    private TextView firstTv;
    private TextView secondTv;
    private TextView thirdTv;
    private View line;

    /**
     * Created lazily on the first save from the base class's restAdapter and reused after that.
     */
    private DriverSettingService driverSettingService;
    private TextView carModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accept_order_setting);
        buildTitle(5, R.id.accept_order_setting_include, "接单设置", "计费规则");
        // initViews must run before initLayout and processIntent, because both write to the views
        // it looks up; without it they would hit null fields.
        initViews();
        initLayout();
        processIntent();
        setListener();
    }

    private void initLayout() {
        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        if (CollectionUtils.isEmpty(account)) {
            return;
        }
        // Any exception in this block, for example get(0) on an empty cars list or a null user,
        // leaves the car text and level rows as inflated from the layout.
        try {
            Car car = account.user.cars.get(0);
            if (car != null) {
                carModel.setText(car.carcolor + " · " + car.branchbrand + " · " + car.classtype);
                // For that class type only two levels are offered, so the third row and its
                // divider are hidden; otherwise all three rows are shown with their memo texts.
                if ("舒适型".equals(car.classtype)) {
                    line.setVisibility(View.GONE);
                    thirdLayout.setVisibility(View.GONE);
                    firstTv.setText(DriverMemoUtil.getTypeMemo(1));
                    secondTv.setText(DriverMemoUtil.getTypeMemo(2));
                } else {
                    line.setVisibility(View.VISIBLE);
                    thirdLayout.setVisibility(View.VISIBLE);
                    firstTv.setText(DriverMemoUtil.getTypeMemo(1));
                    secondTv.setText(DriverMemoUtil.getTypeMemo(2));
                    thirdTv.setText(DriverMemoUtil.getTypeMemo(3));
                }
            }
        } catch (Exception e) {
            
        }
    }

    private void initViews() {
        carModel = get(this, R.id.accept_order_tv);
        line = get(this, R.id.accept_lever_line);
        firstLayout = get(this, R.id.accept_lever_one_layout);
        secondLayout = get(this, R.id.accept_lever_two_layout);
        thirdLayout = get(this, R.id.accept_lever_three_layout);
        firstCheck = get(this, R.id.accept_lever_checkbox_one);
        secondCheck = get(this, R.id.accept_lever_checkbox_two);
        thirdCheck = get(this, R.id.accept_lever_checkbox_three);
        firstTv = get(this, R.id.accept_lever_tv_one);
        secondTv = get(this, R.id.accept_lever_tv_two);
        thirdTv = get(this, R.id.accept_lever_tv_three);
        btnAction = get(this, R.id.btn_save);
    }

    /**
     * Checks only the box for lever and disables it, so the chosen level cannot be unchecked by
     * tapping it again, while the other two boxes stay enabled. For lever 2, box two is checked
     * and disabled, and boxes one and three are cleared and enabled. A lever outside 1 to 3 leaves
     * every box as it was.
     */
    private void notifyLeverChanged(boolean upload) {
        if (lever == 1) {
            firstCheck.setChecked(true);
            secondCheck.setChecked(false);
            thirdCheck.setChecked(false);
            firstCheck.setEnabled(false);
            secondCheck.setEnabled(true);
            thirdCheck.setEnabled(true);
        } else if (lever == 2) {
            firstCheck.setChecked(false);
            secondCheck.setChecked(true);
            thirdCheck.setChecked(false);
            firstCheck.setEnabled(true);
            secondCheck.setEnabled(false);
            thirdCheck.setEnabled(true);
        } else if (lever == 3) {
            firstCheck.setChecked(false);
            secondCheck.setChecked(false);
            thirdCheck.setChecked(true);
            firstCheck.setEnabled(true);
            secondCheck.setEnabled(true);
            thirdCheck.setEnabled(false);
        }
    }

    private void processIntent() {
        // Defaults to level 1 when the intent carries no lever extra.
        lever = getIntent().getIntExtra("lever", 1);
        notifyLeverChanged(false);
    }

    private void setListener() {
        firstLayout.setOnClickListener(this);
        secondLayout.setOnClickListener(this);
        thirdLayout.setOnClickListener(this);
        firstCheck.setOnClickListener(this);
        secondCheck.setOnClickListener(this);
        thirdCheck.setOnClickListener(this);
        btnAction.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A row and its checkbox share one case, so either one selects the same level. The lever
        // != n guard skips the redraw when that level is already chosen.
        switch (v.getId()) {
            case R.id.accept_lever_one_layout:
            case R.id.accept_lever_checkbox_one:
                if (lever != 1) {
                    lever = 1;
                    notifyLeverChanged(true);
                }
                break;
            case R.id.accept_lever_two_layout:
            case R.id.accept_lever_checkbox_two:
                if (lever != 2) {
                    lever = 2;
                    notifyLeverChanged(true);
                }
                break;
            case R.id.accept_lever_three_layout:
            case R.id.accept_lever_checkbox_three:
                if (lever != 3) {
                    lever = 3;
                    notifyLeverChanged(true);
                }
                break;
            case R.id.btn_save:
                upload();
                break;
            default:
                break;
        }
    }

    /**
     * The title bar's right icon opens PriceDetailActivity.
     */
    @Override
    protected void callRightIconClick() {
        super.callRightIconClick();
        Intent intent = new Intent(this, PriceDetailActivity.class);
        startActivity(intent);
    }

    /**
     * Shows a loading dialog, then sends the current lever through setCarTypeLevel inside
     * needLogin. Results are observed on the Android main thread because both handlers touch the
     * dialog and toasts.
     */
    private void upload() {
        if (driverSettingService == null) {
            driverSettingService = restAdapter.create(DriverSettingService.class);
        }
        showLoadingDialog("提交中...", true);
        asyncRequest(() -> needLogin(() -> driverSettingService.setCarTypeLevel(lever))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(base -> {
                    // Both outcomes hide the dialog first. Only success closes the activity, so
                    // after an error the driver stays on the screen and can retry with the same
                    // selection.
                    hideLoadingDialog();
                    showToast("设置成功！");
                    finish();
                }, e -> {
                    hideLoadingDialog();
                    showToast(e);
                }));
    }
}
