/*
 * Shows the fare rules for one city in a ListView. The city code comes from the selected city
 * unless the intent carries "city_id". The list is fetched through PriceDetailService as an Rx
 * Observable and handed to a PriceAdapter along with the intent's "distance" extra. A failed
 * request shows a short toast with the message from ErrorMessages.
 */
package com.evnonix.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.city.CitySelectedManager;
import com.evnonix.custom.PriceAdapter;
import com.evnonix.service.PriceDetailService;
import com.evnonix.utils.ErrorMessages;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class PriceDetailActivity extends BaseActivity {
    ListView priceDetail;
    PriceDetailService priceDetailService;
    int cityid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_detail);
        priceDetailService = restAdapter.create(PriceDetailService.class);
        priceDetail = (ListView) findViewById(R.id.price_detail);
        setTitle("\t\t计费详情");

        // The city chosen in the city selector is the default.
        cityid = CitySelectedManager.getInstance().getSelectedCity().citycode;
        // An explicit "city_id" extra takes precedence over the selected city.
        if (getIntent().hasExtra("city_id")) {
            cityid = getIntent().getIntExtra("city_id", cityid);
        }

        // The request is built inside the lambda passed to asyncRequest, and results are observed
        // on the main thread so the adapter and TextViews are updated on the UI thread.
        asyncRequest(() -> getPriceDetail(cityid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(priceResult -> {
                    ArrayList<PriceDetailService.Price> prices = priceResult.prices;
                    // When the intent has no "distance" extra, the adapter receives 10001.
                    PriceAdapter adapter = new PriceAdapter(PriceDetailActivity.this, prices, getIntent().getDoubleExtra("distance", 10001));
                    priceDetail.setAdapter(adapter);

                    ((TextView) this.findViewById(R.id.price_comfort)).setText(getString(R.string.comfort));
                    ((TextView) this.findViewById(R.id.price_economy)).setText(getString(R.string.economy));
                    ((TextView) this.findViewById(R.id.price_luxury)).setText(getString(R.string.luxury));
                }, e -> toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT)));
    }

    /**
     * Returns the service's Observable unchanged; subscribing to it starts the request.
     */
    private Observable<PriceDetailService.PriceResult> getPriceDetail(int cityid) {
        return priceDetailService.getPriceDetail(cityid);
    }
}
