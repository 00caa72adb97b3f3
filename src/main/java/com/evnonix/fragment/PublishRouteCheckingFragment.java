/*
 * Shows the screen a driver sees after publishing a route while it awaits review. The invite-code
 * field appears only when the hosting activity's intent carries a "result" extra whose
 * showInviteCode is set. A summary line shows the driver's name, car color, model and masked
 * plate. The complete button either sends a non-blank invite code and goes home on success, or
 * goes home directly. The request's subscription is kept in a field so onDestroyView can cancel
 * it.
 */
package com.evnonix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseFragment;
import com.evnonix.app.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.activity.HomeActivity;
import com.evnonix.model.Car;
import com.evnonix.service.DriverRecommendService;
import com.evnonix.service.DriverService;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.StringUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class PublishRouteCheckingFragment extends TTBaseFragment {

    private TextView btnComplete;
    private TextView driverInfoTV;
    private EditText inviteCodeET;
    private DriverRecommendService service;
    private Subscription inviteSubscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_publish_route_checking, null);

        // Created before setListener so the click lambda always has a service to call.
        service = AppContainer.getInstance().getRestAdapter().create(DriverRecommendService.class);
        initViews(view);
        setListener();

        return view;
    }

    private void initViews(View v) {
        btnComplete = (TextView) get(v, R.id.publish_check_complete);
        driverInfoTV = (TextView) get(v, R.id.publish_check_driver_info);
        inviteCodeET = (EditText) get(v, R.id.publish_check_driver_inviteCode);
        inviteCodeET.setVisibility(canShowInviteCodeEditor() ? View.VISIBLE : View.GONE);
        driverInfoTV.setText(getDriverInfo());
    }

    private boolean canShowInviteCodeEditor() {
        boolean canShow = false;
        // With no "result" extra this is null, so the field stays hidden.
        DriverService.PublishRouteResult result = (DriverService.PublishRouteResult) getActivity().getIntent().getSerializableExtra("result");
        if (null != result && result.showInviteCode) {
            canShow = true;
        }

        return canShow;
    }

    private String getDriverInfo() {
        String info = "";
        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        // Only the first car in the list is shown; with no account data or no cars the line is
        // left empty.
        if (!CollectionUtils.isEmpty(account) && !CollectionUtils.isEmpty(account.user.cars)) {
            Car car = account.user.cars.get(0);
            String name = account.user.family_name
                    + (account.user.sex == 2 ? "女士" : "先生");
            String carnumber = getCarNumber(car);
            // Name, then color, model and masked plate joined by dots, e.g. "Li女士
            // white.Sedan.A***345".
            info = String.format("%s %s.%s.%s", name, car.carcolor, car.model, carnumber);
        }
        return info;
    }

    /**
     * 获取车牌号码
     * @param car 汽车
     * @return 隐去前面部分的车牌号
     */
    private String getCarNumber(Car car) {
        if(StringUtils.isEmpty(car.carnumback)) {
            return "";
        } else {
            // Keeps the last three characters without changing the passed Car. For
            // example, carnumfront "A" and carnumback "12345" give "A***345". A tail of three
            // characters or fewer is left as is.
            int length = car.carnumback.length() - 3;
            String tail = car.carnumback;
            if(length > 0)
                tail = car.carnumback.substring(length);
            return car.carnumfront + "***" + tail;
        }
    }

    private void setListener() {
        btnComplete.setOnClickListener(v -> {
            // Trimming makes a blank-only entry count as empty, so no request is sent for it.
            String inviteStr = inviteCodeET.getText().toString().trim();
            if (!StringUtils.isEmpty(inviteStr)) {
                // Callbacks are moved to the main thread because they start an activity and show
                // toasts.
                inviteSubscription = service.recordInviteInfo(inviteStr).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            returnHomeActivity();
                            toast("邀请成功", Toast.LENGTH_SHORT);
                        }, e -> {
                            // On failure the user stays on this screen and can edit the code and
                            // tap again.
                            handleError(e);
                        });

            } else {
                returnHomeActivity();
            }
        });
    }

    @Override
    public void onDestroyView() {
        if (inviteSubscription != null) {
            // Cancels a pending invite request so its callback cannot navigate after the view is
            // gone.
            inviteSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    private void returnHomeActivity() {
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        // If HomeActivity is already in the task, the activities above it are finished and the
        // existing instance receives the intent instead of a new one being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
