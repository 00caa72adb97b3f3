/*
 * Order-reminder settings screen. onCreate copies the stored push switch, time type and commute
 * windows from AccountHelper into fields, renders them, and attaches one shared click listener.
 * Clicks change the fields and refresh the matching views; window times go through a picker dialog
 * and a range check first. Leaving by the toolbar button or the back key calls upload, which
 * compares the fields with the stored values and, when they differ, validates them, posts them
 * through UpdateInfoService and saves the returned user before finishing. Times are held as
 * seconds from midnight, with -1 marking an unset window.
 */
package com.evnonix.newpage.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.app.AppProxy;
import com.evnonix.app.BaseInfo;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.newpage.account.AccountHelper;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.user.MatchTime;
import com.evnonix.newpage.account.user.RecentUser;
import com.evnonix.newpage.route.service.UpdateInfoService;
import com.evnonix.newpage.setting.view.PushItemView;
import com.evnonix.utils.http.JsonBody;
import com.evnonix.view.widget.timepicker.DriverTimePickerDialog;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 订单提醒设置页
 */
public class PushSettingActivity extends BaseActivity {

    // 是否为匹配开关
    private boolean isOpen = true;

    // 是否为匹配等级
    private int orderLever = 1;

    // 是否为时间等级
    private int timeLever = 1;

    // 上班时间的起始
    private long timeGoStart = -1;

    // 上班时间的结束
    private long timeGoEnd = -1;

    // 下班时间的起始
    private long timeOffStart = -1;

    // 下班时间的结束
    private long timeOffEnd = -1;

    /**
     * These view fields stay null until ButterKnife.inject runs in onCreate, which fills them
     * through PushSettingActivity$$ViewInjector.
     */
    @InjectView(R.id.img_push_setting)
    ImageView mImageViewPushSetting;

    @InjectView(R.id.piv_order_more)
    PushItemView mPIVOrderMore;

    @InjectView(R.id.piv_order_normal)
    PushItemView mPIVOrderNormal;

    @InjectView(R.id.piv_order_match)
    PushItemView mPIVOrderMatch;

    @InjectView(R.id.piv_time_all)
    PushItemView mPIVTimeAll;

    @InjectView(R.id.piv_time_work)
    PushItemView mPIVTimeWork;

    @InjectView(R.id.tv_time_gowork)
    TextView mTextViewGoWork;

    @InjectView(R.id.tv_time_offwork)
    TextView mTextViewOffWork;

    @InjectView(R.id.ll_time_gowork)
    LinearLayout mLinearLayoutGoWork;

    @InjectView(R.id.ll_time_offwork)
    LinearLayout mLinearLayoutOffWork;

    @InjectView(R.id.ll_time_choice)
    LinearLayout mLinearLayoutChoice;


    //订单提醒开关状态栏
    @InjectView(R.id.ll_push_timetype)
    LinearLayout mLinearLayoutTimeType;


    /**
     * Starts the screen with no extras, because all initial state is read from AccountHelper.
     */
    public static void launchPushSettingPage(Context context) {
        context.startActivity(new Intent(context, PushSettingActivity.class));
    }


    /**
     * Must run after injection because it writes to views. A stored time type of 1 hides the
     * window chooser and any other value shows it, while notifyTimeLevelChanged only checks an
     * item for 1 or 2.
     */
    private void handleDefault() {
        isOpen = AccountHelper.getInstance().isPushOpen();
        timeLever = AccountHelper.getInstance().getPushTimeType();

        timeGoStart = AccountHelper.getInstance().getUpMatchTime().start;
        timeGoEnd = AccountHelper.getInstance().getUpMatchTime().end;
        timeOffStart = AccountHelper.getInstance().getDownMatchTime().start;
        timeOffEnd = AccountHelper.getInstance().getDownMatchTime().end;
        handleDefaultTime(timeGoStart, timeGoEnd, timeOffStart, timeOffEnd);
        if (timeLever == 1) {
            showTimeChoice(false);
        } else {
            showTimeChoice(true);
        }
        notifyTimeLevelChanged(false);
        notifyPushSwitcher(false);
    }

