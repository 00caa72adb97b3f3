/*
 * Shows a driver's settings summary and opens the screen that edits each setting. On every resume,
 * loadFromNet fetches the settings through DriverSettingService. handleResult then writes them
 * into the text rows, the push switcher and the cached account. handleLever and handleAccept read
 * the cached account rather than the response, so the account update must come before them.
 * onClick opens the editor for the tapped row and passes currentLever to the accept-order screen.
 */
package com.evnonix.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.app.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.activity.DriverPublishedActivity;
import com.evnonix.activity.SettingTimeActivity;
import com.evnonix.push.switcher.PushSwitcherManager;
import com.evnonix.setting.service.DriverSettingService;
import com.evnonix.setting.util.DriverMemoUtil;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.TimeUtils;
import com.evnonix.utils.DateUtils;

import rx.android.schedulers.AndroidSchedulers;

public class DriverSettingActivity extends TTBaseActivity implements View.OnClickListener{

    private TextView routeHint, pushHint;
    private TextView matchHint;
    private TextView accetpHint;
    private DriverSettingService driverSettingService;
    /**
     * Holds cartype_level from the latest response. It stays 1 until a response arrives, and it is
     * sent as the "lever" extra when the accept-order row is tapped.
     */
    private int currentLever = 1;//顺路程度中间值,用于传递参数
    /**
     * 显示顺路程度的文字
     */
    private void handleLever(){
        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        if(!CollectionUtils.isEmpty(account)){
            // Maps the 0–100 value to three labels: 25 or below gives the first label, 75 or above
            // the second, and anything between (for example 30 or 50) the standard one.
            int s = account.user.userBusiness.receive_hot;
            if(s <= 25)//接近0
                matchHint.setText("非常顺");
            else if(s >= 75)//接近100
                matchHint.setText("一般顺");
            else//中间值
                matchHint.setText("标准");
        }
    }

    /**
     * 显示接单设置文字
     */
    private void handleAccept(){
        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        if(!CollectionUtils.isEmpty(account)){
            try{
                // Only the first car is checked. An empty or null car list throws here, and the
                // catch below leaves the row's visibility unchanged.
                String carType = account.user.cars.get(0).classtype;
                // Cars of this class type get the accept-order row and its divider hidden; any
                // other type shows both.
                if("经济型".equals(carType)){
                    get(this,R.id.accept_order_setting).setVisibility(View.GONE);
                    get(this,R.id.accept_line).setVisibility(View.GONE);
                }else{
                    get(this,R.id.accept_order_setting).setVisibility(View.VISIBLE);
                    get(this,R.id.accept_line).setVisibility(View.VISIBLE);
                }
            }catch(Exception e){
                // 没有车辆信息时保持原样
            }
        }
    }

    private void loadFromNet(){
        if(driverSettingService == null){
            driverSettingService = restAdapter.create(DriverSettingService.class);
        }

        // Results are moved to the main thread because handleResult touches views. A failure only
        // shows a toast and leaves the previous texts in place.
        asyncRequest(() -> needLogin(() -> driverSettingService.getDriverSetting())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    handleResult(result);
                }, throwable -> {
                    showToast(throwable);
                }));

    }

    private void handleResult(DriverSettingService.DriverSettingResult result){
        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        if(!CollectionUtils.isEmpty(account)){
            // The server value is stored in the cached account and saved before handleLever runs,
            // because handleLever reads it back from the account.
            int hot = result.receive_hot;
            account.user.userBusiness.receive_hot = hot;
            AppContainer.getInstance().getAccountManager().updateAccount(account);
            handleLever();
        }
        currentLever = result.cartype_level;
        accetpHint.setText(DriverMemoUtil.getTypeMemo(currentLever));
        handleAccept();

        if(result.isRouteOpen){
            routeHint.setText("");
        }else{
            routeHint.setText(getString(R.string.driver_routes_all_closed));
        }

        // A switch is on only when the value is exactly 1; any other value counts as off.
        PushSwitcherManager.getInstance().setWorkOpen(result.enable_push == 1);
        PushSwitcherManager.getInstance().setGoOpen(result.enable_go_now_push == 1);
        // The start–end time window is shown when at least one of the two switches is on. With
        // both off, the closed hint replaces it.
        if(!PushSwitcherManager.getInstance().isAllClosed()){
            pushHint.setText(DateUtils.formatClock(result.starttime)+"-"+DateUtils.formatClock(result.endtime));
        }else{
            pushHint.setText(getString(R.string.push_closed_hint));
        }
    }

    private void initViews(){
        routeHint = get(this, R.id.driver_routes);
        pushHint = get(this, R.id.push_setting_hint);
        matchHint = get(this, R.id.driver_setting_lever);
        accetpHint = get(this,R.id.accept_order_hint);
    }

    private void setListener(){
        get(this, R.id.driver_routes_rela).setOnClickListener(this);
        get(this, R.id.push_setting_rela).setOnClickListener(this);
        get(this, R.id.driver_setting_rela).setOnClickListener(this);
        get(this,R.id.accept_order_setting).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.driver_routes_rela:
                startActivity(new Intent(this, DriverPublishedActivity.class));
                break;
            case R.id.push_setting_rela:
                startActivity(new Intent(this, SettingTimeActivity.class));
                break;
            case R.id.driver_setting_rela:
                startActivity(new Intent(this, RouteMatchLeverSettingActivity.class));
                break;
            case R.id.accept_order_setting:
                Intent intent = new Intent(this,AcceptOrderSettingActivity.class);
                intent.putExtra("lever",currentLever);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_setting);
        buildTitle(1, R.id.driver_setting_include, "车主设置", null);
        initViews();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume, not only in onCreate, refreshes the summary after the user
        // returns from an editor screen.
        loadFromNet();
    }
}
