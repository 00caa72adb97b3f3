/*
 * Lets a driver edit one commute route, received in the "route" intent extra, together with its
 * paired route found in the application's cached route list. initData fills the from/to labels and
 * the two time labels, swapping sides when route_type is not 1. The place pickers return through
 * onActivityResult into startBean and endBean, and the time dialogs write startTime and endTime as
 * milliseconds since midnight. On submit these choices are copied onto driverRoute and sent with
 * both routes' states in one updateSingleRoute call. On a success code the returned route is
 * handed back as the activity result.
 */
package com.evnonix.activity;

import com.evnonix.newpage.position.activity.PositionSelActivity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.TTYCApplication;
import com.evnonix.custom.timepicker.SpecialTimePickerDialog;
import com.evnonix.model.DriverRoute;
import com.evnonix.model.PlaceBean;
import com.evnonix.service.DriverService;
import com.evnonix.utils.ErrorMessages;

import java.util.Calendar;

import rx.android.schedulers.AndroidSchedulers;

public class RouteModifyActivity extends BaseActivity implements View.OnClickListener {

    TextView gotime;
    TextView backtime;
    Button btnSubmit;
    DriverService driverService;

    TextView fromTv;
    TextView toTv;
    TextView btnLeft;
    TextView midTitle;
    /**
     * Paired route from the application's list whose id equals driverRoute.route_driver_id; it
     * stays null when none matches, and then submitting only shows a message.
     */
    DriverRoute relativeRoute;
    DriverRoute driverRoute;