    /**
     * 处理默认时间
     */
    private void handleDefaultTime(long timeGoStart, long timeGoEnd, long timeOffStart, long timeOffEnd) {
        // An unset time of -1 becomes [0, 0] in timeTransform, because -1 / 60 truncates to 0. An
        // unset window therefore displays as "00:00 至 00:00".
        int[] timeGoStartT = timeTransform(timeGoStart);
        int[] timeGoEndT = timeTransform(timeGoEnd);
        mTextViewGoWork.setText(getFormatTextWithTime(timeGoStartT[0], timeGoStartT[1], timeGoEndT[0], timeGoEndT[1]));

        int[] timeOffStartT = timeTransform(timeOffStart);
        int[] timeOffEndT = timeTransform(timeOffEnd);
        mTextViewOffWork.setText(getFormatTextWithTime(timeOffStartT[0], timeOffStartT[1], timeOffEndT[0], timeOffEndT[1]));
    }

    /**
     * 把秒数转换为时间，并返回一个数组 [小时, 分钟]
     */
    private int[] timeTransform(long timestamp) {
        // Integer division drops leftover seconds and hours are not wrapped at 24. For example,
        // 27000 s gives 450 min, which gives [7, 30].
        int[] inf = new int[2];
        int minuteCount = (int) (timestamp / 60);
        int hourInt = minuteCount / 60;
        int minInt = minuteCount % 60;
        inf[0] = hourInt;
        inf[1] = minInt;
        return inf;
    }


    private void handleSelectedTime(boolean isGoWork, int startHour, int startMinute, int endHour, int endMinute) {
        // Compares both ends as minutes from midnight, so an equal start and end is also rejected.
        // For 07:30 to 07:30, 450 >= 450 shows the toast and leaves the fields and text unchanged.
        if (startHour * 60 + startMinute >= endHour * 60 + endMinute) {
            showToast("起始时间必须小于结束时间");
        } else {
            if (isGoWork) {
                mTextViewGoWork.setText(getFormatTextWithTime(startHour, startMinute, endHour, endMinute));
                // The window is stored back in seconds, so 07:30 becomes 27000. The int product is
                // widened to long only on assignment, which is fine for hours within a day.
                timeGoStart = startHour * 60 * 60 + startMinute * 60;
                timeGoEnd = endHour * 60 * 60 + endMinute * 60;
            } else {
                mTextViewOffWork.setText(getFormatTextWithTime(startHour, startMinute, endHour, endMinute));
                timeOffStart = startHour * 60 * 60 + startMinute * 60;
                timeOffEnd = endHour * 60 * 60 + endMinute * 60;
            }
        }
    }


    /**
     * Besides swapping the switch icon, this hides or shows the time-type section so that it
     * follows the switch.
     */
    private void notifyPushSwitcher(boolean isAni) {
        mImageViewPushSetting.setImageResource(isOpen ? R.drawable.check_on : R.drawable.check_off);
        showTimeTypeLayout(isOpen);
    }

    private void notifyOrderLevelChanged(boolean isAni) {
        // Values 1 to 3 each check exactly one of the three items. Any other value leaves all
        // three items as they were.
        switch (orderLever) {
            case 1:
                mPIVOrderMore.setChecked(true);
                mPIVOrderNormal.setChecked(false);
                mPIVOrderMatch.setChecked(false);
                break;
            case 2:
                mPIVOrderMore.setChecked(false);
                mPIVOrderNormal.setChecked(true);
                mPIVOrderMatch.setChecked(false);
                break;
            case 3:
                mPIVOrderMore.setChecked(false);
                mPIVOrderNormal.setChecked(false);
                mPIVOrderMatch.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * Value 1 checks "all times" and 2 checks "work hours only". Any other value leaves both items
     * unchanged.
     */
    private void notifyTimeLevelChanged(boolean isAni) {
        switch (timeLever) {
            case 1:
                mPIVTimeAll.setChecked(true);
                mPIVTimeWork.setChecked(false);
                break;
            case 2:
                mPIVTimeAll.setChecked(false);
                mPIVTimeWork.setChecked(true);
                break;
            default:
                break;
        }
    }


    /**
     * One listener instance serves all eight views and tells them apart by view id in onClick.
     */
    private void registerClickListener() {
        PushSettingListener listener = new PushSettingListener();
        mImageViewPushSetting.setOnClickListener(listener);
        mPIVOrderMore.setOnClickListener(listener);
        mPIVOrderNormal.setOnClickListener(listener);
        mPIVOrderMatch.setOnClickListener(listener);
        mPIVTimeAll.setOnClickListener(listener);
        mPIVTimeWork.setOnClickListener(listener);
        mLinearLayoutGoWork.setOnClickListener(listener);
        mLinearLayoutOffWork.setOnClickListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar(ToolbarStyle.RETURN_TITLE, "订单提醒设置");
        // Injection must follow setContentView because the views are looked up in the inflated
        // content.
        setContentView(R.layout.activity_push_setting);

        ButterKnife.inject(this);

        // The toolbar's left button goes through upload, so leaving by this route also saves any
        // changes.
        getToolbarWrapper().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });

        // Defaults are loaded before the listeners are attached, so restoring the state triggers
        // no click handling.
        handleDefault();
        handleText();
        registerClickListener();
    }


