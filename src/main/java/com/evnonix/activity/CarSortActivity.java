/*
 * Lets the user choose a car in three steps (brand, then model, then colour) across three
 * side-by-side panels, and returns the choice to the caller. onCreate gets the REST adapter and
 * binds the views. Each onResume loads car data, from two cached JSON strings when both are
 * non-empty or otherwise from a network call, then installs the touch and click listeners. A brand
 * click fills the model panel, and a model click shows the fixed colour list and looks up the
 * car's id and type. A colour click saves the selection to preferences and finishes with result
 * code 102, so the fields filled by earlier clicks must be set before that final step.
 */
package com.evnonix.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.norravia.custom.StickyListHeadersListView;
import com.evnonix.BaseActivity;
import com.evnonix.R;
import com.evnonix.TTYCApplication;
import com.evnonix.keys.AppContainer;
import com.evnonix.view.adapter.BrandAdapter;
import com.evnonix.view.adapter.ColorAdapter;
import com.evnonix.custom.ContentAdapter;
import com.evnonix.view.widget.SpecialListView;
import com.evnonix.model.BrandBean;
import com.evnonix.model.CarBean;
import com.evnonix.service.CarSortService;
import com.evnonix.utils.BrandBeanComparator;
import com.evnonix.utils.CarBeanComparator;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.PrefUtil;
import com.evnonix.utils.JsonUtils;
import com.evnonix.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.RestAdapter;

import rx.android.schedulers.AndroidSchedulers;

public class CarSortActivity extends BaseActivity {

    /**
     * Unique "brandhl,brand" keys in the order of the sorted car list; a car with brandhl "B" and
     * brand "BrandOne" becomes "B,BrandOne", and split(",")[1] later recovers the brand used for
     * filtering.
     */
    ArrayList<String> list_first = new ArrayList<>();

    // 三级持有颜色分支
    ArrayList<String> list_color = new ArrayList<>();

    private TextView btnBack;
    private TextView midTitle;

    private FrameLayout frame1;
    private FrameLayout frame2;
    private FrameLayout frame3;

    private SpecialListView listView1;
    private StickyListHeadersListView listView2;
    private ListView listView3;

    /**
     * Row highlighted grey in the brand list; it is reset to white before another row takes the
     * highlight.
     */
    View lastView;
    /**
     * Row highlighted grey in the model list, handled the same way as lastView.
     */
    View secondLastView;

    /**
     * Replaced with a new adapter over the chosen brand's models on every brand click.
     */
    BrandAdapter adapter;

    /**
     * Selection state filled in step by step by the clicks; carId and carType change only when
     * obtainCarId finds a match, so otherwise they keep earlier values or stay null.
     */
    private String carBrand;
    private String carBranch;
    private String carColor;
    private String carId;
    private String carType;

    CarSortService carSortService;
    RestAdapter restAdapter;

    /**
     * Screen width in pixels, read once in initViews and used to split the panels into thirds and
     * to start the slide animations.
     */
    int width;

    /**
     * Full car list from the cache or the network; obtainCarId searches it.
     */
    List<CarBean> list_car;


    /**
     * Sorts the given list in place with CarBeanComparator, then appends each new brand key, so
     * the keys follow the sort order and repeats are skipped.
     */
    private void handleList(List<CarBean> cars) {
        Collections.sort(cars, new CarBeanComparator());
        for (CarBean car : cars) {
            if (!list_first.contains(car.brandhl + "," + car.brand)) {
                list_first.add(car.brandhl + "," + car.brand);
            }
        }
        AppUtils.logJson(JsonUtils.gson.toJson(list_first));
    }

    /**
     * Clears the previous brand highlight, if any, before a new row is marked.
     */
    private void initLastView() {
        if (lastView != null)
            lastView.setBackgroundColor(Color.WHITE);
    }

    private void initSecondView() {
        if (secondLastView != null)
            secondLastView.setBackgroundColor(Color.WHITE);
    }

