/*
 * Displays the comfort, economic and luxury car-model descriptions for the currently selected
 * city. onCreate takes the shared RestAdapter, reads the selected city's code and requests price
 * details for it. On the main thread the result's carmodel texts fill three TextViews, and a
 * failed request shows a short toast instead.
 */
package com.evnonix.activity;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.app.AppContainer;
import com.evnonix.city.CitySelectedManager;
import com.evnonix.service.PriceDetailService;
import com.evnonix.utils.ErrorMessages;

import retrofit.RestAdapter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class CarInfoActivity extends BaseActivity {

    RestAdapter restAdapter;
    private PriceDetailService priceDetailService;

    /**
     * The service is created on the first call, so restAdapter must already be set; onCreate
     * assigns it before starting the request.
     */
    private Observable<PriceDetailService.PriceResult> getPriceDetail(int cityId) {
        if (priceDetailService == null) {
            priceDetailService = restAdapter.create(PriceDetailService.class);
        }
        return priceDetailService.getPriceDetail(cityId);
    }

    /**
     * onCreate replaces this starting value with the selected city's code before the request is
     * made.
     */
    private int cityid = 131;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restAdapter = AppContainer.getInstance().getRestAdapter();
        setContentView(R.layout.activity_car_info);
        setTitle("\t\t车型说明");
        cityid = CitySelectedManager.getInstance().getSelectedCity().citycode;
        asyncRequest(() -> getPriceDetail(cityid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(priceResult -> {
                    TextView comfortTextView = (TextView) findViewById(R.id.price_comfort_tv);
                    comfortTextView.setText(priceResult.carmodel.comfort);
                    TextView economyTextView = (TextView) findViewById(R.id.price_economy_tv);
                    economyTextView.setText(priceResult.carmodel.economic);
                    TextView luxuryTextView = (TextView) findViewById(R.id.price_luxury_tv);
                    luxuryTextView.setText(priceResult.carmodel.luxury);
                }, e -> {
                    toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
                })
        );
    }
}
