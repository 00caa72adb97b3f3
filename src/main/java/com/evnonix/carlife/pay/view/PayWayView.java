/*
 * Shows Baidu, Umpay, Alipay and WeiXin pay rows, each with an icon, a label and a radio, and lets
 * the user pick one. The view is in one of three PayWayState modes: Normal lists all rows,
 * BaiduOnly shows Baidu plus an expand arrow, and AllDisable switches to disabled looks and
 * ignores clicks. init picks the mode from a BillInfo, and update picks it from a PayWay. Every
 * selection goes through choosePayWay, which informs the IPayWayListener, sets the radios and
 * stores the choice through TtycPreferences so that Normal mode can restore it later.
 */
package com.evnonix.carlife.pay.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.carlife.api.CarlifePayService;
import com.evnonix.carlife.pay.model.IPayWayListener;
import com.evnonix.carlife.pay.model.PayWay;
import com.evnonix.utils.StringValidator;
import com.evnonix.utils.TtycPreferences;

public class PayWayView extends LinearLayout implements View.OnClickListener {

    private RelativeLayout baiduLayout;
    private RelativeLayout umpayLayout;
    private RelativeLayout alipayLayout;
    private RelativeLayout weixinLayout;

    private ImageView baiduIcon;
    private ImageView umpayIcon;
    private ImageView alipayIcon;
    private ImageView weixinIcon;

    private RadioButton baiduRadio;
    private RadioButton umpayRadio;
    private RadioButton alipayRadio;
    private RadioButton weixinRadio;

    private LinearLayout arrowLayout;
    private LinearLayout otherLayout;
    private TextView baiduHintTv;
    private TextView mWeixinHintTextView;

    private TextView baiduMemoTv;
    private TextView baiduTv;
    private TextView umpayTv;
    private TextView alipayTv;
    private TextView weixinTv;
    private View marginView;

    /**
     * May be null, in which case notifyStateChanged and choosePayWay skip their calls. It can only
     * be set after construction, so the Normal setup run by the constructor reaches no listener.
     */
    private IPayWayListener payWayListener;

    /**
     * The mode last set by showNormal, showBaiduOnly or showAllDisable. update with a real pay way
     * does not change it.
     */
    private PayWayState currentState;


    /**
     * Every constructor runs initViews, so a new view is already in Normal mode with the stored
     * pay way selected.
     */
    public PayWayView(Context context) {
        super(context);

        initViews();
    }

