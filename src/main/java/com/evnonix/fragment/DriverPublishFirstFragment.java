/*
 * Collects a driver's commute, made of home and company places, a leave-home time, a return time,
 * a car and its plate, and publishes it as a route. onCreateView fills the form in a fixed order:
 * the route cache, then stored addresses, saved state and the account's first car. After that,
 * picker screens (via onActivityResult) and time dialogs update it. Once both places are known,
 * getDetailPrice asks RouteService for a price, which it does only if a car is also set. The next
 * button validates the form, sets isPublishing and calls upload, which opens a nickname screen, a
 * licence-upload screen, or sends the publish request.
 */
package com.evnonix.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norravia.utils.StringCheckUtil;
import com.evnonix.deprecated.BaseFragment;
import com.evnonix.R;
import com.evnonix.TTYCApplication;
import com.evnonix.app.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.page.activity.CarSortActivity;
import com.evnonix.newpage.login.activity.LoginActivity;
import com.evnonix.activity.LoginInfoMakeSureDriverActivity;
import com.evnonix.newpage.position.activity.PositionSelActivity;
import com.evnonix.activity.PriceDetailActivity;
import com.evnonix.activity.PublishCheckActivity;
import com.evnonix.activity.PublishUploadActivity;
import com.evnonix.utils.exception.HttpIssueException;
import com.evnonix.car.CarTypeTransformUtil;
import com.evnonix.city.CitySelectedManager;
import com.evnonix.custom.textpicker.ProvincePickerDialog;
import com.evnonix.custom.timepicker.SpecialTimePickerDialog;
import com.evnonix.fragment.home.HomeGuidePublishCache;
import com.evnonix.model.Car;
import com.evnonix.page.car.CarDataManager;
import com.evnonix.model.CityBean;
import com.evnonix.model.PlaceBean;
import com.evnonix.utils.position.GeoLocation;
import com.evnonix.service.DriverService;
import com.evnonix.service.RouteService;
import com.evnonix.utils.AppUtils;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.DeviceUtils;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.PrefUtil;
import com.evnonix.utils.PriceFormatter;
import com.evnonix.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;

public class DriverPublishFirstFragment extends BaseFragment implements View.OnClickListener {
	private TextView homeTv;
	private TextView goWork;
	private TextView offWork;
	private TextView companyTv;
	private TextView noticeTv;
	private TextView detailTv;
	private TextView goWorkMark;
	private TextView offWorkMark;
	private LinearLayout noticeLinear;
	private LinearLayout topLinear;
	private Button btnSubmit;
	private TextView carSortTv;
	private TextView carProvinceTv;
	private EditText carNumEt;
	/**
	 * Both services are created from restAdapter on first use, in upload and getDetailPrice
	 * respectively.
	 */
	DriverService driverService;
	RouteService routeService;
	private PlaceBean homeBean;
	private PlaceBean companyBean;
	private Car selectedCar;
	/**
	 * Milliseconds since midnight from the time dialogs; -1 means not chosen, which onClick's "<
	 * 0" checks and onSaveInstanceState's "!= -1" checks rely on.
	 */
	private long gotime = -1L;
	private long offtime = -1L;
	/**
	 * Blocks a second submit; onClick sets it, and upload clears it when it hands off to another
	 * screen or when the request returns.
	 */
	private boolean isPublishing = false;
	/**
	 * Distance and city id from the last price response, forwarded to PriceDetailActivity;
	 * pricecityid stays -1 until a response arrives and is only sent when positive.
	 */
	private double distance;
	private int pricecityid = -1;