    /**
     * The labels of the five option items are set here in code.
     */
    private void handleText() {
        mPIVOrderMore.setText("订单越多越好");
        mPIVOrderNormal.setText("兼顾订单数量与顺路程度");
        mPIVOrderMatch.setText("越顺路越好");

        mPIVTimeAll.setText("所有时间");
        mPIVTimeWork.setText("仅上下班时间");
    }

    private void showTimePickDialog(final boolean isGoWork) {
        final DriverTimePickerDialog dialog = new DriverTimePickerDialog(this, isGoWork);

        int sh, sm, eh, em;

        // When the morning window is set, its stored seconds are converted to hour and minute to
        // preselect the dialog. Otherwise the dialog opens at 5:00 to 11:50.
        if (isGoWork) {
            if (isNeedGoWork()) {
                int timeGoStartTT[] = timeTransform(timeGoStart);
                int timeGoEndTT[] = timeTransform(timeGoEnd);
                sh = timeGoStartTT[0];
                sm = timeGoStartTT[1];
                eh = timeGoEndTT[0];
                em = timeGoEndTT[1];
                dialog.setDefaultValue(sh, sm, eh, em);
            } else {
                sh = 5;
                sm = 0;
                eh = 11;
                em = 50;
                dialog.setDefaultValue(sh, sm, eh, em);
            }
        } else {
            if (isNeedOffWork()) {
                int timeOffStartTT[] = timeTransform(timeOffStart);
                int timeOffEndTT[] = timeTransform(timeOffEnd);
                // The afternoon picker's hour indexes start at 12.
                sh = timeOffStartTT[0] - 12;
                sm = timeOffStartTT[1];
                eh = timeOffEndTT[0] - 12;
                em = timeOffEndTT[1];
                dialog.setDefaultValue(sh, sm, eh, em);
            } else {
                // When the afternoon window is unset, the dialog opens at index 0:00 to 11:50.
                sh = 0;
                sm = 0;
                eh = 11;
                em = 50;
                dialog.setDefaultValue(sh, sm, eh, em);
            }
        }

        // The dialog is dismissed before the choice is applied. An invalid range only raises a
        // toast and keeps the previous window.
        dialog.setOnTimeChangedListener(new DriverTimePickerDialog.OnTimeChangedListener() {
            @Override
            public void onChanged(DriverTimePickerDialog dialog, int startHour, int startMinute, int endHour, int endMinute) {
                dialog.dismiss();
                handleSelectedTime(isGoWork, startHour, startMinute, endHour, endMinute);
            }
        });
        dialog.show();

        // The window attributes are changed after show(). The dialog is sized to the screen width
        // from BaseInfo.width minus 100 px, wraps its height and is centred.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = BaseInfo.width - 100;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        lp.horizontalMargin = 0;
        lp.verticalMargin = 0;
        dialog.getWindow().setAttributes(lp);
    }

