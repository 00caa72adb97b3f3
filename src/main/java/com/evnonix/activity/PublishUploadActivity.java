/*
 * Collects a driver's licence image and vehicle-document image, optionally with an identity check,
 * and then publishes a route. Each image slot opens ImagePreviewActivity for a result; the
 * returned URI is kept in a field, shown with Picasso and saved across recreation. The next button
 * either uploads the two URIs directly or first validates the identity form and hands it to
 * RealNameAuditManager, whose success and checking callbacks then call upload. A successful upload
 * writes the URIs into the stored account and calls gotoNext. gotoNext publishes the route from
 * the intent extras and opens PublishCheckActivity; the skip button goes straight to gotoNext.
 */
package com.evnonix.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.evnonix.deprecated.BaseActivity;
import com.evnonix.page.activity.ImagePreviewActivity;
import com.evnonix.R;
import com.evnonix.TTYCApplication;
import com.evnonix.app.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.model.Car;
import com.evnonix.model.PlaceBean;
import com.evnonix.service.DriverService;
import com.evnonix.service.RealNameService;
import com.evnonix.usercenter.RealNameAuditManager;
import com.evnonix.usercenter.RealNameSwitcher;
import com.evnonix.usercenter.view.RealNameAuthView;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.StringValidator;
import com.evnonix.utils.StringUtils;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class PublishUploadActivity extends BaseActivity implements
		View.OnClickListener, RealNameAuditManager.OnAuthResultListener {

	/**
	 * Image slot for the licence; tapping it starts ImagePreviewActivity with request code 0.
	 */
	ImageView linenceImg;
	/**
	 * Image slot for the second document; tapping it starts ImagePreviewActivity with request code
	 * 1.
	 */
	ImageView bookImg;
	Button btnSkip;
	Button btnNext;
	/**
	 * The four layouts below are switched as a group by initRealName, depending on isUnRealName.
	 */
	private LinearLayout linearRealName;
	private LinearLayout linearNormalHint;
	private LinearLayout linearRealHint;
	private LinearLayout linearBottomHint;
	/**
	 * The two URIs start from the account's stored strings in initUri, are replaced by saved state
	 * in onCreate, and then by images picked in onActivityResult.
	 */
	private Uri licenceUri;
	private Uri driveBookUri;
	/**
	 * Route data read from the intent by obtainExtras and sent unchanged by gotoNext.
	 */
	private PlaceBean startBean;
	private PlaceBean endBean;
	private long startTime;
	private long endTime;
	/**
	 * Set while a publish request is in flight so that repeated taps on skip or next cannot send a
	 * second route.
	 */
	private boolean isPublishing = false;
	private String familyName;
	private String userSex;
	private DriverService driverService;
	/**
	 * When present, decides the first-time publish branch in gotoNext and replaces the account's
	 * car list after a normal publish.
	 */
	private Car car;

	private RealNameAuthView realNameAuthView;
	private RealNameService realNameService;

	/**
	 * Validates the identity form plus both images in a fixed order and toasts only the first
	 * problem found. When every field is empty and neither image is set, a single combined message
	 * is shown instead. The ID number must have at least 18 characters, and both name parts must
	 * pass StringValidator.isChinese. Only when everything passes is this activity registered as a
	 * listener, so the auth callbacks can reach upload only after this validation.
	 */
	private void checkRealName() {
		String idCard = realNameAuthView.getAccountEt().getText().toString().trim();
		String frontName = realNameAuthView.getFrontNameEt().getText().toString().trim();
		String backName = realNameAuthView.getBackNameEt().getText().toString().trim();
		if (StringUtils.isEmpty(idCard)
				&& StringUtils.isEmpty(frontName)
				&& StringUtils.isEmpty(backName)
				&& licenceUri == null
				&& driveBookUri == null) {

			toast("请补充完整信息或跳过！", Toast.LENGTH_SHORT);
		} else if (StringUtils.isEmpty(idCard)) {
			toast("请输入身份证号！", Toast.LENGTH_SHORT);
		} else if (idCard.length() < 18) {
			toast("请输入完整身份证号！", Toast.LENGTH_SHORT);
		} else if (StringUtils.isEmpty(frontName)) {
			toast("请输入贵姓！", Toast.LENGTH_SHORT);
		} else if (!StringValidator.isChinese(frontName)) {
			toast("请输入中文姓氏！", Toast.LENGTH_SHORT);
		} else if (StringUtils.isEmpty(backName)) {
			toast("请输入名！", Toast.LENGTH_SHORT);
		} else if (!StringValidator.isChinese(backName)) {
			toast("请输入中文名！", Toast.LENGTH_SHORT);
		} else if (licenceUri == null) {
			toast("请上传驾驶证！", Toast.LENGTH_SHORT);
		} else if (driveBookUri == null) {
			toast("请上传行驶证！", Toast.LENGTH_SHORT);
		} else {
			RealNameAuditManager.getInstance().addListener(this);
			RealNameAuditManager.getInstance().goCheckAndAuth(this, 4, idCard, frontName, backName);
		}
	}

	/**
	 * Sends the ID number and name parts to RealNameService, with the service created lazily on
	 * first use. needLogin wraps the call, and results are observed on the main thread. Return
	 * code 1 opens a dialog that can resend this same request. Return code 3 shows an error
	 * dialog. Every other code is ignored, and errors become a toast.
	 */
	private void goRealNameAuth(final String idCard, final String frontName, final String backName) {
		if (realNameService == null) {
			realNameService = restAdapter.create(RealNameService.class);
		}
		asyncRequest(() -> {
			return needLogin(() -> {
				int auth_type = 4;
				int check_mode = 2;
				return realNameService.authRealName(
						auth_type,
						check_mode,
						idCard,
						frontName,
						backName);
			}).observeOn(AndroidSchedulers.mainThread())
					.subscribe(
							o -> {
								RealNameService.RealNameResult result = o;
								switch (result.ret_code) {
									case 1:
										showDialogWithCodeOne(result.ret_msg, idCard, frontName, backName);
										break;
									case 3:
										showDialogWithCodeThree(result.ret_msg);
										break;
									default:
										break;
								}
							},
							e -> toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT)
					);
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: views must exist before initRealName toggles them and before initUri
		// loads images into them. setListener also needs the views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_upload);
		initViews();
		setTitle("\t\t上传证件信息");
		initRealName();
		initUri();
		obtainExtras();
		setListener();
		// URIs saved by onSaveInstanceState override the ones initUri took from the account, so an
		// image picked before recreation is not lost.
		if (savedInstanceState != null){
			if (savedInstanceState.containsKey("driveBookUri")){
				driveBookUri=savedInstanceState.getParcelable("driveBookUri");
			}
			if (savedInstanceState.containsKey("licenceUri")){
				licenceUri=savedInstanceState.getParcelable("licenceUri");
			}
			if (licenceUri != null && linenceImg != null) {
				Picasso.with(TTYCApplication.mContext).load(licenceUri).resize(700, 500).centerCrop().into(linenceImg);
			}
			if (driveBookUri != null && bookImg != null) {
				Picasso.with(TTYCApplication.mContext).load(driveBookUri).resize(700, 500).centerCrop().into(bookImg);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Each URI is stored only when set, which is why onCreate checks containsKey before
		// reading it.
		if (licenceUri != null){
			outState.putParcelable("licenceUri",licenceUri);
		}
		if (driveBookUri!=null){
			outState.putParcelable("driveBookUri",driveBookUri);
		}
	}

	/**
	 * Missing long extras default to 0. The other values stay null when absent, and gotoNext
	 * dereferences startBean and endBean without a check.
	 */
	private void obtainExtras() {
		Intent intent = getIntent();
		startBean = (PlaceBean) intent.getSerializableExtra("startBean");
		endBean = (PlaceBean) intent.getSerializableExtra("endBean");
		startTime = intent.getLongExtra("startTime", 0);
		endTime = intent.getLongExtra("endTime", 0);
		familyName = intent.getStringExtra("family_name");
		userSex = intent.getStringExtra("user_sex");
		car = (Car) intent.getSerializableExtra("car");
	}

	private void setListener() {
		linenceImg.setOnClickListener(this);
		bookImg.setOnClickListener(this);
		btnSkip.setOnClickListener(this);
		btnNext.setOnClickListener(this);
	}

	/**
	 * Seeds both URIs from the account's stored document strings, where an empty string means no
	 * image. It also creates driverService, which upload uses without a null check.
	 */
	private void initUri() {
		Account account = AppContainer.getInstance().getAccountManager().getAccount();
		String licenceStr = account.user.userCheck.drive_licence;
		String bookStr = account.user.userCheck.drive_book;
		licenceUri = TextUtils.isEmpty(licenceStr) ? null : Uri.parse(licenceStr);
		driveBookUri = TextUtils.isEmpty(bookStr) ? null : Uri.parse(bookStr);
		driverService = restAdapter.create(DriverService.class);
		if (licenceUri != null && linenceImg != null) {
			Picasso.with(TTYCApplication.mContext).load(licenceUri).resize(700, 500).centerCrop().into(linenceImg);
		}
		if (driveBookUri != null && bookImg != null) {
			Picasso.with(TTYCApplication.mContext).load(driveBookUri).resize(700, 500).centerCrop().into(bookImg);
		}
	}

	private void initViews() {
		linenceImg = (ImageView) findViewById(R.id.publish_upload_linence);
		bookImg = (ImageView) findViewById(R.id.publish_upload_book);
		btnSkip = (Button) findViewById(R.id.btn_skip);
		btnNext = (Button) findViewById(R.id.btn_next);
		linearRealName = (LinearLayout) findViewById(R.id.linear_real_name);
		linearNormalHint = (LinearLayout) findViewById(R.id.publish_upload_center);
		linearRealHint = (LinearLayout) findViewById(R.id.linear_real_hint);
		linearBottomHint = (LinearLayout) findViewById(R.id.publish_upload_bottom_linear);
		realNameAuthView = (RealNameAuthView) findViewById(R.id.real_name_auth_view);
	}

	/**
	 * Returns true when the Licence switch is closed or the audit state is 1 or 2. In that case
	 * the identity form is hidden and next goes straight to upload.
	 */
	private boolean isUnRealName() {
		int authResult = RealNameAuditManager.getInstance().getAuthState();
		return !RealNameSwitcher.isOpen(RealNameSwitcher.RealNameFrom.Licence)
				|| authResult == 1 || authResult == 2;
	}

	/**
	 * Shows either the plain hint layout or the identity form with its two hint layouts, never
	 * both groups at once.
	 */
	private void initRealName() {

		if (isUnRealName()) {
			linearRealName.setVisibility(View.GONE);
			linearNormalHint.setVisibility(View.VISIBLE);
			linearRealHint.setVisibility(View.GONE);
			linearBottomHint.setVisibility(View.GONE);
		} else {
			linearRealName.setVisibility(View.VISIBLE);
			linearNormalHint.setVisibility(View.GONE);
			linearRealHint.setVisibility(View.VISIBLE);
			linearBottomHint.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The left button only closes the dialog. The right button closes it and sends the same
	 * identity data again through goRealNameAuth.
	 */
	private void showDialogWithCodeOne(String msg, final String idCard, final String frontName, final String backName) {

		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(R.layout.dialog_cancel_apply);
		((TextView) dialog.getWindow().findViewById(R.id.left_cancel_btn))
				.setText("暂不验证");
		((TextView) dialog.getWindow().findViewById(R.id.right_cancel_btn))
				.setText("继续验证");
		((TextView) dialog.getWindow().findViewById(R.id.title)).setText(msg);
		dialog.getWindow().findViewById(R.id.left_cancel_btn)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.getWindow().findViewById(R.id.right_cancel_btn)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						goRealNameAuth(idCard, frontName, backName);
					}
				});
	}

	/**
	 * Shows the server message under a fixed title and a single button that only dismisses the
	 * dialog.
	 */
	private void showDialogWithCodeThree(String msg) {

		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(R.layout.dialog_cancel_with_line);
		((TextView) dialog.getWindow().findViewById(R.id.title))
				.setText("出错了");
		((TextView) dialog.getWindow().findViewById(R.id.message)).setText(msg);
		((TextView) dialog.getWindow().findViewById(R.id.btn_know))
				.setText("返回修改");
		dialog.getWindow().findViewById(R.id.btn_know)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * Turns the next button red once the inputs are complete: both images in plain mode, or both
	 * images plus an 18-character ID and both name parts when the identity form is shown. It never
	 * restores the previous background.
	 */
	private void notifyBtnColor() {
		if (isUnRealName()) {
			if (driveBookUri != null
					&& licenceUri != null) {
				btnNext.setBackgroundResource(R.drawable.btn_red_bg);
			}
		} else {
			String idCard = realNameAuthView.getAccountEt().getText().toString().trim();
			String frontName = realNameAuthView.getFrontNameEt().getText().toString().trim();
			String backName = realNameAuthView.getBackNameEt().getText().toString().trim();
			if (driveBookUri != null
					&& licenceUri != null
					&& !StringUtils.isEmpty(idCard)
					&& idCard.length() == 18
					&& !StringUtils.isEmpty(frontName)
					&& !StringUtils.isEmpty(backName)) {
				btnNext.setBackgroundResource(R.drawable.btn_red_bg);
			}
		}
	}

	/**
	 * Masks the ID to its first and last three characters and the name to the family name plus two
	 * stars. For example, ID 123456789012345678 and family name 王 become 123********678 and 王**.
	 * substring needs at least three characters, which the 18-character check in checkRealName
	 * ensures before the listener is registered.
	 */
	private void notifyTopViewChange() {
		String idCard = realNameAuthView.getAccountEt().getText().toString().trim();
		String firstName = realNameAuthView.getFrontNameEt().getText().toString().trim();
		String prefix = idCard.substring(0, 3);
		String suffix = idCard.substring(idCard.length() - 3);
		String iDCard = prefix + "********" + suffix;
		String name = firstName + "**";
		realNameAuthView.updateToFinished(iDCard, name);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes match onClick: 0 carries the licence image and 1 carries the second
		// document. A cancelled result or a null URI leaves the previous image in place.
		if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
			licenceUri = data.getData();
			if (licenceUri != null && linenceImg != null) {
				Picasso.with(TTYCApplication.mContext).load(licenceUri).resize(700, 500).centerCrop().into(linenceImg);
				notifyBtnColor();
			}
		}
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			driveBookUri = data.getData();
			if (driveBookUri != null && bookImg != null) {
				Picasso.with(TTYCApplication.mContext).load(driveBookUri).resize(700, 500).centerCrop().into(bookImg);
				notifyBtnColor();
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Next takes one of two paths: with the identity form hidden it uploads directly, and
		// otherwise it validates the form first and upload runs from the auth callbacks.
		switch (v.getId()) {
			case R.id.publish_upload_linence:
				intent = new Intent(this, ImagePreviewActivity.class);
				intent.setData(licenceUri);
				intent.putExtra("isfrompaper", 0);
				startActivityForResult(intent, 0);
				break;
			case R.id.publish_upload_book:
				intent = new Intent(this, ImagePreviewActivity.class);
				intent.setData(driveBookUri);
				intent.putExtra("isfrompaper", 1);
				startActivityForResult(intent, 1);
				break;
			case R.id.btn_skip:
				gotoNext();
				break;
			case R.id.btn_next:
				if (isUnRealName()) {
					upload();
				} else {
					checkRealName();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Requires both images and toasts the first one missing. It then compares each URI with the
	 * account's stored string. If neither differs, it returns without sending anything or moving
	 * on. A changed upload shows a cancellable progress dialog; cancelling it unsubscribes the
	 * request.
	 */
	private void upload() {
		if (licenceUri == null && driveBookUri == null) {
			toast("请上传证件信息或跳过！", Toast.LENGTH_SHORT);
		} else if (licenceUri == null) {
			toast("请上传驾驶证！", Toast.LENGTH_SHORT);
		} else if (driveBookUri == null) {
			toast("请上传行驶证！", Toast.LENGTH_SHORT);
		} else {
			Account account = AppContainer.getInstance().getAccountManager().getAccount();
			String licenceStr = account.user.userCheck.drive_licence;
			String bookStr = account.user.userCheck.drive_book;
			Uri licence_uri = TextUtils.isEmpty(licenceStr) ? null : Uri.parse(licenceStr);
			boolean iSLicenceChanged = licenceUri != null && !licenceUri.equals(licence_uri);
			Uri book_uri = TextUtils.isEmpty(bookStr) ? null : Uri.parse(bookStr);
			boolean isBookChanged = driveBookUri != null && !driveBookUri.equals(book_uri);
			if (!(iSLicenceChanged || isBookChanged)) {
				return;
			}
			// Both URIs were checked earlier in this method, so this guard cannot stop the upload
			// here.
			if (licenceUri == null || driveBookUri == null) {
				return;
			}
			final ProgressDialog dialog = new ProgressDialog(this);
			dialog.setCancelable(true);
			dialog.show();

			Subscription subscribe = driverService.uploadLicence(licenceUri.toString(), driveBookUri.toString(), 4)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(
						o -> {
							DriverService.LicenceUploadResult result = o;
							dialog.dismiss();
							// On success, the account is marked with licence_state 1 and stores
							// both URIs. Because of this, a later call with the same images
							// returns early at the unchanged check.
							if (result.success) {
								Account account1 = AppContainer.getInstance().getAccountManager().getAccount();
								account1.user.userCheck.licence_state = 1;
								account1.user.userCheck.drive_licence = licenceUri.toString();
								account1.user.userCheck.drive_book = driveBookUri.toString();
								AppContainer.getInstance().getAccountManager().updateAccount(account1);
								gotoNext();
							}
							toast(getString(R.string.submit_success), Toast.LENGTH_SHORT);
						}, e -> {
							dialog.dismiss();
							toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
						}
					);
			// The listener is attached after subscribe because the lambda needs the Subscription
			// returned by that call.
			dialog.setOnCancelListener(dialogInterface -> subscribe.unsubscribe());
		}
	}

	/**
	 * Publishes the route once per in-flight request, guarded by isPublishing. The flag is cleared
	 * in both the success and error callbacks so the user can retry. driverService may still be
	 * null when skip is used, so it is created here. The first-time endpoint is chosen only when a
	 * car was passed in and the account has no published routes.
	 */
	private void gotoNext() {
		if (!isPublishing) {
			isPublishing = true;
			if (driverService == null)
				driverService = restAdapter.create(DriverService.class);
			showLoadingDialog("", false);
			Account account = AppContainer.getInstance().getAccountManager().getAccount();
			if (car != null && account.user.userBusiness.driver_route_count <= 0) {
				asyncRequest(() -> {
					return needLogin(() -> {
						// The first-time request also sends car colour, id and plate parts with
						// the family name and sex. These are not copied into the local account
						// afterwards, unlike in the normal branch.
						return driverService.publishRouteFirstTime(
							startBean.name,
							endBean.name,
							startBean.district,
							endBean.district,
							startBean.cityid,
							endBean.cityid,
							startBean.location.latitude,
							startBean.location.longitude,
							endBean.location.latitude,
							endBean.location.longitude,
							startTime,
							endTime,
							1,
							1,
							car.carcolor,
							car.carid + "",
							car.carnumfront,
							car.carnumback,
							familyName,
							userSex);
					}).observeOn(AndroidSchedulers.mainThread())
							.subscribe(
									o -> {
										DriverService.PublishRouteResult result = o;
										hideLoadingDialog();
										isPublishing = false;
										// Success increments the local route count so the next
										// publish uses the normal endpoint. It also clears both
										// pending flags on the application before moving on to the
										// check screen.
										if (result.success) {
											account.user.userBusiness.driver_route_count++;
											AppContainer.getInstance().getAccountManager().updateAccount(account);
											TTYCApplication.publishPending = false;
											TTYCApplication.routeRefreshPending = false;
											Intent intent;
											intent = new Intent(PublishUploadActivity.this, PublishCheckActivity.class);
											intent.putExtra("result", result);
											startActivity(intent);
											finish();
										} else {
											toast(result.ret_msg, Toast.LENGTH_SHORT);
										}
									},
									e -> {
										isPublishing = false;
										hideLoadingDialog();
										toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
									}
							);
				});
			} else {
				asyncRequest(() -> {
					return needLogin(() -> {
						// The normal request sends only route and time data, which is why the
						// success handler below copies the name, sex and car into the local
						// account itself.
						return driverService.publishRouteNormal(
									startBean.name,
									endBean.name,
									startBean.district,
									endBean.district,
									startBean.cityid,
									endBean.cityid,
									startBean.location.latitude,
									startBean.location.longitude,
									endBean.location.latitude,
									endBean.location.longitude,
									startTime,
									endTime,
									1,
									1);
					}).observeOn(AndroidSchedulers.mainThread())
						.subscribe(
							o -> {
								DriverService.PublishRouteResult result = o;
								hideLoadingDialog();
								isPublishing = false;
								if (result.success) {
									account.user.userBusiness.driver_route_count++;
									account.user.family_name = familyName;
									if (userSex != null) {
										// A sex value of 1, compared as a string, becomes 1; any
										// other non-null value becomes 2.
										account.user.sex = userSex.equalsIgnoreCase("1") ? 1 : 2;
									}
									// The whole car list is replaced by a single-entry list
									// holding the car from the intent.
									if (car != null) {
										ArrayList<Car> li = new ArrayList<Car>();
										li.add(car);
										account.user.cars = li;
									}
									AppContainer.getInstance().getAccountManager().updateAccount(account);
									TTYCApplication.publishPending = false;
									TTYCApplication.routeRefreshPending = false;
									Intent intent;
									intent = new Intent(PublishUploadActivity.this, PublishCheckActivity.class);
									intent.putExtra("result", result);
									startActivity(intent);
									finish();
								} else {
									toast(result.ret_msg, Toast.LENGTH_SHORT);
								}
							},
							e -> {
								isPublishing = false;
								hideLoadingDialog();
								toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
							});
				});

			}
		}
	}

	@Override
	public void onAuthSuccess() {
		// Success and checking are handled the same way: the form shows the masked data, and the
		// upload proceeds.
		notifyTopViewChange();
		upload();
	}

	@Override
	public void onAuthChecking() {
		notifyTopViewChange();
		upload();
	}

	@Override
	public void onAuthFailed() {
		// On failure the form is put back into its editable state, and no upload happens.
		realNameAuthView.updateToUnFinished();
	}

}
