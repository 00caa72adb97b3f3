/*
 * Shows and edits a user's personal profile and submits it through UserInfoService. The profile
 * covers birthday, driving age, trade, position, companies, school, hometown, hobby and
 * introduction. On creation the fragment either restores its pending UserBase from saved state or
 * fetches the user detail; the fetch refreshes the account manager and falls back to the cached
 * account on failure, and either way updateUIFromBean fills the views. Pickers, dialogs and the
 * trade and school activities write each choice to both a view and the shared personalInfoBean.
 * Free-text fields and the company list are copied into the bean only when uploading or saving
 * state, and the submit button refuses to send when every field is blank.
 */
package com.evnonix.usercenter.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonix.R;
import com.evnonix.TTBaseFragment;
import com.evnonix.keys.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.activity.WorkChoiceActivity;
import com.evnonix.custom.textpicker.DriveAgePickerDialog;
import com.evnonix.custom.textpicker.HomeTownPickerDialog;
import com.evnonix.custom.timepicker.BirthdayPicker;
import com.evnonix.custom.timepicker.BirthdayPickerDialog;
import com.evnonix.model.Trade;
import com.evnonix.service.UserInfoService;
import com.evnonix.service.UserService;
import com.evnonix.user.model.HomeTown;
import com.evnonix.user.model.UserBase;
import com.evnonix.user.model.UserBean;
import com.evnonix.usercenter.UserCenterManager;
import com.evnonix.usercenter.activity.SchoolChoiceActivity;
import com.evnonix.usercenter.model.HomeCityBean;
import com.evnonix.usercenter.model.HomeDistrictBean;
import com.evnonix.usercenter.model.HomeProvinceBean;
import com.evnonix.usercenter.model.SchoolBean;
import com.evnonix.usercenter.view.CompanyView;
import com.evnonix.usercenter.view.PositionEditText;
import com.evnonix.utils.StringUtils;
import com.evnonix.utils.DeviceUtils;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PersonalInfoFragment extends TTBaseFragment implements View.OnClickListener {
    private TextView titleTv;
    private TextView birthdayTv;
    private TextView driverAgeTv;
    private TextView tradeTv;
    private PositionEditText positionEt;
    private CompanyView companyView;
    private TextView schoolTv;
    private TextView hometownTv;
    private EditText hobbyEt;
    private EditText memoEt;
    private Button btnSure;

    /**
     * Pending profile shared by all editors: dialog callbacks and onActivityResult update it at
     * once, upload and onSaveInstanceState copy the text fields into it before it is sent or
     * saved, and onCreateView may replace it with the saved copy.
     */
    private UserBase personalInfoBean = new UserBase();

    /**
     * Both services are created from restAdapter on first use, in initLocalData and upload
     * respectively, so they stay null until then.
     */
    UserService userService;
    UserInfoService userInfoService;

    private void initViews(View view) {
        titleTv = get(view, R.id.personal_info_title);
        birthdayTv = get(view, R.id.user_car_finished_branch);
        driverAgeTv = get(view, R.id.user_car_finished_number);
        tradeTv = get(view, R.id.user_trade);
        schoolTv = get(view, R.id.user_school);
        hometownTv = get(view, R.id.user_hometown);
        positionEt = get(view, R.id.user_position);
        hobbyEt = get(view, R.id.user_hobby);
        memoEt = get(view, R.id.user_memo);
        companyView = get(view, R.id.user_company);
        btnSure = get(view, R.id.user_info_submit);
    }

    /**
     * Clicks on the submit button and the five picker views all go to onClick, which dispatches on
     * the view id.
     */
    private void setListener() {
        btnSure.setOnClickListener(this);
        birthdayTv.setOnClickListener(this);
        driverAgeTv.setOnClickListener(this);
        tradeTv.setOnClickListener(this);
        hometownTv.setOnClickListener(this);
        schoolTv.setOnClickListener(this);
        memoEt.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // Limit the memo to two lines by removing the last typed character
            public void afterTextChanged(Editable s) {
                if (memoEt.getLineCount() > 2) {
                    String str = s.toString();
                    int selectionStart = memoEt.getSelectionStart();
                    // When the caret is a collapsed selection strictly inside the text, the
                    // character just before it is removed, e.g. "abcd" with the caret at 2 becomes
                    // "acd"; a caret at the start or end, or a range selection, instead drops the
                    // final character.
                    if (selectionStart == memoEt.getSelectionEnd() && selectionStart < str.length() && selectionStart > 0) {
                        str = str.substring(0, selectionStart - 1) + str.substring(selectionStart);
                    } else {
                        str = str.substring(0, s.length() - 1);
                    }
                    // setText replaces the whole text and runs this watcher again, and the caret
                    // is then moved to the end whichever branch ran.
                    memoEt.setText(str);
                    memoEt.setSelection(memoEt.getText().length());
                }
            }
        });
    }

    private void loadData() {
    }

    /**
     * Shows a blocking loading dialog and asks the server for the user detail. On success the
     * detail is stored in the account manager before the account is read back, so both callbacks
     * render from the account manager. Results are observed on the main thread because both
     * callbacks touch views.
     */
    private void initLocalData() {

        if (userService == null)
            userService = restAdapter.create(UserService.class);
        showLoadingDialog("", false);

        userService
                .getUserDetail(15)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserBean>() {
                    @Override
                    public void call(UserBean bean) {
                        hideLoadingDialog();
                        // update account
                        AppContainer.getInstance().getAccountManager().updateAccount(bean);

                        Account account = AppContainer.getInstance().getAccountManager().getAccount();
                        loadCacheData(account);
                    }

                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        hideLoadingDialog();

                        // load cached account
                        Account account = AppContainer.getInstance().getAccountManager().getAccount();
                        loadCacheData(account);
                    }
                });
    }

    private void loadCacheData(Account account) {
        // When CollectionUtils reports the account empty, nothing is copied and the views keep
        // whatever they already show.
        if (CollectionUtils.isEmpty(account)) {
            return;
        }
        personalInfoBean.birthday = account.user.userBase.birthday;
        personalInfoBean.driver_age = account.user.userBase.driver_age;
        personalInfoBean.trade_id = account.user.userBase.trade_id;
        personalInfoBean.trade_name = account.user.userBase.trade_name;
        personalInfoBean.position = account.user.userBase.position;
        personalInfoBean.company_name = (ArrayList<String>) account.user.userBase.company_name;

        personalInfoBean.school_id = account.user.userBase.school_id;
        personalInfoBean.school_name = account.user.userBase.school_name;
        personalInfoBean.hometown = account.user.userBase.hometown;
        personalInfoBean.hobby = account.user.userBase.hobby;
        personalInfoBean.introduce = account.user.userBase.introduce;

        // Only the fields copied above are shown; ids such as trade_id and school_id stay in the
        // bean for upload.
        updateUIFromBean(personalInfoBean);
    }

    /**
     * Used both after loading the account and after restoring saved state; each show method
     * overwrites one view.
     */
    private void updateUIFromBean(UserBase userBean) {
        showPersonalTitle();
        showBirthday(userBean.birthday);
        showDriveage(userBean.driver_age);
        showTrade(userBean.trade_name);
        showPosition(userBean.position);
        showCompany(userBean.company_name);
        showSchool(userBean.school_name);
        showHomeTown(userBean.hometown);
        showHobby(userBean.hobby);
        showIntroduce(userBean.introduce);
    }

    /**
     * Sets the default title, then swaps in the alternative wording when UserCenterManager reports
     * the current user as a driver.
     */
    private void showPersonalTitle() {
        titleTv.setText("完善信息，寻找更适合您的车主");
        if (UserCenterManager.getInstance().isDriver()) {
            titleTv.setText("完善信息，寻找更适合您的乘客");
        }
    }

    private void showIntroduce(String introduce) {
        memoEt.setText(introduce);
    }

    private void showHobby(String hobby) {
        hobbyEt.setText(hobby);
    }

    /**
     * The hometown is shown as province—city—district only when all three names are non-empty;
     * otherwise the view keeps its previous text.
     */
    private void showHomeTown(HomeTown hometown) {
        if (hometown == null || StringUtils.isEmpty(hometown.province_name) ||
                StringUtils.isEmpty(hometown.city_name) ||
                StringUtils.isEmpty(hometown.district_name)) {
            return;
        }
        hometownTv.setText(hometown.province_name + "—" + hometown.city_name + "—"
                + hometown.district_name);

    }

    private void showSchool(String school) {
        schoolTv.setText(school);
    }

    /**
     * Copies the given list into a fresh ArrayList, so companyView receives its own list rather
     * than the bean's.
     */
    private void showCompany(List<String> companys) {
        ArrayList<String> list = new ArrayList<>();
        list.addAll(companys);
        companyView.buildWithData(list);
    }

    private void showPosition(String position) {
        positionEt.setText(position);
    }

    private void showTrade(String tarde) {
        tradeTv.setText(tarde);
    }

    /**
     * -1 clears the view, 0 shows the no-driving-age text, and any other value is shown with the
     * year suffix, e.g. 5 becomes "5年".
     */
    private void showDriveage(int driverage) {
        switch (driverage) {
            case -1:
                driverAgeTv.setText("");
                return;
            case 0:
                driverAgeTv.setText("无驾龄");
                return;
            default:
                driverAgeTv.setText(driverage + "年");
        }
    }

    // Birthday is stored as yyyyMMdd
    private void showBirthday(String birthday) {
        // Only 8-character values are parsed. For example, "19900305" gives year 1990, month 3 and
        // day 5, and shows "1990.03.05" followed by the constellation in full-width parentheses.
        // Other lengths, or non-numeric parts caught as NumberFormatException, leave the view
        // unchanged.
        try {
            if (birthday.length() == 8) {
                int year = Integer.parseInt(birthday.substring(0, 4));
                int month = Integer.parseInt(birthday.substring(4, 6));
                int day = Integer.parseInt(birthday.substring(6, 8));
                String constellation = BirthdayPicker.getConstellation(month, day);
                birthdayTv.setText(getBirthdayText(year, month, day, constellation));
            }
        } catch (NumberFormatException e) {

        }
    }

    /**
     * Zero-pads month and day below 10 to two digits, e.g. (2001, 11, 7) yields "2001.11.07"
     * followed by the constellation; the year is not padded.
     */
    private String getBirthdayText(int year, int month, int day, String constellation) {
        String str = "";
        if (month < 10 && day < 10) {
            str = year + ".0" + month + ".0" + day + "（" + constellation + "）";
        } else if (month < 10 && day >= 10) {
            str = year + ".0" + month + "." + day + "（" + constellation + "）";
        } else if (month >= 10 && day < 10) {
            str = year + "." + month + ".0" + day + "（" + constellation + "）";
        } else {
            str = year + "." + month + "." + day + "（" + constellation + "）";
        }
        return str;
    }

    /**
     * Reads the views rather than personalInfoBean and returns true only when every field is
     * blank, so any single filled field makes it false. The company list counts as blank if it is
     * empty or companyView reports itself empty.
     */
    private boolean checkIsEmpty() {
        return StringUtils.isEmpty(birthdayTv.getText().toString().trim()) &&
                StringUtils.isEmpty(driverAgeTv.getText().toString().trim()) &&
                StringUtils.isEmpty(tradeTv.getText().toString().trim()) &&
                StringUtils.isEmpty(positionEt.getText().trim()) &&
                (CollectionUtils.isEmpty(companyView.getList()) || companyView.isNowEmpty()) &&
                StringUtils.isEmpty(schoolTv.getText().toString().trim()) &&
                StringUtils.isEmpty(hometownTv.getText().toString().trim()) &&
                StringUtils.isEmpty(hobbyEt.getText().toString().trim()) &&
                StringUtils.isEmpty(memoEt.getText().toString().trim());
    }

    /**
     * Collects the text fields and the company list into personalInfoBean and refuses to send when
     * checkIsEmpty finds nothing filled. Otherwise it posts the bean, with the company list and
     * hometown serialized as JSON by Gson.
     */
    private void upload() {
        companyView.reArrangeLayout();
        // An empty company view is stored as an empty list, so Gson sends "[]" rather than names
        // left over from loading.
        if (companyView.isNowEmpty()) {
            personalInfoBean.company_name = new ArrayList<>();
        } else {
            personalInfoBean.company_name = companyView.getList();
        }
        personalInfoBean.introduce = memoEt.getText().toString().trim();
        personalInfoBean.hobby = hobbyEt.getText().toString().trim();
        personalInfoBean.position = positionEt.getText().trim();

        if (userInfoService == null)
            userInfoService = restAdapter.create(UserInfoService.class);
        // The emptiness check comes after the fields are copied, so even a rejected attempt leaves
        // the typed text in personalInfoBean.
        if (checkIsEmpty()) {
            toast("您什么信息都没填哦！", Toast.LENGTH_SHORT);
            return;
        }
        showLoadingDialog("提交中···", false);
        userInfoService
                .upload(1, personalInfoBean.trade_id, personalInfoBean.birthday,
                        personalInfoBean.driver_age, personalInfoBean.position, JsonUtils.gson.toJson(personalInfoBean.company_name), personalInfoBean.school_id,
                        JsonUtils.gson.toJson(personalInfoBean.hometown),
                        personalInfoBean.hobby, personalInfoBean.introduce)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserInfoService.UpdateResult>() {

                    @Override
                    public void call(UserInfoService.UpdateResult result) {
                        hideLoadingDialog();
                        // A response without success shows the server's ret_msg; errors from the
                        // observable go to the second callback, which maps the throwable through
                        // ErrorMessages.
                        if (result.success) {
                            toast("保存成功！", Toast.LENGTH_SHORT);
                        } else {
                            toast(result.ret_msg, Toast.LENGTH_SHORT);
                        }
                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable error) {
                        hideLoadingDialog();
                        toast(ErrorMessages.getMessage(error), Toast.LENGTH_SHORT);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 pairs with the WorkChoiceActivity launch and 1 with SchoolChoiceActivity
        // in onClick. The chosen Trade or SchoolBean arrives as a serializable extra under "work"
        // or "school" and is written to both the view and the bean.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            Trade work = (Trade) data.getSerializableExtra("work");
            tradeTv.setText(work.name);
            personalInfoBean.trade_id = work.id;
            personalInfoBean.trade_name = work.name;
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            SchoolBean result = (SchoolBean) data.getSerializableExtra("school");
            schoolTv.setText(result.name);
            personalInfoBean.school_id = result.id;
            personalInfoBean.school_name = result.name;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_info_submit:
                upload();
                break;
            case R.id.user_car_finished_branch:
                showBirthdayDialog();
                break;
            case R.id.user_car_finished_number:
                showDriveAgeDialog();
                break;
            case R.id.user_trade:
                startActivityForResult(new Intent(getActivity(), WorkChoiceActivity.class),
                        3);
                break;
            case R.id.user_school:
                // The school picker is launched only while the fragment is attached to an
                // activity.
                if (getActivity() != null) {
                    startActivityForResult(new Intent(getActivity(), SchoolChoiceActivity.class),
                            1);
                }
                break;
            case R.id.user_hometown:
                showHomeTownDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the birthday picker; its callback displays the formatted date with constellation and
     * stores the picker's raw birthday value in the bean.
     */
    private void showBirthdayDialog() {
        BirthdayPickerDialog dialog = new BirthdayPickerDialog(getActivity());
        dialog.setOnBirthdaySetListener(new BirthdayPickerDialog.OnBirthdaySetListener() {

            @Override
            public void onBirthdaySet(AlertDialog birthdayPickerDialog,
                                      String birthdayText,
                                      String constellationText,
                                      String birthday) {
                birthdayTv.setText(birthdayText + "（" + constellationText + "）");
                personalInfoBean.birthday = birthday;
            }
        });
        dialog.show();
        // After show(), the dialog window is stretched to full width, wrapped to its content
        // height and pinned to the bottom edge with no margins; the drive-age and hometown dialogs
        // use the same layout.
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = LayoutParams.MATCH_PARENT;
        p.height = LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.BOTTOM;
        p.horizontalMargin = 0;
        p.verticalMargin = 0;
        dialog.getWindow().setAttributes(p);
    }

    /**
     * The view shows the picker's own text, while driver_age gets the number that showDriveage
     * would later format on reload.
     */
    private void showDriveAgeDialog() {
        DriveAgePickerDialog dialog = new DriveAgePickerDialog(getActivity());
        dialog.setOnDriveAgeSetListener(new DriveAgePickerDialog.OnDriveAgeSetListener() {

            @Override
            public void onDriveAgeSet(AlertDialog driveAgePickerDialog, String driveAgeText,
                                      int driveAge) {
                driverAgeTv.setText(driveAgeText);
                personalInfoBean.driver_age = driveAge;
            }
        });
        dialog.show();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = LayoutParams.MATCH_PARENT;
        p.height = LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.BOTTOM;
        p.horizontalMargin = 0;
        p.verticalMargin = 0;
        dialog.getWindow().setAttributes(p);
    }

    private void showHomeTownDialog() {
        HomeTownPickerDialog dialog = new HomeTownPickerDialog(getActivity());
        dialog.setOnHomeTownSetListener(new HomeTownPickerDialog.OnHomeTownSetListener() {

            @Override
            public void onHomeTownSetListener(HomeProvinceBean province,
                                              HomeCityBean city, HomeDistrictBean district) {
                // A province without cities, or a city without districts, gives a null city or
                // district; that level is then left out and stored as 0 and "".
                hometownTv.setText(province.name + (city == null ? "" : "—" + city.name) + (district == null ? "" : "—" + district.name));
                // showHomeTown displays a hometown only when all three names are non-empty, so a
                // stored hometown with a missing level is not redrawn after restore or reload.
                HomeTown hometown = new HomeTown();
                hometown.province_id = province.id;
                hometown.province_name = province.name;
                hometown.city_id = city == null ? 0L : city.id;
                hometown.city_name = city == null ? "" : city.name;
                hometown.district_id = district == null ? 0L : district.id;
                hometown.district_name = district == null ? "" : district.name;
                personalInfoBean.hometown = hometown;
            }
        });
        dialog.show();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = LayoutParams.MATCH_PARENT;
        p.height = LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.BOTTOM;
        p.horizontalMargin = 0;
        p.verticalMargin = 0;
        dialog.getWindow().setAttributes(p);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no container supplies layout params to the root view.
        View view = inflater.inflate(R.layout.fragment_personal_info, null);
        initViews(view);
        // Saved state under "user_bean", written by onSaveInstanceState, is reused without a
        // network call; otherwise the profile is fetched.
        if (savedInstanceState != null && savedInstanceState.containsKey("user_bean")) {
            personalInfoBean = (UserBase) savedInstanceState.get("user_bean");
            updateUIFromBean(personalInfoBean);
        } else {
            initLocalData();
        }
        loadData();
        // Listeners are attached after the restore path has already filled the memo, so the
        // restored text does not pass through the two-line watcher.
        setListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume hides the soft keyboard, both for the activity and for hobbyEt in
        // particular.
        hideKeyboard();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Copies the same fields as upload so text typed but not yet submitted survives
        // recreation; the bean is stored under "user_bean" for onCreateView to restore.
        companyView.reArrangeLayout();
        if (companyView.isNowEmpty()) {
            personalInfoBean.company_name = new ArrayList<>();
        } else {
            personalInfoBean.company_name = companyView.getList();
        }
        personalInfoBean.introduce = memoEt.getText().toString().trim();
        personalInfoBean.hobby = hobbyEt.getText().toString().trim();
        personalInfoBean.position = positionEt.getText().trim();
        outState.putSerializable("user_bean", personalInfoBean);
        super.onSaveInstanceState(outState);
    }

    private void hideKeyboard() {
        if (getActivity() != null) {
            DeviceUtils.hideKeyboard(getActivity());
            DeviceUtils.hideKeyboard(getActivity(), hobbyEt);
        }
    }
}
