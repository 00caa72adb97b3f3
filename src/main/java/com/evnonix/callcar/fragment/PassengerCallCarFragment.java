/*
 * Lets a passenger set up a ride request by choosing start and end places, a departure time, an
 * optional note, and either car types or specific drivers, and then publishes it. Places and time
 * come from an order in the host intent, from saved or default places, from a reverse lookup of
 * the last device location, or from restored state, and every change goes through
 * handleAdressNtime to refresh the labels and fetch a route price for choiceView. The publish
 * button validates with checkCanCallRequest, asks for confirmation, then either sends a logged-out
 * user to a login confirmation screen with a CallCarRequest or calls publishRoute and branches on
 * the returned code. Picks made on other screens come back through onActivityResult, keyed by the
 * request codes declared first.
 */
package com.evnonix.callcar.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.crashlytics.android.Crashlytics;
import com.nineoldandroids.animation.ObjectAnimator;
import com.evnonix.R;
import com.evnonix.deprecated.TTBaseFragment;
import com.evnonix.app.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.activity.LoginInfoMakeSureActivity;
import com.evnonix.newpage.booking.activity.PassengerMessageActivity;
import com.evnonix.newpage.position.activity.PositionSelActivity;
import com.evnonix.analyse.TalkingDataReporter;
import com.evnonix.callcar.WindType;
import com.evnonix.callcar.activity.ChooseEnshrinedDriverActivity;
import com.evnonix.callcar.activity.ContinueCallActivity;
import com.evnonix.callcar.model.CallCarRequest;
import com.evnonix.callcar.model.DriverChoice;
import com.evnonix.callcar.view.CallCarChoiceView;
import com.evnonix.custom.timepicker.DateBuilder;
import com.evnonix.custom.timepicker.SpecialDatePickerDialog;
import com.evnonix.data.DataNode;
import com.evnonix.model.Order;
import com.evnonix.model.PlaceBean;
import com.evnonix.order.OrderDispatchActivity;
import com.evnonix.utils.position.GeoLocation;
import com.evnonix.utils.position.UserLocationManager;
import com.evnonix.service.PassengerService;
import com.evnonix.service.PositionService;
import com.evnonix.service.RouteService;
import com.evnonix.utils.TimeUtils;
import com.evnonix.utils.DateUtils;
import com.evnonix.usercenter.activity.RealNameAuthActivity;
import com.evnonix.utils.ActivityUtils;
import com.evnonix.utils.AppUtils;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Holds the whole draft request in fields (fromBean, toBean, usetime, messageMark, windType) and
 * implements the click and choice-view callbacks itself, so every listener reads and writes the
 * same shared state.
 */
public class PassengerCallCarFragment extends TTBaseFragment implements View.OnClickListener, CallCarChoiceView.SelecteEnshriesListener {
    /**
     * Request codes passed to startActivityForResult; onActivityResult needs each one to be
     * distinct so it can tell which screen returned.
     */
    private static final int REQUEST_FROM_LOCATION = 100;
    private static final int REQUEST_TO_LOCATION = 101;
    private static final int REQUEST_COMMENT = 102;
    private static final int REQUEST_CHOOSE_ENSHRINEDDRIVER = 103;
    private static final int REQUEST_REALNAME_AUTH = 104;

    private Button btnAction;
    private PositionService positionService;
    private PassengerService passengerService;

    /**
     * Departure time in epoch milliseconds; -1, or any value that is not positive, means no time
     * has been chosen, and notifyTimeChanged, checkBaseArgument and onSaveInstanceState all test
     * for greater than zero.
     */
    private long usetime = -1;
    private PlaceBean fromBean;
    private PlaceBean toBean;
    /**
     * Read from the fragment arguments in onViewCreated and used to pick the title, where default
     * places come from, and whether picked places are saved.
     */
    private WindType windType;


    private TextView reductionTv;
    private TextView fromTv;
    private TextView toTv;
    private TextView timeTv;
    private TextView timeHintTv;
    private CountDownTimer timer;
    private CallCarChoiceView choiceView;
    private LinearLayout moveLayout;
    private ImageView messageClearImg;
    private TextView messageTv;
    private LinearLayout emptyMsgLayout;
    private RelativeLayout messageRela;
    private RouteService routeService;

    /**
     * Current passenger note; the empty string means no note, and this value is what gets sent
     * with the request and saved in instance state.
     */
    private String messageMark = "";