	public DriverPublishFirstFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The order matters: views exist before listeners and data. initLocalData runs after
		// loadRouteCache, so its stored addresses, saved state and first account car overwrite
		// cached values.
		View v = inflater.inflate(R.layout.fragment_driver_publish_first, container, false);
		initViews(v);
		setListener();
		loadRouteCache();
		initLocalData(savedInstanceState);
		return v;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel or another screen's result is ignored: the place picker answers RESULT_OK, the car
		// list 102. 100 is home, 101 is company and 102 is the car, as launched from onClick.
		if (requestCode == 100 && resultCode == android.app.Activity.RESULT_OK) {
			// The picked location is converted to a PlaceBean; the price is re-fetched only once
			// the other place is also set.
			homeBean = PlaceBean.from((com.evnonix.model.Location) data.getSerializableExtra("bean"));
			homeTv.setText(homeBean.name);
			if (companyBean != null && homeBean != null)
				getDetailPrice(homeBean, companyBean);
		} else if (requestCode == 101 && resultCode == android.app.Activity.RESULT_OK) {
			companyBean = PlaceBean.from((com.evnonix.model.Location) data.getSerializableExtra("bean"));
			companyTv.setText(companyBean.name);
			if (companyBean != null && homeBean != null)
				getDetailPrice(homeBean, companyBean);
		} else if (requestCode == 102 && resultCode == 102) {
			// A new Car is built from the returned extras, then CarDataManager.fillPicked is
			// applied before its classtype is read.
			selectedCar = new Car();
			selectedCar.model = data.getStringExtra("carModel");
			selectedCar.carcolor = data.getStringExtra("carColor");
			// The car id comes back as a long extra, the type kept on Car.
			selectedCar.carid = data.getLongExtra("carId", 0);
			CarDataManager.fillPicked(selectedCar);
			// The class type goes to prefs because getDetailPrice's success handler reads it back
			// with PrefUtil.getClassType for the notice text.
			PrefUtil.setClassType(selectedCar.classtype);

			// The same "color·model" label format is used by handleCar.
			carSortTv.setText(selectedCar.carcolor + "·" + selectedCar.model);

			if (homeBean != null && companyBean != null) {
				getDetailPrice(homeBean, companyBean);
			}
		}
	}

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
		// The price notice row stays hidden until getDetailPrice gets a response and makes it
		// visible.
		noticeLinear.setVisibility(View.GONE);

		carSortTv = (TextView) view.findViewById(R.id.publish_driver_car_sort);
		carProvinceTv = (TextView) view.findViewById(R.id.publish_driver_car_provice);
		carNumEt = (EditText) view.findViewById(R.id.publish_driver_carnumber);
	}

	private void setListener() {

		carProvinceTv.setOnClickListener(this);
		homeTv.setOnClickListener(this);
		companyTv.setOnClickListener(this);
		goWork.setOnClickListener(this);
		offWork.setOnClickListener(this);
		noticeLinear.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		carSortTv.setOnClickListener(this);
		// Each time label and its mark open the same dialog, and the notice row and price text
		// both open the price details screen.
		goWorkMark.setOnClickListener(this);
		offWorkMark.setOnClickListener(this);
		detailTv.setOnClickListener(this);
		//私有车牌号
		carNumEt.setInputType(InputType.TYPE_CLASS_TEXT);
		carNumEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The whole field is re-read and every character other than an ASCII letter or
				// digit is stripped, then trimmed. For example, "AB-12" becomes "AB12", which is
				// written back with the cursor at the end and a toast. The setText re-enters this
				// watcher, but the second pass strips nothing, so it stops there.
				String ed = carNumEt.getText().toString();
				String nokwstr = ed.toString();
				String regEx = "[^a-zA-Z0-9]"; //只保留字母和数字
				Pattern p = Pattern.compile(regEx);
				Matcher m = p.matcher(nokwstr);
				String tostr1 = m.replaceAll("").trim();
				if (!ed.equals(tostr1)) {
					toast(DriverPublishFirstFragment.this.getString(R.string.car_num_validate), Toast.LENGTH_SHORT);
					carNumEt.setText(tostr1);
					carNumEt.setSelection(tostr1.length());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void showProvince() {
		final ProvincePickerDialog pickerDialog = new ProvincePickerDialog(getActivity());
		pickerDialog.setOnProvinceSetListener(new ProvincePickerDialog.OnProvinceSetListener() {
			@Override
			public void onProvinceSet(AlertDialog dialog, String province) {
				// The chosen province is saved and shown; upload later reads this label as the
				// plate's front part.
				PrefUtil.setProvince(province);
				carProvinceTv.setText(province);
			}
		});
		// After show, the dialog window is stretched to full width and pinned to the bottom edge
		// with zero margins; showDialogGo and showDialogBack do the same.
		pickerDialog.show();
		WindowManager.LayoutParams params = pickerDialog.getWindow().getAttributes();

		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.BOTTOM;
		params.horizontalMargin = 0.0f;
		params.verticalMargin = 0.0f;
		pickerDialog.getWindow().setAttributes(params);
	}

	private void initLocalData(Bundle savedInstanceState) {
		Account account = AppContainer.getInstance().getAccountManager().getAccount();

		// Stored home and company addresses and the city-based plate province are used only when
		// there is no account or the account has published no driver route yet. A successful
		// publish in upload raises that count, which turns this prefill off.
		if (account == null || account.user.userBusiness.driver_route_count == 0) {
			final String homeJson = AppUtils.getHomeAddress();
			final String companyJson = AppUtils.getCompanyAddress();
			if (!StringUtils.isEmpty(homeJson) && !StringUtils.isEmpty(companyJson)) {
				homeBean = GsonHolder.gson.fromJson(homeJson, PlaceBean.class);
				companyBean = GsonHolder.gson.fromJson(companyJson, PlaceBean.class);
				if (homeBean != null && companyBean != null) {
					homeTv.setText(homeBean.name);
					companyTv.setText(companyBean.name);

					getDetailPrice(homeBean, companyBean);
				}
			}

			//用当前选中城市的简称初始化车牌省份
			CityBean selectedCity = CitySelectedManager.getInstance().getSelectedCity();
			carProvinceTv.setText(selectedCity.for_short);
		}

		// Restored places and times override everything loaded above; the keys match those written
		// in onSaveInstanceState, and times are redrawn without the dialog suffix.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("homebean")) {
				String temp = savedInstanceState.getString("homebean");
				homeBean = GsonHolder.gson.fromJson(temp, PlaceBean.class);
				homeTv.setText(homeBean.name);
			}

			if (savedInstanceState.containsKey("companybean")) {
				String temp = savedInstanceState.getString("companybean");
				companyBean = GsonHolder.gson.fromJson(temp, PlaceBean.class);
				companyTv.setText(companyBean.name);
			}

			if (savedInstanceState.containsKey("gotime")) {
				gotime = savedInstanceState.getLong("gotime");
				handleGotime();
			}
			if (savedInstanceState.containsKey("offtime")) {
				offtime = savedInstanceState.getLong("offtime");
				handleOfftime();
			}
		}

		// For a logged-in user with cars, the first car from userController replaces any cached
		// car through handleCar.
		if (AppContainer.getInstance().getAccountManager().isAccountLogin()) {
			if (!CollectionUtils.isEmpty(account.user.cars)) {
				handleCar(userController.getCars().get(0));
			}
		}

		// The button switches to the publish label only for a logged-in user with a family name
		// and a non-zero driver_state.
		if (AppContainer.getInstance().getAccountManager().isAccountLogin()
				&& !StringUtils.isEmpty(account.user.family_name) && account.user.userCheck.driver_state != 0) {
			btnSubmit.setText(getString(R.string.publish_route));
		}
	}

	/**
	 * upload and getDetailPrice both read latitude and longitude from these locations, so this
	 * runs before each of them to avoid a null dereference.
	 */
	private void checkBean() {
		//为了防止location 为空，先new一个location
		if (homeBean != null) {
			if (homeBean.location == null)
				homeBean.location = new GeoLocation();
		}

		if (companyBean != null) {
			if (companyBean.location == null)
				companyBean.location = new GeoLocation();
		}
	}

	//提交发布行程信息
	private void upload(final String carnum) {
		// selectedCar is non-null here because onClick rejects a missing car before calling
		// upload.
		if (driverService == null) {
			driverService = restAdapter.create(DriverService.class);
		}
		// The plate parts are stored on the car before caching, so a later loadRouteCache restores
		// them through handleCar.
		selectedCar.carnumfront = carProvinceTv.getText().toString().trim();
		selectedCar.carnumback = carnum;

		// The cache is written before any branch, so the form is refilled next time even when the
		// user is sent to the nickname or licence screen.
		cacheRouteData();
		checkBean();
		final Account account = AppContainer.getInstance().getAccountManager().getAccount();

		// Three outcomes follow: no family name opens the nickname screen, licence_state 0 opens
		// the upload screen, and anything else sends the publish request. Each hand-off passes the
		// places, times and car as extras.
		if (account == null || StringUtils.isEmpty(account.user.family_name)) {
			//昵称检查
			if (getActivity() != null) {
				Intent nicknameIntent = new Intent(getActivity(), LoginInfoMakeSureDriverActivity.class);
				nicknameIntent.putExtra("startBean", homeBean);
				nicknameIntent.putExtra("endBean", companyBean);
				nicknameIntent.putExtra("startTime", gotime);
				nicknameIntent.putExtra("endTime", offtime);
				nicknameIntent.putExtra("car", selectedCar);
				startActivity(nicknameIntent);
				isPublishing = false;
			}
			return;
		}

		if (AppContainer.getInstance().getAccountManager().isAccountLogin() && !StringUtils.isEmpty
				(account.user.family_name)) {
			int licence_state = account.user.userCheck.licence_state;
			if (licence_state == 0) {
				//资料检查
				if (getActivity() != null) {
					Intent infoIntent = new Intent(getActivity(), PublishUploadActivity.class);
					infoIntent.putExtra("startBean", homeBean);
					infoIntent.putExtra("endBean", companyBean);
					infoIntent.putExtra("startTime", gotime);
					infoIntent.putExtra("endTime", offtime);
					infoIntent.putExtra("car", selectedCar);
					infoIntent.putExtra("family_name", account.user.family_name);
					// Sex is sent as the string "2" when it equals 2 and "1" for any other value;
					// the publish call below uses the same mapping.
					infoIntent.putExtra("user_sex", (account.user.sex == 2 ? 2 : 1) + "");
					startActivity(infoIntent);
					isPublishing = false;
				}
				return;
			}
			//提交路单
			asyncRequest(() -> needLogin(() ->
			{
				int mnick_a;
				mnick_a = account.user.sex == 2 ? 2 : 1;

				return driverService.publishRouteFirstTime(homeBean.name, companyBean.name,
						homeBean.district, companyBean.district,
						homeBean.cityid, companyBean.cityid,
						homeBean.location.latitude, homeBean.location.longitude,
						companyBean.location.latitude, companyBean.location.longitude, gotime, offtime,
						1, 1,
						selectedCar.carcolor,
						selectedCar.carid + "",
						carProvinceTv.getText().toString().trim(),
						carnum,
						account.user.family_name,
						mnick_a + "");
			})
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(data
									-> {
								// On success the local route count goes up by one and is saved,
								// the route list and home data are flagged stale, the result is
								// shown on the check screen and the host activity is finished.
								DriverService.PublishRouteResult result = data;
								if (result.success) {
									int route_count = account.user.userBusiness.driver_route_count;
									account.user.userBusiness.driver_route_count = ++route_count;
									AppContainer.getInstance().getAccountManager().updateAccount(account);
									TTYCApplication.routeListUpToDate = false;
									TTYCApplication.homeDataUpToDate = false;
									Intent intent = new Intent(getActivity(), PublishCheckActivity.class);
									intent.putExtra("result", result);
									startActivity(intent);
									isPublishing = false;
									getActivity().finish();
								} else {
									// A failed result clears the guard and shows the server's
									// ret_msg.
									isPublishing = false;
									toast(result.ret_msg, 0);
								}
							},
							ex -> {
								// HttpIssueException code 6 with that exact message is treated as
								// a login from elsewhere and opens the login screen; any other
								// error shows the mapped message.
								isPublishing = false;
								if (ex instanceof HttpIssueException && ((HttpIssueException) ex).code == 6 && ((HttpIssueException) ex)
										.message.equals("获取用户信息失败")) {
									toast("您的账号已在别处登录，请重新登录", Toast.LENGTH_LONG);
									Intent intent = new Intent(getActivity(), LoginActivity.class);
									startActivity(intent);
								} else
									toast(ErrorMessages.getMessage(ex), 0);
							}));

		} else {
			//昵称检查
			if (getActivity() != null) {
				Intent nicknameIntent = new Intent(getActivity(), LoginInfoMakeSureDriverActivity.class);
				nicknameIntent.putExtra("startBean", homeBean);
				nicknameIntent.putExtra("endBean", companyBean);
				nicknameIntent.putExtra("startTime", gotime);
				nicknameIntent.putExtra("endTime", offtime);
				nicknameIntent.putExtra("car", selectedCar);
				startActivity(nicknameIntent);
				isPublishing = false;
			}
		}
	}

	/**
	 * Snapshots the current form for loadRouteCache to read back.
	 */
	private void cacheRouteData() {
		HomeGuidePublishCache.PublishData data = new HomeGuidePublishCache.PublishData();
		data.company = companyBean;
		data.home = homeBean;
		data.gotime = gotime;
		data.offtime = offtime;
		data.selectedCar = selectedCar;
		HomeGuidePublishCache.cacheGuidepublish(data);
	}

	private void loadRouteCache() {
		Account account = AppContainer.getInstance().getAccountManager().getAccount();

		// Nothing is loaded without an account, and a cached route with no car is ignored
		// entirely, places and times included.
		if (CollectionUtils.isEmpty(account)) {
			return;
		}
		HomeGuidePublishCache.PublishData data = HomeGuidePublishCache.loadGuidepublish();
		if (data == null || data.selectedCar == null) {
			return;
		}
		homeBean = data.home;
		companyBean = data.company;
		selectedCar = data.selectedCar;
		gotime = data.gotime;
		offtime = data.offtime;
		if (homeBean != null && companyBean != null) {
			homeTv.setText(homeBean.name);
			companyTv.setText(companyBean.name);
			getDetailPrice(homeBean, companyBean);
		}

		handleGotime();
		handleOfftime();

		handleCar(data.selectedCar);
	}

	//显示汽车得相关内容
	private void handleCar(Car car) {
		if (car == null) {
			return;
		}
		// The car becomes selectedCar, with its label, only when color and model are present; the
		// plate parts are applied on their own, so a car without color or model can still fill the
		// plate fields.
		if (!StringUtils.isEmpty(car.carid + "") && !StringUtils.isEmpty(car.carcolor) && !StringUtils.isEmpty
				(car.model)) {
			selectedCar = car;
			carSortTv.setText(car.carcolor + "·" + car.model);
		}
		if (!StringUtils.isEmpty(car.carnumfront)) {
			carProvinceTv.setText(car.carnumfront);
		}
		if (!StringUtils.isEmpty(car.carnumback)) {
			carNumEt.setText(car.carnumback);
		}

		// The class type is stored for the price notice text that getDetailPrice builds.
		PrefUtil.setClassType(car.classtype);

	}

	private void getDetailPrice(final PlaceBean going, final PlaceBean coming) {
		if (routeService == null) {
			routeService = restAdapter.create(RouteService.class);
		}

		//为了防止location 为空，先new一个location

		checkBean();

		// Without a car nothing is requested; choosing a car in onActivityResult calls this again
		// once both places are set.
		if (selectedCar != null) {
			asyncRequest(() ->
					//获取费用
					routeService.getDriverRoutePrice(
							//上班行程 起始地和结束地
							going.name, coming.name,
							//上班行程出发城区和目的城区
							going.district, coming.district,
							//上班行程出发城市和目的城市
							going.cityid, coming.cityid,
							//上班行程目的地
							coming.location.latitude, coming.location.longitude,
							//上班行程出发地
							going.location.latitude, going.location.longitude,
							selectedCar.carid + ""
					)
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(data -> {
										RouteService.DriverRoutePrice result = data;
										// City id and distance are kept for the price details
										// screen opened from onClick.
										pricecityid = result.city_id;
										noticeLinear.setVisibility(View.VISIBLE);
										detailTv.setText("单程" + PriceFormatter.formatCentsInt(result.price) + "元");
										// The car type shown here comes from prefs, so it reflects
										// the last handleCar or car pick, not the going/coming
										// arguments.
										noticeTv.setText("“" + CarTypeTransformUtil.transform(PrefUtil.getClassType()) + "”车，" + result.distance + "公里：");
										distance = result.distance;
									},
									ex -> {
										// On error only a toast is shown; the notice row keeps
										// whatever it displayed before.
										toast(ErrorMessages.getMessage(ex), 0);
									}));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.publish_driver_car_provice:
				showProvince();
				break;
			case R.id.publish_driver_car_sort:
				Intent i = new Intent(getActivity(), CarSortActivity.class);
				// CarSortActivity must answer with result code 102; onActivityResult ignores any
				// other code for this request.
				startActivityForResult(i, 102);
				break;
			case R.id.publish_driver_gotime_mark:
			case R.id.publish_driver_gotime:
				showDialogGo();
				break;
			case R.id.publish_driver_backtime_mark:
			case R.id.publish_driver_backtime:
				showDialogBack();
				break;
			case R.id.publish_driver_come:
				// The picker is preloaded with the current place, which may still be null.
				PositionSelActivity.launchForResult(this, 100, com.evnonix.model.Location.from(homeBean));
				break;
			case R.id.publish_driver_go:
				PositionSelActivity.launchForResult(this, 101, com.evnonix.model.Location.from(companyBean));
				break;
			case R.id.publish_driver_next:
				// Validation stops at the first missing or bad field with a toast, checking
				// places, then times, then car, then plate.
				if (isPublishing) {
					return;
				}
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
				if (selectedCar == null) {
					toast("请选择车型!", 0);
					return;
				}
				final String carnum = carNumEt.getText().toString().trim();
				if (StringUtils.isEmpty(carnum)) {
					toast("请输入完整车牌号！", 0);
					return;
				} else {
					if (!StringCheckUtil.checkOnlyNumerAndChar(carnum)) {
						toast(this.getString(R.string.car_num_validate), 0);
						return;
					}
					// This runs after the character check, so only letters and digits are counted:
					// "AB123" has 5 and is rejected, while "AB1234" passes.
					if (carnum.length() < 6) {
						toast("请输入6位车牌！", 0);
						return;
					}
				}
				// The flag is set before upload so taps during the request return at the
				// isPublishing check.
				isPublishing = true;
				upload(carnum);
				break;
			case R.id.publish_driver_message:
			case R.id.price_tv:
				if (getActivity() != null) {
					Intent intent = new Intent(getActivity(), PriceDetailActivity.class);
					intent.putExtra("distance", distance);
					if (pricecityid > 0) {
						intent.putExtra("city_id", pricecityid);
					}
					startActivity(intent);
				}

				break;
		}
	}

	private void showDialogGo() {
		//出发时间
		SpecialTimePickerDialog dialogGo = new SpecialTimePickerDialog(getActivity());
		dialogGo.setAmOrPm(true);
		dialogGo.setCurrentTime(8, 0);
		dialogGo.setOnTimeSetListener(new SpecialTimePickerDialog.OnTimeSetListener() {
			@Override
			public void OnTimeSet(AlertDialog dialog, int hourOfDay, int minute) {
				// The time is encoded as milliseconds since midnight: 7:05 gives 7·3,600,000 +
				// 5·60,000 = 25,500,000. The largest value, 23:59, is 86,340,000 and fits in an
				// int.
				gotime = hourOfDay * 60 * 60 * 1000 + minute * 60 * 1000;
				Log.i("TAG", "hour:" + hourOfDay + " min:" + minute);
				handleGotime(hourOfDay, minute);
			}
		});

		dialogGo.show();
		WindowManager.LayoutParams params = dialogGo.getWindow().getAttributes();

		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.BOTTOM;
		params.horizontalMargin = 0.0f;
		params.verticalMargin = 0.0f;
		dialogGo.getWindow().setAttributes(params);

	}

	private void showDialogBack() {
		// The return dialog opens on 18:00 with setAmOrPm(false), while the leave-home dialog
		// opens on 8:00 with true.
		SpecialTimePickerDialog dialogGo = new SpecialTimePickerDialog(getActivity());
		dialogGo.setAmOrPm(false);
		dialogGo.setCurrentTime(18, 0);

		dialogGo.setOnTimeSetListener((dialog, hourOfDay, minute) -> {
			offtime = hourOfDay * 60 * 60 * 1000 + minute * 60 * 1000;
			handleOfftime(hourOfDay, minute);
		});

		dialogGo.show();
		WindowManager.LayoutParams params = dialogGo.getWindow().getAttributes();

		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.BOTTOM;
		params.horizontalMargin = 0.0f;
		params.verticalMargin = 0.0f;
		dialogGo.getWindow().setAttributes(params);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (homeBean != null) {
			outState.putString("homebean", GsonHolder.gson.toJson(homeBean));
		}

		if (companyBean != null) {
			outState.putString("companybean", GsonHolder.gson.toJson(companyBean));
		}

		// Unset times are not saved, so a restore leaves them at -1.
		if (gotime != -1) {
			outState.putLong("gotime", gotime);
		}
		if (offtime != -1) {
			outState.putLong("offtime", offtime);
		}
	}

	private void handleGotime() {
		// Reverses the encoding in showDialogGo: 30,600,000 ms gives hour 8, min 30, shown as
		// "08:30". Minutes below 10 get a leading zero.
		int hour = (int) (gotime / (1000 * 60 * 60));
		int min = (int) ((gotime - hour * 60 * 60 * 1000) / (1000 * 60));
		String text = String.valueOf(min);
		if (min < 10) {
			text = "0" + min;
		}
		if (hour < 10) {
			String gotext = "0" + hour + ":" + text;
			SpannableString spann = new SpannableString(gotext);
			goWork.setText(spann);
		} else {
			String gotext = hour + ":" + text;
			SpannableString spann = new SpannableString(gotext);
			goWork.setText(spann);
		}
	}

	private void handleOfftime() {
		// Decodes like handleGotime but without padding the hour: 64,800,000 shows "18:00", while
		// 9:05 shows "9:05".
		int hour = (int) (offtime / (1000 * 60 * 60));
		int min = (int) ((offtime - hour * 60 * 60 * 1000) / (1000 * 60));
		String text = String.valueOf(min);
		if (min < 10) {
			text = "0" + min;
		}
		String gotext = hour + ":" + text;
		SpannableString spann = new SpannableString(gotext);
		offWork.setText(spann);
	}

	/**
	 * Used right after a dialog pick: gotext ends with a tab and a four-character bracketed label,
	 * and length()-4 picks exactly that label for the colour and 12dp size, leaving the tab
	 * unstyled.
	 */
	private void handleGotime(int hour, int min) {
		String text = String.valueOf(min);
		if (min < 10) {
			text = "0" + min;
		}

		if (hour < 10) {
			String gotext = "0" + hour + ":" + text + "\t（出门）";
			SpannableString spann = new SpannableString(gotext);
			spann.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c)), gotext.length() - 4, gotext
					.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spann.setSpan(new AbsoluteSizeSpan(DeviceUtils.dpToPx(getActivity(), 12)), gotext.length() - 4, gotext
					.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			goWork.setText(spann);
		} else {
			String gotext = "" + hour + ":" + text + "\t（出门）";
			SpannableString spann = new SpannableString(gotext);
			spann.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c)), gotext.length() - 4, gotext
					.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spann.setSpan(new AbsoluteSizeSpan(DeviceUtils.dpToPx(getActivity(), 12)), gotext.length() - 4, gotext
					.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			goWork.setText(spann);
		}
	}

	private void handleOfftime(int hour, int min) {
		String text = String.valueOf(min);
		if (min < 10) {
			text = "0" + min;
		}
		// Same as handleGotime(int, int) but with the return label and no hour padding, so 9:05
		// shows as "9:05".
		String gotext = hour + ":" + text + "\t（下班）";
		SpannableString spann = new SpannableString(gotext);
		spann.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c)), gotext.length() - 4, gotext.length
				(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spann.setSpan(new AbsoluteSizeSpan(DeviceUtils.dpToPx(getActivity(), 12)), gotext.length() - 4, gotext
				.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		offWork.setText(spann);
	}
}
