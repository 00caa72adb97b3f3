/*
 * Collects a commute booking (start, destination, departure time, accepted car types and a note)
 * and submits it after validation. onCreateView binds the views and then calls obtainIntent, which
 * sets the direction flag isCome from an order extra, a saved process action or the intent action.
 * It then fills the form either from the order through obtainOrder or from persisted places
 * through obtainAction; both first call preDataInit to fetch the prompt and restore the car-type
 * selection. Each change of start, end or time calls getDetailPrice, and its response goes to
 * handleReult, which writes prices into the three car-type labels and the taxi label. The call
 * button validates the form, stores the trip type and opens a confirm dialog that leads to
 * callCarRequest, while isCalling blocks repeat taps until that flow ends. startBean, endBean,
 * usetime, list and isCome are shared by all of these paths.
 */
package com.evnonix.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonix.deprecated.BaseFragment;
import com.evnonix.R;
import com.evnonix.app.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.activity.LoginInfoMakeSureActivity;
import com.evnonix.activity.PassengerIntroductionActivity;
import com.evnonix.newpage.booking.activity.PassengerMessageActivity;
import com.evnonix.activity.PriceDetailActivity;
import com.evnonix.activity.PublishActivity;
import com.evnonix.activity.PublishPositionActivity;
import com.evnonix.custom.timepicker.SpecialDatePickerDialog;
import com.evnonix.model.Order;
import com.evnonix.model.PlaceBean;
import com.evnonix.model.RoutePrice;
import com.evnonix.service.PassengerService;
import com.evnonix.service.RouteService;
import com.evnonix.time.DateBean;
import com.evnonix.utils.TimeUtils;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.PriceFormatter;
import com.evnonix.utils.LoginUtils;
import com.evnonix.utils.StringUtils;
import com.norravia.utils.NetCheckUtil;
import com.evnonix.utils.TimeFormatUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Acts as the click listener for every view registered in setListener, so each such view id needs
 * a case in onClick or a tap on it does nothing.
 */
public class PublishPassengerFragment extends BaseFragment implements View.OnClickListener {

    ImageView fromTv, toTv, leftImg, centerImg, rightImg, unnormalClear;//起止点图标 三个车类型选择图标 以及备注清除图标
    TextView startET, endET, timeET;//出发地 目的地 出行时间
    TextView taxiText, normalText, unnormalText, firstFreeTv;//打车 文本内容
    LinearLayout markNormal;//备注信息
    LinearLayout moveLinear;//随提示移动的布局
    LinearLayout priceLinear, totalLinear;//价格
    RelativeLayout markUnNormal;
    LinearLayout timeLinear;//时间选择
    LinearLayout leftLinear, centerLinear, rightLinear;//车类型选择
    TextView leftText, centerText, rightText;//车类型显示
    private TextView timePassengerTv;
    /**
     * True until onActivityResult runs once; the prompt callback in controlTip reads it when the
     * response arrives and chooses between the rule dialog with a sliding tip and a tip shown in
     * place without animation.
     */
    private boolean isCreate = true;

    Button btnCall;//一键打车按钮
    /**
     * Departure text written by the picker, initUseTime or obtainOrder; setInstanceData saves it
     * across recreation and showDateDialog reads it back to preselect a day.
     */
    String timeETstr = "";//出发时间
    String leftType = "";
    String centerType = "";
    String rightType = "";
    /**
     * Selected car-type names in the order they were added; getCarType joins them with colons for
     * the booking, and storePassengerCarType persists them with no separator.
     */
    ArrayList<String> list = new ArrayList<String>();
    TextView timeHint;
    private String passenger_mark = "";
    /**
     * When isCome is true, home is the start and the company is the destination; it also decides
     * which saved place and which saved note each result is written to.
     */
    boolean isLeftShow, isCenterShow, isRightShow, isCome;
    String carT;
    private TextView priceTv;
    AlertDialog alertDialog;

    private PlaceBean startBean, endBean;
    private String startName;
    private String endName;
    /**
     * Departure as epoch milliseconds; onClick compares it with the current time before a call is
     * allowed.
     */
    private long usetime;
    private boolean isTimeShow;
    /**
     * Set once the call button passes its first check, and reset on each failed check, on
     * dismissal of the confirm dialog, or after hand-off to the login-confirm screen, so taps in
     * between are ignored.
     */
    boolean isCalling = false;

    private RouteService routeService;
    private PassengerService passengerService;
    /**
     * Stays -1 until a price response arrives; onClick passes it to the price detail screen only
     * when it is positive.
     */
    private int pricecityid = -1;

