/*
 * Lets the user toggle car classes and shows a price per class, marking each selected class with a
 * selected-car icon and a two-color label. The selection lives in map, which is used as a set.
 * onClick toggles the economic or luxury key, the ensure*Layout methods keep icon, styling and
 * membership in step, and every toggle notifies ICarTypeChangeListener. getCallType turns the set
 * into a colon-joined string. update rewrites the price labels and then re-applies styling from
 * the current set.
 */
package com.evnonix.callcar.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.callcar.CarType;
import com.evnonix.model.RoutePrice;
import com.evnonix.utils.PriceFormatter;

import java.util.HashMap;

public class CallCarTypeView extends LinearLayout implements OnClickListener {

    private TextView economicTv;

    private TextView comfortTv;

    private TextView luxuryTv;

    private LinearLayout economicLayout;

    private LinearLayout comfortLayout;

    private LinearLayout luxuryLayout;

    private ImageView economicImg;

    private ImageView luxuryImg;

    private ImageView comfortImg;

    private ICarTypeChangeListener carTypeChangeListener;

    /**
     * Used as a set of selected CarType values: only the keys matter and every value is null, so
     * membership is tested with containsKey.
     */
    private HashMap<CarType, Object> map = new HashMap<CarType, Object>();


    public CallCarTypeView(Context context) {
        super(context);

        initViews();
    }