    private View timeLayout;
    private ImageView swapAddressIV;
    private TextView mTextViewNoMatch;

    /**
     * Single refresh path after either place or the time changes: both labels are rewritten from
     * the beans, a new route price is requested, and the time label is updated. The start label
     * always uses the plain form here, not the current-location prefix.
     */
    private void handleAdressNtime() {
        notifyFrom(false);
        notifyTo();
        requestRoutePrice();
        notifyTimeChanged();
    }

    /**
     * Earliest time the picker allows: the current minute is rounded up to the next multiple of
     * minuteInterval, then the advance offset is added. Example: at 10:07 with interval 5 and an
     * offset of 30, the minute becomes 10, giving 10:10, then 10:40. At 10:58 the minute is set to
     * 60, which the default lenient Calendar rolls over to 11:00. Seconds and milliseconds are
     * left as they are.
     */
    private Date getSelectedMinDate(int minuteInterval) {
        int offset = AppUtils.getAdvanceMinutes();
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        int current = calendar.get(Calendar.MINUTE);
        if (current % minuteInterval != 0) {
            calendar.set(Calendar.MINUTE, ((current / minuteInterval) + 1) * minuteInterval);
        }
        calendar.add(Calendar.MINUTE, offset);
        return calendar.getTime();
    }

    /**
     * Latest time the picker allows: 23:59 on the day two days after today, so picking at any time
     * on Monday allows times up to Wednesday 23:59.
     */
    private Date getSelectedMaxDate() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.add(Calendar.DAY_OF_YEAR, 2);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        return calendar.getTime();
    }

    /**
     * The picker opens on the time already chosen if there is one, otherwise on the earliest
     * allowed time.
     */
    private Date getCurrentDate(Date minDate) {
        if (usetime > 0) {
            return new Date(usetime);
        }
        return minDate;
    }

    private void notifyTimeChanged() {
        if (usetime > 0) {
            timeTv.setText(DateUtils.formatDateTimeShort(usetime));
            timeHintTv.setVisibility(View.VISIBLE);
        } else {
            timeTv.setText("");
            timeHintTv.setVisibility(View.GONE);
        }
    }

    /**
     * isDefault is true only when the start came from the reverse lookup of the device location;
     * the name is then wrapped in a current-location label.
     */
    private void notifyFrom(boolean isDefault) {
        if (fromBean != null) {
            fromTv.setText(isDefault ? "当前位置(" + fromBean.name + ")" : fromBean.name);
        } else {
            fromTv.setText("");
        }
    }

    private void notifyTo() {
        if (toBean != null) {
            toTv.setText(toBean.name);
        } else {
            toTv.setText("");
        }
    }

    /**
     * Prices only when both ends are set. forceLocation must run first because the request reads
     * location.lat and lng. Places built from JSON may carry no Location.
     */
    private void requestRoutePrice() {
        if (fromBean != null && toBean != null) {
            if (routeService == null) {
                routeService = restAdapter.create(RouteService.class);
            }
            forceLocation();
            // The price request sends names, districts, city ids and both coordinate pairs; the
            // result updates choiceView only if the view still exists, and an error is shown as a
            // toast.
            asyncRequest(() -> routeService.getRoutePrice(fromBean.name,
                    toBean.name, fromBean.district, toBean.district, fromBean.cityid,
                    toBean.cityid, fromBean.location.latitude, fromBean.location.longitude,
                    toBean.location.latitude, toBean.location.longitude)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(routePrice -> {
                        if (choiceView != null && routePrice != null) {
                            choiceView.update(routePrice);
                        }
                    }, throwable -> showToast(throwable)));
        }
    }

    /**
     * Builds the tree of selectable dates for the picker: one-day and one-hour steps,
     * minuteInterval-minute steps, limited to minDate through maxDate, with each day shown through
     * DateUtils.formatDateWithDayLabel.
     */
    private DataNode<String, DateBuilder.DateValue> buildDates(int minuteInterval,
                                                               Date minDate, Date maxDate) {
        DateBuilder.SimpleDatePresenter datePresenter = new DateBuilder.SimpleDatePresenter() {

            @Override
            public String getDateString(Date date) {
                return DateUtils.formatDateWithDayLabel(date.getTime());
            }
        };
        DateBuilder builder =
                new DateBuilder().setDatePresenter(datePresenter).setDateInterval(1).setHourInterval(1).setMinuteInterval(minuteInterval)
                        .setMinDate(minDate).setMaxDate(maxDate);
        return builder.build();
    }

    /**
     * Minute step used both to round the earliest time and to build the picker, so the two stay
     * aligned on the same grid.
     */
    private static final int TO_COVERT_TIME_INTERVAL = 5;

    /**
     * Opens the bottom-anchored date picker; choosing a value sets usetime, refreshes the time
     * label and, if specific drivers were chosen, switches choiceView back to car types, because
     * the driver choice was made for the old time.
     */
    private void showDateDialog() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        Date minDate = getSelectedMinDate(TO_COVERT_TIME_INTERVAL);
        Date maxDate = getSelectedMaxDate();
        SpecialDatePickerDialog dialog = new SpecialDatePickerDialog(getActivity());
        dialog.setDates(buildDates(TO_COVERT_TIME_INTERVAL, minDate, maxDate));
        dialog.setOnDateTimeSetListener((pickerDialog, node) -> {
            usetime = node.getValue().getDate().getTime();
            notifyTimeChanged();
            notifyCarTypeChoice();
        });
        dialog.setCurrentDate(getCurrentDate(minDate));
        dialog.show();

        // Window attributes are changed after show(), and the width, bottom gravity and zero
        // margins make the dialog span the bottom edge of the screen.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        attributes.gravity = Gravity.BOTTOM;
        attributes.horizontalMargin = 0;
        attributes.verticalMargin = 0;
        dialog.getWindow().setAttributes(attributes);
    }

    /**
     * An Order passed under the key order pre-fills the form from that order; without it the form
     * starts from saved or default places.
     */
    private void processIntent() {
        if (getActivity().getIntent().hasExtra("order")) {
            Order order = (Order) getActivity().getIntent().getSerializableExtra("order");
            obtainOrder(order);
        } else {
            obtainAction();
        }
    }

    /**
     * Name, city id, point (passengerPlace) and usetime are taken from the order. District stays
     * unset.
     */
    private void obtainOrder(Order order) {
        // The title, empty note state and tip request are set up first so they run whether or not
        // the order is null; with a null order the form stays empty.
        fillToWorkWithType();
        reductionTips();

        if (order != null) {
            fromBean = new PlaceBean();
            fromBean.name = order.bookorder.startname;
            fromBean.cityid = "" + order.bookorder.cityid;
            // The start and end points come from order.passengerPlace, given to GeoLocation as
            // longitude first and latitude second.
            fromBean.location = new GeoLocation(order.passengerPlace.startLng, order.passengerPlace.startLat);
            toBean = new PlaceBean();
            toBean.name = order.bookorder.endname;
            toBean.cityid = "" + order.bookorder.cityid;
            toBean.location = new GeoLocation(order.passengerPlace.endLng, order.passengerPlace.endLat);
            usetime = order.bookorder.usetime;
            handleAdressNtime();
        }
    }

    /**
     * Fresh-start path: title and note reset, the tip banner request, then the starting places.
     */
    private void obtainAction() {
        fillToWorkWithType();
        reductionTips();
        loadDefaultLocation();
    }

    /**
     * For WORK, places the user picked earlier take priority over the stored defaults, and both
     * halves of a pair must be present or that pair is skipped and the beans stay as they were.
     * For TEMP only the start is filled, from the last device location. Other types load nothing.
     */
    private void loadDefaultLocation() {
        if (windType == WindType.WORK) {
            // The saved destination decides which pair is used, so a saved start with no saved
            // destination still falls back to the default pair.
            if (TextUtils.isEmpty(AppUtils.getSavedToPlace())) {
                String from = AppUtils.getDefaultFromPlace();
                String to = AppUtils.getDefaultToPlace();
                if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(to)) {
                    fromBean = GsonHolder.gson.fromJson(from, PlaceBean.class);
                    toBean = GsonHolder.gson.fromJson(to, PlaceBean.class);
                }
            } else {
                String fromTv = AppUtils.getSavedFromPlace();
                String lastToTv = AppUtils.getSavedToPlace();
                if (!TextUtils.isEmpty(fromTv) && !TextUtils.isEmpty(lastToTv)) {
                    fromBean = GsonHolder.gson.fromJson(fromTv, PlaceBean.class);
                    toBean = GsonHolder.gson.fromJson(lastToTv, PlaceBean.class);
                }
            }
            // Runs even when no pair was loaded, so the labels are cleared and no price request is
            // made while either bean is null.
            handleAdressNtime();
        } else if (windType == WindType.TEMP) {
            loadLocationFromBD(UserLocationManager.getInstance().getLastLocation());
        }
    }

    /**
     * Also resets the note to empty, so a new session starts without a leftover message.
     */
    private void fillToWorkWithType() {
        getActivity().setTitle(windType == WindType.WORK ? "上下班顺风车" : "临时顺风车");
        showMark("");
    }

    /**
     * Fetches the promotional text for the banner; the result is animated in by moveReduction, and
     * errors are shown as a toast.
     */
    private void reductionTips() {
        if (passengerService == null) {
            passengerService = restAdapter.create(PassengerService.class);
        }
        asyncRequest(() -> passengerService.callPrompt().observeOn(AndroidSchedulers.mainThread())
                .subscribe(contentResult -> handleTips(contentResult), e -> showToast(e)));
    }

    private void handleTips(final PassengerService.ContentResult result) {
        moveReduction(result);
    }

    /**
     * Looks up every view the other methods use; it has to run before processIntent and
     * setListener because both of them touch these fields.
     */
    private void initViews(View fragmentView) {
        reductionTv = (TextView) get(fragmentView, R.id.publish_first_time);
        fromTv = (TextView) get(fragmentView, R.id.publish_current_position);
        toTv = (TextView) get(fragmentView, R.id.publish_to_position);
        timeTv = (TextView) get(fragmentView, R.id.publish_time);
        timeHintTv = (TextView) get(fragmentView, R.id.hint_time);
        choiceView = (CallCarChoiceView) get(fragmentView, R.id.callcar_choice);
        moveLayout = (LinearLayout) get(fragmentView, R.id.top_linear);
        messageClearImg = (ImageView) get(fragmentView, R.id.publish_unnormal_img);
        messageTv = (TextView) get(fragmentView, R.id.publish_unnormal_text);
        emptyMsgLayout = (LinearLayout) get(fragmentView, R.id.publish_passenger_mark_normal);
        messageRela = (RelativeLayout) get(fragmentView, R.id.publish_passenger_mark_unnormal);
        btnAction = (Button) get(fragmentView, R.id.publish_btn);
        timeLayout = get(fragmentView, R.id.publish_passenger_time_linear);
        swapAddressIV = (ImageView) get(fragmentView, R.id.publish_address_swap);
        mTextViewNoMatch = (TextView) get(fragmentView, R.id.tv_no_match);
    }

    /**
     * Routes every clickable area to onClick and the choice view's callbacks to onAppointClicked
     * and onCarTypeChanged.
     */
    private void setListener() {
        fromTv.setOnClickListener(this);
        toTv.setOnClickListener(this);
        messageClearImg.setOnClickListener(this);
        btnAction.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        emptyMsgLayout.setOnClickListener(this);
        messageRela.setOnClickListener(this);
        swapAddressIV.setOnClickListener(this);
        choiceView.setEnshriedListener(this);
    }

    /**
     * windType travels as its int value in the arguments and is turned back into the enum with
     * WindType.valueOf in onViewCreated.
     */
    public static PassengerCallCarFragment newInstance(WindType windType) {
        PassengerCallCarFragment fragment = new PassengerCallCarFragment();
        Bundle b = new Bundle();
        b.putInt("windType", windType.value());
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returned start replaces fromBean; for WORK it is also stored so that
        // loadDefaultLocation uses it next time. After the refresh, a specific-driver choice is
        // reset to car types.
        if (requestCode == REQUEST_FROM_LOCATION && resultCode == Activity.RESULT_OK) {
            fromBean = PlaceBean.from((com.evnonix.model.Location) data.getSerializableExtra("bean"));
            if (windType == WindType.WORK) {
                AppUtils.saveFromPlace(GsonHolder.gson.toJson(fromBean));
            }
            handleAdressNtime();
            notifyCarTypeChoice();
        } else if (requestCode == REQUEST_TO_LOCATION && resultCode == Activity.RESULT_OK) {
            toBean = PlaceBean.from((com.evnonix.model.Location) data.getSerializableExtra("bean"));
            if (windType == WindType.WORK) {
                AppUtils.saveToPlace(GsonHolder.gson.toJson(toBean));
            }
            handleAdressNtime();
            notifyCarTypeChoice();
        } else if (requestCode == REQUEST_COMMENT && resultCode == Activity.RESULT_OK) {
            String mark = data.getStringExtra("SelectedMessage");
            showMark(mark);
        } else if (requestCode == REQUEST_REALNAME_AUTH && resultCode == Activity.RESULT_OK) {
            handleCallCar();
        } else if (requestCode == REQUEST_CHOOSE_ENSHRINEDDRIVER && resultCode == Activity.RESULT_OK) {
            DriverChoice driverChoice = (DriverChoice) data.getSerializableExtra("choice");
            choiceView.update(driverChoice);
            choiceView.setEnshriedViewEnable();
        }
    }

    /**
     * Shows either the empty-note prompt or the note text with its clear icon, and always stores
     * the mark so that later requests send what is shown.
     */
    private void showMark(String mark) {
        if (StringUtils.isEmpty(mark)) {
            emptyMsgLayout.setVisibility(View.VISIBLE);
            messageRela.setVisibility(View.GONE);
        } else {
            emptyMsgLayout.setVisibility(View.GONE);
            messageRela.setVisibility(View.VISIBLE);
            messageTv.setText(mark);
        }
        messageMark = mark;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_passenger_callcar, container, false);
        return view;
    }

    /**
     * Order matters here: windType must be read before processIntent uses it, and views must be
     * bound before any state is shown or listeners are set.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        windType = WindType.valueOf(bundle.getInt("windType"));
        initViews(view);
        processIntent();
        setListener();
        treatBtnAction();
    }

    /**
     * The button label depends on login state; it is set again in onResume because the user may
     * log in on another screen and come back.
     */
    private void treatBtnAction() {
        btnAction.setText(isLogined() ? getString(R.string.publish_order) : getString(R.string.next_step));
    }

    @Override
    public void onResume() {
        super.onResume();
        treatBtnAction();
    }

    /**
     * Shows the tip text and, after a 500 ms timer, slides the top layout down by edit_hight while
     * fading the tip in. Empty content hides the tip and leaves the layout in place. Any exception
     * here is swallowed, so a failure in the banner never stops the form from working.
     */
    private void moveReduction(PassengerService.ContentResult contentResult) {
        try {
            if (!StringUtils.isEmpty(contentResult.content)) {
                // The tab character indents the tip text within its view.
                reductionTv.setText("\t" + contentResult.content);
                reductionTv.setVisibility(View.VISIBLE);
                final ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(reductionTv, "alpha", 0, 1);
                alphaAnim.setDuration(1500);

                final Animation translateAnimation = new TranslateAnimation(0, 0, 0, getResources()
                        .getDimension(R.dimen.edit_hight));
                translateAnimation.setDuration(1000);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    // A TranslateAnimation only moves the drawing, not the view bounds, so on the
                    // end the animation is cleared and the same offset is applied as a real top
                    // margin to keep the layout where it was drawn and keep its touch areas there.
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        moveLayout.clearAnimation();
                        RelativeLayout.LayoutParams layoutP = (RelativeLayout.LayoutParams) moveLayout
                                .getLayoutParams();
                        layoutP.topMargin = getResources().getDimensionPixelSize(R.dimen.edit_hight);
                        moveLayout.setLayoutParams(layoutP);
                    }
                });

                // The timer only delays the start; onTick does nothing. It is kept in a field so
                // that onStop can cancel it before the animation runs on a stopped fragment.
                timer = new CountDownTimer(500, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        moveLayout.startAnimation(translateAnimation);
                        alphaAnim.start();
                    }
                }.start();
            } else {
                reductionTv.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_current_position:
                // The current place is passed to the picker so that it can open on it; fromBean
                // may be null here.
                PositionSelActivity.launchForResult(this,
                        REQUEST_FROM_LOCATION,
                        com.evnonix.model.Location.from(fromBean));
                break;
            case R.id.publish_to_position:
                PositionSelActivity.launchForResult(this,
                        REQUEST_TO_LOCATION,
                        com.evnonix.model.Location.from(toBean));
                break;
            case R.id.publish_address_swap:
                swapAddress();
                break;
            case R.id.publish_passenger_time_linear:
                // The picker opens only while the activity is usable, since it is built on
                // getActivity().
                if (ActivityUtils.isUsable(getActivity())) {
                    showDateDialog();
                }
                break;
            case R.id.publish_passenger_mark_normal:
            case R.id.publish_passenger_mark_unnormal:
                if (getActivity() != null) {
                    Intent markIntent = new Intent(getActivity(), PassengerMessageActivity.class);
                    // The current note is passed so the note screen can start from it, and both
                    // note layouts open the same screen.
                    markIntent.putExtra("Message", messageMark);
                    startActivityForResult(markIntent, REQUEST_COMMENT);
                }
                break;
            case R.id.publish_unnormal_img:
                showClearDialog();
                break;
            case R.id.publish_btn:
                if (ActivityUtils.isUsable(getActivity())) {
                    // The confirm dialog appears only after every check passes; otherwise
                    // checkCanCallRequest has already shown the reason as a toast.
                    if (checkCanCallRequest()) {
                        showCallConfirmDialog();
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks for confirmation before clearing the note; only the right button clears it, by showing
     * an empty mark.
     */
    private void showClearDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
        dlg.show();
        dlg.getWindow().setContentView(R.layout.dialog_confirm_logout);
        TextView tv = (TextView) dlg.getWindow().findViewById(R.id.title);
        tv.setText("确定删除留言？");
        dlg.getWindow().findViewById(R.id.left_cancel_btn).setOnClickListener(v -> dlg.dismiss());
        dlg.getWindow().findViewById(R.id.right_cancel_btn).setOnClickListener(v -> {
            dlg.dismiss();
            showMark("");
        });
    }

    /**
     * Swaps the two beans, including a null one, then refreshes; a price is requested only if both
     * ends are still set.
     */
    private void swapAddress() {
        PlaceBean temp = fromBean;
        fromBean = toBean;
        toBean = temp;
        handleAdressNtime();
    }

    /**
     * Reverse-looks up the device location into a place. A failure is ignored, and a null location
     * does nothing, leaving the start empty.
     */
    private void loadLocationFromBD(GeoLocation bdLocation) {
        if (bdLocation != null) {
            if (positionService == null) {
                positionService = restAdapter.create(PositionService.class);
            }
            asyncRequest(() -> positionService.getPlaceLocation(1,
                    bdLocation.latitude, bdLocation.longitude)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(placeBean -> {
                        // The lookup result is used only if the start is still empty, so a place
                        // the user picked, or one restored from state while the request was in
                        // flight, is not overwritten.
                        if (fromBean == null) {
                            fromBean = placeBean;
                            notifyFrom(true);
                            requestRoutePrice();
                        }
                    }, throwable -> {
                    }));
        }
    }

    /**
     * Being logged in here means an account exists and its user has a non-empty family_name; a
     * bare account without one counts as logged out.
     */
    private boolean isLogined() {
        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        return account != null && !TextUtils.isEmpty(account.user.family_name);
    }

    /**
     * Summarises the time and both places for a final check; only the right button goes on to
     * handleCallCar. It relies on checkCanCallRequest having already made sure both beans are set.
     */
    private void showCallConfirmDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
        dlg.show();
        dlg.getWindow().setContentView(R.layout.dialog_call_car_confirm);
        TextView tv = (TextView) dlg.getWindow().findViewById(R.id.time);
        tv.setText(DateUtils.formatDateTimeWithPeriod(usetime));
        tv = (TextView) dlg.getWindow().findViewById(R.id.start);
        tv.setText(getSpannableStringForPlace(fromBean));
        tv = (TextView) dlg.getWindow().findViewById(R.id.end);
        tv.setText(getSpannableStringForPlace(toBean));
        dlg.getWindow().findViewById(R.id.left_cancel_btn).setOnClickListener(v -> dlg.dismiss());
        dlg.getWindow().findViewById(R.id.right_cancel_btn).setOnClickListener(v -> {
            dlg.dismiss();
            handleCallCar();
        });

        dlg.setOnDismissListener(dialog -> dlg.dismiss());
    }

    /**
     * Appends the district in full-width brackets, drawn in grey. Example: name A and district B
     * give A（B）, length 4, and the grey span covers positions 1 to 4, which is the bracketed
     * district.
     */
    private SpannableString getSpannableStringForPlace(PlaceBean bean) {
        SpannableString ss;
        if (StringUtils.isEmpty(bean.district)) {
            ss = new SpannableString(bean.name);
        } else {
            String district = "（" + bean.district + "）";
            String s = bean.name + district;
            ss = new SpannableString(s);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),
                    s.length() - district.length(), s.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * Entry point for the actual call, from the confirm dialog or after real-name verification.
     * Locations are forced first so the request or publish call can read coordinates. A logged-out
     * user gets a login confirmation screen carrying the full request instead of a server call.
     */
    private void handleCallCar() {
        if (passengerService == null) {
            passengerService = restAdapter.create(PassengerService.class);
        }
        forceLocation();
        if (!isLogined()) {
            if (getActivity() != null) {
                CallCarRequest request = getCallCarRequest();
                Intent intent = new Intent(getActivity(), LoginInfoMakeSureActivity.class);
                intent.putExtra("request", request);
                startActivity(intent);
            }
        } else {
            submitPublishRoute();
        }
    }

    /**
     * An empty GeoLocation is created only where the location is missing, so a location that
     * already exists keeps its coordinates.
     */
    private void forceLocation() { // 确保起终点都带有location对象，后续直接读取经纬度
        if (fromBean != null && fromBean.location == null) {
            fromBean.location = new GeoLocation();
        }
        if (toBean != null && toBean.location == null) {
            toBean.location = new GeoLocation();
        }
    }

    /**
     * Checks run in order, and the first failure shows its toast and stops: start, end, a chosen
     * time, a time in the future, then enough lead time. Example: if getAdvanceCheckMinutes
     * returns 20, usetime must be more than 1,200,000 ms after now to pass the last check.
     */
    private boolean checkBaseArgument() {
        if (fromBean == null) {
            showToast("请选择起点位置！");
            return false;
        }
        if (toBean == null) {
            showToast("请选择终点位置！");
            return false;
        }
        if (0 >= usetime) {
            showToast("请选择出发时间！");
            return false;
        }
        if (usetime <= TimeUtils.currentTimeMillis()) {
            showToast("出发时间不能为过去的时间！");
            return false;
        }
        if (usetime - AppUtils.getAdvanceCheckMinutes() * 60 * 1000 <= TimeUtils.currentTimeMillis()) {
            showToast("至少提前" + AppUtils.getAdvanceMinutes() + "分钟预约，请重新选择时间！");
            return false;
        }
        return true;
    }

    /**
     * Adds the choice-view rule to the base checks: state 0 needs at least one car type, and any
     * other state needs chosen driver ids.
     */
    private boolean checkCanCallRequest() {
        if (checkBaseArgument()) {
            if (choiceView.getCurrentState() == 0) {
                if (StringUtils.isEmpty(choiceView.getCarType())) {
                    showToast("请勾选车型，可多选！");
                    return false;
                }
            } else {
                if (StringUtils.isEmpty(choiceView.getIds())) {
                    showToast("请指定车主！");
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Shows a blocking loading dialog, sends every field of the request, and hides the dialog on
     * both success and error. The request built here is kept for code 11, which hands it to the
     * continue-call screen.
     */
    private void submitPublishRoute() {
        showLoadingDialog(null, false);
        CallCarRequest request = getCallCarRequest();
        asyncRequest(() -> passengerService.publishRoute(choiceView.getCurrentState(),
                choiceView.getIds(),
                fromBean.name,
                toBean.name,
                fromBean.cityid,
                toBean.cityid,
                fromBean.district,
                toBean.district,
                fromBean.location.latitude,
                fromBean.location.longitude,
                toBean.location.latitude,
                toBean.location.longitude,
                usetime,
                choiceView.getCarType(),
                "" + windType.value(),
                messageMark,
                0)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(routePublishResult -> {
                    hideLoadingDialog();
                    // Code 1 opens the dispatch screen for the new order and records the call
                    // event. Code 10 sends the user to real-name verification, which calls back
                    // into handleCallCar. Code 11 opens the continue-call screen and finishes this
                    // activity. Every other code only shows the server's reason.
                    switch (routePublishResult.code) {
                        case 0:
                            showToast(routePublishResult.reason);
                            break;
                        case 1:
                            if (getActivity() != null) {
                                Intent intent = new Intent(getActivity(), OrderDispatchActivity.class);
                                intent.putExtra("id", routePublishResult.order.bookorder.id);
                                intent.putExtra("from", "home");
                                startActivity(intent);
                                TalkingDataReporter.passengerCallEvent();
                            }
                            break;
                        case 2:
                        case 3:
                        case 4:
                            showToast(routePublishResult.reason);
                            break;
                        case 5:
                            showToast(routePublishResult.reason);
                            break;
                        case 10:
                            Intent intent = new Intent(getActivity(), RealNameAuthActivity.class);
                            intent.putExtra("come_from", "call_car");
                            startActivityForResult(intent, REQUEST_REALNAME_AUTH);
                            break;
                        case 11:
                            Intent callAgainIntent = new Intent(getActivity(), ContinueCallActivity.class);
                            callAgainIntent.putExtra("reason", routePublishResult.reason);
                            callAgainIntent.putExtra("request", request);
                            startActivity(callAgainIntent);
                            getActivity().finish();
                            break;
                        default:
                            showToast(routePublishResult.reason);
                            break;
                    }
                }, (throwable) -> {
                    showToast(throwable);
                    hideLoadingDialog();
                }));
    }

    /**
     * Snapshot of the current form for the screens that finish the call elsewhere; the beans
     * themselves are put in the request, not copies made here.
     */
    private CallCarRequest getCallCarRequest() {
        CallCarRequest request = new CallCarRequest();
        request.favorite_flag = choiceView.getCurrentState();
        request.ids = choiceView.getIds();
        request.from = fromBean;
        request.to = toBean;
        request.usetime = usetime;
        request.carmodel = choiceView.getCarType();
        request.route_type = "" + windType.value();
        request.passenger_mark = messageMark;
        return request;
    }

    /**
     * Places are stored as JSON strings and the time only when it is set, so restoring leaves the
     * defaults in place for missing keys. The mark and windType are always stored.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (usetime > 0) {
            outState.putLong("usetime", usetime);
        }
        if (fromBean != null) {
            outState.putString("fromBean", GsonHolder.gson.toJson(fromBean));
        }
        if (toBean != null) {
            outState.putString("toBean", GsonHolder.gson.toJson(toBean));
        }
        outState.putString("mark", messageMark);
        outState.putInt("windType", windType.value());
    }

    /**
     * Runs after onViewCreated, so restored values replace those loaded by processIntent and are
     * then shown through handleAdressNtime, which also asks for a new price.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("usetime")) {
                usetime = savedInstanceState.getLong("usetime");
            }
            if (savedInstanceState.containsKey("fromBean")) {
                fromBean = GsonHolder.gson.fromJson(savedInstanceState.getString("fromBean"), PlaceBean.class);
            }
            if (savedInstanceState.containsKey("toBean")) {
                toBean = GsonHolder.gson.fromJson(savedInstanceState.getString("toBean"), PlaceBean.class);
            }
            if (savedInstanceState.containsKey("windType")) {
                windType = WindType.valueOf(savedInstanceState.getInt("windType"));
            }
            if (savedInstanceState.containsKey("mark")) {
                showMark(savedInstanceState.getString("mark"));
            }
            handleAdressNtime();
        }
    }

    /**
     * Cancels the pending banner timer so that the animation does not start after the fragment has
     * stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Opens the driver picker only when the base checks pass and the user is logged in; when
     * logged out it does nothing. Locations are forced so that the picker gets beans with
     * coordinates.
     */
    @Override
    public void onAppointClicked() {
        if (getActivity() != null) {
            if (checkBaseArgument()) {
                if (isLogined()) {
                    forceLocation();
                    Intent intent = new Intent(getActivity(), ChooseEnshrinedDriverActivity.class);
                    intent.putExtra("fromBean", fromBean);
                    intent.putExtra("toBean", toBean);
                    intent.putExtra("usetime", usetime);
                    intent.putExtra("windType", windType.value());
                    startActivityForResult(intent, REQUEST_CHOOSE_ENSHRINEDDRIVER);
                }
            }
        }
    }

    /**
     * Called after each time or place change.
     */
    private void notifyCarTypeChoice() {
        if (choiceView.getCurrentState() == 1) { //每次变更时间或者地址时，增加一个判定，如果现在是指定车主，那么需要自动切换成车型
            choiceView.setTypeViewEnable();
        }
    }

    /**
     * Shows the no-match text whenever choiceView reports the luxury notice; the breadcrumb log is
     * wrapped so that a logging failure cannot stop the visibility update.
     */
    @Override
    public void onCarTypeChanged() {
        String s = "onCarTypeChanged...." + choiceView.isShowLuxuryNotice();
        try {
            Crashlytics.log(s);
        } catch (Exception e) {

        }
        mTextViewNoMatch.setVisibility(choiceView.isShowLuxuryNotice() ? View.VISIBLE : View.GONE);
    }
}
