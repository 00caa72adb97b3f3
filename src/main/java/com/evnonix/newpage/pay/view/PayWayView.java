/*
 * A payment-method picker that inflates its layout into itself and shows four options, each with
 * an icon, a label and a radio button. Choosing an option, by a click or by choosePayWay, does
 * four things: it checks that option's radio, disables that radio so it cannot be picked again,
 * enables the other radios, and reports the choice to the IPayWayListener. It then stores the
 * option's value through TtycPreferences. Three display states decide which sections show, whether
 * colors are greyed, and whether clicks reach onClick, and each state change is reported to the
 * listener. init applies bill hints and picks the starting state, and update switches the
 * selection later.
 */
package com.evnonix.newpage.pay.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.api.PayService;
import com.evnonix.newpage.pay.IPayWayListener;
import com.evnonix.newpage.pay.PayWay;
import com.evnonix.utils.StringValidator;
import com.evnonix.utils.TtycPreferences;

public class PayWayView extends LinearLayout implements View.OnClickListener {
    private View marginView;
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
    private TextView baiduMemoTv;
    private TextView mWeixinHintTextView;
    private TextView baiduTv;
    private TextView umpayTv;
    private TextView alipayTv;
    private TextView weixinTv;

    /**
     * Normal shows every option, BaiduOnly hides the other options behind the arrow row, and
     * AllDisable greys everything and swallows clicks.
     */
    public enum PayWayState {
        Normal, BaiduOnly, AllDisable
    }

    /**
     * Null until setPayWayListener is called, so the selection and state made during construction
     * are never reported.
     */
    private IPayWayListener payWayListener;
    /**
     * Set first by each show* method, before notifyStateChanged reads it.
     */
    private PayWayState currentState;

    /**
     * Each constructor ends in initViews, which leaves the view in the Normal state with the
     * cached option selected.
     */
    public PayWayView(Context context) {
        super(context);
        initViews();
    }

    public PayWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PayWayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Only disables the radios; it does not uncheck them or change click listeners.
     */
    private void allRadioUnable() {
        baiduRadio.setEnabled(false);
        umpayRadio.setEnabled(false);
        alipayRadio.setEnabled(false);
        weixinRadio.setEnabled(false);
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_pay_way, this);
        baiduLayout = (RelativeLayout) view.findViewById(R.id.pay_way_layout_baidu);
        umpayLayout = (RelativeLayout) view.findViewById(R.id.pay_way_layout_umpay);
        alipayLayout = (RelativeLayout) view.findViewById(R.id.pay_way_layout_alipay);
        weixinLayout = (RelativeLayout) view.findViewById(R.id.pay_way_layout_weixin);

        baiduIcon = (ImageView) view.findViewById(R.id.pay_way_icon_baidu);
        umpayIcon = (ImageView) view.findViewById(R.id.pay_way_icon_umpay);
        alipayIcon = (ImageView) view.findViewById(R.id.pay_way_icon_alipay);
        weixinIcon = (ImageView) view.findViewById(R.id.pay_way_icon_weixin);

        baiduRadio = (RadioButton) view.findViewById(R.id.pay_way_radio_baidu);
        umpayRadio = (RadioButton) view.findViewById(R.id.pay_way_radio_umpay);
        alipayRadio = (RadioButton) view.findViewById(R.id.pay_way_radio_alipay);
        weixinRadio = (RadioButton) view.findViewById(R.id.pay_way_radio_weixin);

        arrowLayout = (LinearLayout) view.findViewById(R.id.pay_way_layout_arrow);
        otherLayout = (LinearLayout) view.findViewById(R.id.pay_way_layout_others);

        baiduHintTv = (TextView) view.findViewById(R.id.pay_way_hint_baidu);
        baiduMemoTv = (TextView) view.findViewById(R.id.pay_way_memo_baidu);
        mWeixinHintTextView = (TextView) view.findViewById(R.id.pay_way_hint_weixin);

        baiduTv = (TextView) view.findViewById(R.id.pay_way_tv_baidu);
        umpayTv = (TextView) view.findViewById(R.id.pay_way_tv_umpay);
        alipayTv = (TextView) view.findViewById(R.id.pay_way_tv_alipay);
        weixinTv = (TextView) view.findViewById(R.id.pay_way_tv_weixin);

        marginView = view.findViewById(R.id.pay_way_margin_view);