    @TargetApi(11)
    public CallCarTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    public CallCarTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    /**
     * Marks comfort as selected. The label's first four characters become dark gray and the rest
     * red, so a label such as 舒适型/28元 shows 舒适型/ in gray and 28元 in red. The spans are rebuilt
     * from plain text each time, so repeated calls do not stack them.
     */
    private void comfortTored() {
        comfortImg.setImageResource(R.drawable.car_selected);
        String firstpart = comfortTv.getText().toString().trim();
        SpannableString spanString = new SpannableString(firstpart);
        //字符串着色
        ForegroundColorSpan sp1 = new ForegroundColorSpan(Color.parseColor("#333333"));
        // The span ends at index 4, so the trimmed label must have at least four characters or
        // setSpan throws.
        spanString.setSpan(sp1, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan sp2 = new ForegroundColorSpan(Color.RED);
        spanString.setSpan(sp2, 4, firstpart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        comfortTv.setText(spanString);
    }

    /**
     * Same two-color styling as comfortTored, applied to the economic label and icon.
     */
    private void economicTored() {
        economicImg.setImageResource(R.drawable.car_selected);
        //更改TextView的文本样式
        String firstpart = economicTv.getText().toString().trim();
        SpannableString spanString = new SpannableString(firstpart);
        //字符串着色
        ForegroundColorSpan sp1 = new ForegroundColorSpan(Color.parseColor("#333333"));
        spanString.setSpan(sp1, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan sp2 = new ForegroundColorSpan(Color.RED);
        spanString.setSpan(sp2, 4, firstpart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        economicTv.setText(spanString);
    }

    /**
     * Selects or clears economic and luxury together; comfort is left as it is.
     */
    private void ensureAllLayout(boolean flag) {
        ensureEconomicLayout(flag);
        ensureLuxuryLayout(flag);
    }

    private void ensureComfortLayout(boolean flag) {

        //判断是否选中舒适型
        if (flag) {
            map.put(CarType.Comfort, null);
            //更改TextView的文本样式
            comfortTored();
        } else {
            map.remove(CarType.Comfort);

            comfortImg.setImageResource(R.drawable.car_unselected);
            String firstpart = comfortTv.getText().toString().trim();
            // Resetting the label to its plain string drops the color spans of the selected look.
            comfortTv.setText(firstpart);
        }
    }

    private void ensureEconomicLayout(boolean flag) {
        //判断是否选中经济型
        if (flag) {
            map.put(CarType.Economic, null);
            //更改TextView的文本样式
            economicTored();
        } else {
            map.remove(CarType.Economic);
            economicImg.setImageResource(R.drawable.car_unselected);
            String firstpart = economicTv.getText().toString().trim();
            economicTv.setText(firstpart);

        }
    }

    private void ensureLuxuryLayout(boolean flag) {
        //判断是否选中豪华型
        if (flag) {
            map.put(CarType.Luxury, null);
            //更改TextView的文本样式
            luxuryTored();
        } else {
            map.remove(CarType.Luxury);

            luxuryImg.setImageResource(R.drawable.car_unselected);
            String firstpart = luxuryTv.getText().toString().trim();
            luxuryTv.setText(firstpart);

        }
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_callcar_cartype, this);

        economicLayout = (LinearLayout) view.findViewById(R.id.publish_passenger_left_ll);
        comfortLayout = (LinearLayout) view.findViewById(R.id.publish_passenger_center_ll);
        luxuryLayout = (LinearLayout) view.findViewById(R.id.publish_passenger_right_ll);
        economicTv = (TextView) view.findViewById(R.id.publish_passenger_left_type);
        comfortTv = (TextView) view.findViewById(R.id.publish_passenger_center_type);
        luxuryTv = (TextView) view.findViewById(R.id.publish_passenger_right_type);
        economicImg = (ImageView) view.findViewById(R.id.publish_passenger_first_img);
        comfortImg = (ImageView) view.findViewById(R.id.publish_passenger_second_img);
        luxuryImg = (ImageView) view.findViewById(R.id.publish_passenger_third_img);

        economicLayout.setOnClickListener(this);
        comfortLayout.setOnClickListener(this);
        luxuryLayout.setOnClickListener(this);

        // Economic and luxury both start selected, so before any tap getCallType returns
        // 经济型:舒适型:豪华型.
        ensureAllLayout(true);


    }

    /**
     * Luxury counterpart of economicTored.
     */
    private void luxuryTored() {
        luxuryImg.setImageResource(R.drawable.car_selected);
        String firstpart = luxuryTv.getText().toString().trim();
        SpannableString spanString = new SpannableString(firstpart);
        //字符串着色
        ForegroundColorSpan sp1 = new ForegroundColorSpan(Color.parseColor("#333333"));
        spanString.setSpan(sp1, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan sp2 = new ForegroundColorSpan(Color.RED);
        spanString.setSpan(sp2, 4, firstpart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        luxuryTv.setText(spanString);
    }

    /**
     * Builds the type string from the set: the Economic key adds both 经济型 and 舒适型, and Luxury adds
     * 豪华型, each followed by ':'. With both keys the result is 经济型:舒适型:豪华型, with only Luxury it is
     * 豪华型, and with an empty set it is the empty string.
     */
    public String getCallType() {
        String result = "";
        if (!map.isEmpty()) {
            if (map.containsKey(CarType.Economic)) {
                result += "经济型:舒适型:";
            }
            if (map.containsKey(CarType.Luxury)) {
                result += "豪华型:";
            }
            // Strips the ':' left after the last name.
            result = result.substring(0, result.length() - 1);

        }
        return result;
    }

    /**
     * True when Luxury is selected and Economic is not.
     */
    public boolean isOnlyLuxury() {
        return "豪华型".equals(getCallType());
    }

    @Override
    public void onClick(View v) {
        // Each tap flips the tapped class's membership and styling, then notifies the listener.
        // Both classes can end up cleared, after which getCallType returns an empty string.
        switch (v.getId()) {
            case R.id.publish_passenger_left_ll:
                if (map.containsKey(CarType.Economic)) {
                    ensureEconomicLayout(false);
                } else {
                    ensureEconomicLayout(true);
                }
                if ( carTypeChangeListener != null ) {
                    carTypeChangeListener.onChanged();
                }
                break;
            case R.id.publish_passenger_right_ll:
                if (map.containsKey(CarType.Luxury)) {
                    ensureLuxuryLayout(false);
                } else {
                    ensureLuxuryLayout(true);
                }
                if ( carTypeChangeListener != null ) {
                    carTypeChangeListener.onChanged();
                }

                break;

            default:
                break;
        }
    }

    public void setCarTypeChangeListener(ICarTypeChangeListener carTypeChangeListener) {
        this.carTypeChangeListener = carTypeChangeListener;
    }

    /**
     * A zero price leaves that label's current text in place instead of writing a zero fare.
     * Setting new text discards the selected styling, so the block below re-styles economic and
     * luxury from the set.
     */
    public void update(RoutePrice routePrice) {
        if (routePrice.jingji != 0) {
            economicTv.setText("优选型/"+ PriceFormatter.format(routePrice.jingji) + "元");
        }

        if (routePrice.shushi != 0) {
            comfortTv.setText("舒适型/"+ PriceFormatter.format(routePrice.shushi) + "元");
        }

        if (routePrice.haohua != 0) {
            luxuryTv.setText("豪华型/" + PriceFormatter.format(routePrice.haohua) + "元");
        }

        // When the set is empty the fresh labels stay plain, which matches the unselected look;
        // the comfort label is not re-styled here.
        if (!map.isEmpty()) {
            if (map.containsKey(CarType.Economic)) {
                ensureEconomicLayout(true);
            } else {
                ensureEconomicLayout(false);
            }

            if (map.containsKey(CarType.Luxury)) {
                ensureLuxuryLayout(true);
            } else {
                ensureLuxuryLayout(false);
            }
        }
    }

    /**
     * Fired after every economic or luxury toggle.
     */
    public interface ICarTypeChangeListener {
        void onChanged();
    }
}