    /**
     * Places picked in this session; each stays null until the picker returns, and then the route
     * keeps its existing name for that side.
     */
    PlaceBean startBean;
    PlaceBean endBean;
    /**
     * District names sent with the update; they are set only from a picked place and are otherwise
     * left null.
     */
    String startDistrict;
    String endDistrict;
    /**
     * Go and back times as milliseconds since midnight, e.g. 8:30 is 8*3600000 + 30*60000 =
     * 30600000; both stay 0 if no paired route is found and no dialog is used.
     */
    long startTime;
    long endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_modify);
        // Views must be bound before initData writes into them and before listeners are attached.
        initViews();
        initData();
        setListener();
    }

    //初始化UI
    private void initViews() {
        //头部
        RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.route_include_title);
        btnLeft = (TextView) rl_top.findViewById(R.id.btn_left);
        midTitle = (TextView) rl_top.findViewById(R.id.tv_title);
        //主界面
        fromTv = (TextView) findViewById(R.id.tv_route_modify_from);
        toTv = (TextView) findViewById(R.id.tv_route_modify_to);
        gotime = (TextView) findViewById(R.id.tv_route_modify_gotime);
        backtime = (TextView) findViewById(R.id.yv_route_modify_backtime);
        btnSubmit = (Button) findViewById(R.id.route_modify_btn);
        this.setTitle("\t\t路线编辑");
    }

    private void setListener() {
        btnSubmit.setOnClickListener(this);
        btnLeft.setOnClickListener(this);
        findViewById(R.id.layout_office_address).setOnClickListener(this);
        findViewById(R.id.layout_home_address).setOnClickListener(this);
        findViewById(R.id.layout_go_home_time).setOnClickListener(this);
        findViewById(R.id.layout_go_office_time).setOnClickListener(this);
    }

    private void initData() {
        // The caller must put a DriverRoute under "route", since it is dereferenced right away.
        driverRoute = (DriverRoute) getIntent().getSerializableExtra("route");
        // For type 1 start and end go to the from and to labels as they are; for any other type
        // they are shown swapped.
        if (driverRoute.route_type == 1) {
            fromTv.setText(driverRoute.startname);
            toTv.setText(driverRoute.endname);
        } else {
            fromTv.setText(driverRoute.endname);
            toTv.setText(driverRoute.startname);
        }
        // Linear search of the cached routes for the paired route; the first match wins.
        if (TTYCApplication.getInstance().getDriverRoutes() != null) {
            for (DriverRoute route : TTYCApplication.getInstance().getDriverRoutes()) {
                if (route.id == driverRoute.route_driver_id) {
                    relativeRoute = route;
                    break;
                }
            }
        }


        //现根据route_type，找到单程上班还是下班routeA ，然后根据route_driver_id找到RouteB，
        //然后根据动态设置时间
        if (relativeRoute == null) {
            // Without a paired route the time labels stay empty, so the time dialogs open without
            // a preset.
            return;
        }
        // The go label always shows the type 1 leg's time and the back label the other leg's, so
        // which route feeds each label depends on route_type.
        if (driverRoute.route_type == 1) {//上班
            startTime = driverRoute.starttime;
            endTime = relativeRoute.starttime;
            // Integer division splits milliseconds since midnight into hour and minute: 30600000
            // gives 8 and 510 % 60 = 30, shown as 8:30, and a minute under 10 gets a leading zero,
            // e.g. 8:05.
            int gohour = (int) (driverRoute.starttime / 60 / 60 / 1000);
            int gominute = (int) (driverRoute.starttime / 60 / 1000 % 60);
            if (gominute < 10) {
                gotime.setText(gohour + ":" + "0" + gominute);
            } else {
                gotime.setText(gohour + ":" + gominute);
            }
            int backhour = (int) (relativeRoute.starttime / 60 / 60 / 1000);
            int backminute = (int) (relativeRoute.starttime / 60 / 1000 % 60);
            if (backminute < 10) {
                backtime.setText(backhour + ":" + "0" + backminute);
            } else {
                backtime.setText(backhour + ":" + backminute);
            }
        } else {//下班，单程
            // Here driverRoute is the back leg, so startTime comes from the paired route and
            // endTime from this one.
            startTime = relativeRoute.starttime;
            endTime = driverRoute.starttime;
            int gohour = (int) (driverRoute.starttime / 60 / 60 / 1000);
            int gominute = (int) (driverRoute.starttime / 60 / 1000 % 60);
            if (gominute < 10) {
                backtime.setText(gohour + ":" + "0" + gominute);
            } else {
                backtime.setText(gohour + ":" + gominute);
            }
            int backhour = (int) (relativeRoute.starttime / 60 / 60 / 1000);
            int backminute = (int) (relativeRoute.starttime / 60 / 1000 % 60);
            if (backminute < 10) {
                gotime.setText(backhour + ":" + "0" + backminute);
            } else {
                gotime.setText(backhour + ":" + backminute);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns RESULT_OK with the place under "bean". 100 is the from side and 101 is
        // the to side, as launched in onClick.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            startBean = PlaceBean.from((com.evnonix.model.Location) data.getSerializableExtra("bean"));
            fromTv.setText(startBean.name);
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            endBean = PlaceBean.from((com.evnonix.model.Location) data.getSerializableExtra("bean"));
            toTv.setText(endBean.name);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 以下两个是发布路线的起始点的选择
            case R.id.layout_home_address:
                // Request code 100 pairs with the from-side branch of onActivityResult, and 101
                // below with the to side.
                PositionSelActivity.launchForResult(this, 100,
                        com.evnonix.model.Location.from(startBean));
                break;
            case R.id.layout_office_address:
                PositionSelActivity.launchForResult(this, 101,
                        com.evnonix.model.Location.from(endBean));
                break;
            // 以下两个是上下班时间的选择
            case R.id.layout_go_office_time:
                showDialogGo();
                break;
            case R.id.layout_go_home_time:
                showDialogBack();
                break;
            case R.id.route_modify_btn:

                // 根据用户选择的startaddr和endaddr更改driverRoute的startname和endname
                if (startBean != null) {
                    if (driverRoute.route_type == 1) {
                        driverRoute.startname = startBean.name;
                        startDistrict = startBean.district;
                    } else {
                        endDistrict = startBean.district;
                        driverRoute.endname = startBean.name;
                    }
                }
                // endBean is the to-label place, mapped the opposite way.
                if (endBean != null) {
                    if (driverRoute.route_type == 1) {
                        endDistrict = endBean.district;
                        driverRoute.endname = endBean.name;
                    } else {
                        startDistrict = endBean.district;
                        driverRoute.startname = endBean.name;
                    }
                }

                // Both legs' states travel in one request, so the call is made only when the
                // paired route was found.
                if (relativeRoute != null) {
                    int is_go;
                    int back_go;
                    // is_go carries the state of the type 1 leg and back_go that of the other leg,
                    // whichever of the two this screen was opened with.
                    if (driverRoute.route_type == 1) {
                        is_go = driverRoute.route_state;
                        back_go = relativeRoute.route_state;
                    } else {
                        is_go = relativeRoute.route_state;
                        back_go = driverRoute.route_state;
                    }
                    // The service is created on the first submit and reused on later ones.
                    if (driverService == null) {
                        driverService = restAdapter.create(DriverService.class);
                    }

                    if (driverRoute.route_type == 1) {
                        // The response is observed on the main thread because the success path
                        // shows a toast, sets the result and finishes the activity.
                        asyncRequest(() -> driverService.updateSingleRoute(driverRoute.startname, driverRoute.endname,
                                startDistrict, endDistrict, startTime, endTime, is_go, back_go, driverRoute.route_type, driverRoute.id)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(res -> {
                                    // Checked codes 1, 2 and 3 all count as success and return
                                    // res.route under "route" with RESULT_OK; any other code
                                    // leaves the screen open without a message.
                                    switch (res.checked) {
                                        case 1:
                                        case 2:
                                        case 3:
                                            //成功编辑
                                            toast("保存成功！", 0);
                                            Intent intent = new Intent();
                                            intent.putExtra("route", res.route);
                                            RouteModifyActivity.this.setResult(RESULT_OK, intent);
                                            RouteModifyActivity.this.finish();
                                            break;
                                    }
                                }, e -> toast(ErrorMessages.getMessage(e), 0)));
                    } else {
                        // Names and districts are passed end first here, undoing the swap so the
                        // request gets the from-label place first, as in the type 1 branch.
                        asyncRequest(() -> driverService.updateSingleRoute(driverRoute.endname, driverRoute.startname,
                                endDistrict, startDistrict, startTime, endTime, is_go, back_go, driverRoute.route_type, driverRoute.id)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(res -> {
                                    switch (res.checked) {
                                        case 1:
                                        case 2:
                                        case 3:
                                            //成功编辑
                                            toast("保存成功！", 0);
                                            Intent intent = new Intent();
                                            intent.putExtra("route", res.route);
                                            RouteModifyActivity.this.setResult(RESULT_OK, intent);
                                            RouteModifyActivity.this.finish();
                                            break;
                                    }
                                }, e -> toast(ErrorMessages.getMessage(e), 0)));

                    }

                } else {
                    toast("没有对应的上下班路线", 0);
                }
                break;
            case R.id.btn_left:
                this.finish();
                break;
        }
    }

    /**
     * 24-hour system picker preset to the current clock time; on confirm it writes the back label
     * with a zero-padded minute and sets endTime.
     */
    private void showBackTimeDialog() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        TimePickerDialog timePicker = new TimePickerDialog(this, (timePicker1, hourOfDay, minute) -> {
            if (minute < 10) {
                backtime.setText(hourOfDay + ":" + "0" + minute);
            } else {
                backtime.setText(hourOfDay + ":" + minute);
            }
            // Milliseconds since midnight, e.g. 18:45 gives 18*3600000 + 45*60000 = 67500000, well
            // inside int range even at 23:59.
            endTime=hourOfDay*60 * 60 * 1000 + minute * 60 * 1000;
        }, hour, min, true);
        timePicker.show();
    }


    private void showDialogBack() {
        SpecialTimePickerDialog dialog = new SpecialTimePickerDialog(this);
        dialog.setAmOrPm(false);
        // Presets the dialog from the back label, which must read hour:minute as written by
        // initData or the listener below; an empty label keeps the dialog's default.
        String time = backtime.getText().toString().trim();
        if (!TextUtils.isEmpty(time)) {
            String hour = time.split(":")[0];
            String min = time.split(":")[1];
            dialog.setCurrentTime(Integer.parseInt(hour), Integer.parseInt(min));
        }
        dialog.setOnTimeSetListener((timeDialog, hourOfDay, minute) -> {
            // endTime takes the picked time in milliseconds since midnight, the value sent as the
            // back time on submit.
            endTime=hourOfDay * 60 * 60 * 1000 + minute * 60 * 1000;
            String date = String.valueOf(minute);
            if (minute == 0) {
                date = "00";
            }
            Log.i("TAG", "hour:" + hourOfDay
                    + " min:" + date);
            backtime.setText(hourOfDay + ":" + date);
        });
        dialog.show();
    }

    private void showDialogGo() {
        SpecialTimePickerDialog dialog = new SpecialTimePickerDialog(this);
        dialog.setAmOrPm(true);
        // Presets from the go label in the same hour:minute form.
        String time = gotime.getText().toString().trim();
        String hour;
        String min;
        if (!TextUtils.isEmpty(time)) {
            int hourTime = Integer.parseInt(time.split(":")[0]);
            // Hours above 12 are reduced by 12 before presetting, e.g. 14:30 presets 2 and 30,
            // while 12 itself is kept.
            if (hourTime > 12) {
                hourTime = hourTime - 12;
            }
            hour = hourTime+"";

            min = time.split(":")[1];
            dialog.setCurrentTime(Integer.parseInt(hour), Integer.parseInt(min));
        }
        dialog.setOnTimeSetListener(new SpecialTimePickerDialog.OnTimeSetListener() {
            @Override
            public void OnTimeSet(android.app.AlertDialog dialog, int hourOfDay, int minute) {

                // startTime takes the picked time in milliseconds since midnight, sent as the go
                // time on submit.
                startTime = hourOfDay * 60 * 60 * 1000 + minute * 60 * 1000;
                Log.i("TAG", "hour:" + hourOfDay
                        + " min:" + minute);
                String date = minute + "";
                if (minute == 0) {
                    date = "00";
                }

                // Single-digit hours get a leading zero, so hour 8 with minute 0 shows as 08:00.
                if (hourOfDay < 10) {
                    gotime.setText("0" + hourOfDay + ":" + date);
                } else {
                    gotime.setText(hourOfDay + ":" + date);
                }
            }
        });


        dialog.show();
    }


    //上班时间选择
    private void showGoTimeDialog() {
        // Same as showBackTimeDialog but for the go label and startTime.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        TimePickerDialog timePicker = new TimePickerDialog(this, (view1, hourOfDay, minute) -> {
            if (minute < 10) {
                gotime.setText(hourOfDay + ":" + "0" + minute);
            } else {
                gotime.setText(hourOfDay + ":" + minute);
            }
            startTime=hourOfDay * 60 * 60 * 1000 + minute * 60 * 1000;
        }, hour, min, true);
        timePicker.show();
    }


}
