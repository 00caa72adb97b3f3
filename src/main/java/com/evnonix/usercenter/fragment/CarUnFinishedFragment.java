/*
 * Lets a user whose car is not yet verified edit the car's model, plate province and plate tail,
 * then submit them. The form is prefilled from the first car in the cached account. Picking a
 * model goes through CarSortActivity and comes back in onActivityResult, and the province comes
 * from a bottom picker dialog. currentCar holds the car being edited: bindData sets it,
 * onActivityResult replaces it and upload rebuilds it. A successful save reloads user-center data
 * and finishes the host activity.
 */
package com.evnonix.usercenter.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseFragment;
import com.evnonix.app.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.page.activity.CarSortActivity;
import com.evnonix.activity.PriceDetailActivity;
import com.evnonix.car.CarTypeTransformUtil;
import com.evnonix.custom.textpicker.ProvincePickerDialog;
import com.evnonix.custom.textpicker.ProvincePickerDialog.OnProvinceSetListener;
import com.evnonix.model.Car;
import com.evnonix.page.car.CarDataManager;
import com.evnonix.service.UserInfoService;
import com.evnonix.page.usercenter.UserCenterManager;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.DeviceUtils;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.PrefUtil;
import com.evnonix.utils.StringUtils;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 未通过车辆信息认证
 * 
 * */