    private int type;// 1 去公司 2 回家
    /**
     * Last non-zero route distance from a price response, passed on to the price detail screen.
     */
    double distance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means no container layout parameters are applied to the
        // root view.
        View view = inflater.inflate(R.layout.fragment_publish_passenger, null);
        // Views must be bound before obtainIntent writes into them, and listeners are attached
        // only after the initial state is in place.
        initViews(view);
        obtainIntent();
        setListener();
        return view;
    }

    /**
     * Sets isCome before any filling, because both obtainOrder and obtainAction read it to pick
     * icons, places and notes.
     */
    private void obtainIntent() {
        if (getActivity().getIntent().hasExtra("order")) {
            Order order = (Order) getActivity().getIntent().getSerializableExtra("order");
            // Shifts the epoch time by eight hours and takes the remainder of a day, which gives
            // the time of day at UTC+8; a time before noon marks a trip to the company. Example:
            // 01:30 UTC becomes 09:30, which is below the 12-hour mark, so isCome is true; 05:00
            // UTC becomes 13:00, so isCome is false.
            if ((order.bookorder.usetime + 1000L * 60 * 60 * 8) % (1000 * 60 * 60 * 24) < 1000 * 60 * 60 * 12) {
                isCome = true;
            } else {
                isCome = false;
            }
            obtainOrder(order);
        } else {
            // Without an order, the direction comes from the action saved by LoginUtils when the
            // intent carries the process extra, and otherwise from the intent's own action; only
            // the go action gives a trip home.
            if (getActivity().getIntent().hasExtra("process")) {
                if (LoginUtils.getProcessAction().equals("com.ttyc.publish.passenger.go")) {
                    isCome = false;
                } else {
                    isCome = true;
                }
            } else {
                if (getActivity().getIntent().getAction().equals("com.ttyc.publish.passenger.go")) {
                    isCome = false;
                } else {
                    isCome = true;
                }
            }
            obtainAction();
        }
    }

    /**
     * The start and end results are accepted only when the result code equals the request code
     * (100 or 101), while the note screen and the login confirmation must answer with RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 100) {// 起点
            // The chosen start is also persisted as home or company place depending on direction,
            // so the next visit in the same direction starts from it.
            startBean = (PlaceBean) data.getSerializableExtra("bean");
            startET.setText(startBean.name);
            initStartBean();
            if (isCome) {
                LoginUtils.saveHomePlace(GsonHolder.gson.toJson(startBean));
            } else {
                LoginUtils.saveCompanyPlace(GsonHolder.gson.toJson(startBean));
            }
            // A price is requested only once both ends are known; picking the first end alone just
            // fills its field.
            if (endBean != null) {
                getDetailPrice();
            }
        } else if (requestCode == 101 && resultCode == 101) {// 终点
            // Mirrors the start case with the roles swapped: on a trip to the company the
            // destination is saved as the company place, otherwise as the home place.
            endBean = (PlaceBean) data.getSerializableExtra("bean");
            endET.setText(endBean.name);
            if (isCome) {
                LoginUtils.saveCompanyPlace(GsonHolder.gson.toJson(endBean));
            } else {
                LoginUtils.saveHomePlace(GsonHolder.gson.toJson(endBean));
            }
            initEndBean();
            if (startBean != null) {
                getDetailPrice();
            }
        } else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {//备注
            // The returned note is persisted for the current direction only, so trips to the
            // company and trips home keep separate notes.
            passenger_mark = data.getStringExtra("SelectedMessage");
            if (isCome){
                LoginUtils.saveComeMark(passenger_mark);
            }else{
                LoginUtils.saveGoMark(passenger_mark);
            }
            showUnNormal(passenger_mark);
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {//登录成功确认 预约乘客
            // Reruns callCarRequest after a successful login confirmation, continuing the
            // submission that was started from the confirm dialog.
            callCarRequest();
        }
        // Marks that a first activity result has arrived; a prompt response that comes after this
        // point skips the rule dialog and shows the tip in place.
        isCreate = false;
    }

    /**
     * getDetailPrice sends startName and endName as the place names, so these two helpers must run
     * whenever a bean is replaced.
     */
    private void initEndBean() {
        endName = endBean.name;
    }

    private void initStartBean() {
        startName = startBean.name;
    }

    /**
     * Refills the form from an earlier order. The beans built here carry only the name and the
     * city id copied from the order.
     */
    private void obtainOrder(Order order) {
        preDataInit();
        commonDataInit(order);
        // type follows isCome: 2 for company to home and 1 for home to company; storeType reads it
        // on submission.
        if (isCome == false) {// 回家
            getActivity().setTitle("");
            fromTv.setImageResource(R.drawable.company);
            toTv.setImageResource(R.drawable.home);
            type = 2;
        } else {// 去公司
            getActivity().setTitle("");
            fromTv.setImageResource(R.drawable.home);
            toTv.setImageResource(R.drawable.company);
            type = 1;
        }
        // 将order信息注入bean中，为传递服务器数据准备
        startBean = new PlaceBean();
        startBean.name = order.bookorder.startname;
        startBean.cityid = order.bookorder.cityid + "";
        endBean = new PlaceBean();
        endBean.name = order.bookorder.endname;
        endBean.cityid = order.bookorder.cityid + "";
        startET.setText(startBean.name);
        endET.setText(endBean.name);
        initStartBean();
        initEndBean();

        // 处理时间
        usetime = order.bookorder.usetime;
        // The order's departure and the current time are compared against the advance window from
        // LoginUtils.
        long s = TimeUtils.currentTimeMillis();
        // Keeps the order's departure only when it lies more than the advance window ahead;
        // otherwise initUseTime derives a new time. Example: with a 30-minute window (1,800,000
        // ms) and an order time 20 minutes away, the difference is below the window, so the time
        // is replaced.
        if (usetime - s <= LoginUtils.getAdvanceMinutes() * 60 * 1000) {
            if (isCome) {
                String dateTo = new SimpleDateFormat("").format(s);
                // A direction-specific check on the current time chooses between the next slot
                // from TimeFormatUtils.getNextTime and the order's own clock time; initUseTime
                // moves either one forward a day if it has already passed.
                if (TimeFormatUtils.checkComeTime(dateTo)) {
                    initUseTime("", TimeFormatUtils.getNextTime());
                } else {
                    initUseTime("", new SimpleDateFormat("").format(usetime));
                }
            } else {
                String dateGo = new SimpleDateFormat("").format(s);
                if (TimeFormatUtils.checkGoTime(dateGo)) {
                    initUseTime("", TimeFormatUtils.getNextTime());
                } else {
                    initUseTime("", new SimpleDateFormat("").format(usetime));
                }
            }
        } else {
            // A departure that is far enough ahead is kept as it is, and the hint stays hidden
            // because the time was not picked in the picker.
            timeETstr = TimeFormatUtils.formatDateTime(usetime).replace(" ", isCome ? "" : "");
            timeET.setText("");
            timeHint.setVisibility(View.GONE);
        }
        // With both ends and a time in place, a price is fetched at once.
        isTimeShow = true;
        getDetailPrice();
    }

    /**
     * The note is shown through normalText together with the clear icon; the filled-note row that
     * showUnNormal switches is left unchanged here.
     */
    private void commonDataInit(Order order) {
        passenger_mark = order.bookorder.passenger_mark;
        if (!passenger_mark.equals("")) {
            normalText.setText(passenger_mark);
            unnormalClear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the form for a new booking. The note saved for this direction is shown first, then the
     * places are read from the saved home and company entries. If the guarding entry is empty, the
     * last used pair is tried instead, and if that is missing too, only hints are set.
     */
    private void obtainAction() {
        preDataInit();
        if (getActivity() != null) {
            if (!isCome) {// 回家
                String mark = LoginUtils.getGoMark();
                if (!TextUtils.isEmpty(mark)) {
                    passenger_mark = mark;
                    showUnNormal(mark);
                }
                getActivity().setTitle("");
                fromTv.setImageResource(R.drawable.company);
                toTv.setImageResource(R.drawable.home);
                // For a trip home the saved home place decides the branch; the company place is
                // read without its own emptiness check, and a price is fetched only if both
                // entries parse to non-null beans.
                if (TextUtils.isEmpty(LoginUtils.getHomePlace())) {
                    String endJson = LoginUtils.getLastHomePlace();
                    String startJson = LoginUtils.getLastCompanyPlace();
                    // The fallback pair fills both fields but fetches no price; a price follows
                    // once the user picks a place or a time.
                    if (!TextUtils.isEmpty(endJson) && !TextUtils.isEmpty(startJson)) {
                        startBean = GsonHolder.gson.fromJson(startJson, PlaceBean.class);
                        endBean = GsonHolder.gson.fromJson(endJson, PlaceBean.class);

                        Log.i("HH", startJson);
                        Log.i("HH", endJson);

                        startET.setText(startBean.name);
                        endET.setText(endBean.name);
                        initStartBean();
                        initEndBean();
                    } else {
                        // The hints name the kind of place expected: the company for the start and
                        // the residential area for the destination in this direction.
                        startET.setHint("请输入公司大厦，如海龙大厦");
                        endET.setHint("请输入小区名称，如华清嘉园");
                    }
                } else {
                    startBean = GsonHolder.gson.fromJson(LoginUtils.getCompanyPlace(), PlaceBean.class);
                    endBean = GsonHolder.gson.fromJson(LoginUtils.getHomePlace(), PlaceBean.class);
                    if (startBean != null && endBean != null) {
                        startET.setText(startBean.name);
                        endET.setText(endBean.name);
                        initStartBean();
                        initEndBean();
                        getDetailPrice();
                    }
                }
                type = 2;

            } else {
                String mark = LoginUtils.getComeMark();
                if (!TextUtils.isEmpty(mark)) {
                    passenger_mark = mark;
                    showUnNormal(mark);
                }
                getActivity().setTitle("");
                fromTv.setImageResource(R.drawable.home);
                toTv.setImageResource(R.drawable.company);
                // Here the company place guards the branch, since it is the destination when going
                // to the company.
                if (TextUtils.isEmpty(LoginUtils.getCompanyPlace())) {
                    String endJson = LoginUtils.getLastHomePlace();
                    String startJson = LoginUtils.getLastCompanyPlace();
                    if (!TextUtils.isEmpty(endJson) && !TextUtils.isEmpty(startJson)) {
                        // On a trip to the company the fallback pair is swapped: the last home
                        // place becomes the start and the last company place the destination, the
                        // reverse of the trip-home branch.
                        endBean = GsonHolder.gson.fromJson(startJson, PlaceBean.class);
                        startBean = GsonHolder.gson.fromJson(endJson, PlaceBean.class);

                        Log.i("HH", startJson);
                        Log.i("HH", endJson);

                        startET.setText(startBean.name);
                        endET.setText(endBean.name);
                        initStartBean();
                        initEndBean();
                    } else {
                        // The hints are swapped relative to the trip-home branch to match the
                        // reversed direction.
                        endET.setHint("请输入公司大厦，如海龙大厦");
                        startET.setHint("请输入小区名称，如华清嘉园");
                    }
                } else {
                    startBean = GsonHolder.gson.fromJson(LoginUtils.getHomePlace(), PlaceBean.class);
                    endBean = GsonHolder.gson.fromJson(LoginUtils.getCompanyPlace(), PlaceBean.class);
                    if (startBean != null && endBean != null) {
                        startET.setText(startBean.name);
                        endET.setText(endBean.name);
                        initStartBean();
                        initEndBean();
                        getDetailPrice();
                    }
                }
                type = 1;
            }
        }
    }

    /**
     * Starts the prompt request, then restores the car-type selection. Entries are added to list
     * without clearing it, so this relies on running once per created view.
     */
    private void preDataInit() {
        controlTip();
        String savedCarType = LoginUtils.getSavedCarType();
        // The saved string has no separator (see storePassengerCarType), so each type is restored
        // by testing whether its name occurs in the string.
        if (LoginUtils.isCarTypeSaved() && (!TextUtils.isEmpty(savedCarType))) {
            if (savedCarType.contains(leftType)) {
                list.add(leftType);
            }
            if (savedCarType.contains(centerType)) {
                list.add(centerType);
            }
            if (savedCarType.contains(rightType)) {
                list.add(rightType);
            }
            // showCarType then styles the restored selection; if list is still empty, it selects
            // all three types.
            showCarType();
        }
    }

    /**
     * Fetches the passenger prompt and decides how to present it; the service is created lazily
     * from the inherited restAdapter and shared with the call button.
     */
    private void controlTip() {
        if (passengerService == null) {
            passengerService = restAdapter.create(PassengerService.class);
        }

        // Results are observed on the main thread because both handlers touch views.
        passengerService.callPrompt()
                .observeOn(AndroidSchedulers.mainThread())// 对Observable进行订阅，实现观察者模式
                .subscribe(result -> {
                    // isCreate is read when the response arrives, not when the request is sent.
                    if (isCreate) {
                        try {
                            // With no rule text the tip animates at once; otherwise the rule
                            // dialog comes first, and the tip animates only after the dialog is
                            // cancelled or its button is pressed.
                            if (result.passenger_rule.isEmpty()) {
                                tipResult(result);
                            } else {
                                String str = result.passenger_rule;
                                String[] s = str.split("");
                                String allStr = "";
                                // Each piece is followed by two newlines and the last character is
                                // then cut off, so pieces A and B give "A\n\nB\n\n" and then
                                // "A\n\nB\n".
                                for (int i = 0; i < s.length; i++) {
                                    allStr = allStr + s[i] + "\n\n";
                                }
                                allStr = allStr.substring(0, allStr.length() - 1);
                                // The joined rule is persisted before the activity check, so it is
                                // saved even when no dialog can be shown.
                                LoginUtils.savePassengerRule(allStr);
                                if (getActivity() != null) {
                                    alertDialog = new AlertDialog.Builder(getActivity()).create();
                                    // The window content is set after show so that the dialog's
                                    // own layout step does not replace it. Touches outside do not
                                    // close the dialog, but the back key cancels it and still
                                    // triggers tipResult.
                                    alertDialog.show();
                                    alertDialog.setCanceledOnTouchOutside(false);
                                    alertDialog.getWindow().setContentView(R.layout.dialog_passenger_rule);
                                    alertDialog.setOnCancelListener(l -> {
                                        tipResult(result);
                                    });
                                    alertDialog.findViewById(R.id.left_cancel_btn).setOnClickListener(v -> {
                                        alertDialog.dismiss();
                                        tipResult(result);
                                    });
                                    TextView dialogTitleTv = (TextView) alertDialog.findViewById(R.id.title);
                                    dialogTitleTv.setText("");
                                    TextView dialogMessageTv = (TextView) alertDialog.findViewById(R.id.message);
                                    dialogMessageTv.setText(allStr);

                                }
                            }
                        } catch (Exception e) {
                            // If building the dialog throws, the tip is shown in place instead:
                            // its text is set, any running animation is cleared and the moving
                            // block is pushed down by edit_hight.
                            if (!result.passenger_rule.isEmpty()) {
                                firstFreeTv.setText("\t" + result.content);
                                firstFreeTv.setVisibility(View.VISIBLE);
                                moveLinear.clearAnimation();
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) moveLinear.getLayoutParams();
                                params.topMargin = getResources().getDimensionPixelSize(R.dimen.edit_hight);
                                moveLinear.setLayoutParams(params);
                            }
                        }
                    } else {
                        // After the first activity result no dialog or animation is used; the tip
                        // stays visible and the block keeps the lowered margin.
                        if (!result.passenger_rule.isEmpty()) {
                            firstFreeTv.setText("\t" + result.content);
                            firstFreeTv.setVisibility(View.VISIBLE);
                            moveLinear.clearAnimation();
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) moveLinear.getLayoutParams();
                            params.topMargin = getResources().getDimensionPixelSize(R.dimen.edit_hight);
                            moveLinear.setLayoutParams(params);
                        }
                    }
                }, e -> {
                    // The message lookup can itself throw; in that case both stack traces are
                    // printed and no toast appears.
                    try {
                        String errorMessage = ErrorMessages.getMessage(e);
                        toast(errorMessage, Toast.LENGTH_SHORT);
                    } catch (Exception e1) {
                        e.printStackTrace();
                        e1.printStackTrace();
                    }
                });
    }

    /**
     * After a one-second delay, slides the block below the tip down by edit_hight over one second,
     * then hides the tip and pins the block at the smaller edit_lesshight margin. Empty content
     * just hides the tip.
     */
    private void tipResult(PassengerService.ContentResult result) {
        if (!result.content.isEmpty()) {
            firstFreeTv.setText("\t" + result.content);
            // A TranslateAnimation moves only what is drawn, not the layout, which is why the end
            // listener clears it and sets the real top margin.
            Animation animation = new TranslateAnimation(0, 0, 0, getResources().getDimension(R.dimen.edit_hight));
            animation.setDuration(1000);
            firstFreeTv.setVisibility(View.VISIBLE);
            animation.setAnimationListener(new Animation.AnimationListener() {// 动画监听器
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {// 动画结束后隐藏提示

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) moveLinear.getLayoutParams();
                    // The layout change is posted through runOnUiThread and dereferences
                    // getActivity, so the fragment must still be attached when the animation ends.
                    getActivity().runOnUiThread(() -> {
                        firstFreeTv.setVisibility(View.GONE);
                        moveLinear.clearAnimation();
                        params.topMargin = getResources().getDimensionPixelSize(R.dimen.edit_lesshight);
                        moveLinear.setLayoutParams(params);
                    });
                }
            });
            // A 1000 ms countdown with 100 ms ticks serves only as a delay: onTick does nothing
            // and onFinish starts the animation.
            CountDownTimer timer = new CountDownTimer(1000, 100) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    moveLinear.startAnimation(animation);
                }
            };
            timer.start();
        } else {
            firstFreeTv.setVisibility(View.GONE);
        }
    }

    /**
     * Needs both beans set and startName and endName filled by initStartBean and initEndBean.
     * showCarType runs first so that a default selection exists even before any price arrives.
     */
    private void getDetailPrice() {
        if (startBean == null || endBean == null) {
            return;
        }
        showCarType();
        if (routeService == null) {
            routeService = restAdapter.create(RouteService.class);
        }
        // The inherited asyncRequest wraps the call. The request sends names, districts, city ids
        // and both coordinate pairs; the response is handled on the main thread and errors are
        // shown as a toast.
        asyncRequest(() -> routeService.getRoutePrice(startName, endName,
                startBean.district, endBean.district, startBean.cityid, endBean.cityid,
                startBean.location.latitude, startBean.location.longitude,
                endBean.location.latitude, endBean.location.longitude)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(price -> {
                    handleReult(price);
                }, e -> {
                    String errorMessage = ErrorMessages.getMessage(e);
                    toast(errorMessage, Toast.LENGTH_SHORT);
                }));
    }

    /**
     * A zero price leaves the matching label's previous text in place, and only the taxi label is
     * hidden on zero. The distance likewise keeps its previous value when the response gives zero.
     */
    private void handleReult(RoutePrice price) {

        pricecityid = price.city_id;
        if (price.jingji != 0) {
            leftText.setText("" + PriceFormatter.format(price.jingji) + "");
        }
        if (price.shushi != 0) {
            centerText.setText("" + PriceFormatter.format(price.shushi) + "");
        }
        if (price.haohua != 0) {
            rightText.setText("" + PriceFormatter.format(price.haohua) + "");
        }
        if (price.texi != 0) {
            taxiText.setVisibility(View.VISIBLE);
            taxiText.setText("" + PriceFormatter.format(price.texi) + "");
        } else {
            taxiText.setVisibility(View.GONE);
        }
        if (price.distance != 0) {
            distance = price.distance;
        }
        // The setText calls above replace any colored spans, so showCarType runs again to restyle
        // the selected types.
        showCarType();

    }

    @Override
    public void onResume() {
        super.onResume();
        // A reset flag kept in LoginUtils makes the time field reset when the screen returns; the
        // flag is then cleared so the reset happens once.
        if (LoginUtils.shouldResetTime()) {
            timeET.setText("");
            timeHint.setVisibility(View.GONE);
            LoginUtils.clearResetTime();
        }

        // The button label depends on whether the account has a family name, which is the same
        // test callCarRequest uses to choose between submitting and the login-confirm screen.
        Account mAccount = AppContainer.getInstance().getAccountManager().getAccount();
        if (mAccount != null && !TextUtils.isEmpty(mAccount.user.family_name)) {
            btnCall.setText(getString(R.string.publish_order));
        } else {
            btnCall.setText("");
        }
    }

    /**
     * A null note, or one that is only whitespace, shows the empty entry row; any other text shows
     * the filled row with that text.
     */
    private void showUnNormal(String passenger) {
        if (passenger == null || passenger.trim().length() == 0) {
            unnormalText.setText("");
            markNormal.setVisibility(View.VISIBLE);
            markUnNormal.setVisibility(View.GONE);
        } else {
            markNormal.setVisibility(View.GONE);
            markUnNormal.setVisibility(View.VISIBLE);
            unnormalText.setText(passenger);
        }
    }

    /**
     * Several views share one action in onClick, such as the start icon and start field, or the
     * three price views.
     */
    private void setListener() {
        btnCall.setOnClickListener(this);
        startET.setOnClickListener(this);
        endET.setOnClickListener(this);

        timeET.setOnClickListener(this);

        leftLinear.setOnClickListener(this);
        centerLinear.setOnClickListener(this);
        rightLinear.setOnClickListener(this);

        fromTv.setOnClickListener(this);
        toTv.setOnClickListener(this);

        timePassengerTv.setOnClickListener(this);

        markNormal.setOnClickListener(this);

        unnormalClear.setOnClickListener(this);

        timeLinear.setOnClickListener(this);

        unnormalText.setOnClickListener(this);

        priceTv.setOnClickListener(this);
        priceLinear.setOnClickListener(this);
        taxiText.setOnClickListener(this);

    }

    /**
     * Must run before any other method touches the view fields, because they are all null until
     * bound here.
     */
    private void initViews(View view) {
        moveLinear = (LinearLayout) view.findViewById(R.id.top_linear);
        totalLinear = (LinearLayout) view.findViewById(R.id.publish_passenger_top_linear);
        priceLinear = (LinearLayout) view.findViewById(R.id.publish_message);
        btnCall = (Button) view.findViewById(R.id.publish_btn);
        startET = (TextView) view.findViewById(R.id.publish_current_position);
        endET = (TextView) view.findViewById(R.id.publish_to_position);
        timeET = (TextView) view.findViewById(R.id.publish_time);

        fromTv = (ImageView) view.findViewById(R.id.publish_passenger_from);
        toTv = (ImageView) view.findViewById(R.id.publish_passenger_to);

        leftLinear = (LinearLayout) view.findViewById(R.id.publish_passenger_left_ll);
        centerLinear = (LinearLayout) view.findViewById(R.id.publish_passenger_center_ll);
        rightLinear = (LinearLayout) view.findViewById(R.id.publish_passenger_right_ll);

        leftImg = (ImageView) view.findViewById(R.id.publish_passenger_first_img);
        centerImg = (ImageView) view.findViewById(R.id.publish_passenger_second_img);
        rightImg = (ImageView) view.findViewById(R.id.publish_passenger_third_img);

        leftText = (TextView) view.findViewById(R.id.publish_passenger_left_type);
        centerText = (TextView) view.findViewById(R.id.publish_passenger_center_type);
        rightText = (TextView) view.findViewById(R.id.publish_passenger_right_type);
        taxiText = (TextView) view.findViewById(R.id.publish_passenger_taxi);

        timePassengerTv = (TextView) view.findViewById(R.id.publish_passenger_go_time);

        markNormal = (LinearLayout) view.findViewById(R.id.publish_passenger_mark_normal);

        markUnNormal = (RelativeLayout) view.findViewById(R.id.publish_passenger_mark_unnormal);
        normalText = (TextView) view.findViewById(R.id.publish_normal_text);
        unnormalText = (TextView) view.findViewById(R.id.publish_unnormal_text);
        unnormalClear = (ImageView) view.findViewById(R.id.publish_unnormal_img);

        timeLinear = (LinearLayout) view.findViewById(R.id.publish_passenger_time_linear);
        firstFreeTv = (TextView) view.findViewById(R.id.publish_first_time);

        priceTv = (TextView) view.findViewById(R.id.publish_passenger_price);
        timeHint = (TextView) view.findViewById(R.id.hint_time);
        normalText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Shows a toast and returns null when nothing is selected; otherwise it joins the names with
     * colons and drops the trailing one. Example: list [A, B] gives "A:B:" and then "A:B".
     */
    private String getCarType() {
        String carType = "";
        if (list.size() == 0) {
            toast("请勾选车型，可多选！", Toast.LENGTH_SHORT);
            return null;
        } else {
            for (String str : list) {
                carType = carType + str + ":";
            }
            return carType.substring(0, carType.length() - 1);
        }
    }

    /**
     * Restores the places and the departure text saved by setInstanceData. The places come first
     * so that getDetailPrice, which runs only when a departure text is found, sees both beans.
     * usetime itself is not saved, so it keeps whatever value the freshly built form gave it.
     */
    private void getInstanceData(Bundle savedInstanceState) {
        if (savedInstanceState != null && !StringUtils.isEmpty(savedInstanceState.getString("startBean"))) {
            startBean = GsonHolder.gson.fromJson(savedInstanceState.getString("startBean"), PlaceBean.class);
            startET.setText(startBean.name);
            initStartBean();

        }
        if (savedInstanceState != null && !StringUtils.isEmpty(savedInstanceState.getString("endBean"))) {
            endBean = GsonHolder.gson.fromJson(savedInstanceState.getString("endBean"), PlaceBean.class);
            endET.setText(endBean.name);
            initEndBean();
        }
        if (savedInstanceState != null && !StringUtils.isEmpty(savedInstanceState.getString(""))) {
            timeETstr = savedInstanceState.getString("");
            timeET.setText(timeETstr);
            isTimeShow = true;
            // A restored time shows the hint, the same as a time picked in the picker.
            timeHint.setVisibility(View.VISIBLE);
            getDetailPrice();
        }
    }

    /**
     * This runs after onCreateView, so the restored values replace what obtainIntent filled in.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        getInstanceData(savedInstanceState);
    }

    /**
     * Only non-empty values are written, so getInstanceData leaves a field untouched when its key
     * is absent.
     */
    private void setInstanceData(Bundle outState) {
        if (!StringUtils.isEmpty(timeETstr)) {
            outState.putString("", timeETstr);
        }
        if (startBean != null) {
            outState.putString("startBean", GsonHolder.gson.toJson(startBean));
        }
        if (endBean != null) {
            outState.putString("endBean", GsonHolder.gson.toJson(endBean));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the form state through setInstanceData so that getInstanceData can read it back
        // after recreation.
        setInstanceData(outState);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.publish_btn:// 一键打车
                // Nothing happens without a network connection or while a call is in progress;
                // isCalling is set at once so that a second tap is ignored.
                if (NetCheckUtil.isConnectedNet() && !isCalling) {
                    isCalling = true;
                    if (passengerService == null) {
                        passengerService = restAdapter.create(PassengerService.class);
                    }

                    if (startBean == null) {
                        if (isCome) {
                            toast("请选择我的小区！", Toast.LENGTH_SHORT);
                        } else {
                            toast("请选择公司大厦！", Toast.LENGTH_SHORT);
                        }
                        isCalling = false;
                        break;
                    }
                    // A missing destination shows a toast here without leaving; the combined check
                    // below then resets isCalling and leaves.
                    if (endBean == null) {
                        if (!isCome) {
                            toast("请选择我的小区！", Toast.LENGTH_SHORT);
                        } else {
                            toast("请选择公司大厦！", Toast.LENGTH_SHORT);
                        }
                    }

                    if (startBean == null || endBean == null) {
                        toast("", Toast.LENGTH_SHORT);
                        isCalling = false;
                        break;
                    }

                    // The presence check uses the displayed text, while the time checks below use
                    // usetime.
                    String time = timeET.getText().toString();

                    if (StringUtils.isEmpty(time)) {
                        toast("请选择出发时间！", Toast.LENGTH_SHORT);
                        isCalling = false;
                        break;
                    }
                    // The past-time check comes first, then the minimum lead. Example: with a
                    // 15-minute minimum at 08:00, a departure at 08:10 minus 15 minutes is 07:55,
                    // which is not after the current time, so it is refused.
                    if (usetime <= TimeUtils.currentTimeMillis()) {
                        toast("出发时间不能为过去的时间！", Toast.LENGTH_SHORT);
                        isCalling = false;
                        break;
                    }
                    if (usetime - LoginUtils.getMinAdvanceMinutes() * 60 * 1000 <= TimeUtils.currentTimeMillis()) {
                        toast("" + LoginUtils.getAdvanceMinutes() + "", Toast.LENGTH_SHORT);
                        isCalling = false;
                        break;
                    }
                    // A null result means nothing is selected, and getCarType has already shown
                    // its toast.
                    carT = getCarType();
                    if (carT == null) {
                        isCalling = false;
                        break;
                    }
                    // Saved publish info is cleared, and the trip type and date are stored before
                    // the confirm dialog opens; cancelling the dialog does not undo this.
                    LoginUtils.clearPublishInfo();
                    // 处理出行类型
                    storeType();

                    showCallConfirmDialog();
                }
                break;
            // Each car-type tile toggles its flag and icon. Deselecting writes plain text back and
            // drops the spans; selecting colors the first four characters and the rest red, so the
            // label must have at least four characters. list and the saved types change only when
            // membership actually changes.
            case R.id.publish_passenger_left_ll:// 车类型选择左边
                if (isLeftShow) {
                    isLeftShow = false;
                    leftImg.setImageResource(R.drawable.car_unselected);
                    String left_type = leftText.getText().toString().trim();
                    leftText.setText(left_type);
                    if (list.contains(leftType)) {
                        list.remove(leftType);
                        storePassengerCarType();
                    }
                } else {
                    isLeftShow = true;
                    leftImg.setImageResource(R.drawable.car_selected);
                    String left_type = leftText.getText().toString().trim();
                    SpannableString spanstr = new SpannableString(left_type);
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(""));
                    spanstr.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan span1 = new ForegroundColorSpan(Color.RED);
                    spanstr.setSpan(span1, 4, left_type.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    leftText.setText(spanstr);
                    if (!list.contains(leftType)) {
                        list.add(leftType);
                        storePassengerCarType();
                    }
                }

                break;
            // Same toggle as the left tile, applied to the center type and its list entry.
            case R.id.publish_passenger_center_ll:// 车类型选择中间
                if (isCenterShow) {
                    isCenterShow = false;
                    centerImg.setImageResource(R.drawable.car_unselected);
                    String center_type = centerText.getText().toString().trim();
                    centerText.setText(center_type);
                    if (list.contains(centerType)) {
                        list.remove(centerType);
                        storePassengerCarType();
                    }
                } else {
                    isCenterShow = true;
                    centerImg.setImageResource(R.drawable.car_selected);
                    String center_type = centerText.getText().toString().trim();

                    SpannableString spanstr = new SpannableString(center_type);
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(""));
                    spanstr.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan span1 = new ForegroundColorSpan(Color.RED);
                    spanstr.setSpan(span1, 4, center_type.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    centerText.setText(spanstr);

                    if (!list.contains(centerType)) {
                        list.add(centerType);
                        storePassengerCarType();
                    }
                }

                break;
            // Same toggle as the left tile, applied to the right type and its list entry.
            case R.id.publish_passenger_right_ll:// 车类型选择右边
                if (isRightShow) {
                    isRightShow = false;
                    rightImg.setImageResource(R.drawable.car_unselected);
                    String right_type = rightText.getText().toString().trim();
                    rightText.setText(right_type);
                    if (list.contains(rightType)) {
                        list.remove(rightType);
                        storePassengerCarType();
                    }
                } else {
                    isRightShow = true;
                    rightImg.setImageResource(R.drawable.car_selected);
                    String right_type = rightText.getText().toString().trim();
                    SpannableString spanstr = new SpannableString(right_type);
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(""));
                    spanstr.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan span1 = new ForegroundColorSpan(Color.RED);
                    spanstr.setSpan(span1, 4, right_type.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    rightText.setText(spanstr);
                    if (!list.contains(rightType)) {
                        list.add(rightType);
                        storePassengerCarType();
                    }
                }
                break;
            // The start icon and the start field both open the place picker with request 100; the
            // action tells the picker whether the start is home or company, and isCome is passed
            // along.
            case R.id.publish_passenger_from://出发地切换
            case R.id.publish_current_position:
                if (getActivity() != null) {
                    intent = new Intent(getActivity(), PublishPositionActivity.class);
                    if (isCome) {
                        intent.setAction("publish.current.position");
                    } else {
                        intent.setAction("publish.to.position");
                    }
                    intent.putExtra("isCome", isCome);
                    startActivityForResult(intent, 100);
                }
                break;
            // The destination uses request 101, with the actions swapped relative to the start.
            case R.id.publish_passenger_to://目的地切换
            case R.id.publish_to_position:
                if (getActivity() != null) {
                    intent = new Intent(getActivity(), PublishPositionActivity.class);
                    if (isCome) {
                        intent.setAction("publish.to.position");
                    } else {
                        intent.setAction("publish.current.position");
                    }
                    intent.putExtra("isCome", isCome);
                    startActivityForResult(intent, 101);
                }
                break;

            // Any of the three time views opens the picker, but only while the network is
            // connected.
            case R.id.publish_passenger_time_linear:// 时间选择
            case R.id.publish_passenger_go_time:
            case R.id.publish_time:
                if (NetCheckUtil.isConnectedNet()) {
                    showDateDialog();
                }
                break;
            // The empty note row opens the note screen with no text, while the filled row passes
            // the current note under "Message" for editing.
            case R.id.publish_passenger_mark_normal:// 备注
                startActivityForResult(new Intent(getActivity(), PassengerMessageActivity.class), 102);
                break;
            case R.id.publish_unnormal_text:
                intent = new Intent(getActivity(), PassengerMessageActivity.class);
                intent.putExtra("Message", passenger_mark);
                startActivityForResult(intent, 102);
                break;
            case R.id.publish_unnormal_img://备注清除
                showClearDialog();
                break;
            // Any of the three price views opens the price detail screen with the last distance;
            // the city id is added only once a response has supplied a positive one.
            case R.id.publish_message:
            case R.id.publish_passenger_price:
            case R.id.publish_passenger_taxi:
                intent = new Intent(getActivity(), PriceDetailActivity.class);
                intent.putExtra("distance", distance);
                if (pricecityid > 0) {
                    intent.putExtra("city_id", pricecityid);
                }
                startActivity(intent);
                break;
        }
    }

    /**
     * With a complete account (one with a non-empty family name), only the loading dialog is shown
     * here. Otherwise the trip goes to the login-confirm screen: places as serializable beans,
     * usetime and type as strings, and car types as the colon-joined carT. isCalling is reset
     * because the flow leaves this screen.
     */
    private void callCarRequest() {
        Account mAccount = AppContainer.getInstance().getAccountManager().getAccount();
        if (mAccount != null && !TextUtils.isEmpty(mAccount.user.family_name)) {
            showLoadingDialog(null,false);
        } else { // 登录信息不完整时跳转到登录信息确认页面
            if (getActivity() != null) {
                Intent intent;
                intent = new Intent(getActivity(), LoginInfoMakeSureActivity.class);
                intent.putExtra("startBean", startBean);
                intent.putExtra("endBean", endBean);
                intent.putExtra("usetime", "" + usetime);
                intent.putExtra("mark", passenger_mark);
                intent.putExtra("cartype", carT);
                intent.putExtra("type", "" + type);
                intent.setAction("com.ttyc.publish.passenger");
                startActivity(intent);
                isCalling = false;
            }
        }
    }

    /**
     * Concatenates the selected names with no separator, so [X, Y] is saved as "XY"; preDataInit
     * reads it back with a substring test.
     */
    private void storePassengerCarType() {
        String carType = "";
        for (String str : list) {
            carType += str;
        }
        LoginUtils.saveCarType(carType);
    }

    private void showPassengerIntroduction(RoutePrice price) {
        String carType = "";
        for (String str : list) {
            carType += str + ":";
        }
        int tempHeight = totalLinear.getHeight();
        try {
            if (getActivity() instanceof PublishActivity) {
                int height = totalLinear.getHeight() + ((PublishActivity) getActivity()).getSupportActionBar().getHeight();
                tempHeight = height;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(getActivity(), PassengerIntroductionActivity.class);
        intent.putExtra("routeprice", price);
        intent.putExtra("cartype", carType);
        intent.putExtra("height", tempHeight);
        startActivity(intent);
    }

    /**
     * Returns the name alone when there is no district; otherwise it appends a suffix built from
     * the district and colors that suffix. The span starts at the total length minus the suffix
     * length, so for a 5-character name and a 3-character suffix it covers positions 5 to 8.
     */
    private SpannableString handlePosition(PlaceBean startBean) {
        SpannableString sps;
        if (StringUtils.isEmpty(startBean.district)) {
            sps = new SpannableString(startBean.name);
        } else {
            String district = "" + startBean.district + "";
            String allStr = startBean.name + district;
            sps = new SpannableString(allStr);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(""));
            sps.setSpan(span, allStr.length() - district.length(), allStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sps;
    }

    /**
     * Shows the time, start and end for review. The left button only closes the dialog, while the
     * right button closes it and then calls callCarRequest; any dismissal resets isCalling through
     * the dismiss listener.
     */
    private void showCallConfirmDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.dialog_call_car_confirm);
        TextView time = (TextView) dialog.getWindow().findViewById(R.id.time);
        time.setText(TimeFormatUtils.formatConfirmTime(usetime));
        TextView start = (TextView) dialog.getWindow().findViewById(R.id.start);
        start.setText(handlePosition(startBean));
        TextView end = (TextView) dialog.getWindow().findViewById(R.id.end);
        end.setText(handlePosition(endBean));
        dialog.getWindow().findViewById(R.id.left_cancel_btn).setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.getWindow().findViewById(R.id.right_cancel_btn).setOnClickListener(v -> {
            dialog.dismiss();
            callCarRequest();
        });
        dialog.setOnDismissListener(v -> {
            isCalling = false;
        });
    }

    /**
     * On confirmation, resets the note, shows the empty entry row and persists an empty note for
     * the current direction only.
     */
    private void showClearDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.dialog_confirm_logout);
        TextView titleTv = ((TextView) dialog.getWindow().findViewById(R.id.title));
        titleTv.setText("");

        dialog.getWindow().findViewById(R.id.left_cancel_btn).setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.getWindow().findViewById(R.id.right_cancel_btn).setOnClickListener(v -> {
            dialog.dismiss();
            passenger_mark = "";
            unnormalText.setText("");
            markNormal.setVisibility(View.VISIBLE);
            markUnNormal.setVisibility(View.GONE);
            if (isCome){
                LoginUtils.saveComeMark("");
            }else{
                LoginUtils.saveGoMark("");
            }
        });
    }


    /**
     * The flag argument is ignored; the date list always comes from TimeFormatUtils.getDates.
     */
    private DateBean[] obtainDates(String flag) {
        return TimeFormatUtils.getDates();
    }

    /**
     * Prepares the picker from the current departure. isAmPm mirrors isCome and sets the picker's
     * half-day mode. When the stored text leads into the default branch, a default departure is
     * computed from the current time and the direction check; otherwise usetime is used as it is.
     */
    private void showDateDialog() {
        boolean isAmPm = false;
        SpecialDatePickerDialog picker = new SpecialDatePickerDialog(getActivity(), isCome);

        DateBean[] mDates = obtainDates("");

        if (!isCome) {
            picker.setAmOrPm(false);
            isAmPm = false;
        } else {
            picker.setAmOrPm(true);
            isAmPm = true;
        }

        String temp = timeETstr.trim();
        if (temp.contains("") || temp.equals("")) {
            temp = TimeFormatUtils.formatHourMinute(TimeUtils.currentTimeMillis());
            if (isAmPm) {
                if (TimeFormatUtils.checkDate("")) {
                    temp = "";
                    usetime = TimeFormatUtils.toMillis("", "");
                } else {
                    if (TimeFormatUtils.checkComeTime(temp)) {
                        temp = "" + TimeFormatUtils.getNextTime();
                        usetime = TimeFormatUtils.toMillis("", TimeFormatUtils.getNextTime());
                    } else {
                        temp = "";
                        usetime = TimeFormatUtils.toMillis("", "");
                    }
                }
            } else {
                if (TimeFormatUtils.checkDate("")) {
                    temp = "";
                    usetime = TimeFormatUtils.toMillis("", "");
                } else {
                    if (TimeFormatUtils.checkGoTime(temp)) {
                        temp = "" + TimeFormatUtils.getNextTime();
                        usetime = TimeFormatUtils.toMillis("", TimeFormatUtils.getNextTime());
                    } else {
                        temp = "";
                        usetime = TimeFormatUtils.toMillis("", "");
                    }
                }
            }
            // A computed time that has already passed is moved one day (86,400,000 ms) ahead.
            // Example: a 07:00 slot computed at 09:30 becomes 07:00 on the next day.
            if (usetime < TimeUtils.currentTimeMillis()) {
                usetime += 24 * 60 * 60 * 1000;
            }
        }

        // The first space-separated part of temp selects the day in the picker's date list; if
        // nothing matches, the first date (index 0) is used.
        String[] date = temp.split(" ");
        String day = date[0];
        day = day.replace("", "").replace("", "");
        int index = 0;
        if (!TextUtils.isEmpty(day)) {
            for (int i = 0; i < mDates.length; i++) {
                if (mDates[i].date.contains(day)) {
                    index = i;
                    break;
                }
            }
        }
        setDateUserTime(picker, usetime, index);
        // A picked time updates the text, shows the hint to mark a user choice, sets usetime and
        // fetches the price again.
        picker.setOnDateTimeSetListener((dialog, time, millseconds) -> {
            timeETstr = TimeFormatUtils.formatPickedTime(millseconds);
            timeET.setText(timeETstr);
            timeHint.setVisibility(View.VISIBLE);// 表明时间为选择的乘车时间
            isTimeShow = true;
            usetime = millseconds;
            getDetailPrice();
        });
        picker.show();
        // The window attributes are set after show so that the picker spans the full width at the
        // bottom with no margins.
        Window win = picker.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        params.horizontalMargin = 0;
        params.verticalMargin = 0;
        win.setAttributes(params);
    }

    /**
     * Converts millis into picker positions: the hour becomes 0 to 11 by subtracting 12 from
     * afternoon hours, and the minute becomes a ten-minute slot index. For a trip home, millis of
     * 0 presets hour 6 and slot 0.
     */
    private void setDateUserTime(SpecialDatePickerDialog picker, long millis, int index) {
        if (isCome) {
            String mTime = TimeFormatUtils.formatHourMinute(millis);
            int mHour = Integer.parseInt(mTime.split(":")[0]);
            int mMinute = Integer.parseInt(mTime.split(":")[1]);
            //HH0-11
            picker.setCurrentDate(index, mHour > 11 ? mHour - 12 : mHour, (int) (mMinute / 10.0 + 0.9));
            Log.i("TAG", String.valueOf((int) (mMinute / 10.0 + 0.9)));
        } else {
            if (millis == 0) {
                picker.setCurrentDate(index, 6, 0);
            } else {
                String mTime = TimeFormatUtils.formatHourMinute(millis);
                int mHour =Integer.parseInt(mTime.split(":")[0]);
                int mMinute = Integer.parseInt(mTime.split(":")[1]);
                //HH0-11
                picker.setCurrentDate(index, mHour > 11 ? mHour - 12 : mHour, (int) (mMinute / 10.0 + 0.9));
                Log.i("TAG", String.valueOf((int) (mMinute / 10.0 + 0.9)));
            }
        }
    }

    /**
     * Converts code and time into millis and moves the result a day ahead if it has already
     * passed, then formats timeETstr, resets the field, hides the hint and fetches the price.
     */
    private void initUseTime(String code, String time) {
        usetime = TimeFormatUtils.toMillis(code, time);
        if (usetime < TimeUtils.currentTimeMillis()) {
            usetime += 24 * 60 * 60 * 1000;
        }
        timeETstr = TimeFormatUtils.formatDateTime(usetime)
                .replace(" ", isCome ? "" : "");
        timeET.setText("");
        timeHint.setVisibility(View.GONE);
        isTimeShow = true;
        getDetailPrice();
    }

    /**
     * Records the trip kind and date for the matching direction; type 1 (home to company) goes to
     * the come entries and any other value to the back entries.
     */
    private void storeType() {
        if (type == 1) {
            LoginUtils.saveComeType("come");
            LoginUtils.saveComeTime(TimeFormatUtils.formatDate(usetime));
        } else {
            LoginUtils.saveBackType("back");
            LoginUtils.saveBackTime(TimeFormatUtils.formatDate(usetime));
        }
    }

    /**
     * With none or all three types selected, selects and styles all three and fills list;
     * otherwise it styles only the types already in list and leaves the others as they are. Every
     * styled label needs at least four characters for the first span.
     */
    private void showCarType() {
        if (list.size() == 0 || list.size() == 3) {
            isRightShow = true;
            rightImg.setImageResource(R.drawable.car_selected);
            String right_type = rightText.getText().toString().trim();
            SpannableString spanstr = new SpannableString(right_type);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(""));
            spanstr.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan span1 = new ForegroundColorSpan(Color.RED);
            spanstr.setSpan(span1, 4, right_type.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rightText.setText(spanstr);
            if (!list.contains(rightType)) {
                list.add(rightType);
            }
            isCenterShow = true;
            centerImg.setImageResource(R.drawable.car_selected);
            String center_type = centerText.getText().toString().trim();

            SpannableString spanstr1 = new SpannableString(center_type);
            ForegroundColorSpan span3 = new ForegroundColorSpan(Color.parseColor(""));
            spanstr1.setSpan(span3, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan span4 = new ForegroundColorSpan(Color.RED);
            spanstr1.setSpan(span4, 4, center_type.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            centerText.setText(spanstr1);

            if (!list.contains(centerType)) {
                list.add(centerType);
            }
            isLeftShow = true;
            leftImg.setImageResource(R.drawable.car_selected);
            String left_type = leftText.getText().toString().trim();
            SpannableString spanstr2 = new SpannableString(left_type);
            ForegroundColorSpan span5 = new ForegroundColorSpan(Color.parseColor(""));
            spanstr2.setSpan(span5, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan span6 = new ForegroundColorSpan(Color.RED);
            spanstr2.setSpan(span6, 4, left_type.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            leftText.setText(spanstr2);
            if (!list.contains(leftType)) {
                list.add(leftType);
            }
        } else {
            if (list.contains(leftType)) {
                isLeftShow = true;
                leftImg.setImageResource(R.drawable.car_selected);
                String left_type = leftText.getText().toString().trim();
                SpannableString spanstr = new SpannableString(left_type);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(""));
                spanstr.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan span1 = new ForegroundColorSpan(Color.RED);
                spanstr.setSpan(span1, 4, left_type.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                leftText.setText(spanstr);
                if (!list.contains(leftType)) {
                    list.add(leftType);
                }
            }
            if (list.contains(centerType)) {
                isCenterShow = true;
                centerImg.setImageResource(R.drawable.car_selected);
                String center_type = centerText.getText().toString().trim();

                SpannableString spanstr = new SpannableString(center_type);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(""));
                spanstr.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan span1 = new ForegroundColorSpan(Color.RED);
                spanstr.setSpan(span1, 4, center_type.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                centerText.setText(spanstr);

                if (!list.contains(centerType)) {
                    list.add(centerType);
                }
            }
            if (list.contains(rightType)) {
                isRightShow = true;
                rightImg.setImageResource(R.drawable.car_selected);
                String right_type = rightText.getText().toString().trim();
                SpannableString spanstr = new SpannableString(right_type);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(""));
                spanstr.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan span1 = new ForegroundColorSpan(Color.RED);
                spanstr.setSpan(span1, 4, right_type.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                rightText.setText(spanstr);
                if (!list.contains(rightType)) {
                    list.add(rightType);
                }
            }
        }
    }
}
