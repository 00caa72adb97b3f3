/*
 * Collects a driver's commute route and publishes it: a home place, a company place, a leave time
 * and an off-work time. Places come back from PositionSelActivity through onActivityResult. Once
 * both places are known, getDetailPrice fetches and shows a one-way price. Times come from
 * bottom-anchored time pickers and are kept as milliseconds since midnight, with -1 meaning unset.
 * The submit button validates all four inputs, then postRoute either sends the route or hands it
 * to a licence-upload or login-confirmation screen. Places and times are saved to and restored
 * from the instance Bundle, so a recreated fragment keeps the form.
 */
package com.evnonix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnonix.deprecated.BaseFragment;
import com.evnonix.R;
import com.evnonix.TTYCApplication;
import com.evnonix.app.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.activity.LoginInfoMakeSureDriverActivity;
import com.evnonix.newpage.position.activity.PositionSelActivity;
import com.evnonix.activity.PriceDetailActivity;
import com.evnonix.activity.PublishCheckActivity;
import com.evnonix.activity.PublishFailedActivity;
import com.evnonix.activity.PublishUploadActivity;
import com.evnonix.car.CarTypeTransformUtil;
import com.evnonix.custom.timepicker.SpecialTimePickerDialog;
import com.evnonix.model.PlaceBean;
import com.evnonix.utils.position.GeoLocation;
import com.evnonix.service.DriverService;
import com.evnonix.service.RouteService;
import com.evnonix.utils.DeviceUtils;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.PriceFormatter;
import com.evnonix.utils.StringUtils;

import rx.android.schedulers.AndroidSchedulers;

public class DriverPublishFragment extends BaseFragment implements View.OnClickListener {
    DriverService driverService;
    RouteService routeService;

    /**
     * Milliseconds since midnight, e.g. 8:30 is 30,600,000; -1 until a time is picked or restored,
     * which onClick treats as missing and onSaveInstanceState skips.
     */
    private long gotime = -1;// 出门时间
    /**
     * Same encoding and -1 sentinel as gotime, set from the off-work picker.
     */
    private long offtime = -1;// 下班时间
    private TextView homeTv;
    private TextView companyTv;
    private TextView goWork;
    private TextView offWork;
    private TextView noticeTv;

    private PlaceBean homeBean;
    private PlaceBean companyBean;
    private LinearLayout noticeLinear;
    /**
     * Kilometres from the last price response, forwarded to PriceDetailActivity when the price
     * area is tapped.
     */
    private double distance;
    /**
     * Blocks a second submit while postRoute is running; set at its start and cleared on each path
     * that leaves this screen or finishes the request.
     */
    private boolean isPublishing = false;
    private Button btnSubmit;
    private TextView goWorkMark;
    private TextView offWorkMark;
    private TextView detailTv;
    private LinearLayout topLinear;
    /**
     * City id from the last price response; onClick forwards it only when positive, so -1 means no
     * price has arrived yet.
     */
    private int pricecityid = -1;

    /**
     * Gives each chosen place a non-null location so the price and publish requests can read
     * latitude and longitude without a null dereference; unset beans stay null.
     */
    private void checkBean() {
        if (homeBean != null && homeBean.location == null) {
            homeBean.location = new GeoLocation();
        }
        if (companyBean != null && companyBean.location == null) {
            companyBean.location = new GeoLocation();
        }

    }

    /**
     * Runs on every resume, and only for a logged-in account. If the server says the driver may
     * not send, it opens PublishFailedActivity with role "driver" and the server message,
     * suppresses the transition and finishes the host activity. Request errors are ignored and the
     * form stays usable.
     */
    private void checkRoute() {
        if (routeService == null) {
            routeService = restAdapter.create(RouteService.class);
        }
        if (AppContainer.getInstance().getAccountManager().isAccountLogin()) {
            routeService.checkRoute().observeOn(AndroidSchedulers.mainThread()).subscribe(route -> {
                // 禁止司机发布
                if (!route.can_send) {
                    Intent intent = new Intent(getActivity(), PublishFailedActivity.class);
                    intent.putExtra("role", "driver");
                    intent.putExtra("message", route.ret_msg);
                    startActivity(intent);
                    getActivity().overridePendingTransition(0, 0);
                    getActivity().finish();
                }
            }, throwable -> {
                // do nothing.
            });
        }
    }

