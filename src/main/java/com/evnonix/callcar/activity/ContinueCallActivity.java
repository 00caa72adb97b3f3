/*
 * Shows a message passed in by the launching intent and a button that resubmits a saved ride
 * request to the passenger service. The request, read from the intent and kept across instance
 * state, is the shared state that every submission reads. Each submission sends all of the
 * request's fields, plus a final fixed argument of 1, to publishRoute and handles the reply on the
 * main thread. Reply code 1 opens the dispatch screen for the new order. Code 10 opens real-name
 * authentication, and a successful return from it resubmits automatically.
 */
package com.evnonix.callcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.analyse.TalkingDataReporter;
import com.evnonix.callcar.model.CallCarRequest;
import com.evnonix.order.OrderDispatchActivity;
import com.evnonix.service.PassengerService;
import com.evnonix.usercenter.activity.RealNameAuthActivity;

import rx.Subscription;
import rx.android.events.OnClickEvent;
import rx.android.observables.ViewObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ContinueCallActivity extends TTBaseActivity {

	private PassengerService passengerService;

	private CallCarRequest request;

	/**
	 * The service is created from restAdapter on first use only, and is then reused for later
	 * clicks and resubmissions.
	 */
	private void makeCallCarRequest() {
		if (passengerService == null) {
			passengerService = restAdapter.create(PassengerService.class);
		}
		showLoadingDialog("", false);
		asyncRequest(new BaseActivity.SubscriptionRequest() {

			@Override
			public Subscription request() {
				// Every nested field is read here, so request, its from and to places and their
				// locations must be non-null by the time a submission starts.
				return passengerService.publishRoute(ContinueCallActivity.this.request.favorite_flag, ContinueCallActivity.this.request.ids,
								ContinueCallActivity.this.request.from.name, ContinueCallActivity.this.request.to.name,
								ContinueCallActivity.this.request.from.cityid, ContinueCallActivity.this.request.to.cityid,
								ContinueCallActivity.this.request.from.district, ContinueCallActivity.this.request.to.district,
								ContinueCallActivity.this.request.from.location.latitude, ContinueCallActivity.this.request.from.location.longitude,
								ContinueCallActivity.this.request.to.location.latitude, ContinueCallActivity.this.request.to.location.longitude,
								ContinueCallActivity.this.request.usetime, ContinueCallActivity.this.request.carmodel,
								ContinueCallActivity.this.request.route_type, ContinueCallActivity.this.request.passenger_mark, 1)
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Action1<PassengerService.PublishRoute>() {

							@Override
							public void call(PassengerService.PublishRoute route) {
								// The loading dialog is closed only on this success path; the
								// error path passes the throwable to handleError instead.
								ContinueCallActivity.this.hideLoadingDialog();
								switch (route.code) {
									// Code 1 means an order was created; its bookorder id is
									// passed as "id", with "home" as the "from" extra.
									case 1: {
										Intent intent = new Intent(ContinueCallActivity.this, OrderDispatchActivity.class);
										intent.putExtra("id", route.order.bookorder.id);
										intent.putExtra("from", "home");
										startActivity(intent);
										TalkingDataReporter.passengerCallEvent();
									}
									break;
									// Code 10 means authentication is required; request code 1 is
									// what onActivityResult checks before resubmitting.
									case 10: {
										Intent intent = new Intent(ContinueCallActivity.this, RealNameAuthActivity.class);
										intent.putExtra("come_from", "call_car");
										startActivityForResult(intent, 1);
									}
									break;
									// Code 11 is only logged, and any failure while logging is
									// swallowed, so the screen stays unchanged.
									case 11: {
										try {
											Crashlytics.log("continue call car return unexpected code 11");
										} catch (Exception e) {
										}
									}
									break;
									// Any other code shows the server's reason text as a toast.
									default: {
										ContinueCallActivity.this.showToast(route.reason);
									}
								}
							}
						}, new Action1<Throwable>() {

							@Override
							public void call(Throwable e) {
								ContinueCallActivity.this.handleError(e);
							}
						});
			}
		});
	}

	private void processIntent() {
		Intent intent = getIntent();
		String msg = intent.getStringExtra("reason");
		this.request = (CallCarRequest) intent.getSerializableExtra("request");

		// A route_type of "2" selects the first title; any other value, including null, selects
		// the second.
		buildTitle(1, R.id.continue_call_include, "2".equals(this.request.route_type) ? "下班顺风车" : "上班顺风车", null);

		((TextView) get(this, R.id.continue_call_message)).setText(msg);

		// Each click starts a fresh submission through makeCallCarRequest.
		ViewObservable.clicks(get(this, R.id.btn_action), false).subscribe(new Action1<OnClickEvent>() {
			@Override
			public void call(OnClickEvent view) {
				makeCallCarRequest();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from the screen started with request code 1 triggers a
		// resubmission.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			makeCallCarRequest();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_continue_call);
		// processIntent runs after setContentView because it looks up views in the inflated
		// layout.
		processIntent();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate, so the saved request replaces the one that processIntent read
		// from the intent.
		this.request = (CallCarRequest) savedInstanceState.getSerializable("request");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("request", this.request);
	}
}
