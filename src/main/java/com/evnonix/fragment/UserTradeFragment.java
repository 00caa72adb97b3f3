/*
 * Shows and saves the user's industry, company name and dining place. onCreateView binds the
 * views, prefills them from the current user, then attaches click handlers. Tapping the industry
 * row opens WorkChoiceActivity with request code 3, and onActivityResult stores the chosen Trade.
 * The submit button runs upload, which checks the input and sends one update request. The trade
 * field links the prefill, the chooser result and the upload, and no upload is sent while it is
 * null.
 */
package com.evnonix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonix.deprecated.BaseFragment;
import com.evnonix.R;
import com.evnonix.page.activity.WorkChoiceActivity;
import com.evnonix.model.Trade;
import com.evnonix.service.UserInfoService;
import com.evnonix.utils.DeviceUtils;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.StringUtils;

import rx.android.schedulers.AndroidSchedulers;

public class UserTradeFragment extends BaseFragment implements OnClickListener {
	
	
	/**
	 * Created lazily from restAdapter on the first valid submit, then reused for later submits.
	 */
	UserInfoService userInfoService;

	private EditText dietEt;
	private EditText companyEt;
	private Button btnSubmit;
	private TextView workTv;
	
	/**
	 * Null until an industry is known, either from the stored profile or from the chooser result.
	 */
	private Trade trade;

	private void initData() {
		// Only the industry becomes a Trade object; company and dining place are just copied into
		// their fields, and empty values keep the layout defaults.
		if(userController.getUser() != null){
			String work = userController.getUser().trade_name;
			String company = userController.getUser().company_name;
			String diet = userController.getUser().repast_place;
			
			if (!StringUtils.isEmpty(work)) {
				workTv.setText(work);
				trade = new Trade();
				// The user's trade_id is narrowed to int with a cast to fit Trade.id.
				trade.id = (int) userController.getUser().trade_id;
				trade.name = work;
			}
			if (!StringUtils.isEmpty(company)) {
				companyEt.setText(company);
			}
			if (!StringUtils.isEmpty(diet)) {
				dietEt.setText(diet);
			}
		}

	}

	private void initViews(View contentView) {
		workTv = (TextView) contentView.findViewById(R.id.info_bottom_work);
		companyEt = (EditText) contentView.findViewById(R.id.info_bottom_company);
		dietEt = (EditText) contentView.findViewById(R.id.info_bottom_diet);
		btnSubmit = (Button) contentView.findViewById(R.id.myinfo_btn_submit);
		
	}

	private void setListener() {
		workTv.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}
	
	/**
	 * Both text fields are trimmed, so input made only of spaces counts as empty.
	 */
	private void upload() {
		String company = companyEt.getText().toString().trim();
		String diet = dietEt.getText().toString().trim();
		
		// This message fires only when all three values are missing; with a company of "Acme", an
		// empty dining place and no trade, the next check shows its message instead.
		if (StringUtils.isEmpty(company) && StringUtils.isEmpty(diet) && this.trade == null) {
			toast("请填写个人信息！", Toast.LENGTH_SHORT);
			return;
		}
		if (trade == null) {
			toast("请选择从事行业！", Toast.LENGTH_SHORT);
			return;
		}
		if(userInfoService == null){
			userInfoService = restAdapter.create(UserInfoService.class);
		}
		// The dialog is hidden in both the success and the error callback, so it closes whatever
		// the request returns.
		showLoadingDialog("", true);
		asyncRequest(() -> userInfoService.updateTrade(trade.id, company, diet)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(result -> {
					hideLoadingDialog();
					toast("保存成功！", Toast.LENGTH_SHORT);
				}, e -> {
					hideLoadingDialog();
					toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
				}));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 3 matches the request started in onClick, and the chosen Trade arrives under the
		// "work" extra.
		if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
			trade = (Trade) data.getSerializableExtra("work");
			workTv.setText(trade.name);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.info_bottom_work: //从事行业
				// getActivity() is null while the fragment is detached, and the chooser is then
				// skipped.
				if(getActivity() != null){
					Intent intent = new Intent(getActivity(), WorkChoiceActivity.class);
					startActivityForResult(intent, 3);
				}
				break;

			case R.id.myinfo_btn_submit:
				upload();
				break;

			default:
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_user_trade, null);
		// The views must be bound before initData writes into them and before setListener attaches
		// handlers.
		initViews(v);
		initData();
		setListener();
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases error-message state tied to the activity and hides the keyboard for both edit
		// fields.
		ErrorMessages.release(getActivity());
		DeviceUtils.hideKeyboard(getActivity(), companyEt);
		DeviceUtils.hideKeyboard(getActivity(), dietEt);
	}

}