    private void showTimeChoice(boolean isShow) {
        mLinearLayoutChoice.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    private String getFormatTextWithTime(int h1, int m1, int h2, int m2) {
        // For example, (7, 30, 9, 0) becomes "07:30 至 09:00".
        return String.format("%02d:%02d 至 %02d:%02d", h1, m1, h2, m2);
    }


    /**
     * A window counts as set only when neither end holds the -1 marker.
     */
    private boolean isNeedGoWork() {
        return (timeGoStart != -1 && timeGoEnd != -1);
    }

    private boolean isNeedOffWork() {
        return (timeOffStart != -1 && timeOffEnd != -1);
    }


    /**
     * Returns true when any of the four uploaded values differs from the stored one; windows are
     * compared with MatchTime.equals. Toggling the switch twice restores the stored value, so no
     * request is sent.
     */
    private boolean isNeedUpload() {
        return !((AccountHelper.getInstance().isPushOpen() == isOpen)
                && (AccountHelper.getInstance().getPushTimeType() == timeLever)
                && AccountHelper.getInstance().getUpMatchTime().equals(new MatchTime(timeGoStart, timeGoEnd))
                && AccountHelper.getInstance().getDownMatchTime().equals(new MatchTime(timeOffStart, timeOffEnd)));
    }

    private void upload() {
        if (isNeedUpload()) {
            // The request is built before validation, but nothing is sent if a check fails. Match
            // wraps it with returnself set to 1, and the call used, updateAndObtainSelf, reads the
            // reply as a RecentUser.
            MatchRequest matchRequest = new MatchRequest();
            matchRequest.enable = isOpen ? 1 : 0;
            matchRequest.time_type = timeLever;
            matchRequest.up_time = new MatchTime(timeGoStart, timeGoEnd);
            matchRequest.down_time = new MatchTime(timeOffStart, timeOffEnd);

            Match match = new Match();
            match.match = matchRequest;
            match.returnself = 1;

            // Windows are checked only when reminders are on and limited to work hours. An unset
            // window fails the first check, because -1 >= -1. A morning end equal to the afternoon
            // start passes, because only ">" is rejected. After a toast the method returns and the
            // screen stays open.
            if (isOpen && timeLever == 2) {
                if (timeGoStart >= timeGoEnd) {
                    showToast("上班出发起始时间必须小于上班出发结束时间");
                    return;
                }
                if (timeGoEnd > timeOffStart) {
                    showToast("上班出发结束时间必须小于下班出发起始时间");
                    return;
                }
                if (timeOffStart >= timeOffEnd) {
                    showToast("下班出发起始时间必须小于下班出发结束时间");
                    return;
                }
            }

            JsonBody str = buildHttpString(match);
            showLoadingDialog("提交中...", true);
            // Results are observed on the main thread because both callbacks touch the UI and call
            // finish. On success the account is updated, so the next visit loads the new values.
            // On error the screen still closes, and the unsaved edits are dropped.
            addSubscription(AppProxy.getInstance().getApiRestAdapter().create(UpdateInfoService.class)
                    .updateAndObtainSelf(str)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<RecentUser>() {
                        @Override
                        public void call(RecentUser recentUser) {
                            AccountManager.getInstance().updateAccount(recentUser);
                            hideLoadingDialog();
                            showToast("设置成功");
                            finish();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            handleError(throwable);
                            finish();
                        }
                    }));
        } else {
            // With nothing changed, the screen closes without any request.
            finish();
        }
    }


    private class PushSettingListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_push_setting:
                    // Inverts the switch and refreshes its icon and the time-type section.
                    isOpen = !isOpen ? true : false;
                    notifyPushSwitcher(true);
                    showTimeTypeLayout(isOpen);
                    break;
                case R.id.piv_order_more:
                    orderLever = 1;
                    notifyOrderLevelChanged(true);
                    break;
                case R.id.piv_order_normal:
                    orderLever = 2;
                    notifyOrderLevelChanged(true);
                    break;
                case R.id.piv_order_match:
                    orderLever = 3;
                    notifyOrderLevelChanged(true);
                    break;
                case R.id.piv_time_all:
                    // Choosing "all times" only hides the window chooser. The windows already
                    // chosen are kept and still uploaded.
                    timeLever = 1;
                    notifyTimeLevelChanged(true);
                    showTimeChoice(false);
                    break;
                case R.id.piv_time_work:
                    timeLever = 2;
                    notifyTimeLevelChanged(true);
                    showTimeChoice(true);
                    break;
                case R.id.ll_time_gowork:
                    showTimePickDialog(true);
                    break;
                case R.id.ll_time_offwork:
                    showTimePickDialog(false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Request wrapper: match carries the settings and returnself asks for the updated user in the
     * reply.
     */
    private class Match {
        public MatchRequest match;
        public int returnself;
    }

    /**
     * enable is 1 or 0 from the switch, time_type is 1 or 2, and both windows are in seconds from
     * midnight.
     */
    private class MatchRequest {
        public int enable;
        public int time_type;
        public MatchTime up_time;
        public MatchTime down_time;
    }


    /**
     * The back key runs upload instead of the default handling and returns true to consume the
     * event. The screen therefore closes only through finish() in upload, and stays open when
     * validation fails.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            upload();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Shows or hides the section below the push switch, so it follows the switch's state.
     */
    private void showTimeTypeLayout(boolean isShow) {
        mLinearLayoutTimeType.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

}
