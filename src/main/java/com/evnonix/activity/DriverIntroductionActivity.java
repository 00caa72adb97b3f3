/*
 * Shows a full-screen introduction overlay. Its spacer view takes its height from the "height"
 * extra (100 if absent), and its text shows the "price" extra formatted by PriceFormatter and the
 * "dis" extra next to the car type read from PrefUtil; a tap on the outer layout closes it.
 */
package com.evnonix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.car.CarTypeTransformUtil;
import com.evnonix.utils.PriceFormatter;
import com.evnonix.utils.PrefUtil;

public class DriverIntroductionActivity extends Activity {
    View view;
    LinearLayout linear;
    TextView distanceTv;
    TextView priceTv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, or the framework throws an
        // AndroidRuntimeException.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_driver_introduction);
        initViews();
    }

    private void initViews() {
        view = findViewById(R.id.driver_intro_view);
        linear = (LinearLayout)findViewById(R.id.driver_intro_linear);
        Intent intent = getIntent();
        int i = intent.getIntExtra("height", 100);
        int price = intent.getIntExtra("price",0);
        int distance = intent.getIntExtra("dis", 0);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The extra is applied as-is to LayoutParams.height, so it is read as a pixel value.
        params.height = i;
        view.setLayoutParams(params);
        distanceTv = (TextView)findViewById(R.id.distance_tv);
        priceTv = (TextView)findViewById(R.id.price_tv);
        priceTv.setText("单程"+ PriceFormatter.formatCentsInt(price)+"元");
        distanceTv.setText("“"+ CarTypeTransformUtil.transform(PrefUtil.getCarType()) +"车”"+" "+"“"+distance+"公里”"+"：");
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
