/*
 * Shows the read-only details of the first car in the cached account: its color and model, the
 * class type converted by CarTypeTransformUtil, and a masked plate. Data is read once when the
 * view is created, and tapping the class type opens PriceDetailActivity.
 */
package com.evnonix.usercenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseFragment;
import com.evnonix.app.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.activity.PriceDetailActivity;
import com.evnonix.car.CarTypeTransformUtil;
import com.evnonix.model.Car;
import com.evnonix.utils.CollectionUtils;

import java.util.List;

/**
 * 已认证车主车辆信息
 * 
 * */
public class CarFinishedFragment extends TTBaseFragment implements
		OnClickListener {

	private TextView branchFinishedTv, typeFinishedTv, numberFinishedTv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent ignores the layout root's own layout parameters. initViews
		// must run before bindData, which writes to the fields it sets.
		View rootView = inflater.inflate(R.layout.fragment_car_finished, null);
		initViews(rootView);
		bindData();
		return rootView;
	}

	private void initViews(View rootView) {
		branchFinishedTv = (TextView) rootView
				.findViewById(R.id.user_car_finished_branch);
		typeFinishedTv = (TextView) rootView
				.findViewById(R.id.user_car_finished_type);
		numberFinishedTv = (TextView) rootView
				.findViewById(R.id.user_car_finished_number);
		typeFinishedTv.setOnClickListener(this);
	}

	private void bindData() {
		Account account = AppContainer.getInstance().getAccountManager()
				.getAccount();
		// With no account, no cars or a null first car, the text views keep whatever the layout
		// gives them.
		if (CollectionUtils.isEmpty(account)) {
			return;
		}
		List<Car> cars = account.user.cars;
		if (CollectionUtils.isEmpty(cars)) {
			return;
		}
		// Only the first car of the list is shown; any others are ignored.
		Car car = cars.get(0);
		if (car != null) {
			String carBranch = obtainBranch(car);
			branchFinishedTv.setText(carBranch);
			typeFinishedTv.setText(CarTypeTransformUtil.transform(car.classtype));
			String carNumber = obtainNumber(car);
			numberFinishedTv.setText(carNumber);
		}
	}

	/**
	 * For carcolor "white" and model "X" this gives "white·X".
	 */
	private String obtainBranch(Car car) {
		return car.carcolor + "·" + car.model;
	}

	// 车牌号只显示省份简称和末三位，中间以 *** 代替
	private String obtainNumber(Car car) {
		// For "12345", suject is 2, so "345" remains and the result is front + "***345". Values of
		// three characters or fewer are kept whole. The passed Car is left unchanged.
		int suject = car.carnumback.length() - 3;
		String tail = car.carnumback;
		if (suject > 0) {
			tail = car.carnumback.substring(suject);
		}
		return car.carnumfront + "***" + tail;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_car_finished_type:
			// Skips the launch when the fragment is no longer attached to an activity.
			if (getActivity() != null) {
				Intent cartypeIntent = new Intent(getActivity(),
						PriceDetailActivity.class);
				startActivity(cartypeIntent);
			}
			break;
		default:
			break;
		}
	}
}
