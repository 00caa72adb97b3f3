/*
 * Lets the user pick favourite drivers for a trip and returns the choice to the caller. onCreate
 * builds the views, then loadData reads the trip from the starting intent and fetches the first
 * page of matching drivers. handleResult either fills the list or shows the empty state. The title
 * bar's right icon confirms the selection, possibly through a coupon warning dialog, and
 * backWithIntent hands the chosen ids and drivers back as a DriverChoice under "choice".
 */
package com.evnonix.callcar.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evnonix.deprecated.BaseActivity.SubscriptionRequest;
import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.callcar.adapter.ChooseEnshriendAdapter;
import com.evnonix.callcar.model.DriverChoice;
import com.evnonix.model.PlaceBean;
import com.evnonix.relation.service.RelationActionService;
import com.evnonix.relation.service.RelationActionService.EnshrinedDriverResult;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.StringUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ChooseEnshrinedDriverActivity extends TTBaseActivity {
	private LinearLayout contentLayout;
	private TextView emptyTv;
	private ListView listView;
	private View header;
	private TextView noticeTv;
	/**
	 * Stays null until a non-empty result arrives, so the right-icon handler does nothing before
	 * that.
	 */
	private ChooseEnshriendAdapter adapter;
	private RelationActionService relationActionService;
	/**
	 * Set from the response's hascoupon flag; when true, confirming first shows msg in a dialog.
	 */
	private boolean hasUselessCoupon =false;
	private String msg="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_driver);
		buildTitle(2, R.id.choose_driver_include, "指定车主", R.drawable.message_yes);
		initViews();
		loadData();
	}

	private void initViews() {
		contentLayout = get(this, R.id.choose_driver_content);
		emptyTv = get(this, R.id.list_empty);
		listView = get(this, R.id.choose_driver_list);
		header = View.inflate(this, R.layout.view_text_list_header, null);
		noticeTv = get(header, R.id.header_notice);
		listView.addHeaderView(header);
		
	}

	private void loadData() {
		// The confirm icon stays hidden until a result with selectable drivers arrives.
		getRightIcon().setVisibility(View.GONE);
		if (relationActionService == null) {
			relationActionService = restAdapter.create(RelationActionService.class);
		}
		Intent intent = getIntent();
		// Both places are dereferenced in the request, so the caller must pass fromBean and
		// toBean, each with a location.
		final PlaceBean fromBean = (PlaceBean) intent.getSerializableExtra("fromBean");
		final PlaceBean toBean = (PlaceBean) intent.getSerializableExtra("toBean");
		final long usetime = intent.getLongExtra("usetime",0);
		// Missing extras default to a use time of 0 and a wind type of 1.
		final int windType = intent.getIntExtra("windType", 1);

		showLoadingDialog("", true);
		asyncRequest(new SubscriptionRequest() {
			@Override
			public Subscription request() {
				// Requests page 1 with up to 20 drivers. Results are delivered on the main thread
				// so the handlers can touch views, and both the success path and the error path
				// close the loading dialog.
				return relationActionService.enshrinedDriverList(1, 
						20,
						fromBean.name,
						toBean.name,
						fromBean.district,
						toBean.district,
						fromBean.cityid,
						toBean.cityid,
						fromBean.location.latitude,
						fromBean.location.longitude,
						toBean.location.latitude,
						toBean.location.longitude,
						usetime,
						windType)
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Action1<EnshrinedDriverResult>() {
							@Override
							public void call(EnshrinedDriverResult result) {
								hideLoadingDialog();
								handleResult(result);
							}
						}, new Action1<Throwable>() {
							@Override
							public void call(Throwable throwable) {
								hideLoadingDialog();
								showToast(throwable);
							}
						});
			}
		});
	}

	private void handleResult(EnshrinedDriverResult result) {
		if (CollectionUtils.isEmpty(result.results)) {
			empty();
		} else {
			msg = result.coupon_msg;
			hasUselessCoupon =!result.hascoupon;
			noticeTv.setText(result.hint);
			adapter = new ChooseEnshriendAdapter(this, result.results);
			listView.setAdapter(adapter);
			// adapter.isEnable() decides whether the confirm icon appears; callRightIconClick
			// checks it again on each tap.
			if(adapter.isEnable())
				getRightIcon().setVisibility(View.VISIBLE);
		}
	}

	public void empty() {
		getRightIcon().setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		emptyTv.setVisibility(View.VISIBLE);
	}

	@Override
	protected void callRightIconClick() {
		super.callRightIconClick();
		if (adapter != null) {
			if (adapter.isEnable()) {
				if (StringUtils.isEmpty(adapter.getIds())) {
					showToast("请至少选择一名车主");
				} else {
					if (hasUselessCoupon) {
						showConfirmDialog(msg);
					} else {
						showToast("指定成功");
						backWithIntent();
					}
				}
			} else {
				showToast(getString(R.string.driver_not_enable));
			}
		}
	}

	private void backWithIntent() {
		Intent data = new Intent();
		DriverChoice choice= new DriverChoice();
		choice.ids = adapter.getIds();
		choice.drivers = adapter.getDrivers();
		data.putExtra("choice", choice);
		setResult(RESULT_OK, data);
		finish();
	}

	private void showConfirmDialog(String msg) {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// show() runs before setContentView so the custom layout replaces the dialog's standard
		// content instead of being overwritten when the dialog is created.
		dialog.show();
		dialog.getWindow().setContentView(R.layout.dialog_can_delete_route);
		((TextView)dialog.getWindow().findViewById(R.id.title)).setText("确定继续？");
		((TextView)dialog.getWindow().findViewById(R.id.message)).setText(msg);
		final TextView leftrr=(TextView) dialog.getWindow().findViewById(R.id.left_cancel_btn);
		final TextView rightr=(TextView) dialog.getWindow().findViewById(R.id.right_cancel_btn);
		leftrr.setText("取消");
		rightr.setText("确定");
		dialog.getWindow().findViewById(R.id.left_cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Confirming accepts the coupon warning and returns the selection, just as the direct path
		// does.
		dialog.getWindow().findViewById(R.id.right_cancel_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				backWithIntent();
			}
		});
	}

}
