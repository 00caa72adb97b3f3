/*
 * Lets a driver whose identity check was rejected correct and resubmit it. onCreateView binds the
 * views, presets the plate province from the selected city, prefills name, sex, car and plate from
 * the account, formats the rejection reason, then wires the click handlers. The car type comes
 * back from CarSortActivity and the province from a bottom-anchored picker dialog. upload
 * validates the form, calls driverRecheck, and on success writes name, sex and car back into the
 * stored account before asking DriverIdentityActivity to refresh. onResume shows or hides the
 * guide buttons for real-name and paperwork auth.
 */
package com.evnonix.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.norravia.utils.StringCheckUtil;
import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.deprecated.TTBaseFragment;
import com.evnonix.app.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.page.activity.CarSortActivity;
import com.evnonix.activity.DriverIdentityActivity;
import com.evnonix.activity.UserPaperAuditActivity;
import com.evnonix.city.CitySelectedManager;
import com.evnonix.custom.textpicker.ProvincePickerDialog;
import com.evnonix.model.Car;
import com.evnonix.page.car.CarDataManager;
import com.evnonix.model.CityBean;
import com.evnonix.service.UserService;
import com.evnonix.page.usercenter.UserCenterManager;
import com.evnonix.usercenter.activity.RealNameAuthActivity;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.PrefUtil;
import com.evnonix.utils.StringUtils;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class DriverIdentityFailedFragment extends TTBaseFragment implements View.OnClickListener {
    private Button btnSubmit;

    private EditText nameEt;
    private RadioButton btnMale;
    private RadioButton btnFemale;
    /**
     * Stays null until obtainData finds a car or the car-type picker returns one; upload refuses
     * to submit while it is null and writes the plate fields into it before sending.
     */
    private Car currentCar;
    private TextView cartypeTv;
    private EditText carnumEt;
    private TextView carprovinceTv;
    private TextView reasonTv;

    private Button mButtonRealnameAuth;
    private Button mButtonPaperAuth;
    private LinearLayout mGuideLayoutAuth;
    private View mViewSplit;

    /**
     * Created lazily from restAdapter on the first valid submit and reused after that.
     */
    UserService userService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_driver_identity_failed, null);
        initViews(view);
        // Runs before obtainData so that a plate prefix stored on the user's car overrides the
        // selected city's short name.
        initCar();
        obtainData();
        setListener();
        return view;
    }

    private void setListener() {
        btnSubmit.setOnClickListener(this);
        carprovinceTv.setOnClickListener(this);
        cartypeTv.setOnClickListener(this);
    }

    private void initViews(View view) {
        reasonTv = (TextView) view.findViewById(R.id.d_reason);
        cartypeTv = (TextView) view.findViewById(R.id.check_info_car_sort);
        carprovinceTv = (TextView) view.findViewById(R.id.check_info_car_provice);
        carnumEt = (EditText) view.findViewById(R.id.check_info_carnumber);
        nameEt = (EditText) view.findViewById(R.id.check_info_edit_name);
        btnMale = (RadioButton) view.findViewById(R.id.check_info_man);
        btnFemale = (RadioButton) view.findViewById(R.id.check_info_femal);
        btnSubmit = (Button) view.findViewById(R.id.btn_identity_failed);
        // 认证引导
        mGuideLayoutAuth = get(view, R.id.guide_layout_auth);
        mButtonRealnameAuth = get(view, R.id.btn_guide_realname_auth);
        mButtonPaperAuth = get(view, R.id.btn_guide_paper_auth);
        mViewSplit = get(view, R.id.guide_split_view);
    }

    private void initCar() {
        CityBean selectedCity = CitySelectedManager.getInstance().getSelectedCity();
        carprovinceTv.setText(selectedCity.for_short);
    }

    private void obtainData() {
        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        String familyName = account.user.family_name;
        if (!StringUtils.isEmpty(familyName)) {
            nameEt.setText(familyName);
        }
        if (account.user.sex == 2) {
            btnFemale.setChecked(true);
            btnMale.setChecked(false);
        } else {
            btnMale.setChecked(true);
            btnFemale.setChecked(false);
        }
        if (!CollectionUtils.isEmpty(account.user.cars)) {
            // The first car is kept as currentCar so that upload can resubmit it unchanged if the
            // user never opens the car-type picker.
            Car car = userController.getCars().get(0);
            if (car != null) {
                currentCar = car;
                cartypeTv.setText(currentCar.carcolor + "·" + currentCar.model);
                if (!StringUtils.isEmpty(car.carnumfront)) {
                    carprovinceTv.setText(car.carnumfront);
                }
                if (!StringUtils.isEmpty(car.carnumback)) {
                    carnumEt.setText(car.carnumback);
                }
            }
        }
        String reason = account.user.userCheck.reason_driver;
        if (!StringUtils.isEmpty(reason)) {
            // The reason arrives as parts joined by "||". With four or more parts, the first four
            // become two comma-joined lines and any extra parts become a third line, e.g.
            // "a||b||c||d||e||f" becomes "a,b\nc,d\ne,f".
            String[] split = reason.split("\\|\\|");
            String reasonResult;
            if (split.length >= 4) {
                reasonResult = (split[0] + ",") + (split[1] + "\n") + (split[2] + ",") + split[3];
                String otherResult = "";
                for (int i = 4; i < split.length; i++) {
                    otherResult += split[i] + ",";
                }
                // otherResult is non-empty only when there are more than four parts; the substring
                // drops its trailing comma.
                if (!StringUtils.isEmpty(otherResult)) {
                    reasonResult += ("\n" + otherResult.substring(0, otherResult.length() - 1));
                }
            } else {
                // With fewer than four parts, each part goes on its own line, e.g. "a||b" becomes
                // "a\nb".
                reasonResult = "";
                for (int i = 0; i < split.length; i++) {
                    reasonResult += (split[i] + "\n");
                }
                // Removes the newline the loop adds after the last part.
                reasonResult = reasonResult.substring(0, reasonResult.length() - 1);
            }
            reasonTv.setText(reasonResult);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_identity_failed:
                upload();
                break;
            case R.id.check_info_car_provice:
                showProvinceDialog();
                break;
            case R.id.check_info_car_sort:
                Intent carSort = new Intent(getActivity(), CarSortActivity.class);
                // Request code 100 is the one onActivityResult checks for.
                startActivityForResult(carSort, 100);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 102 from the car-type picker replaces currentCar. carId comes back as a
        // long. The plate fields are left unset here because upload fills them from the form.
        if (requestCode == 100 && resultCode == 102) {
            currentCar = new Car();
            currentCar.model = data.getStringExtra("carModel");
            currentCar.carcolor = data.getStringExtra("carColor");
            currentCar.carid = data.getLongExtra("carId", 0);
            CarDataManager.fillPicked(currentCar);
            // This path joins colour and model with a space, while obtainData uses a middle dot.
            cartypeTv.setText(currentCar.carcolor + " " + currentCar.model);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume so that returning from an auth screen updates which guide
        // buttons are visible.
        combineAuthStatus();
    }

    @SuppressWarnings("deprecation")
    private void showProvinceDialog() {
        ProvincePickerDialog dialog = new ProvincePickerDialog(getActivity());
        dialog.setOnProvinceSetListener(new ProvincePickerDialog.OnProvinceSetListener() {
            @Override
            public void onProvinceSet(AlertDialog dialog, String province) {
                // The chosen province is saved through PrefUtil and put in the province view,
                // which upload later reads as the plate's front part.
                PrefUtil.saveProvince(province);
                carprovinceTv.setText(province);
            }
        });
        dialog.show();
        // After the dialog is shown, its window is stretched to full width, sized to its content,
        // and pinned to the bottom with no margins.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        lp.horizontalMargin = 0;
        lp.verticalMargin = 0;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * 提交司机重新认证
     */
    private void upload() {
        // Checks run in this order: car chosen, then plate, then name; the first failure shows a
        // toast and stops the submit.
        if (null == currentCar) {
            toast("请选择车型!", Toast.LENGTH_SHORT);
            return;
        }
        //车牌验证
        String carnumber = carnumEt.getText().toString().trim();
        // The plate number is optional; if entered, it must contain only digits and letters and be
        // at least 6 characters long, e.g. "A1234" is rejected and "A12345" passes. No upper
        // length limit is checked here.
        if (!StringUtils.isEmpty(carnumber)) {
            if (!StringCheckUtil.checkOnlyNumerAndChar(carnumber)) {
                toast(getString(R.string.car_num_validate), Toast.LENGTH_SHORT);
                return;
            }
            if (carnumber.length() < 6) {
                toast("请输入6位车牌！", Toast.LENGTH_SHORT);
                return;
            }
        }
        //姓名验证
        final String name = nameEt.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            toast("请填写贵姓！", Toast.LENGTH_SHORT);
            return;
        }
        // A non-empty name must also pass checkOnlyChineseChar.
        if (!StringUtils.isEmpty(name) && !StringCheckUtil.checkOnlyChineseChar(name)) {
            toast(getString(R.string.name_validate), Toast.LENGTH_SHORT);
            return;
        }
        if (userService == null) {
            userService = restAdapter.create(UserService.class);
        }
        // The plate parts are copied into currentCar before the request so that the success
        // handler stores the submitted values in the account.
        currentCar.carnumfront = carprovinceTv.getText().toString().trim();
        currentCar.carnumback = carnumber;
        showLoadingDialog("", false);
        asyncRequest(new BaseActivity.SubscriptionRequest() {
            @Override
            public Subscription request() {
                // carid is sent as a decimal string and sex as "2" when the female button is
                // checked, otherwise "1".
                return userService.driverRecheck(currentCar.carid + "", currentCar.carcolor, currentCar.carnumfront, currentCar.carnumback, name, btnFemale.isChecked() ? "2" : "1")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<UserService.InfoUpdateResult>() {
                            @Override
                            public void call(UserService.InfoUpdateResult infoUpdateResult) {
                                hideLoadingDialog();
                                // A result with success false only hides the loading dialog. On
                                // success, the account's car list is replaced by a one-element
                                // list holding currentCar and saved through updateAccount.
                                // updateLever is called only when the host activity is a
                                // DriverIdentityActivity.
                                if (infoUpdateResult.success) {
                                    ArrayList<Car> carLists = new ArrayList<>();
                                    carLists.add(currentCar);
                                    Account account = AppContainer.getInstance().getAccountManager().getAccount();
                                    account.user.family_name = name;
                                    account.user.sex = btnFemale.isChecked() ? 2 : 1;
                                    account.user.cars = carLists;
                                    AppContainer.getInstance().getAccountManager().updateAccount(account);
                                    if (getActivity() instanceof DriverIdentityActivity) {
                                        ((DriverIdentityActivity) getActivity()).updateLever();
                                    }
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // A failed request hides the dialog and shows the message
                                // ErrorMessages derives from the throwable.
                                hideLoadingDialog();
                                toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
                            }
                        });
            }
        });
    }

    private void combineAuthStatus() {
        //需实名认证 => 显示跳转实名认证页面模块
        //需提交车型、驾驶证件信息 => 显示跳转证件认证页面模块
        if (!CollectionUtils.isEmpty(AppContainer.getInstance().getAccountManager().getAccount())) {
            // The guide layout is shown when either real-name or paperwork auth is needed, and the
            // button for the one not needed is hidden along with the split view. For example, if
            // only real-name auth is needed, the paperwork button and split view are hidden. If
            // neither is needed, the whole layout is hidden.
            if (UserCenterManager.getInstance().isNeedAuth() ||
                    UserCenterManager.getInstance().isNeedPaperWork()) {
                mGuideLayoutAuth.setVisibility(View.VISIBLE);
                if (!UserCenterManager.getInstance().isNeedAuth()) {
                    mButtonRealnameAuth.setVisibility(View.GONE);
                    mViewSplit.setVisibility(View.GONE);
                }
                if (!UserCenterManager.getInstance().isNeedPaperWork()) {
                    mButtonPaperAuth.setVisibility(View.GONE);
                    mViewSplit.setVisibility(View.GONE);
                }
            } else {
                mGuideLayoutAuth.setVisibility(View.GONE);
            }

            // The click listeners are set again on each resume; each one just opens its auth
            // activity.
            mButtonRealnameAuth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToRealNameAuth();
                }
            });
            mButtonPaperAuth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToPaperAuth();
                }
            });
        }
    }

    private void jumpToRealNameAuth() {
        startActivity(new Intent(getActivity(), RealNameAuthActivity.class));
    }

    private void jumpToPaperAuth() {
        startActivity(new Intent(getActivity(), UserPaperAuditActivity.class));
    }
}
