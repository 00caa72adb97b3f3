/*
 * Shows one driver route, received as the "bean" intent extra, and lets the user open its map, see
 * price details, edit it or delete it. onCreate draws the route through initData. A result from
 * the modify screen is copied into the same DriverRoute and redrawn. Deletion goes through the
 * shared RouteChangeManager, and its answer arrives as bus events handled by onDeleteSuccess and
 * onDeleteFailed. For that reason the activity is registered on the bus only between onStart and
 * onStop. The route is kept across recreation under the "route" saved-state key.
 */
package com.evnonix.route;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.activity.PriceDetailActivity;
import com.evnonix.activity.RouteModifyActivity;
import com.evnonix.activity.ShowRouteActivity;
import com.evnonix.car.CarTypeTransformUtil;
import com.evnonix.model.DriverModifyRoute;
import com.evnonix.model.DriverRoute;
import com.evnonix.utils.ErrorMessages;

import java.util.ArrayList;

public class RouteDetailActivity extends TTBaseActivity implements View.OnClickListener {

    /**
     * Car type captured by initData; onActivityResult puts it on the edited route returned by the
     * modify screen.
     */
    private String cartype = "";
    /**
     * Route being shown; changeDriverRoute overwrites its fields in place after an edit, and the
     * map, modify and price screens receive it or values from it.
     */
    private DriverRoute driverRoute;
    private TextView fromTv;
    private TextView timeTv;
    private TextView toTv;
    private TextView run;
    private TextView price;
    private LinearLayout img;
    private Button btnModify;
    private LinearLayout info;


    /**
     * Copies only the editable fields; fields not listed here, such as cartype, run, price,
     * city_id and id, keep their current values.
     */
    private void changeDriverRoute(DriverModifyRoute route) {
        driverRoute.endname = route.endname;
        driverRoute.startname = route.startname;
        driverRoute.route_type = route.route_type;
        driverRoute.route_state = route.route_state;
        driverRoute.routename = route.routename;
        driverRoute.starttime = route.starttime;
        driverRoute.route_driver_id = route.route_driver_id;
    }

    private void handleModifyRoute(DriverModifyRoute route) {
        getMidTitle().setText(route.routename);
        int h1 = (int) (driverRoute.starttime / 3600000);
        int hm1 = (int) (driverRoute.starttime / 60000) % 60;
        if (driverRoute.route_type == 1) {
            fromTv.setText("我的小区：" + driverRoute.startname);
            toTv.setText("公司大厦：" + driverRoute.endname);
            if (hm1 < 10) {
                timeTv.setText("出门时间：" + h1 + ":" + 0 + hm1);
            } else {
                timeTv.setText("出门时间：" + h1 + ":" + hm1);
            }
        } else {
            fromTv.setText("我的小区：" + driverRoute.endname);
            toTv.setText("公司大厦：" + driverRoute.startname);
            if (hm1 < 10) {
                timeTv.setText("下班时间：" + h1 + ":" + 0 + hm1);
            } else {
                timeTv.setText("下班时间：" + h1 + ":" + hm1);
            }

        }
        run.setText(CarTypeTransformUtil.transform(driverRoute.cartype) + ":" + driverRoute.run / 1000 + "公里:");
        price.setText("单程" + driverRoute.price / 100 + "元");
    }

    private void initData() {
        // Splits starttime in milliseconds into whole hours and remaining minutes, e.g. 29,100,000
        // gives h 8 and hm 485 % 60 = 5.
        int h = (int) (driverRoute.starttime / 3600000);
        int hm = (int) (driverRoute.starttime / 60000) % 60;
        // Type 1 puts startname under the home-community label and endname under the
        // company-building label, with the leave-home time label. Any other type puts endname
        // under the home label in toTv and startname under the company label in fromTv, with the
        // off-work time label.
        if (driverRoute.route_type == 1) {
            fromTv.setText("我的小区：" + driverRoute.startname);
            toTv.setText("公司大厦：" + driverRoute.endname);
            // Pads single-digit minutes, so the example above shows 8:05 instead of 8:5; hours are
            // never padded.
            if (hm < 10) {
                timeTv.setText("出门时间：" + h + ":" + 0 + hm);
            } else {
                timeTv.setText("出门时间：" + h + ":" + hm);
            }
        } else {
            toTv.setText("我的小区：" + driverRoute.endname);
            fromTv.setText("公司大厦：" + driverRoute.startname);
            if (hm < 10) {
                timeTv.setText("下班时间：" + h + ":" + 0 + hm);
            } else {
                timeTv.setText("下班时间：" + h + ":" + hm);
            }

        }
        // Distance is run divided by 1000 before the kilometre label, and the fare is price
        // divided by 100 before the yuan label.
        run.setText(CarTypeTransformUtil.transform(driverRoute.cartype) + ":" + driverRoute.run / 1000 + "公里:");
        price.setText("单程" + driverRoute.price / 100 + "元");
        // Saved so onActivityResult can set it on the edited route.
        cartype = driverRoute.cartype;
    }

    /**
     * Must run before initData and setListener, which both use these view fields.
     */
    private void initViews() {
        price = (TextView) get(this, R.id.price);
        run = (TextView) get(this, R.id.run);
        info = (LinearLayout) get(this, R.id.car_info);
        fromTv = (TextView) get(this, R.id.driver_route_from);
        toTv = (TextView) get(this, R.id.driver_route_to);
        timeTv = (TextView) get(this, R.id.driver_route_time);
        btnModify = (Button) get(this, R.id.driver_route_modify);
        img = (LinearLayout) get(this, R.id.driver_route_map);
    }

