/*
 * Lets the user turn two kinds of push reminder ("work" and "go") on or off and pick a start and
 * an end clock time, saving every change to the server through UserService.pushtime. On create it
 * first shows the switch states cached in PushSwitcherManager. It then replaces those states and
 * the two times with the values fetched from UserService.getPushTime. The fields isWorkOpen,
 * isGoOpen, startTime and endTime hold the current choice. Each click or picked time updates them,
 * redraws through notifySwitcherChanged and sends all four values at once through onConfirmAction.
 */
package com.evnonix.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.custom.timepicker.SpecialTimePickerDialog;
import com.evnonix.push.switcher.PushSwitcherManager;
import com.evnonix.service.UserService;
import com.evnonix.utils.StringUtils;
import com.evnonix.utils.TimeUtils;
import com.evnonix.utils.DateUtils;

import rx.android.schedulers.AndroidSchedulers;

public class SettingTimeActivity extends TTBaseActivity implements View.OnClickListener{

    private ImageView iconWork,iconGo;
    private TextView startTv,startEt,endTv,endEt,workHint,goHint;
    private UserService userService;
    /**
     * Current switch states. A toggle also writes its state to PushSwitcherManager, and
     * onConfirmAction sends each state as 1 for on and 0 for off.
     */
    private boolean isWorkOpen,isGoOpen;
    /**
     * Clock times in milliseconds after midnight, as built by the pickers and as read from and
     * sent to the server. Both stay 0 until the server answers or a time is picked.
     */
    private long startTime,endTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_time);
        buildTitle(1, R.id.setting_time_include, "提醒设置", null);
        initViews();
        obtainData();
        setListener();
    }

    private void initViews(){

        startTv = (TextView) findViewById(R.id.setting_time_start);
        startEt = (TextView) findViewById(R.id.setting_time_start_et);
        endTv = (TextView) findViewById(R.id.setting_time_end);
        endEt = (TextView) findViewById(R.id.setting_time_end_et);
        iconGo = (ImageView) get(this,R.id.setting_time_img_go);
        iconWork = (ImageView) get(this,R.id.setting_time_img_work);
        workHint = (TextView) get(this,R.id.push_setting_work_hint);
        goHint = (TextView) get(this,R.id.push_setting_go_hint);
    }

    /**
     * Redraws the screen from the two switch flags. The four time views accept clicks and use the
     * normal colors only while at least one switch is on; otherwise all four take color e and are
     * disabled. Each icon shows check_on or check_off, and each hint is visible only while its own
     * switch is off.
     */
    private void notifySwitcherChanged() {
        boolean flag = false;

        if ( isGoOpen || isWorkOpen) {
            flag = true;
        }

        startTv.setEnabled(flag);
        startEt.setEnabled(flag);
        endTv.setEnabled(flag);
        endEt.setEnabled(flag);

        if (flag) {
            startTv.setTextColor(getResources().getColor(R.color.b));
            startEt.setTextColor(getResources().getColor(R.color.d));
            endTv.setTextColor(getResources().getColor(R.color.b));
            endEt.setTextColor(getResources().getColor(R.color.d));
        }else {
            startTv.setTextColor(getResources().getColor(R.color.e));
            startEt.setTextColor(getResources().getColor(R.color.e));
            endTv.setTextColor(getResources().getColor(R.color.e));
            endEt.setTextColor(getResources().getColor(R.color.e));
        }
        iconGo.setImageResource(isGoOpen ? R.drawable.check_on : R.drawable.check_off);
        iconWork.setImageResource(isWorkOpen ? R.drawable.check_on : R.drawable.check_off);

        workHint.setVisibility(isWorkOpen ? View.GONE : View.VISIBLE);
        goHint.setVisibility(isGoOpen ? View.GONE : View.VISIBLE);

    }

    /**
     * Reads the switch states from the local cache first so the screen can render at once, then
     * asks the server for the stored settings.
     */
    private void obtainData(){
        isWorkOpen = PushSwitcherManager.getInstance().isWorkOpen();
        isGoOpen = PushSwitcherManager.getInstance().isGoOpen();
        if (userService == null) {
            // The REST service is created once and kept, so obtainData and onConfirmAction share
            // one instance.
            userService = restAdapter.create(UserService.class);
        }
        asyncRequest(() -> {
            return userService.getPushTime()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            result -> {
                                // Server values override the cached switches. The times are shown
                                // through DateUtils.formatClock, and a flag counts as on only when
                                // it equals 1.
                                endTime = result.endtime;
                                endEt.setText(DateUtils.formatClock(endTime));
                                startTime = result.starttime;
                                startEt.setText(DateUtils.formatClock(startTime));
                                isGoOpen = result.enable_go_now_push == 1;
                                isWorkOpen = result.enable_push ==1;
                                notifySwitcherChanged();

                            },
                            error -> handleError(error));
        });

        // Runs before the request answers and draws the cached switch states; the success callback
        // redraws again with the server data.
        notifySwitcherChanged();
    }

    /**
     * Always resubmits all four current values, even the ones that did not change. The loading
     * dialog shown here is hidden by the success callback. An empty msg shows a default success
     * text; otherwise the server's msg is shown.
     */
    private void onConfirmAction() {

        showLoadingDialog("正在设置...", true);
        if (userService == null) {
            userService = restAdapter.create(UserService.class);
        }
        asyncRequest(() -> {
            return userService.pushtime(startTime,endTime,isWorkOpen ? 1 : 0,isGoOpen ? 1:0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            result -> {
                                if (StringUtils.isEmpty(result.msg)) {
                                    showToast("修改成功");
                                } else {
                                    showToast(result.msg);
                                }
                                hideLoadingDialog();
                            },
                            error -> handleError(error));
        });
    }

    private void setListener(){

        startTv.setOnClickListener(this);
        startEt.setOnClickListener(this);
        endTv.setOnClickListener(this);
        endEt.setOnClickListener(this);
        iconWork.setOnClickListener(this);
        iconGo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A switch icon flips its flag, saves it locally, redraws and submits at once. The label
        // and the value view of each time row open the same picker.
        switch (v.getId()) {
            case R.id.setting_time_img_work:
                isWorkOpen =  !isWorkOpen;
                PushSwitcherManager.getInstance().setWorkOpen(isWorkOpen);
                notifySwitcherChanged();
                onConfirmAction();
                break;
            case R.id.setting_time_img_go:
                isGoOpen =  !isGoOpen;
                PushSwitcherManager.getInstance().setGoOpen(isGoOpen);
                notifySwitcherChanged();
                onConfirmAction();
                break;
            case R.id.setting_time_start:
                showDialogGo();
                break;
            case R.id.setting_time_start_et:
                showDialogGo();
                break;
            case R.id.setting_time_end:
                showDialogBack();
                break;
            case R.id.setting_time_end_et:
                showDialogBack();
                break;
        }
    }


    /**
     * Opens the start-time picker with setAmOrPm(true). The shown text is read as hour:minute, and
     * an hour above 12 is reduced by 12 before presetting, so "14:30" presets 2:30 and "09:05"
     * presets 9:05.
     */
    private void showDialogGo(){
        SpecialTimePickerDialog dialog = new SpecialTimePickerDialog(this);
        dialog.setAmOrPm(true);
        String format = startEt.getText().toString().trim();
        if (!TextUtils.isEmpty(format)){
            //处理时间字符串
            int hour = Integer.parseInt(format.split(":")[0]);
            dialog.setCurrentTime(hour > 12 ? hour - 12 : hour, Integer.parseInt(format.split(":")[1]));
        }
        dialog.setOnTimeSetListener(new SpecialTimePickerDialog.OnTimeSetListener() {
            @Override
            public void OnTimeSet(AlertDialog dialog, int hour, int minute) {
                //时间
                startTime = hour*60*60*1000 + minute*60*1000;
                String minuteString = String.valueOf(minute);
                if (minute < 10){
                    minuteString = "0" + minute;
                }
                // The start text pads both hour and minute, so 7:05 shows as "07:05".
                if (hour<10){
                    startEt.setText("0" + hour + ":" + minuteString);
                }else {
                    startEt.setText(hour + ":" + minuteString);
                }

                onConfirmAction();
            }
        });
        dialog.show();

    }
    /**
     * Opens the end-time picker with setAmOrPm(false); the shown hour is passed to it unchanged.
     */
    private void showDialogBack(){
        SpecialTimePickerDialog dialog = new SpecialTimePickerDialog(this);
        dialog.setAmOrPm(false);
        String format = endEt.getText().toString().trim();
        if (!TextUtils.isEmpty(format)){
            //处理时间字符串
            dialog.setCurrentTime(Integer.parseInt(format.split(":")[0]), Integer.parseInt(format.split(":")[1]));
        }
        dialog.setOnTimeSetListener(new SpecialTimePickerDialog.OnTimeSetListener() {
            @Override
            public void OnTimeSet(AlertDialog dialog, int hour, int minute) {
                //时间
                endTime = hour*60*60*1000 + minute*60*1000;
                String minuteString = String.valueOf(minute);
                if (minute < 10){
                    minuteString = "0" + minute;
                }
                // Only the minute is padded here, so 7:05 shows as "7:05"; the parsing in this
                // method reads either form.
                endEt.setText(hour + ":" + minuteString);
                onConfirmAction();
            }
        });
        dialog.show();
    }
}