        // Starts every radio disabled; showNormal's choosePayWay calls then enable all but the
        // chosen one.
        allRadioUnable();

        showNormal();
    }

    /**
     * Choosing a value routes through PayWay.from, and any value outside the four listed falls
     * back to Baidu. For example, a cached 3 ends up selecting Baidu.
     */
    private void loadCache() {
        int cache = lastPayWay();
        switch (cache) {
            case 2:
            case 4:
            case 5:
            case 6:
                choosePayWay(PayWay.from(cache));
                break;
            default:
                choosePayWay(PayWay.Baidu);
        }
    }

    /**
     * Safe to call before a listener is set; the state change is then simply not reported.
     */
    private void notifyStateChanged() {
        if (payWayListener != null) {
            payWayListener.onStateChanged(currentState);
        }
    }

    /**
     * The option rows stay visible but are greyed. Clicks are absorbed by no-op listeners, so
     * onClick cannot change the selection.
     */
    private void showAllDisable() {
        currentState = PayWayState.AllDisable;
        arrowLayout.setVisibility(GONE);
        otherLayout.setVisibility(VISIBLE);

        notifyStateChanged();

        showPayway(false);
        setListenerEnable(false);

    }

    /**
     * Hides the other options and shows the arrow row; tapping the arrow goes to onClick, which
     * returns to Normal.
     */
    private void showBaiduOnly() {
        currentState = PayWayState.BaiduOnly;
        arrowLayout.setVisibility(VISIBLE);
        otherLayout.setVisibility(GONE);

        notifyStateChanged();

        choosePayWay(PayWay.Baidu);
        showPayway(true);
        setListenerEnable(true);

    }

    /**
     * Reports Normal first and then restores the last cached option.
     */
    private void showNormal() {
        currentState = PayWayState.Normal;
        arrowLayout.setVisibility(GONE);
        otherLayout.setVisibility(VISIBLE);

        notifyStateChanged();

        int last = lastPayWay();
        // choosePayWay(Baidu) resets every radio but also overwrites the cache with Baidu's value.
        // That is why the previous value is read first and written back before loadCache. For
        // example, with last = 4, the cache becomes Baidu's value, goes back to 4, and loadCache
        // selects PayWay.from(4). The listener therefore receives two onPayWaySelected calls here.
        choosePayWay(PayWay.Baidu);
        cachePayWay(last);
        loadCache();
        showPayway(true);
        setListenerEnable(true);

    }

    /**
     * Switches icons and text colors between their normal and disabled resources. It does not
     * touch click handling; setListenerEnable does that.
     */
    private void showPayway(boolean able) {
        baiduIcon.setImageResource(able ? R.drawable.baidu_wallet : R.drawable.baidu_wallet_disable);
        alipayIcon.setImageResource(able ? R.drawable.alipay_icon : R.drawable.alipay_disable);
        weixinIcon.setImageResource(able ? R.drawable.weipay : R.drawable.weipay_disable);

        baiduTv.setTextColor(able ? getResources().getColor(R.color.b) : getResources().getColor(R.color.e));
        umpayTv.setTextColor(able ? getResources().getColor(R.color.b) : getResources().getColor(R.color.e));
        alipayTv.setTextColor(able ? getResources().getColor(R.color.b) : getResources().getColor(R.color.e));
        weixinTv.setTextColor(able ? getResources().getColor(R.color.b) : getResources().getColor(R.color.e));

        baiduHintTv.setTextColor(able ? getResources().getColor(R.color.b) : getResources().getColor(R.color.e));
        baiduMemoTv.setTextColor(able ? getResources().getColor(R.color.f) : getResources().getColor(R.color.e));
        mWeixinHintTextView.setTextColor(able ? getResources().getColor(R.color.a) : getResources().getColor(R.color.e));
    }

    /**
     * Only unchecks; enabled flags are left as they are.
     */
    private void unCheckRadios() {
        baiduRadio.setChecked(false);
        umpayRadio.setChecked(false);
        alipayRadio.setChecked(false);
        weixinRadio.setChecked(false);
    }

    /**
     * Writes the value that lastPayWay and loadCache read back.
     */
    public void cachePayWay(int type) {
        TtycPreferences.setLastPayWay(type);
    }

    /**
     * The listener hears the choice before the radios change. Disabling the checked radio keeps a
     * second tap on it from reaching onClick.
     */
    public void choosePayWay(PayWay way) {

        if (payWayListener != null) {
            payWayListener.onPayWaySelected(way);
        }

        switch (way) {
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
            // Zero is the only case that changes the display state: it switches to AllDisable,
            // which notifies the listener of the state change.
            case Zero:
                baiduRadio.setChecked(false);
                umpayRadio.setChecked(false);
                alipayRadio.setChecked(false);
                weixinRadio.setChecked(false);

                allRadioUnable();
                showAllDisable();
                break;
        }
        // Zero is never cached, so the next Normal state restores the last real option.
        if (way != PayWay.Zero) {
            cachePayWay(way.getValue());
        }
    }

    /**
     * A null info changes nothing. A blank card hint keeps the text the layout already had, while
     * a blank weixin hint clears the text.
     */
    public void init(PayService.BillInfo info) {
        if (info != null) {
            if (!StringValidator.isBlank(info.baidu_card_hint)) {
                // The card hint is shown in parentheses, e.g. "1234" appears as "(1234)".
                baiduHintTv.setText("(" + info.baidu_card_hint + ")");
            }

            if (!StringValidator.isBlank(info.baidu_act_hint)) {
                baiduMemoTv.setText(info.baidu_act_hint);
                baiduMemoTv.setVisibility(View.VISIBLE);
                // The margin view is shown and hidden together with the memo text.
                marginView.setVisibility(View.VISIBLE);
            } else {
                baiduMemoTv.setVisibility(View.GONE);
                marginView.setVisibility(View.GONE);
            }

            mWeixinHintTextView.setText(StringValidator.isBlank(info.weixin_act_hint) ? "" : info.weixin_act_hint);

            // Only a flag of exactly 1 restricts the view to Baidu; any other value shows every
            // option.
            if (info.baidu_flag == 1) {
                showBaiduOnly();
            } else {
                showNormal();
            }
        }
    }

    public int lastPayWay() {
        return TtycPreferences.getLastPayWay();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay_way_layout_baidu:
            case R.id.pay_way_radio_baidu:
                choosePayWay(PayWay.Baidu);
                break;
            // showNormal may restore a different cached option, but the following
            // choosePayWay(Baidu) overrides it. After an arrow tap Baidu is always selected and
            // cached.
            case R.id.pay_way_layout_arrow:
                showNormal();
                choosePayWay(PayWay.Baidu);
                break;
            case R.id.pay_way_radio_alipay:
            case R.id.pay_way_layout_alipay:
                choosePayWay(PayWay.Alipay);
                break;
            case R.id.pay_way_layout_umpay:
            case R.id.pay_way_radio_umpay:
                choosePayWay(PayWay.Umpay);
                break;
            case R.id.pay_way_layout_weixin:
            case R.id.pay_way_radio_weixin:
                choosePayWay(PayWay.WeiXin);
                break;
        }
    }

    /**
     * When disabled, the rows and radios get empty listeners rather than none. This keeps them
     * clickable, so taps are consumed without reaching onClick.
     */
    public void setListenerEnable(boolean able) {
        if (able) {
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
            baiduLayout.setOnClickListener(view -> {
            });
            umpayLayout.setOnClickListener(view -> {
            });
            alipayLayout.setOnClickListener(view -> {
            });
            weixinLayout.setOnClickListener(view -> {
            });
            arrowLayout.setOnClickListener(view -> {
            });

            baiduRadio.setOnClickListener(view -> {
            });
            umpayRadio.setOnClickListener(view -> {
            });
            alipayRadio.setOnClickListener(view -> {
            });
            weixinRadio.setOnClickListener(view -> {
            });
        }
    }

    /**
     * Set this before init or update so the state and selection they produce are reported.
     */
    public void setPayWayListener(IPayWayListener payWayListener) {
        this.payWayListener = payWayListener;
    }

    /**
     * For Zero this greys the view and clears the radios without calling choosePayWay, so the
     * listener hears only the AllDisable state change. The cache keeps the previous value.
     */
    public void update(PayWay way) {
        if (way == PayWay.Zero) {
            showAllDisable();
            unCheckRadios();
            allRadioUnable();
        } else {
            // Re-enables clicks and colors that a previous Zero update or AllDisable state turned
            // off. currentState is not changed here.
            setListenerEnable(true);
            showPayway(true);
            choosePayWay(way);
        }
    }
}
