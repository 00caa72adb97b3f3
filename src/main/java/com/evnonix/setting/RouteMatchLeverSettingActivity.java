/*
 * Lets the driver pick a route-match level on a 0–100 seek bar that snaps to 0, 50 or 100, and
 * saves that level to the server. onCreate binds the views and loads the cached receive_hot value
 * into the bar, and only then attaches the listeners. handleProgress does the snapping and
 * highlights the label of the snapped point. Saving sends the bar's progress and, on success,
 * stores it in the cached account and closes the screen.
 */
package com.evnonix.setting;

import android.os.Bundle;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.app.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.service.UserInfoService;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.ErrorMessages;

import rx.android.schedulers.AndroidSchedulers;

public class RouteMatchLeverSettingActivity extends TTBaseActivity{
    private SeekBar seekBar;//滑动控件
    private Button btnSave;

    private TextView left,center,right;//左中右的文字
    /**
     * A progress less than 8 away from 0, 50 or 100 is pulled to that point. A progress 8 or more
     * away from all three is left where it is.
     */
    private final int STOP_SIZE = 8;//三个点的磁力范围
    UserInfoService userInfoService;

    /**
     * 根据滑动条进度，显示磁性，分别有0 50 100三档
     * @param progress 滑动条进度
     */
    private void handleProgress(SeekBar seekBar,int progress){
        // The three ranges cannot overlap at this radius. For example, 45 is 5 from 50 and snaps
        // to 50, and 93 is 7 from 100 and snaps to 100. A value of 30 matches none, stays at 30,
        // and leaves every label in the normal colour.
        if(Math.abs(progress - 50) < STOP_SIZE) {
            // This re-fires onProgressChanged with 50, which lands in this same branch again.
            // Setting an unchanged progress triggers no further callback, so the recursion stops.
            seekBar.setProgress(50);
            center.setTextColor(getResources().getColor(R.color.lever_selected));
            left.setTextColor(getResources().getColor(R.color.lever_normal));
            right.setTextColor(getResources().getColor(R.color.lever_normal));
        }else if(Math.abs(progress) < STOP_SIZE){
            seekBar.setProgress(0);
            center.setTextColor(getResources().getColor(R.color.lever_normal));
            left.setTextColor(getResources().getColor(R.color.lever_selected));
            right.setTextColor(getResources().getColor(R.color.lever_normal));
        }else if(Math.abs(100 - progress) < STOP_SIZE){
            seekBar.setProgress(100);
            center.setTextColor(getResources().getColor(R.color.lever_normal));
            left.setTextColor(getResources().getColor(R.color.lever_normal));
            right.setTextColor(getResources().getColor(R.color.lever_selected));
        }else{
            center.setTextColor(getResources().getColor(R.color.lever_normal));
            left.setTextColor(getResources().getColor(R.color.lever_normal));
            right.setTextColor(getResources().getColor(R.color.lever_normal));

        }
    }
    private void initViews(){
        seekBar = get(this,R.id.route_match_lever_seekbar);
        btnSave = get(this,R.id.btn_save);
        left = get(this,R.id.match_left);
        center = get(this,R.id.match_center);
        right = get(this,R.id.match_right);
    }

    /**
     * 载入数据
     */
    private void loadData(){
        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        if(!CollectionUtils.isEmpty(account)){
            seekBar.setProgress(account.user.userBusiness.receive_hot);
            // Called directly because the listener is not attached yet at this point in onCreate.
            // Without this call the snap and the label colours would not be applied.
            handleProgress(seekBar,account.user.userBusiness.receive_hot);
        }
    }

    private void setListener(){
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean
                    fromUser) {
                // 进度的改变回调函数
                handleProgress(seekBar,progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });

        btnSave.setOnClickListener(v -> {
            if(userInfoService == null){
                userInfoService = restAdapter.create(UserInfoService.class);
            }
            showLoadingDialog("提交中···", true);
            // Captured once so the same value is sent and later stored. It may be an unsnapped
            // value such as 30.
            final int lever = seekBar.getProgress();
            needLogin(() -> userInfoService.setReceiveHot(lever)).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        hideLoadingDialog();
                        if(result.success){
                            Account account = AppContainer.getInstance().getAccountManager().getAccount();
                            // The cached account changes only after the server confirms the save.
                            account.user.userBusiness.receive_hot = lever;
                            AppContainer.getInstance().getAccountManager().updateAccount(account);
                            toast("设置成功！", Toast.LENGTH_SHORT);
                            finish();
                        }else{
                            toast(result.ret_msg, Toast.LENGTH_SHORT);
                        }
                    }, throwable -> {
                        // Errors also dismiss the dialog, so the user can tap save again.
                        hideLoadingDialog();
                        toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_LONG);
                    });
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_match_lever);
        buildTitle(1,R.id.route_match_lever_include,"顺路程度",null);
        initViews();
        loadData();
        setListener();
    }
}
