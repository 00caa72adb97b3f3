/*
 * Shows one selectable row per payment channel (Baidu, Umpay, Alipay, WeiXin) and keeps the
 * radios, icons, colours and click handling consistent with the chosen channel. Every channel
 * change goes through selectChannel. It notifies the PayWayListener, checks one radio, and saves
 * the channel code through AppUtils, which resetToDefault reads back later. The view has three
 * modes. Default shows all rows. Baidu mode, set by bindBillInfo when baidu_flag is 1, shows the
 * arrow and hides the other rows. Zero mode greys everything out and takes the clicks away from
 * onClick.
 */
package com.evnonix.pay.view;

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
import com.evnonix.pay.PayChannel;
import com.evnonix.pay.PayWayListener;
import com.evnonix.pay.LoadingTracker;
import com.evnonix.service.PayService;
import com.evnonix.utils.StringUtils;
import com.evnonix.utils.AppUtils;

public class PayWayView extends LinearLayout implements View.OnClickListener {
    /**
     * Set to one of the PayWayMode constants by resetToDefault, bindBillInfo and setZeroState.
     */
    private int mode;

    private ImageView baiduIcon;
    private RadioButton baiduRadio;
    private TextView baiduText;
    private TextView baiduHint;
    private TextView baiduMemo;
    private RelativeLayout baiduLayout;

    private ImageView alipayIcon;
    private RadioButton alipayRadio;
    private TextView alipayText;
    private RelativeLayout alipayLayout;

    private ImageView weixinIcon;
    private RadioButton weixinRadio;
    private TextView weixinText;
    private TextView weixinHint;
    private RelativeLayout weixinLayout;

    private ImageView umpayIcon;
    private RadioButton umpayRadio;
    private TextView umpayText;
    private RelativeLayout umpayLayout;

    private LinearLayout arrowLayout;
    private LinearLayout othersLayout;

    private View marginView;

    private PayWayListener payWayListener;

    public static final class PayWayMode {

        public static final int STATE_DEFAULT = 1;
        public static final int STATE_BAIDU = 2;
        public static final int STATE_ZERO = 3;

        @SuppressWarnings("UnusedDeclaration")
        private static final int[] STATES = {STATE_DEFAULT, STATE_BAIDU, STATE_ZERO};
    }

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
     * Every child must be looked up before resetToDefault runs, because it touches arrowLayout,
     * the radios and the icons. No listener can be attached inside a constructor, so the selection
     * made here fires no callback.
     */
    private void initViews() {
        // Inflating with this as root attaches the layout's children to this view, so the returned
        // view is this and findViewById finds them.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_pay_way, this);

        // wrap containers
        baiduLayout = (RelativeLayout) view.findViewById(R.id.pay_way_layout_baidu);
        umpayLayout = (RelativeLayout) view.findViewById(R.id.pay_way_layout_umpay);
        alipayLayout = (RelativeLayout) view.findViewById(R.id.pay_way_layout_alipay);
        weixinLayout = (RelativeLayout) view.findViewById(R.id.pay_way_layout_weixin);

        // pay way icons
        baiduIcon = (ImageView) view.findViewById(R.id.pay_way_icon_baidu);
        umpayIcon = (ImageView) view.findViewById(R.id.pay_way_icon_umpay);
        alipayIcon = (ImageView) view.findViewById(R.id.pay_way_icon_alipay);
        weixinIcon = (ImageView) view.findViewById(R.id.pay_way_icon_weixin);

        // pay way radio buttons
        baiduRadio = (RadioButton) view.findViewById(R.id.pay_way_radio_baidu);
        umpayRadio = (RadioButton) view.findViewById(R.id.pay_way_radio_umpay);
        alipayRadio = (RadioButton) view.findViewById(R.id.pay_way_radio_alipay);
        weixinRadio = (RadioButton) view.findViewById(R.id.pay_way_radio_weixin);

        // pay way containers
        arrowLayout = (LinearLayout) view.findViewById(R.id.pay_way_layout_arrow);
        othersLayout = (LinearLayout) view.findViewById(R.id.pay_way_layout_others);

        // texts
        baiduHint = (TextView) view.findViewById(R.id.pay_way_hint_baidu);
        baiduMemo = (TextView) view.findViewById(R.id.pay_way_memo_baidu);
        weixinHint = (TextView) view.findViewById(R.id.pay_way_hint_weixin);
        baiduText = (TextView) view.findViewById(R.id.pay_way_tv_baidu);
        umpayText = (TextView) view.findViewById(R.id.pay_way_tv_umpay);
        alipayText = (TextView) view.findViewById(R.id.pay_way_tv_alipay);
        weixinText = (TextView) view.findViewById(R.id.pay_way_tv_weixin);

        // view margin
        marginView = view.findViewById(R.id.pay_way_margin_view);

        // Radios start disabled, and selectChannel then re-enables all but the chosen one.
        disableRadios();
        resetToDefault();
    }

