/*
 * One row of the driver list: it inflates its layout once at construction and fills the head
 * image, name, car model and price from an EnshriendDriver on each update.
 */
package com.evnonix.callcar.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.callcar.model.EnshriendDriver;
import com.evnonix.car.CarTypeTransformUtil;
import com.evnonix.view.RoundUserHeadView;

public class CallCarEnshriedItemView extends LinearLayout {

    private RoundUserHeadView headView;
    private TextView nameTv;
    private TextView carmodelTv;
    private TextView priceTv;

    public CallCarEnshriedItemView(Context context) {
        super(context);

        initViews();
    }

    @TargetApi(11)
    public CallCarEnshriedItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    public CallCarEnshriedItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_callcar_enshried_item, this);

        headView = (RoundUserHeadView) view.findViewById(R.id.callcar_enshried_item_head);
        nameTv = (TextView) view.findViewById(R.id.callcar_enshried_item_name);
        carmodelTv = (TextView) view.findViewById(R.id.callcar_enshried_item_model);
        priceTv = (TextView) view.findViewById(R.id.callcar_enshried_item_price);

    }

    /**
     * A null driver leaves the row unchanged. Head shape and text size are set on every update, so
     * each call configures the head fully before drawing it from icon, name and sex.
     */
    public void update(EnshriendDriver driver) {
        if (driver != null) {
            headView.setHeadShap(RoundUserHeadView.HeadShap.SHAP_ROUND);
            headView.setTextSize(16);
            headView.updateWithArguments(driver.icon, driver.name, driver.sex);
            nameTv.setText(driver.name);
            // cartype goes through CarTypeTransformUtil for display, while price is shown exactly
            // as received.
            carmodelTv.setText(CarTypeTransformUtil.transform(driver.cartype));
            priceTv.setText(driver.price);
        }
    }
}
