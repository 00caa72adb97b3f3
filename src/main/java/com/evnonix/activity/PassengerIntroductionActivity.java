/*
 * Shows up to three car-class columns (left, center, right) and highlights the ones that match the
 * car types passed in. onCreate runs initViews first because obtainIntent and showCarType use the
 * view fields it fills. obtainIntent reads three extras: a height for the top spacer, a "cartype"
 * string and a RoutePrice. It writes price labels and collects the matched type labels in list,
 * then calls showCarType. showCarType picks the highlighted columns from list. Tapping anywhere on
 * the outer layout closes the screen.
 */
package com.evnonix.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.model.RoutePrice;
import com.evnonix.utils.PriceFormatter;

import java.util.ArrayList;

/**
 * desc:车型介绍
 */
public class PassengerIntroductionActivity extends Activity {

    /**
     * Spacer at the top whose height is set in pixels from the "height" extra.
     */
    View topView;
    LinearLayout totalLinear,leftLinear,centerLinear,rightLinear;
    ImageView leftImg,centerImg,rightImg;
    TextView leftText,centerText,rightText;
    /**
     * Each type label does two jobs: it is the substring looked for in the "cartype" extra, and it
     * is the text before the "/" in that column's price label.
     */
    String leftType="经济型";
    String centerType="舒适型";
    String rightType="豪华型";
    /**
     * Holds the matched type labels. obtainIntent adds them in left, center, right order, and
     * showCarType may add the rest.
     */
    ArrayList<String> list=new ArrayList<String>();
    /**
     * Set to true for each column that showCarType highlights.
     */
    boolean isLeftShow,isCenterShow,isRightShow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_passenger_introduction);
        initViews();
        obtainIntent();
        setListener();
    }

    private void initViews(){
        topView=findViewById(R.id.passenger_intro_view);
        totalLinear=(LinearLayout)findViewById(R.id.passenger_intro_linear);
        leftLinear=(LinearLayout)findViewById(R.id.publish_passenger_left_ll);
        centerLinear=(LinearLayout)findViewById(R.id.publish_passenger_center_ll);
        rightLinear=(LinearLayout)findViewById(R.id.publish_passenger_right_ll);
        leftImg=(ImageView)findViewById(R.id.publish_passenger_first_img);
        centerImg=(ImageView)findViewById(R.id.publish_passenger_second_img);
        rightImg=(ImageView)findViewById(R.id.publish_passenger_third_img);
        leftText=(TextView)findViewById(R.id.publish_passenger_left_type);
        centerText=(TextView)findViewById(R.id.publish_passenger_center_type);
        rightText=(TextView)findViewById(R.id.publish_passenger_right_type);
    }

    private void obtainIntent(){
        Intent intent=getIntent();
        // If the extra is absent, the spacer gets a height of 100 pixels.
        int height=intent.getIntExtra("height",100);
        ViewGroup.LayoutParams params=topView.getLayoutParams();
        params.height=height;
        topView.setLayoutParams(params);
        // The "cartype" extra is required: when it is absent getStringExtra returns null and the
        // contains call throws.
        String carType=intent.getStringExtra("cartype");
        // Matching is by substring, so a cartype that holds both the left and right labels yields
        // list [leftType, rightType].
        if (carType.contains(leftType)){
            list.add(leftType);
        }
        if (carType.contains(centerType)){
            list.add(centerType);
        }
        if (carType.contains(rightType)){
            list.add(rightType);
        }
        // The "routeprice" extra is required as well. A price of zero leaves that column's label
        // text as the layout set it.
        RoutePrice routePrice=(RoutePrice)intent.getSerializableExtra("routeprice");
        if (routePrice.jingji!=0){
            // The type label is three characters, so with "/" the first four characters are the
            // type part and everything after is the price. showCarType relies on this split when
            // it colors the text.
            leftText.setText("经济型"+"/"+PriceFormatter.format(routePrice.jingji)+"元");
        }
        if (routePrice.shushi!=0){
            centerText.setText("舒适型"+"/"+PriceFormatter.format(routePrice.shushi)+"元");
        }
        if (routePrice.haohua!=0){
            rightText.setText("豪华型"+"/"+PriceFormatter.format(routePrice.haohua)+"元");
        }
        showCarType();
    }

    private void setListener(){
        totalLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 根据传过来的车型显示对应的图标和颜色
     */
    private void showCarType(){
        // When nothing matched or all three matched, all three columns are highlighted, right
        // first. list ends up holding all three labels.
        if (list.size()==0||list.size()==3){
            isRightShow=true;
            rightImg.setImageResource(R.drawable.car_selected);
            String rightStr=rightText.getText().toString().trim();
            SpannableString rightSpanableString=new SpannableString(rightStr);
            ForegroundColorSpan rightForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
            // Colors characters 0 to 3 dark gray and the rest red. With the label "经济型/12元"
            // (length 7), indices 0–3 are gray and 4–6 are red. The label must have at least four
            // characters, or setSpan throws.
            rightSpanableString.setSpan(rightForegroundColorSpan,0,4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan rightForeground = new ForegroundColorSpan(Color.RED);
            rightSpanableString.setSpan(rightForeground,4,rightStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rightText.setText(rightSpanableString);
            // The contains checks keep list free of duplicates when the same label was already
            // matched.
            if (!list.contains(rightType)){
                list.add(rightType);
            }
            isCenterShow=true;
            centerImg.setImageResource(R.drawable.car_selected);
            String centerStr=centerText.getText().toString().trim();
            SpannableString centerSpanableString=new SpannableString(centerStr);
            ForegroundColorSpan centerForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
            centerSpanableString.setSpan(centerForegroundColorSpan,0,4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan centerForeground = new ForegroundColorSpan(Color.RED);
            centerSpanableString.setSpan(centerForeground,4,centerStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            centerText.setText(centerSpanableString);
            if (!list.contains(centerType)){
                list.add(centerType);
            }
            isLeftShow=true;
            leftImg.setImageResource(R.drawable.car_selected);
            String leftStr=leftText.getText().toString().trim();
            SpannableString leftSpanableString=new SpannableString(leftStr);
            ForegroundColorSpan leftForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
            leftSpanableString.setSpan(leftForegroundColorSpan,0,4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan leftForeground = new ForegroundColorSpan(Color.RED);
            leftSpanableString.setSpan(leftForeground,4,leftStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            leftText.setText(leftSpanableString);
            if (!list.contains(leftType)){
                list.add(leftType);
            }

        }else{
            if (list.contains(leftType)){
                isLeftShow=true;
                leftImg.setImageResource(R.drawable.car_selected);
                String leftStr=leftText.getText().toString().trim();
                SpannableString leftSpanableString=new SpannableString(leftStr);
                ForegroundColorSpan leftForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
                leftSpanableString.setSpan(leftForegroundColorSpan,0,4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan leftForeground = new ForegroundColorSpan(Color.RED);
                leftSpanableString.setSpan(leftForeground,4,leftStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                leftText.setText(leftSpanableString);
                if (!list.contains(leftType)){
                    list.add(leftType);
                }
            }
            if (list.contains(centerType)){
                isCenterShow=true;
                centerImg.setImageResource(R.drawable.car_selected);
                String centerStr=centerText.getText().toString().trim();
                SpannableString centerSpanableString=new SpannableString(centerStr);
                ForegroundColorSpan centerForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
                centerSpanableString.setSpan(centerForegroundColorSpan,0,4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan centerForeground = new ForegroundColorSpan(Color.RED);
                centerSpanableString.setSpan(centerForeground,4,centerStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                centerText.setText(centerSpanableString);
                if (!list.contains(centerType)){
                    list.add(centerType);
                }
            }
            if (list.contains(rightType)){
                isRightShow=true;
                rightImg.setImageResource(R.drawable.car_selected);
                String rightStr=rightText.getText().toString().trim();
                SpannableString rightSpanableString=new SpannableString(rightStr);
                ForegroundColorSpan rightForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
                rightSpanableString.setSpan(rightForegroundColorSpan,0,4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan rightForeground = new ForegroundColorSpan(Color.RED);
                rightSpanableString.setSpan(rightForeground,4,rightStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                rightText.setText(rightSpanableString);
                if (!list.contains(rightType)){
                    list.add(rightType);
                }
            }

        }
    }
}