    /**
     * With true, the normal drawables and colours b, f and a are used. With false, the disabled
     * drawables are used and every text takes colour e.
     */
    private void setIconsAndColors(boolean visible) {
        baiduIcon.setImageResource(visible ? R.drawable.baidu_wallet : R.drawable.baidu_wallet_disable);
        umpayIcon.setImageResource(visible ? R.drawable.upay : R.drawable.upay_disable);
        alipayIcon.setImageResource(visible ? R.drawable.alipay_icon : R.drawable.alipay_disable);
        weixinIcon.setImageResource(visible ? R.drawable.weipay : R.drawable.weipay_disable);

        baiduText.setTextColor(visible ? getResources().getColor(R.color.b) : getResources().getColor(R.color.e));
        umpayText.setTextColor(visible ? getResources().getColor(R.color.b) : getResources().getColor(R.color.e));
        alipayText.setTextColor(visible ? getResources().getColor(R.color.b) : getResources().getColor(R.color.e));
        weixinText.setTextColor(visible ? getResources().getColor(R.color.b) : getResources().getColor(R.color.e));

        baiduHint.setTextColor(visible ? getResources().getColor(R.color.b) : getResources().getColor(R.color.e));
        baiduMemo.setTextColor(visible ? getResources().getColor(R.color.f) : getResources().getColor(R.color.e));
        weixinHint.setTextColor(visible ? getResources().getColor(R.color.a) : getResources().getColor(R.color.e));
    }

    private void resetToDefault() {
        mode = PayWayMode.STATE_DEFAULT;

        arrowLayout.setVisibility(View.GONE);
        othersLayout.setVisibility(View.VISIBLE);
        // The saved code is read first, since selectChannel saves the code on every call. The view
        // then selects Baidu and may switch to the saved code, so a listener can get two callbacks.
        LoadingTracker.getInstance();
        final int channelCode = AppUtils.getPayChannelCode();
        selectChannel(PayChannel.Baidu);
        // Only codes 2, 4, 5 and 6 are restored through PayChannel.fromCode, and every other code
        // falls back to Baidu. For example, with saved code 5 the listener sees Baidu and then
        // fromCode(5); with saved code 7 it sees Baidu twice.
        switch (channelCode) {
            case 0:
            case 1:
            case 3:
            case 7:
            default:
                selectChannel(PayChannel.Baidu);
                break;

            case 2:
            case 4:
            case 5:
            case 6:
                selectChannel(PayChannel.fromCode(channelCode));
                break;
        }
        // Undoes a previous zero state, which greyed the icons and took the clicks away from
        // onClick.
        setIconsAndColors(true);
        setListenerEnable(true);
    }

    /**
     * The listener is told before any radio changes, so it runs while the old radio is still
     * checked. The chosen radio is checked and disabled, and the rest are unchecked and enabled. A
     * Zero channel instead clears all radios and enters zero mode.
     */
    private void selectChannel(PayChannel channel) {
        if (payWayListener != null) {
            payWayListener.onPayWaySelected(channel);
        }

        switch (channel) {
            case Baidu: {
                baiduRadio.setChecked(true);
                umpayRadio.setChecked(false);
                alipayRadio.setChecked(false);
                weixinRadio.setChecked(false);

                // A disabled radio delivers no clicks, so tapping the current radio does nothing,
                // while its row layout still calls onClick.
                baiduRadio.setEnabled(false);
                umpayRadio.setEnabled(true);
                alipayRadio.setEnabled(true);
                weixinRadio.setEnabled(true);
                break;
            }
            case Umpay: {
                baiduRadio.setChecked(false);
                umpayRadio.setChecked(true);
                alipayRadio.setChecked(false);
                weixinRadio.setChecked(false);

                baiduRadio.setEnabled(true);
                umpayRadio.setEnabled(false);
                alipayRadio.setEnabled(true);
                weixinRadio.setEnabled(true);
                break;
            }
            case Alipay: {
                baiduRadio.setChecked(false);
                umpayRadio.setChecked(false);
                alipayRadio.setChecked(true);
                weixinRadio.setChecked(false);

                baiduRadio.setEnabled(true);
                umpayRadio.setEnabled(true);
                alipayRadio.setEnabled(false);
                weixinRadio.setEnabled(true);
                break;
            }
            case WeiXin: {
                baiduRadio.setChecked(false);
                umpayRadio.setChecked(false);
                alipayRadio.setChecked(false);
                weixinRadio.setChecked(true);

                baiduRadio.setEnabled(true);
                umpayRadio.setEnabled(true);
                alipayRadio.setEnabled(true);
                weixinRadio.setEnabled(false);
                break;
            }
            case Zero: {
                baiduRadio.setChecked(false);
                umpayRadio.setChecked(false);
                alipayRadio.setChecked(false);
                weixinRadio.setChecked(false);
                disableRadios();
                setZeroState();
                break;
            }
            default: {
                break;
            }
        }

        // Zero is never saved, so the stored code keeps the last real channel for resetToDefault
        // to restore.
        if (channel != PayChannel.Zero) {
            LoadingTracker.getInstance();
            AppUtils.savePayChannelCode(channel.getCode());
        }
    }

