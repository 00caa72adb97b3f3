/*
 * Shows a booking summary for a wash or maintenance appointment: the car line, the package name,
 * its item rows and a price bar. launch packs the car, mileage, time, recommendation and kind into
 * the intent. onCreate restores the kind and injects the views, and then handleArguments reads the
 * rest and wires the taps. mRecommend is shared state: updateRecommend rewrites its package at
 * start and again when another package comes back from CarlifeOtherPackageActivity through
 * onActivityResult, and the next button forwards it to CarlifeFetchCarActivity.
 */
package com.evnonix.carlife.booking.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.carlife.api.CarlifeBookingService;
import com.evnonix.carlife.booking.view.CarlifePriceView;
import com.evnonix.carlife.model.CarlifeBrand;
import com.evnonix.carlife.model.CarlifeKind;
import com.evnonix.carlife.model.CarlifeMaintain;
import com.evnonix.carlife.model.CarlifeModel;
import com.evnonix.carlife.model.CarlifePackage;
import com.evnonix.carlife.model.CarlifeSerie;
import com.evnonix.carlife.model.CarlifeService;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.common.adapter.BaseListAdapter;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.PriceFormatter;
import com.evnonix.view.dialog.CustomDialogFactory;

import java.util.ArrayList;
import java.util.List;

public class CarlifeMatinChooseActivity extends BaseActivity {
    /**
     * Wash or maintenance mode; it picks the toolbar title and is passed on to the fetch screen.
     */
    private CarlifeKind mCurrentKind;
    @InjectView(R.id.tv_carinfo)
    TextView mTextViewCarInfo;
    @InjectView(R.id.iv_arrow)
    ImageView mImageViewArrow;
    @InjectView(R.id.tv_qttc)
    TextView mTextViewQttc;
    @InjectView(R.id.tv_tcjs)
    TextView mTextViewTcjs;
    @InjectView(R.id.lv_matin)
    ListView mListView;
    @InjectView(R.id.cpv)
    CarlifePriceView mCPView;
    /**
     * The kind travels as its int value rather than as the enum, and onCreate turns it back with
     * valueOf; the other objects are read back as Serializable extras.
     */
    public static void launch(Activity activity, CarlifeBrand brand, CarlifeSerie serie, CarlifeModel model, int distance, long time, CarlifeBookingService.CarlifeRecommend recommend, CarlifeKind kind) {
        Intent intent = new Intent(activity, CarlifeMatinChooseActivity.class);
        intent.putExtra("recommend", recommend);
        intent.putExtra("brand", brand);
        intent.putExtra("serie", serie);
        intent.putExtra("model", model);
        intent.putExtra("distance", distance);
        intent.putExtra("time", time);
        intent.putExtra("kind", kind.value());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing kind extra falls back to value 1.
        this.mCurrentKind = CarlifeKind.valueOf(getIntent().getIntExtra("kind", 1));
        this.setToolbar(ToolbarStyle.RETURN_TITLE_ICON, this.mCurrentKind == CarlifeKind.Wash ? "预约洗车" : "预约保养", R.drawable.icon_carlife_remind, (View v) -> {
            lookIntroduce();
        });
        this.setContentView(R.layout.activity_carlife_matin_choose);
        // Views must be injected before handleArguments runs, because it writes to them at once.
        ButterKnife.inject(this);
        handleArguments();
    }

    private void lookIntroduce() {
        CarlifeIntrodeceActivity.launch(this);
    }

    /**
     * Does nothing until a recommendation has been read; by then it carries whichever package is
     * currently shown.
     */
    private void jumpToFetch(CarlifeModel model, int distance, long time) {
        if (this.mRecommend != null) {
            CarlifeFetchCarActivity.launch(this, model, distance, time, this.mRecommend, this.mCurrentKind);
        }
    }

    /**
     * The other-package screen is started for a result, so the chosen package comes back through
     * onActivityResult.
     */
    private void jumpToQttc(CarlifeModel model, int distance, long time) {
        CarlifeOtherPackageActivity.launch(this, model, distance, time);
    }

    /**
     * Null or empty content opens no dialog.
     */
    private void showAlertDialog(String content) {
        if (!TextUtils.isEmpty(content)) {
            CustomDialogFactory.showAlertDialog(this, content);
        }
    }

    /**
     * Rows are the package's own items first, then one row per extra service; for example, 3 items
     * and 2 services give 5 rows. A null package yields an empty list even when services exist.
     */
    private List<CarlifeMaintain> buildWholeMaintains(CarlifePackage fPackage, List<CarlifeService> services) {
        List<CarlifeMaintain> maintainList = new ArrayList<>();
        if (fPackage != null) {
            if (CollectionUtils.isNotEmpty(fPackage.items)) {
                maintainList.addAll(fPackage.items);
            }
            if (CollectionUtils.isNotEmpty(services)) {
                for (CarlifeService service : services) {
                    com.evnonix.carlife.model.CarlifeMaintain maintain = new com.evnonix.carlife.model.CarlifeMaintain();
                    maintain.name = service.name;
                    maintain.desc = service.desc;
                    // Service rows are always marked clickable, so the row binder shows their
                    // source as an underlined link.
                    maintain.is_click = 1;
                    maintain.enable_type = service.enable_type;
                    maintain.price = service.price;
                    maintainList.add(maintain);
                }
            }
        }
        return maintainList;
    }

    /**
     * Read from the intent in handleArguments; its packages field is replaced on each
     * updateRecommend.
     */
    private CarlifeBookingService.CarlifeRecommend mRecommend;