    /**
     * All three clickable areas share onClick, which dispatches on the view id.
     */
    private void setListener() {
        btnModify.setOnClickListener(this);
        img.setOnClickListener(this);
        info.setOnClickListener(this);
    }

    /**
     * Chooses a dialog by the number of cached routes. More than two routes gets a delete
     * confirmation. Two or fewer, or a null list when no refresh has finished yet, gets a dialog
     * whose only button cancels.
     */
    @Override
    protected void callRightIconClick() {
        super.callRightIconClick();
        // obtainRoutes starts another refresh but returns the list stored by the last one that
        // finished.
        ArrayList<DriverRoute> routes = RouteChangeManager.newInstance().obtainRoutes();
        if (routes != null && routes.size() > 2) {
            final AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.show();
            // Content is replaced after show() so that the dialog's own layout setup, done when it
            // is first shown, does not overwrite it.
            dialog.getWindow().setContentView(R.layout.dialog_can_delete_route);
            // Warns, based on route_type, that the paired off-work or to-work route is deleted as
            // well.
            String message = driverRoute.route_type == 1 ? "对应的下班路线也会删除哦" : "对应的上班路线也会删除哦";
            TextView tv = (TextView) dialog.getWindow().findViewById(R.id.message);
            tv.setText(message);
            TextView left_btn = (TextView) dialog.getWindow().findViewById(R.id.left_cancel_btn);
            left_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            TextView right_btn = (TextView) dialog.getWindow().findViewById(R.id.right_cancel_btn);
            right_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The delete result comes back later as a bus event; the id sent is
                    // driverRoute.id.
                    dialog.dismiss();
                    RouteChangeManager routeChangeManager = RouteChangeManager.newInstance();
                    routeChangeManager.deleteRoute(driverRoute.id);
                    // Hidden again in onDeleteSuccess or onDeleteFailed.
                    showLoadingDialog("正在删除···", false);
                }
            });


        } else {
            // Shown when deletion is not offered; its single button only closes it.
            final AlertDialog dialog1 = new AlertDialog.Builder(this).create();
            dialog1.show();
            dialog1.getWindow().setContentView(R.layout.dialog_no_delete_route);

            TextView left_btn = (TextView) dialog1.getWindow().findViewById(R.id.left_cancel_btn);
            left_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog1.dismiss();

                }
            });

        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the modify launch in onClick; other codes or a non-OK result
        // leave the route unchanged.
        if (requestCode == 1
                && resultCode == RESULT_OK) {
            // The modify screen returns a DriverModifyRoute under the "route" extra.
            DriverModifyRoute resultRoute = (DriverModifyRoute) data.getSerializableExtra("route");
            resultRoute.cartype = cartype;
            changeDriverRoute(resultRoute);
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        // Map and modify receive the whole route as the "route" extra; the price screen gets only
        // the distance, as a double, and the city id.
        switch (v.getId()) {
            case R.id.driver_route_map:
                Intent intent = new Intent(this, ShowRouteActivity.class);
                intent.putExtra("route", driverRoute);
                startActivity(intent);
                break;
            case R.id.driver_route_modify:
                Intent intent1 = new Intent(this, RouteModifyActivity.class);
                intent1.setAction("publish.route.modify");
                intent1.putExtra("route", driverRoute);
                // Started for a result so that onActivityResult can apply the edit with request
                // code 1.
                startActivityForResult(intent1, 1);
                break;
            case R.id.car_info:
                // Does nothing when no route is loaded.
                if (null == driverRoute) {
                    return;
                }
                Intent intent2 = new Intent(this, PriceDetailActivity.class);
                intent2.putExtra("distance", (double) driverRoute.run);
                intent2.putExtra("city_id", driverRoute.city_id);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_detail);
        // Reads the "bean" extra, unlike the "route" key used for saved state and outgoing
        // intents. Views are looked up before initData because initData writes into them.
        driverRoute = (DriverRoute) getIntent().getSerializableExtra("bean");
        buildTitle(2, R.id.driver_route_include,
                driverRoute.routename, R.drawable.img_scan_delete_icon);
        initViews();
        initData();
        setListener();
    }

    @Subscribe
    public void onDeleteFailed(RouteChangeFailedEvent event) {
        hideLoadingDialog();
        toast(ErrorMessages.getMessage(event.e), Toast.LENGTH_SHORT);
    }

    @Subscribe
    public void onDeleteSuccess(RouteChangeSuccessEvent event) {
        hideLoadingDialog();
        if (!event.result.success) {
            toast(event.result.ret_msg, Toast.LENGTH_SHORT);
        } else {
            toast("删除成功！", Toast.LENGTH_SHORT);
            finish();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate and onStart, replacing the intent's route with the saved one for
        // later clicks and edits.
        super.onRestoreInstanceState(savedInstanceState);
        driverRoute = (DriverRoute) savedInstanceState.getSerializable("route");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the manager's cache each time the screen resumes. Once it completes,
        // callRightIconClick counts a recent server list.
        RouteChangeManager.newInstance().refreshRoutes();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Skipped when null, so a restore can read null under "route".
        if (driverRoute != null) {
            outState.putSerializable("route", driverRoute);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers for the @Subscribe delete handlers only while started. Events posted while the
        // activity is stopped are not delivered to it.
        bus.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the register in onStart so the activity is never registered twice or left on
        // the bus once stopped.
        bus.unregister(this);
    }
}