    /**
     * Shows all rows but greys them out. It replaces this view's click listener so onClick stops
     * receiving the clicks until setListenerEnable(true) runs.
     */
    private void setZeroState() {
        mode = PayWayMode.STATE_ZERO;

        arrowLayout.setVisibility(View.GONE);
        othersLayout.setVisibility(View.VISIBLE);

        setIconsAndColors(false);
        setListenerEnable(false);
    }

    private void disableRadios() {
        baiduRadio.setEnabled(false);
        umpayRadio.setEnabled(false);
        alipayRadio.setEnabled(false);
        weixinRadio.setEnabled(false);
    }

    /**
     * The Zero branch never calls selectChannel, so the listener is not told and nothing is saved.
     * Other channels first restore the colours and listeners, in case zero mode disabled them.
     */
    public final void setSelectedChannel(PayChannel channel) {
        if (channel == PayChannel.Zero) {
            setZeroState();
            baiduRadio.setChecked(false);
            umpayRadio.setChecked(false);
            alipayRadio.setChecked(false);
            weixinRadio.setChecked(false);
            disableRadios();
        } else {
            setListenerEnable(true);
            setIconsAndColors(true);
            selectChannel(channel);
        }
    }

    /**
     * A null bill changes nothing. An empty Baidu card hint leaves the previous text in place,
     * while an empty WeiXin hint clears it.
     */
    public final void bindBillInfo(PayService.BillInfo billInfo) {
        if (billInfo == null) {
            return;
        }

        if (!StringUtils.isEmpty(billInfo.baidu_card_hint)) {
            // A hint of "x" is shown as "(x)".
            baiduHint.setText("(" + billInfo.baidu_card_hint + ')');
        }
        if (!StringUtils.isEmpty(billInfo.baidu_act_hint)) {
            baiduMemo.setText(billInfo.baidu_act_hint);
            baiduMemo.setVisibility(View.VISIBLE);
            // The margin view is shown and hidden together with the memo.
            marginView.setVisibility(View.VISIBLE);
        } else {
            baiduMemo.setVisibility(View.GONE);
            marginView.setVisibility(View.GONE);
        }
        weixinHint.setText(StringUtils.isEmpty(billInfo.weixin_act_hint) ? "" : billInfo.weixin_act_hint);
        // A baida_flag of 1 is Baidu mode; any other value rebuilds the default rows from the
        // saved channel.
        if (billInfo.baidu_flag == 1) {
            mode = PayWayMode.STATE_BAIDU;

            arrowLayout.setVisibility(View.VISIBLE);
            othersLayout.setVisibility(View.GONE);
            // Saves Baidu as the channel, so a later resetToDefault also lands on Baidu.
            selectChannel(PayChannel.Baidu);

            setIconsAndColors(true);
            setListenerEnable(true);
        } else {
            resetToDefault();
        }
    }

    @Override
    public void onClick(View v) {
        // Each channel's row layout and its radio map to the same channel.
        switch (v.getId()) {
            case R.id.pay_way_layout_baidu:
            case R.id.pay_way_radio_baidu: {
                selectChannel(PayChannel.Baidu);
                break;
            }
            case R.id.pay_way_layout_arrow: {
                // resetToDefault may already notify the listener once or twice. The extra Baidu
                // selection then overrides whatever channel was saved, so after an arrow tap Baidu
                // is always the one checked and stored.
                resetToDefault();
                selectChannel(PayChannel.Baidu);
                break;
            }
            case R.id.pay_way_layout_weixin:
            case R.id.pay_way_radio_weixin: {
                selectChannel(PayChannel.WeiXin);
                break;
            }
            case R.id.pay_way_layout_alipay:
            case R.id.pay_way_radio_alipay: {
                selectChannel(PayChannel.Alipay);
                break;
            }
            case R.id.pay_way_layout_umpay:
            case R.id.pay_way_radio_umpay: {
                selectChannel(PayChannel.Umpay);
                break;
            }

            default: {
                break;
            }
        }
    }

    /**
     * With true, all nine clickable views are routed to onClick. With false, each gets the
     * listener returned by its getInstance call, which replaces this one, so onClick no longer
     * runs for them.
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
            baiduLayout.setOnClickListener(BaiduLayoutClickNoop.getInstance());
            umpayLayout.setOnClickListener(UmpayLayoutClickNoop.getInstance());
            alipayLayout.setOnClickListener(AlipayLayoutClickNoop.getInstance());
            weixinLayout.setOnClickListener(WeixinLayoutClickNoop.getInstance());
            arrowLayout.setOnClickListener(ArrowLayoutClickNoop.getInstance());
            baiduRadio.setOnClickListener(BaiduRadioClickNoop.getInstance());
            umpayRadio.setOnClickListener(UmpayRadioClickNoop.getInstance());
            alipayRadio.setOnClickListener(AlipayRadioClickNoop.getInstance());
            weixinRadio.setOnClickListener(WeixinRadioClickNoop.getInstance());
        }
    }

    public void setPayWayListener(PayWayListener payWayListener) {
        // Only selections made after this call reach the listener; earlier ones, such as the
        // constructor's, are not replayed.
        this.payWayListener = payWayListener;
    }
}