    private void handleArguments() {
        // serie, model and the recommendation are dereferenced below, so the caller must supply
        // them; brand may be missing.
        CarlifeModel model = (CarlifeModel) getIntent().getSerializableExtra("model");
        CarlifeSerie serie = (CarlifeSerie) getIntent().getSerializableExtra("serie");
        CarlifeBrand brand = (CarlifeBrand) getIntent().getSerializableExtra("brand");
        int distance = getIntent().getIntExtra("distance", 0);
        long time = getIntent().getLongExtra("time", 0);
        // car info
        String serie_name = serie.serie;
        // The brand is prefixed only when the series name does not already start with it: brand
        // "B" with series "S1" gives "BS1", while series "B S1" stays as it is.
        if (brand != null && !TextUtils.isEmpty(brand.brand) && !serie_name.startsWith(brand.brand)) {
            serie_name = brand.brand + serie_name;
        }
        StringBuilder builder = new StringBuilder(serie_name);
        // For series "BS1", model "M" and distance 12000 the line reads "BS1 M，行驶里程12000公里".
        builder.append(" ").append(model.model).append("，行驶里程").append(distance).append("公里");
        this.mTextViewCarInfo.setText(builder.toString());
        // Tapping the car line or its arrow calls killSelf from the base activity.
        this.mTextViewCarInfo.setOnClickListener((View v) -> this.killSelf());
        this.mImageViewArrow.setOnClickListener((View v) -> this.killSelf());
        this.mTextViewQttc.setOnClickListener((View v) -> {
            jumpToQttc(model, distance, time);
        });
        mRecommend = (CarlifeBookingService.CarlifeRecommend) this.getIntent().getSerializableExtra("recommend");
        updateRecommend(mRecommend.packages);
        this.mCPView.getButtonNext().setOnClickListener((View v) -> jumpToFetch(model, distance, time));
    }


    /**
     * Stores the given package into mRecommend, then redraws the package name, the rows and the
     * price bar from it. The rows from mRecommend.services are appended each time, so switching
     * packages keeps the same services.
     */
    private void updateRecommend(CarlifePackage carlifePackage) {
        mRecommend.packages = carlifePackage;
        if (mRecommend != null && mRecommend.packages != null) {
            this.mTextViewTcjs.setText(mRecommend.packages.name);
            List<CarlifeMaintain> maintains = buildWholeMaintains(carlifePackage, mRecommend.services);
            // With no rows the adapter is not replaced, so the list keeps the rows it already had.
            if (CollectionUtils.isNotEmpty(maintains)) {
                // The binder reaches child views through mMaintainAdapter. That field is already
                // assigned when rows are bound, because binding only happens after setAdapter
                // below.
                mMaintainAdapter = new BaseListAdapter<>(this, R.layout.listitem_matin, maintains, (i, convertView, data) -> {
                    CarlifeMaintain maintain = (CarlifeMaintain) data;
                    mMaintainAdapter.setViewText(convertView, R.id.tv_name, maintain.name);
                    mMaintainAdapter.setViewText(convertView, R.id.tv_desc, maintain.desc);
                    TextView priceOriginView = (TextView) mMaintainAdapter.get(convertView, R.id.tv_original_price);
                    TextView priceView = (TextView) mMaintainAdapter.get(convertView, R.id.tv_price);
                    // The stored price is in cents and shown in yuan.
                    priceView.setText("¥" + PriceFormatter.formatCents(maintain.price));
                    // enable_type 1 shows the price struck through in the secondary view and a
                    // zero price in the main one; any other value hides the secondary view.
                    if (maintain.enable_type == 1) {
                        priceOriginView.getPaint().setStrikeThruText(true);
                        priceOriginView.setVisibility(View.VISIBLE);
                        priceOriginView.setText("¥" + PriceFormatter.formatCents(maintain.price));
                        priceView.setText("¥0");
                    } else {
                        priceView.getPaint().setStrikeThruText(false);
                        priceOriginView.setVisibility(View.GONE);
                        priceView.setText("¥" + PriceFormatter.formatCents(maintain.price));
                    }

                    TextView sourceTV = (TextView) mMaintainAdapter.get(convertView, R.id.tv_memo_blue);
                    TextView sourceUnderlineTv = (TextView) mMaintainAdapter.get(convertView, R.id.tv_memo_click);
                    // is_click 1 shows the underlined source name, and tapping it opens an alert
                    // with source_content; otherwise the plain view shows the name.
                    if (maintain.is_click == 1) {
                        sourceUnderlineTv.setVisibility(View.VISIBLE);
                        sourceTV.setVisibility(View.GONE);
                        sourceUnderlineTv.setText(maintain.source_name);
                        sourceUnderlineTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        sourceUnderlineTv.getPaint().setAntiAlias(true);
                        sourceUnderlineTv.setOnClickListener((View v) -> showAlertDialog(maintain.source_content));
                    } else {
                        sourceUnderlineTv.setVisibility(View.GONE);
                        sourceTV.setVisibility(View.VISIBLE);
                        sourceTV.setText(maintain.source_name);
                    }

                });
                this.mListView.setAdapter(this.mMaintainAdapter);
            }
            // The price bar takes the package's item price and its original price; price must be
            // non-null here.
            this.mCPView.update(mRecommend.packages.price.maintItemPrice, mRecommend.packages.price.origin);
        }
    }

    private BaseListAdapter<CarlifeMaintain> mMaintainAdapter = null;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the other-package screen with RESULT_OK and data is used; leaving
        // that screen without choosing keeps the current package.
        if (requestCode == CarlifeOtherPackageActivity.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            CarlifePackage carlifePackage = (CarlifePackage) data.getSerializableExtra("package");
            updateRecommend(carlifePackage);
        }
    }
}