    /**
     * Uses the first car in the user's list; with no cars, or a null first car, it returns without
     * a request and the price panel stays hidden.
     */
    private void getDetailPrice(final PlaceBean start, final PlaceBean end) {
        if (routeService == null) {
            routeService = restAdapter.create(RouteService.class);
        }
        checkBean();
        if (userController.getCars() == null
                || userController.getCars().size() <= 0
                || userController.getCars().get(0) == null) {
            return;
        }
        final String carid = userController.getCars().get(0).carid + "";
        final String carType = CarTypeTransformUtil.transform(userController.getCars().get(0).classtype);

        if (StringUtils.isEmpty(carid)) {
            return;
        }

        // On success it stores the city id and distance for the detail screen, reveals the notice
        // panel, and fills it, e.g. "单程12元" and "“type”车，8.5公里：" (numbers illustrative). On
        // failure only a toast is shown.
        asyncRequest(() -> routeService.getDriverRoutePrice(start.name, end.name, start.district, end.district,
                start.cityid, end.cityid,
                start.location.latitude, start.location.longitude,
                end.location.latitude, end.location.longitude, carid
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(price -> {
            pricecityid = price.city_id;
            noticeLinear.setVisibility(View.VISIBLE);
            detailTv.setText("单程" + PriceFormatter.format(price.price) + "元");
            noticeTv.setText("“" + carType + "”车，" + price.distance + "公里：");
            distance = price.distance;
        }, throwable -> {
            toast(ErrorMessages.getMessage(throwable), 0);
        }));
    }

    /**
     * Shows the leave time as "HH:mm\t(出门)". Hours below 10 get a leading zero, and so do minutes
     * below 10. Example: 8:30 is shown as "08:30\t(出门)".
     */
    private void handleGotime(int hour, int min) {
        // The label "(出门)" is the last four characters, so both spans below cover only that label
        // and restyle it in R.color.c at 12dp; the time and the tab keep the view's style.
        String m = String.valueOf(min);
        if (min < 10) {
            m = "0" + min;
        }
        if (hour < 10) {
            String go = "0" + hour + ":" + m + "\t(出门)";
            SpannableString gostr = new SpannableString(go);
            gostr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c)),
                    go.length() - 4, go.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            gostr.setSpan(new AbsoluteSizeSpan(DeviceUtils.dpToPx(getActivity(), 12)),
                    go.length() - 4, go.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            goWork.setText(gostr);
        } else {
            String go = hour + ":" + m + "\t(出门)";
            SpannableString gostr = new SpannableString(go);
            gostr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c)),
                    go.length() - 4, go.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            gostr.setSpan(new AbsoluteSizeSpan(DeviceUtils.dpToPx(getActivity(), 12)),
                    go.length() - 4, go.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            goWork.setText(gostr);
        }

    }

    /**
     * Pads minutes but not the hour, e.g. 18:05 becomes "18:05\t(下班)". As in handleGotime, the
     * last four characters, the "(下班)" label, get the colour and 12dp size spans.
     */
    private void handleOfftime(int hour, int min) {
        String off = hour + ":" + (min < 10 ? "0" + min : String.valueOf(min)) + "\t(下班)";
        SpannableString offwork = new SpannableString(off);
        offwork.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c)),
                off.length() - 4, off.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        offwork.setSpan(new AbsoluteSizeSpan(DeviceUtils.dpToPx(getActivity(), 12)), off.length() - 4, off.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        offWork.setText(offwork);
    }

    /**
     * Restores the form after recreation. It reads the same keys that onSaveInstanceState writes
     * and re-renders each restored value. A missing key leaves the field at its default: null
     * beans, -1 times.
     */
    private void initLocalData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        if (savedInstanceState.containsKey("homebean")) {
            final String homeJson = savedInstanceState.getString("homebean");
            homeBean = GsonHolder.gson.fromJson(homeJson, PlaceBean.class);
            homeTv.setText(homeBean.name);
        }

        if (savedInstanceState.containsKey("companybean")) {
            final String companyJson = savedInstanceState.getString("companybean");
            companyBean = GsonHolder.gson.fromJson(companyJson, PlaceBean.class);
            companyTv.setText(companyBean.name);
        }
        // Decodes milliseconds since midnight back into hour and minute, e.g. 30,600,000 gives 8
        // hours, then (30,600,000 - 28,800,000) / 60,000 = 30 minutes.
        if (savedInstanceState.containsKey("gotime")) {
            gotime = savedInstanceState.getLong("gotime");
            int hour1 = (int) (gotime / (60 * 60 * 1000));/* 算出小时 */
            int min1 = (int) ((gotime - hour1 * 60 * 60 * 1000) / (60 * 1000));/* 算出分钟 */
            Log.i("TAG", "hour:" + hour1 + " min:" + min1);
            handleGotime(hour1, min1);
        }
        if (savedInstanceState.containsKey("offtime")) {
            offtime = savedInstanceState.getLong("offtime");
            int hour2 = (int) (offtime / (60 * 60 * 1000));/* 算出小时 */
            int min2 = (int) ((offtime - hour2 * 60 * 60 * 1000) / (60 * 1000));/* 算出分钟 */
            handleOfftime(hour2, min2);
        }


    }

    /**
     * Must run before setListener and initLocalData, which use these views.
     */
    private void initViews(View view) {
        homeTv = (TextView) view.findViewById(R.id.publish_driver_come);
        companyTv = (TextView) view.findViewById(R.id.publish_driver_go);
        goWork = (TextView) view.findViewById(R.id.publish_driver_gotime);
        offWork = (TextView) view.findViewById(R.id.publish_driver_backtime);
        goWorkMark = (TextView) view.findViewById(R.id.publish_driver_gotime_mark);
        offWorkMark = (TextView) view.findViewById(R.id.publish_driver_backtime_mark);
        noticeLinear = (LinearLayout) view.findViewById(R.id.publish_driver_message);
        topLinear = (LinearLayout) view.findViewById(R.id.publish_driver_top_linear);
        noticeTv = (TextView) view.findViewById(R.id.distance_tv);
        detailTv = (TextView) view.findViewById(R.id.price_tv);
        btnSubmit = (Button) view.findViewById(R.id.publish_driver_next);
        // The notice panel stays hidden until a price response arrives.
        noticeLinear.setVisibility(View.GONE);

        final Account account = AppContainer.getInstance().getAccountManager().getAccount();
        // A logged-in account whose driver_state is 0 sees the next-step label instead of the
        // layout's default.
        if (AppContainer.getInstance().getAccountManager().isAccountLogin() && account.user.userCheck.driver_state == 0) {
            btnSubmit.setText(getString(R.string.next_step));
        }
    }

    /**
     * Reached only after onClick validated all four inputs. An account with a non-empty family
     * name is split on licence_state. With 0, the route goes to PublishUploadActivity and this
     * screen closes. Otherwise it is published here. With no account or no family name, the route
     * goes to LoginInfoMakeSureDriverActivity and this screen stays open.
     */
    private void postRoute() {
        isPublishing = true;
        if (driverService == null) {
            driverService = restAdapter.create(DriverService.class);
        }
        checkBean();
        final Account account = AppContainer.getInstance().getAccountManager().getAccount();
        // Both hand-off screens receive the same extras: startBean, endBean, startTime and
        // endTime.
        if (account != null && !StringUtils.isEmpty(account.user.family_name)) {
            // 判断是否有行驶证
            if (account.user.userCheck.licence_state == 0) {
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), PublishUploadActivity.class);
                    intent.putExtra("startBean", homeBean);
                    intent.putExtra("endBean", companyBean);
                    intent.putExtra("startTime", gotime);
                    intent.putExtra("endTime", offtime);
                    startActivity(intent);
                    getActivity().finish();
                    isPublishing = false;
                }
                return;
            }

            showLoadingDialog("", false);
            // Wrapped in needLogin. The arguments must follow publishRouteNormal's parameter
            // order: home is the start, the company the end.
            asyncRequest(() -> needLogin(() ->
                            driverService.publishRouteNormal(
                                    homeBean.name,
                                    companyBean.name,
                                    homeBean.district,
                                    companyBean.district,
                                    homeBean.cityid,
                                    companyBean.cityid,
                                    homeBean.location.latitude,
                                    homeBean.location.longitude,
                                    companyBean.location.latitude,
                                    companyBean.location.longitude,
                                    gotime,
                                    offtime,
                                    1,
                                    1)
            ).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                hideLoadingDialog();
                // 发布成功的处理流程
                if (result.success) {
                    // The local route count is incremented and persisted, and both pending flags
                    // are cleared, before PublishCheckActivity opens and this activity finishes.
                    account.user.userBusiness.driver_route_count++;
                    AppContainer.getInstance().getAccountManager().updateAccount(account);
                    TTYCApplication.pendingDriverFlag = false;
                    TTYCApplication.pendingPassengerFlag = false;

                    Intent intent = new Intent(getActivity(), PublishCheckActivity.class);
                    intent.putExtra("result", result);
                    startActivity(intent);
                    isPublishing = false;
                    getActivity().finish();
                } else {
                    isPublishing = false;
                    toast(result.ret_msg, 0);
                }
            }, throwable -> {
                isPublishing = false;
                hideLoadingDialog();
                toast(ErrorMessages.getMessage(throwable), 0);
            }));
        } else {
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), LoginInfoMakeSureDriverActivity.class);
                intent.putExtra("startBean", homeBean);
                intent.putExtra("endBean", companyBean);
                intent.putExtra("startTime", gotime);
                intent.putExtra("endTime", offtime);
                startActivity(intent);
                isPublishing = false;
            }
        }
    }

    /**
     * Each view routes to onClick. The time views and their mark views open the same picker, and
     * the notice panel and price text open the same detail screen.
     */
    private void setListener() {
        homeTv.setOnClickListener(this);
        companyTv.setOnClickListener(this);
        goWork.setOnClickListener(this);
        offWork.setOnClickListener(this);
        noticeLinear.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        goWorkMark.setOnClickListener(this);
        offWorkMark.setOnClickListener(this);
        detailTv.setOnClickListener(this);
    }

    /**
     * Opens the off-work picker starting at 18:00. The chosen time is encoded as hour*3,600,000 +
     * minute*60,000, e.g. 18:30 gives 66,600,000. The largest value, 23:59, still fits in int
     * arithmetic.
     */
    private void showDialogBack() {
        final SpecialTimePickerDialog mtpd = new SpecialTimePickerDialog(getActivity());
        mtpd.setAmOrPm(false);
        mtpd.setCurrentTime(18, 0);
        mtpd.setOnTimeSetListener((view, hourOfDay, minute) -> {
            //计算时间差，换算成毫秒数
            long backtime = hourOfDay * 60 * 60 * 1000 + minute * 60 * 1000;
            offtime = backtime;
            handleOfftime(hourOfDay, minute);

        });
        mtpd.show();

        // The window is resized after show(), spanning the full width, wrapping its content and
        // sitting at the bottom edge with no margins.
        final WindowManager.LayoutParams params = mtpd.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        //当Gravity是居左或者居右的时候，用这个方法更好
        params.horizontalMargin = 0.0f;
        //当Gravity是居上居下的时候，用这个方法更好
        params.verticalMargin = 0.0f;
        mtpd.getWindow().setAttributes(params);
    }

    /**
     * Same layout as showDialogBack, but it starts at 8:00 and writes the leave time.
     */
    private void showDialogGo() {
        final SpecialTimePickerDialog mtpd = new SpecialTimePickerDialog(getActivity());
        mtpd.setAmOrPm(true);
        mtpd.setCurrentTime(8, 0);
        mtpd.setOnTimeSetListener((view, hourOfDay, minute) -> {
            //计算时间差，换算成毫秒数
            long gotime = hourOfDay * 60 * 60 * 1000 + minute * 60 * 1000;
            // The lambda's local gotime shadows the field, so the field is assigned through the
            // outer instance.
            DriverPublishFragment.this.gotime = gotime;
            Log.i("TAG", "hour:" + hourOfDay + " min:" + minute);
            handleGotime(hourOfDay, minute);
        });

        mtpd.show();

        WindowManager.LayoutParams params = mtpd.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        //当Gravity是居左或者居右的时候，用这个方法更好
        params.horizontalMargin = 0.0f;
        //当Gravity是居上居下的时候，用这个方法更好
        params.verticalMargin = 0.0f;
        mtpd.getWindow().setAttributes(params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns RESULT_OK; request code 100 is the home place and 101 the company
        // place. These match the codes passed to launchForResult in onClick.
        if (requestCode == 100 && resultCode == android.app.Activity.RESULT_OK) {
            // Both result branches re-fetch the price only when the other place is already set,
            // always passing home as the start and the company as the end.
            homeBean = PlaceBean.from((com.evnonix.model.Location) data.getSerializableExtra("bean"));
            homeTv.setText(homeBean.name);
            if (companyBean != null && homeBean != null) {
                getDetailPrice(homeBean, companyBean);
            }
        } else if (requestCode == 101 && resultCode == android.app.Activity.RESULT_OK) {
            companyBean = PlaceBean.from((com.evnonix.model.Location) data.getSerializableExtra("bean"));
            companyTv.setText(companyBean.name);
            if (companyBean != null && homeBean != null) {
                getDetailPrice(homeBean, companyBean);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The picker launches pass the current bean, which may still be null on first use, as the
        // starting position.
        switch (v.getId()) {
            case R.id.publish_driver_message:
            case R.id.price_tv: {
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(),
                            PriceDetailActivity.class);
                    intent.putExtra("distance", distance);
                    if (pricecityid > 0) {
                        intent.putExtra("city_id", pricecityid);
                    }
                    startActivity(intent);
                }
                break;
            }
            case R.id.publish_driver_come:
                PositionSelActivity.launchForResult(this,
                        100, com.evnonix.model.Location.from(homeBean));

                break;
            case R.id.publish_driver_go:
                PositionSelActivity.launchForResult(this,
                        101, com.evnonix.model.Location.from(companyBean));

                break;
            case R.id.publish_driver_gotime:
            case R.id.publish_driver_gotime_mark:
                showDialogGo();

                break;
            case R.id.publish_driver_backtime:
            case R.id.publish_driver_backtime_mark:
                showDialogBack();

                break;
            case R.id.publish_driver_next:
                // Checks run in form order, and only the first missing input is reported. A tap
                // while a publish is in progress is ignored.
                if (!isPublishing) {
                    if (homeBean == null) {
                        toast("请输入您的小区名称！", 0);
                        return;
                    }
                    if (companyBean == null) {
                        toast("请输入您的公司大厦！", 0);
                        return;
                    }
                    if (gotime < 0) {
                        toast("请填写出门时间！", 0);
                        return;
                    }
                    if (offtime < 0) {
                        toast("请填写下班时间！", 0);
                        return;
                    }
                    postRoute();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound and listeners attached before restoring, because initLocalData writes
        // into the bound text views.
        View view = inflater.inflate(R.layout.fragment_driver_publish, container, false);
        initViews(view);
        setListener();
        initLocalData(savedInstanceState);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        checkRoute();
    }

    /**
     * Beans are stored as JSON through the shared Gson instance. Unset values are left out, so
     * initLocalData's containsKey checks keep their defaults.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (homeBean != null) {
            final String homeJson = GsonHolder.gson.toJson(homeBean);
            outState.putString("homebean", homeJson);
        }

        if (companyBean != null) {
            final String companyJson = GsonHolder.gson.toJson(companyBean);
            outState.putString("companybean", companyJson);
        }

        if (gotime != -1)
            outState.putLong("gotime", gotime);

        if (offtime != -1)
            outState.putLong("offtime", offtime);
    }
}