public class CarUnFinishedFragment extends TTBaseFragment implements
		OnClickListener {

	private TextView branchUnFinishedTv, provinceUnFinishedTv, typeUnFinishedTv;

	private EditText numberUnFinishedEt;

	private LinearLayout cartypeLinear;

	private Button btnSure;

	/**
	 * Stays null until bindData finds a stored car or a model is picked; upload refuses to send
	 * while it is null.
	 */
	private Car currentCar;
	/**
	 * Created on the first upload from the inherited restAdapter and reused afterward.
	 */
	UserInfoService userInfoService;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_car_unfinished, null);
		initViews(rootView);
		setListener();
		bindData();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		hideKeyboard();
	}

	private void hideKeyboard() {
		// The keyboard helper is given typeUnFinishedTv as its view, and the call is skipped when
		// the fragment has no activity.
		if (getActivity() != null) {
			DeviceUtils.hideKeyboard(getActivity(), typeUnFinishedTv);
		}
	}

	private void initViews(View rootView) {
		branchUnFinishedTv = (TextView) rootView
				.findViewById(R.id.user_car_unfinished_branch);
		typeUnFinishedTv = (TextView) rootView
				.findViewById(R.id.user_car_unfinished_type);
		provinceUnFinishedTv = (TextView) rootView
				.findViewById(R.id.user_car_unfinished_province);
		numberUnFinishedEt = (EditText) rootView
				.findViewById(R.id.user_car_unfinished_number);
		cartypeLinear = (LinearLayout) rootView
				.findViewById(R.id.user_info_cartype_linear);
		btnSure = (Button) rootView.findViewById(R.id.btn_car_save);

	}

	private void setListener() {
		btnSure.setOnClickListener(this);
		provinceUnFinishedTv.setOnClickListener(this);
		cartypeLinear.setOnClickListener(this);
		typeUnFinishedTv.setOnClickListener(this);
	}

	/**
	 * Fills the form from the first stored car and makes that car currentCar. With no account or
	 * no cars it returns early, leaving currentCar null, so a model must be picked before saving.
	 */
	private void bindData() {
		Account account = AppContainer.getInstance().getAccountManager()
				.getAccount();
		if (CollectionUtils.isEmpty(account)) {
			return;
		}
		List<Car> cars = account.user.cars;
		if (CollectionUtils.isEmpty(cars)) {
			return;
		}
		Car car = cars.get(0);
		currentCar = car;
		branchUnFinishedTv.setText(car.carcolor + " " + car.model);
		typeUnFinishedTv.setText(CarTypeTransformUtil.transform(car.classtype));
		typeUnFinishedTv.setVisibility(View.VISIBLE);
		provinceUnFinishedTv.setText(car.carnumfront);
		numberUnFinishedEt.setText(car.carnumback);
		// Puts the cursor after the prefilled plate tail so typing continues from its end.
		numberUnFinishedEt.setSelection(car.carnumback.length());

	}

	private void showProvinceDialog() {
		ProvincePickerDialog provincePickerDialog = new ProvincePickerDialog(
				getActivity());
		provincePickerDialog
				.setOnProvinceSetListener(new OnProvinceSetListener() {

					@Override
					public void onProvinceSet(final AlertDialog dialog,
							String province) {
						// The chosen province is saved in preferences and shown. upload later
						// reads it back from this text view, not from preferences.
						PrefUtil.saveProvince(province);
						provinceUnFinishedTv.setText(province);
					}
				});
		provincePickerDialog.show();
		// The window is made full width and as tall as its content, and it is pinned to the bottom
		// edge with no margins.
		Window dialogWindow = provincePickerDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;
		lp.horizontalMargin = 0.0f;
		lp.verticalMargin = 0.0f;
		dialogWindow.setAttributes(lp);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 matches the request made for CarSortActivity, which returns carId as a long.
		if (requestCode == 100 && resultCode == 102) {
			// Only color, model and carid come from the extras. The class type shown next is
			// whatever CarDataManager.fillPicked leaves in the car, and the plate fields stay
			// unset because upload takes them from the inputs.
			currentCar = new Car();
			currentCar.carcolor = data.getStringExtra("carColor");
			currentCar.model = data.getStringExtra("carModel");
			currentCar.carid = data.getLongExtra("carId", 0);
			CarDataManager.fillPicked(currentCar);
			branchUnFinishedTv.setText(currentCar.carcolor + " "
					+ currentCar.model);
			typeUnFinishedTv
					.setText(CarTypeTransformUtil.transform(currentCar.classtype));
			typeUnFinishedTv.setVisibility(View.VISIBLE);
			typeUnFinishedTv.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_info_cartype_linear:
			Intent carBranchIntent = new Intent(getActivity(),
					CarSortActivity.class);
			// Request code 100 ties this launch to the check in onActivityResult.
			startActivityForResult(carBranchIntent, 100);
			break;
		case R.id.btn_car_save:
			upload();
			break;
		case R.id.user_car_unfinished_province:
			showProvinceDialog();
			break;
		case R.id.user_car_unfinished_type:
			Intent cartypeIntent = new Intent(getActivity(),
					PriceDetailActivity.class);
			startActivity(cartypeIntent);
			break;
		default:
			break;
		}
	}

	private void upload() {
		// Checks run in order: a model must be chosen, then the trimmed plate tail must be
		// non-empty and at least six characters long. So "AB12", with four characters, gets the
		// incomplete-plate message. The province is not checked.
		if (currentCar == null) {
			toast("请选择车型！", Toast.LENGTH_SHORT);
			return;
		}
		String newCarNumber = numberUnFinishedEt.getText().toString().trim();
		if (StringUtils.isEmpty(newCarNumber)) {
			toast("请填写车牌号！", Toast.LENGTH_SHORT);
			return;
		} else if (newCarNumber.length() < 6) {
			toast("请填写完整车牌！", Toast.LENGTH_SHORT);
			return;
		}
		String newCarNumberFront = provinceUnFinishedTv.getText().toString()
				.trim();
		Account account = AppContainer.getInstance().getAccountManager()
				.getAccount();
		// When the account already has a car, currentCar is rebuilt from that stored car's id, the
		// model shown and the entered plate, and an unchanged entry is rejected without a request.
		if (!CollectionUtils.isEmpty(account)) {
			if (!CollectionUtils.isEmpty(account.user.cars)) {
				Car reqCar = account.user.cars.get(0);
				// The model shown: the stored one, or the one picked from CarSortActivity.
				Car shownCar = currentCar;
				currentCar = new Car();;
				currentCar.id = reqCar.id;
				currentCar.carid = shownCar.carid;
				currentCar.model = shownCar.model;
				currentCar.carcolor = shownCar.carcolor;
				currentCar.classtype = shownCar.classtype;
				currentCar.brand = shownCar.brand;
				// The plate parts come from the inputs, not from the stored car, so an edited
				// plate counts as a change.
				currentCar.carnumback = newCarNumber;
				currentCar.carnumfront = newCarNumberFront;
				if (isCarNotChanged(currentCar, reqCar)) {
					toast("请修改信息后再保存！", Toast.LENGTH_SHORT);
					return;
				}
			}
		}

		// When the account has no stored car, currentCar is sent as picked and no unchanged check
		// is made.
		if (userInfoService == null) {
			userInfoService = restAdapter.create(UserInfoService.class);
		}
		// Sends carid as a string, together with the color and the entered plate front and tail.
		userInfoService
				.updateCar(1, "" + currentCar.carid,
						currentCar.carcolor, newCarNumberFront, newCarNumber)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<UserInfoService.UpdateResult>() {
					public void call(final UserInfoService.UpdateResult result) {
						// On success, user-center data is reloaded from the network and the host
						// activity is closed if still attached. On failure, the server message is
						// shown and the form stays open.
						if (result.success) {
							UserCenterManager.getInstance().loadFromNet();
							toast("提交成功！", Toast.LENGTH_SHORT);
							if (getActivity() != null) {
								getActivity().finish();
							}
						} else {
							toast(result.ret_msg, Toast.LENGTH_SHORT);
						}
					}
				}, new Action1<Throwable>() {
					public void call(final Throwable e) {
						toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);

					}
				});

	}

	/**
	 * Compares the id, color, plate front, plate tail and model of the edited car with the stored
	 * one. carid, classtype and brand are not compared, so a car that differs only in those counts
	 * as unchanged.
	 */
	private boolean isCarNotChanged(Car c1, Car c2) {
		return (c2.id == c1.id && c2.carcolor.equals(c1.carcolor)
				&& c2.carnumfront.equals(c1.carnumfront)
				&& c2.carnumback.equals(c1.carnumback)
				&& c2.model.equals(c1.model));
	}
}