    public PayWayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }


    /**
     * Same setup as the other constructors, through the three-argument LinearLayout constructor.
     */
    @TargetApi(11)
    public PayWayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    /**
     * Changes only the enabled flag. Checked state and click listeners are left as they are.
     */
    private void allRadioUnable() {


        baiduRadio.setEnabled(false);
        umpayRadio.setEnabled(false);
        alipayRadio.setEnabled(false);
        weixinRadio.setEnabled(false);

    }

    /**
     * The layout is inflated into this view itself. The radios are disabled first, then showNormal
     * selects a way and enables the other three radios; in the reverse order, every radio would
     * end up disabled.
     */
    private void initViews() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_carlife_pay_way, this);
        baiduLayout = (RelativeLayout) root.findViewById(R.id.pay_way_layout_baidu);
        umpayLayout = (RelativeLayout) root.findViewById(R.id.pay_way_layout_umpay);
        alipayLayout = (RelativeLayout) root.findViewById(R.id.pay_way_layout_alipay);
        weixinLayout = (RelativeLayout) root.findViewById(R.id.pay_way_layout_weixin);

        baiduIcon = (ImageView) root.findViewById(R.id.pay_way_icon_baidu);
        umpayIcon = (ImageView) root.findViewById(R.id.pay_way_icon_umpay);
        alipayIcon = (ImageView) root.findViewById(R.id.pay_way_icon_alipay);
        weixinIcon = (ImageView) root.findViewById(R.id.pay_way_icon_weixin);

        baiduRadio = (RadioButton) root.findViewById(R.id.pay_way_radio_baidu);
        umpayRadio = (RadioButton) root.findViewById(R.id.pay_way_radio_umpay);
        alipayRadio = (RadioButton) root.findViewById(R.id.pay_way_radio_alipay);
        weixinRadio = (RadioButton) root.findViewById(R.id.pay_way_radio_weixin);

        arrowLayout = (LinearLayout) root.findViewById(R.id.pay_way_layout_arrow);
        otherLayout = (LinearLayout) root.findViewById(R.id.pay_way_layout_others);

        baiduHintTv = (TextView) root.findViewById(R.id.pay_way_hint_baidu);
        baiduMemoTv = (TextView) root.findViewById(R.id.pay_way_memo_baidu);
        mWeixinHintTextView = (TextView) root.findViewById(R.id.pay_way_hint_weixin);

        baiduTv = (TextView) root.findViewById(R.id.pay_way_tv_baidu);
        umpayTv = (TextView) root.findViewById(R.id.pay_way_tv_umpay);
        alipayTv = (TextView) root.findViewById(R.id.pay_way_tv_alipay);
        weixinTv = (TextView) root.findViewById(R.id.pay_way_tv_weixin);

        marginView = root.findViewById(R.id.pay_way_margin_view);


        allRadioUnable();

        showNormal();
    }

    /**
     * Selects the stored pay way only when it is WeiXin (2), Alipay (4), Umpay (5) or Baidu (6).
     * Anything else, including Zero (1) or a code PayWay.from would reject, falls back to Baidu;
     * for example, a stored 3 selects Baidu.
     */
    private void loadCache() {
        int cachePayWay = lastPayWay();
        switch (cachePayWay) {
            // WeiXin, Alipay, Umpay, Baidu
            case 2:
            case 4:
            case 5:
            case 6:
                choosePayWay(PayWay.from(cachePayWay));
                break;
            default:
                choosePayWay(PayWay.Baidu);
                break;
        }
    }

    /**
     * Reports currentState, so each show method sets that field before calling this.
     */
    private void notifyStateChanged() {
        if (this.payWayListener != null) {
            this.payWayListener.onStateChanged(currentState);
        }
    }


    /**
     * The state is reported before the looks change. Radios are not touched here, so callers
     * uncheck or disable them themselves, as choosePayWay with Zero and update with Zero both do.
     */
    private void showAllDisable() {

        currentState = PayWayState.AllDisable;

        arrowLayout.setVisibility(View.GONE);

        otherLayout.setVisibility(View.VISIBLE);

        notifyStateChanged();

        showPayway(false);
        setListenerEnable(false);
    }

    /**
     * Shows the arrow and hides the other rows, then forces Baidu; that choice is also written to
     * the cache, replacing any earlier preference.
     */
    private void showBaiduOnly() {

        currentState = PayWayState.BaiduOnly;

        arrowLayout.setVisibility(View.VISIBLE);
        otherLayout.setVisibility(View.GONE);

        notifyStateChanged();

        choosePayWay(PayWay.Baidu);
        showPayway(true);
        setListenerEnable(true);
    }


    /**
     * Shows every row without the arrow, reselects the last stored pay way and re-enables looks
     * and clicks.
     */
    private void showNormal() {


        currentState = PayWayState.Normal;

        arrowLayout.setVisibility(View.GONE);


        otherLayout.setVisibility(View.VISIBLE);

        notifyStateChanged();

        // choosePayWay(Baidu) overwrites the cache with 6, so the saved code is read first and
        // written back before loadCache reads it. Example: with 4 saved, Baidu is selected and
        // cached, 4 is restored, and loadCache selects Alipay, so a listener sees Baidu and then
        // Alipay.
        int savedPayWay = lastPayWay();
        choosePayWay(PayWay.Baidu);
        cachePayWay(savedPayWay);

        loadCache();

        showPayway(true);
        setListenerEnable(true);
    }


    /**
     * Swaps icons and text colours between their normal and disabled resources. It changes looks
     * only and leaves radios and listeners alone.
     */
    private void showPayway(boolean enable) {

        baiduIcon.setImageResource(enable ? R.drawable.baidu_wallet : R.drawable.baidu_wallet_disable);

        alipayIcon.setImageResource(enable ? R.drawable.alipay_icon : R.drawable.alipay_disable);

        weixinIcon.setImageResource(enable ? R.drawable.weipay : R.drawable.weipay_disable);


        baiduTv.setTextColor(enable ? getResources().getColor(R.color.b) : getResources().getColor(R.color.e));
        umpayTv.setTextColor(enable ? getResources().getColor(R.color.b) : getResources().getColor(R.color.e));
        alipayTv.setTextColor(enable ? getResources().getColor(R.color.b) : getResources().getColor(R.color.e));
        weixinTv.setTextColor(enable ? getResources().getColor(R.color.b) : getResources().getColor(R.color.e));


        baiduHintTv.setTextColor(enable ? getResources().getColor(R.color.b) : getResources().getColor(R.color.e));
        baiduMemoTv.setTextColor(enable ? getResources().getColor(R.color.f) : getResources().getColor(R.color.e));
        mWeixinHintTextView.setTextColor(enable ? getResources().getColor(R.color.a) : getResources().getColor(R.color.e));
    }


    /**
     * Clears the checks without changing the enabled state. update pairs it with allRadioUnable
     * for Zero.
     */
    private void unCheckRadios() {

        baiduRadio.setChecked(false);
        umpayRadio.setChecked(false);
        alipayRadio.setChecked(false);
        weixinRadio.setChecked(false);
    }

    /**
     * Stores the PayWay code as given; lastPayWay reads it back and loadCache turns it into a
     * selection.
     */
    public void cachePayWay(int payWay) {
        TtycPreferences.setLastPayWay(payWay);
    }

    /**
     * The listener hears the new way before any radio changes. For a real way, the chosen radio is
     * checked and disabled, and the other three are unchecked and enabled.
     */
    public void choosePayWay(PayWay payway) {

        if (this.payWayListener != null) {
            this.payWayListener.onPayWaySelected(payway);
        }
        switch (payway) {
            case Baidu:


                baiduRadio.setChecked(true);
                umpayRadio.setChecked(false);
                alipayRadio.setChecked(false);
                weixinRadio.setChecked(false);

                baiduRadio.setEnabled(false);
                umpayRadio.setEnabled(true);
                alipayRadio.setEnabled(true);
                weixinRadio.setEnabled(true);

                break;
            case Umpay:

                baiduRadio.setChecked(false);
                umpayRadio.setChecked(true);
                alipayRadio.setChecked(false);
                weixinRadio.setChecked(false);

                baiduRadio.setEnabled(true);
                umpayRadio.setEnabled(false);
                alipayRadio.setEnabled(true);
                weixinRadio.setEnabled(true);

                break;
            case Alipay:
                baiduRadio.setChecked(false);
                umpayRadio.setChecked(false);
                alipayRadio.setChecked(true);
                weixinRadio.setChecked(false);

                baiduRadio.setEnabled(true);
                umpayRadio.setEnabled(true);
                alipayRadio.setEnabled(false);
                weixinRadio.setEnabled(true);

                break;
            case WeiXin:
                baiduRadio.setChecked(false);
                umpayRadio.setChecked(false);
                alipayRadio.setChecked(false);
                weixinRadio.setChecked(true);

                baiduRadio.setEnabled(true);
                umpayRadio.setEnabled(true);
                alipayRadio.setEnabled(true);
                weixinRadio.setEnabled(false);

                break;
            // Zero clears and disables every radio and switches to AllDisable, so a listener gets
            // onPayWaySelected(Zero) followed by onStateChanged(AllDisable).
            case Zero:
                baiduRadio.setChecked(false);
                umpayRadio.setChecked(false);
                alipayRadio.setChecked(false);
                weixinRadio.setChecked(false);

                allRadioUnable();
                showAllDisable();
                break;
            default:
        }

        // Zero is never stored, so the cache keeps the last real pay way for the next Normal
        // setup.
        if (payway != PayWay.Zero) {
            cachePayWay(payway.getValue());
        }

    }

    /**
     * A null bill changes nothing. A blank card hint keeps the earlier text; otherwise the hint
     * "X" is shown as "(X)".
     */
    public void init(CarlifePayService.BillInfo billInfo) {


        if (billInfo != null) {
            if (!StringValidator.isBlank(billInfo.baidu_card_hint)) {
                baiduHintTv.setText("(" + billInfo.baidu_card_hint + ")");
            }
            // The memo and its margin view are shown or hidden together.
            if (!StringValidator.isBlank(billInfo.baidu_act_hint)) {
                baiduMemoTv.setText(billInfo.baidu_act_hint);
                baiduMemoTv.setVisibility(View.VISIBLE);
                marginView.setVisibility(View.VISIBLE);
            } else {
                baiduMemoTv.setVisibility(View.GONE);
                marginView.setVisibility(View.GONE);
            }

            // A blank WeiXin hint clears any earlier text instead of keeping it.
            mWeixinHintTextView.setText(!StringValidator.isBlank(billInfo.weixin_act_hint) ? billInfo.weixin_act_hint : "");

            if (billInfo.baidu_flag == 1) {//百度支付是强制的
                showBaiduOnly();
            } else {
                // Any flag other than 1 rebuilds Normal mode, which restores the stored pay way.
                showNormal();
            }
        }


    }

    public int lastPayWay() {
        return TtycPreferences.getLastPayWay();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The arrow expands to Normal mode and then selects Baidu, so Baidu ends up chosen and
            // cached whatever code was stored. Each row's layout and its radio map to the same pay
            // way.
            case R.id.pay_way_layout_arrow:
                showNormal();
                choosePayWay(PayWay.Baidu);
                break;
            case R.id.pay_way_layout_baidu:
            case R.id.pay_way_radio_baidu:
                choosePayWay(PayWay.Baidu);
                break;
            case R.id.pay_way_layout_umpay:
            case R.id.pay_way_radio_umpay:
                choosePayWay(PayWay.Umpay);
                break;
            case R.id.pay_way_layout_alipay:
            case R.id.pay_way_radio_alipay:
                choosePayWay(PayWay.Alipay);
                break;
            case R.id.pay_way_layout_weixin:
            case R.id.pay_way_radio_weixin:
                choosePayWay(PayWay.WeiXin);
                break;
            default:
                break;
        }
    }

    /**
     * Both branches set a listener on the same nine views, so each call replaces every listener
     * the previous call installed; when enabled, all nine route to onClick.
     */
    public void setListenerEnable(boolean enable) {

        if (enable) {
            baiduLayout.setOnClickListener(this);
            umpayLayout.setOnClickListener(this);
            alipayLayout.setOnClickListener(this);
            weixinLayout.setOnClickListener(this);

            arrowLayout.setOnClickListener(this);

            baiduRadio.setOnClickListener(this);
            umpayRadio.setOnClickListener(this);
            alipayRadio.setOnClickListener(this);
            weixinRadio.setOnClickListener(this);


        } else {
            // clicks are swallowed while the pay ways are disabled
            baiduLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            umpayLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            alipayLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            weixinLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            arrowLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            baiduRadio.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            umpayRadio.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            alipayRadio.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            weixinRadio.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

        }


    }

    public void setPayWayListener(IPayWayListener payWayListener) {
        this.payWayListener = payWayListener;
    }

    /**
     * Zero switches to disabled looks and clears the radios without calling choosePayWay, so the
     * listener gets only the state change and nothing is cached. Any other way restores listeners
     * and looks before selecting it, while currentState and the arrow and row visibility stay as
     * they were.
     */
    public void update(PayWay payWay) {


        if (payWay == PayWay.Zero) {
            showAllDisable();
            unCheckRadios();

            allRadioUnable();
        } else {
            setListenerEnable(true);
            showPayway(true);
            choosePayWay(payWay);
        }

    }

    /**
     * Layout modes passed to IPayWayListener.onStateChanged.
     */
    public enum PayWayState {
        /*
        正常情况
         */
        Normal,

        /*
        强制情况
         */
        BaiduOnly,

        /*
        无需支付
         */
        AllDisable
    }

}