    private void initViews() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.car_sort_include);
        btnBack = (TextView) layout.findViewById(R.id.btn_left);
        midTitle = (TextView) layout.findViewById(R.id.tv_title);

        frame1 = (FrameLayout) findViewById(R.id.car_sort_frame1);
        frame2 = (FrameLayout) findViewById(R.id.car_sort_frame2);
        frame3 = (FrameLayout) findViewById(R.id.car_sort_frame3);

        listView1 = (SpecialListView) findViewById(R.id.car_sort_list1);
        listView2 = (StickyListHeadersListView) findViewById(R.id.car_sort_list2);
        listView3 = (ListView) findViewById(R.id.car_sort_list3);

        midTitle.setText("选择车型");

        width = getWindowManager().getDefaultDisplay().getWidth();
    }

    /**
     * Linear search where the first car matching both the chosen brand and model wins; the numeric
     * id is turned into a string by concatenating it with "".
     */
    private void obtainCarId() {
        for (CarBean car : list_car) {
            if (car.brand.equals(carBrand) && car.model.equals(carBranch)) {
                carId = car.id + "";
                carType = car.classtype;
                break;
            }
        }
    }

    /**
     * Returns null only when cars or es is null; otherwise returns a list of (branchbrand, model)
     * pairs for cars whose brand equals es, sorted by BrandBeanComparator and empty if none match.
     */
    private ArrayList<BrandBean> obtainChildBrand(List<CarBean> cars, String es) {
        ArrayList<BrandBean> list = null;
        if (cars != null && es != null) {
            list = new ArrayList<>();
            for (CarBean car : cars) {
                if (car.brand.equals(es)) {
                    list.add(new BrandBean(car.branchbrand, car.model));
                }
            }
            Collections.sort(list, new BrandBeanComparator());
        }
        return list;
    }

    /**
     * Clears the list before filling it so repeated onResume calls don't duplicate entries; a
     * row's position in the colour panel is the index into these 14 names.
     */
    private void obtainColor() {
        list_color.clear();
        list_color.add("银色");
        list_color.add("黑色");
        list_color.add("灰色");
        list_color.add("白色");
        list_color.add("蓝色");
        list_color.add("红色");
        list_color.add("橙色");
        list_color.add("黄色");
        list_color.add("绿色");
        list_color.add("棕色");
        list_color.add("粉色");
        list_color.add("紫色");
        list_color.add("香槟色");
        list_color.add("个性色");
    }

    /**
     * The cached path is taken only if both strings are non-empty; otherwise list_first is built
     * by handleList from the server response.
     */
    private void obtainData() {
        obtainColor();

        String carCache = AppUtils.getCachedCars();
        String brandCache = AppUtils.getCachedBrands();

        if (!TextUtils.isEmpty(carCache) && !TextUtils.isEmpty(brandCache)) {

            // The brand cache replaces list_first entirely and must hold a JSON array of
            // "brandhl,brand" strings, the same shape handleList produces.
            list_first = JsonUtils.gson.fromJson(brandCache, new TypeToken<ArrayList<String>>() {}.getType());
            ContentAdapter adapter = new ContentAdapter(this, list_first);
            listView1.setAdapter(adapter);
            listView1.setFastScrollEnabled(true);

            list_car = JsonUtils.gson.fromJson(carCache, new TypeToken<List<CarBean>>() {}.getType());
            setListListener(list_car);

        } else {
            carSortService = restAdapter.create(CarSortService.class);

            // observeOn the main thread is needed because the success callback creates adapters
            // and sets listeners on views; a failure only shows a short toast.
            asyncRequest(() -> carSortService.getCarSort(AppUtils.getToken())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        AppUtils.logInfo(response.v + "");
                        handleList(response.cars);
                        // handleList has already sorted response.cars in place, so list_car holds
                        // the sorted list.
                        list_car = response.cars;
                        AppUtils.logDebug(JsonUtils.gson.toJson(list_car));
                        ContentAdapter adapter = new ContentAdapter(this, list_first);
                        listView1.setAdapter(adapter);
                        listView1.setFastScrollEnabled(true);
                        setListListener(response.cars);
                    }, e -> toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT)));
        }
    }

    /**
     * ListView 关联适配器，
     */
    private void setListListener(final List<CarBean> cars) {

        // Sizes the panels: with width 1080, frame2 starts at 360 and is 720 wide, and frame3
        // starts at 720 and is 360 wide. Integer division happens before the cast, so width 1000
        // gives 333 and 666.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frame2.getLayoutParams();
        params.leftMargin = (int) (double) (width / 3);
        params.width = (int) (double) (width * 2 / 3);
        frame2.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) frame3.getLayoutParams();
        params1.leftMargin = (int) (double) (width * 2 / 3);
        params1.width = (int) (double) (width / 3);
        frame3.setLayoutParams(params1);
        // 关联listView1 的监听器
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Each list_first entry must contain a comma, because index 1 of the split is the
                // brand name.
                carBrand = list_first.get(position).split(",")[1];
                initLastView();
                lastView = view;
                view.setBackgroundColor(Color.parseColor("#d9d9d9"));
                final ArrayList<BrandBean> list = obtainChildBrand(cars, list_first.get(position).split(",")[1]);
                // The list is null only when cars is null; an empty list still opens the panel.
                if (list != null) {
                    frame2.setVisibility(View.VISIBLE);
                    adapter = new BrandAdapter(list, CarSortActivity.this);
                    listView2.setAdapter(adapter);

                    // Slides the panel in horizontally from the right screen edge to its layout
                    // position over 500 ms; width * 0 is 0.
                    TranslateAnimation animation = new TranslateAnimation(width, width * 0, 0, 0);
                    animation.setDuration(500);
                    frame2.startAnimation(animation);

                    // The listener is set again on every brand click so that it captures that
                    // brand's model list.
                    listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            initSecondView();
                            secondLastView = view;
                            view.setBackgroundColor(Color.parseColor("#d9d9d9"));
                            ColorAdapter adapter = new ColorAdapter(CarSortActivity.this, list_color);
                            listView3.setAdapter(adapter);
                            frame3.setVisibility(View.VISIBLE);

                            TranslateAnimation animation = new TranslateAnimation(width, width * 0, 0, 0);
                            animation.setDuration(500);
                            frame3.startAnimation(animation);
                            // carBranch must be set before obtainCarId, which matches on both
                            // carBrand and carBranch.
                            carBranch = list.get(position).model;
                            obtainCarId();
                        }
                    });
                }
            }
        });

    }

    /**
     * 为相应控件设置监听器
     */
    private void setListener() {
        // Touching the brand area closes both right panels and clears the brand highlight;
        // returning true consumes the event.
        frame1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                frame2.setVisibility(View.GONE);
                frame3.setVisibility(View.GONE);
                if (lastView != null)
                    lastView.setBackgroundColor(Color.WHITE);
                return true;
            }
        });
        // Touching the model area closes only the colour panel.
        frame2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                frame3.setVisibility(View.GONE);
                return true;
            }
        });
        // Returns false so the item click still fires after the panels close, which lets a brand
        // click reopen frame2 right away.
        listView1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                frame2.setVisibility(View.GONE);
                frame3.setVisibility(View.GONE);
                if (lastView != null)
                    lastView.setBackgroundColor(Color.WHITE);
                return false;
            }
        });
        // Same pattern one level down: it closes the colour panel and clears the model highlight
        // but lets the item click proceed.
        listView2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                frame3.setVisibility(View.GONE);
                if (secondLastView != null)
                    secondLastView.setBackgroundColor(Color.WHITE);
                return false;
            }
        });
        // Final step: passes five extras back, stores four values in the "ttyc_sp" preferences
        // with a synchronous commit for each, and saves the type through PrefUtil. carId and
        // carType may be null if no car matched.
        listView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                carColor = list_color.get(position);
                Intent intent = new Intent();
                intent.putExtra("carBrand", carBrand);
                intent.putExtra("carBranch", carBranch);
                intent.putExtra("carColor", carColor);
                intent.putExtra("carId", carId);
                intent.putExtra("carType", carType);
                SharedPreferences.Editor colorEditor = TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE).edit();
                colorEditor.putString("carColor", carColor);
                colorEditor.commit();
                SharedPreferences.Editor branchEditor = TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE).edit();
                branchEditor.putString("carBranch", carBranch);
                branchEditor.commit();
                SharedPreferences.Editor brandEditor = TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE).edit();
                brandEditor.putString("carBrand", carBrand);
                brandEditor.commit();
                SharedPreferences.Editor idEditor = TTYCApplication.mContext.getSharedPreferences("ttyc_sp", Context.MODE_PRIVATE).edit();
                idEditor.putString("carId", carId);
                idEditor.commit();
                PrefUtil.saveCarType(carType);
                setResult(102, intent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onResume, because obtainData's network path builds the service from
        // restAdapter.
        restAdapter = AppContainer.getInstance().getRestAdapter();
        setContentView(R.layout.activity_car_sort);
        initViews();
        setTitle("\t\t选择车型");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so data is reloaded and listeners are installed again each time
        // the screen returns.
        obtainData();// 数据初始化
        setListener();
    }
}
