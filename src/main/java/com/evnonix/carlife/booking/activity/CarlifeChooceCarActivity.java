/*
 * Lets the user pick a car in three stacked layers: a brand list behind, a series list in the
 * middle and a model list above. The brand list is filled by CarlifeBrandModel. Tapping a brand
 * requests its series, which slide in over the brand list. Tapping a series requests its models,
 * which slide in on top. Tapping a model returns the chosen brand, series and model to the caller
 * and closes the screen. currentLever records how many layers are open, and the back key and
 * touches outside a layer close layers from the top down.
 */
package com.evnonix.carlife.booking.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norravia.custom.StickyListHeadersListView;
import com.evnonix.R;
import com.evnonix.api.CarSortService;
import com.evnonix.carlife.booking.adapter.CarlifeBrandAdapter;
import com.evnonix.carlife.booking.adapter.CarlifeModelAdapter;
import com.evnonix.carlife.booking.adapter.CarlifeSerieAdapter;
import com.evnonix.carlife.model.CarlifeBrand;
import com.evnonix.carlife.model.CarlifeModel;
import com.evnonix.carlife.model.CarlifeSerie;
import com.evnonix.common.activity.BaseModelActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.common.model.HttpRequestModel;
import com.evnonix.common.model.IModel;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.view.widget.SpecialListView;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class CarlifeChooceCarActivity extends BaseModelActivity {

	@InjectView(R.id.fl_above)
	FrameLayout mFrameLayoutAbove;

	@InjectView(R.id.fl_middle)
	FrameLayout mFrameLayoutMiddle;

	@InjectView(R.id.fl_behind)
	FrameLayout mFrameLayoutBehind;

	@InjectView(R.id.lv_carlife_above)
	ListView mListViewAbove;

	@InjectView(R.id.lv_carlife_middle)
	StickyListHeadersListView mListViewMiddle;

	@InjectView(R.id.lv_carlife_behind)
	SpecialListView mListViewBehind;

	private CarSortService carSortService;

	private CarlifeBrand mCarlifeBrand;
	private CarlifeModel mCarlifeModel;
	private CarlifeSerie mCarlifeSerie;
	private View mViewBehind;
	private View mViewMiddle;

	public static final int CARLIFE_REQUEST_CODE = 100;
	/**
	 * The back key handler reads this value to decide which layer to close. Each handler that
	 * opens or hides a layer sets it.
	 */
	private int currentLever = 0;// 0:1级别，1：2级别，2：3级别

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbar(ToolbarStyle.RETURN_TITLE, "选择车型");
		setContentView(R.layout.activity_carlife_chooce_car);
		ButterKnife.inject(this);
		// The footer is added before any adapter is set. As a result, the adapter that
		// mListViewBehind returns is a HeaderViewListAdapter, and the click handler in
		// mergeMiddleLayer corrects positions for that.
		mListViewBehind.addFooterView(View.inflate(this, R.layout.view_carlife_sort_footer, null));
		// Every request below goes through carSortService, so it has to exist before any load
		// starts.
		initApi();
		registerListener();

	}

	private void registerListener() {
		// Returning true consumes the touch, so a touch on the empty part of the brand frame goes
		// no further and only closes the upper layers.
		mFrameLayoutBehind.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideLayerMidAndAbove();
				return true;
			}
		});

		mFrameLayoutMiddle.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideLayerAbove();
				return true;
			}
		});

		// Returning false lets the list go on scrolling and handling item clicks. Any touch on the
		// brand list still closes both upper layers and clears the highlight of the previously
		// chosen brand.
		mListViewBehind.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideLayerMidAndAbove();
				return false;
			}
		});
		mListViewMiddle.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideLayerAbove();
				// Resets the previously highlighted series row to white. The new row is
				// highlighted later in the click listener.
				initMiddleView();
				return false;
			}
		});

	}

	private void colletToBack() {
		Intent back = new Intent();
		back.putExtra("carlifebrand", mCarlifeBrand);
		back.putExtra("carlifemodel", mCarlifeModel);
		back.putExtra("carlifeserie", mCarlifeSerie);
		setResult(RESULT_OK, back);
		finish();
	}

	private void hideLayerAbove() {
		// The slide-in animations use setFillAfter(true), so the animation is cleared before the
		// layer is set to GONE.
		mFrameLayoutAbove.clearAnimation();
		mFrameLayoutAbove.setVisibility(View.GONE);
		// The middle layer is left as it is, so the screen drops back to the series level.
		currentLever = 1;

	}

	private void hideLayerMidAndAbove() {
		mFrameLayoutAbove.clearAnimation();
		mFrameLayoutMiddle.clearAnimation();
		mFrameLayoutMiddle.setVisibility(View.GONE);
		mFrameLayoutAbove.setVisibility(View.GONE);
		initBehindView();
		currentLever = 0;
	}

	private void initApi() {
		carSortService = mRestAdapter.create(CarSortService.class);
	}

	private void initBehindView() {

		if (mViewBehind != null) {
			mViewBehind.setBackgroundColor(Color.WHITE);
		}
	}

	private void initMiddleView() {
		if (mViewMiddle != null) {
			mViewMiddle.setBackgroundColor(Color.WHITE);

		}

	}

	private void loadCarModel(CarlifeSerie mCarlifeSerie) {

		showLoadingDialog("", true);
		// The serie id is wrapped by buildHttpString into the request body. Results are observed
		// on the main thread because handleCarlifeModel changes views.
		addSubscription(carSortService
				.loadCarlifeModel(buildHttpString(new CarlifeModelRequest(mCarlifeSerie.id)))
				.observeOn(AndroidSchedulers.mainThread()).subscribe((data) -> {
					hideLoadingDialog();
					handleCarlifeModel(data.results);

				}, (e) -> {
					handleError(e);
				}));

	}

	private void loadCarSerie(CarlifeBrand choceCarBrand) {

		showLoadingDialog("", true);
		addSubscription(carSortService
				.loadCarlifeSerie(buildHttpString(new CarlifeSerieRequest(choceCarBrand.id)))
				.observeOn(AndroidSchedulers.mainThread()).subscribe((data) -> {
					hideLoadingDialog();
					handleCarlifeSerie(data.results);

				}, (e) -> {
					handleError(e);
				}));
	}

	private void handleCarlifeBrand(List<CarlifeBrand> results) {

		// The adapter is a new one for each load, so a repeated brand load replaces the list
		// contents.
		CarlifeBrandAdapter adapter = new CarlifeBrandAdapter(CarlifeChooceCarActivity.this,
				results);
		mListViewBehind.setAdapter(adapter);
		mListViewBehind.setFastScrollEnabled(true);
		mergeMiddleLayer(results);

		currentLever = 0;

	}

	private void handleCarlifeSerie(List<CarlifeSerie> results) {

		CarlifeSerieAdapter adapter = new CarlifeSerieAdapter(this, results);
		mListViewMiddle.setAdapter(adapter);
		// The animation moves the layer from one full width of itself to the right back to its
		// place. For a 300 px wide layer, it slides from an x offset of 300 to 0 over 500 ms, and
		// fillAfter keeps it at the end position.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(500);
		animation.setFillAfter(true);
		// The layer is made visible before the animation starts, so the slide is drawn.
		mFrameLayoutMiddle.setVisibility(View.VISIBLE);
		mFrameLayoutMiddle.startAnimation(animation);

		// The click listener captures this results list, so each new series load rebinds the
		// clicks to the current list.
		mergeAboveLayer(results);

		currentLever = 1;

	}

	private void handleCarlifeModel(List<CarlifeModel> results) {
		CarlifeModelAdapter adapter = new CarlifeModelAdapter(CarlifeChooceCarActivity.this,
				results);
		mListViewAbove.setAdapter(adapter);
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(500);
		animation.setFillAfter(true);
		mFrameLayoutAbove.setVisibility(View.VISIBLE);
		mFrameLayoutAbove.startAnimation(animation);

		// position indexes results directly, because no header or footer views are added to
		// mListViewAbove.
		mListViewAbove.setOnItemClickListener((parent, solveview, position, id) -> {

			mCarlifeModel = results.get(position);

			colletToBack();

		});

		currentLever = 2;

	}

	private void mergeAboveLayer(List<CarlifeSerie> results) {
		mListViewMiddle.setOnItemClickListener((parent, view, position, id) -> {
			mCarlifeSerie = results.get(position);
			// The old row is whitened before mViewMiddle is repointed. Reversing these steps would
			// whiten the row that was just tapped.
			initMiddleView();
			mViewMiddle = view;
			view.setBackgroundColor(Color.parseColor("#d9d9d9"));

			loadCarModel(mCarlifeSerie);
		});
	}

	private void mergeMiddleLayer(List<CarlifeBrand> results) {
		mListViewBehind.setOnItemClickListener((parent, view, position, id) -> {

			// The raw position counts header and footer rows. For 20 brands, no headers and the
			// one footer, getCount is 21. A tap at position 20 gives 20 >= 21 - 0 - 1, so the
			// footer tap is ignored. A tap at position 5 reads brand 5.
			if (mListViewBehind.getAdapter() instanceof HeaderViewListAdapter) {
				HeaderViewListAdapter wrapperAdapter = (HeaderViewListAdapter) mListViewBehind
						.getAdapter();
				if (position < wrapperAdapter.getHeadersCount()) {
					return;
				}
				position -= wrapperAdapter.getHeadersCount();
				if (position >= wrapperAdapter.getCount()
						- wrapperAdapter.getHeadersCount()
						- wrapperAdapter.getFootersCount()) {
					return;
				}
			}
			mCarlifeBrand = (CarlifeBrand) mListViewBehind.getAdapter().getItem(position);
			// The order matches mergeAboveLayer: the previous brand row is cleared, and then the
			// tapped row becomes the highlighted one.
			initBehindView();
			mViewBehind = view;
			view.setBackgroundColor(Color.parseColor("#d9d9d9"));

			loadCarSerie(mCarlifeBrand);

		});
	}

	// 车系请求封装类
	private class CarlifeSerieRequest {
		public long brand_id;

		public CarlifeSerieRequest(long brand_id) {
			this.brand_id = brand_id;
		}
	}

	// 车型请求封装类
	private class CarlifeModelRequest {
		public long serie_id;

		public CarlifeModelRequest(long serie_id) {
			super();
			this.serie_id = serie_id;
		}
	}

	@Override
	protected IModel onCreateModel() {
		// CarlifeBrandModel is an inner class, so it can use this activity's carSortService and
		// handleCarlifeBrand.
		return new CarlifeBrandModel();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (currentLever == 2) {
				hideLayerAbove();
				return true;
			} else if (currentLever == 1) {
				hideLayerMidAndAbove();
				return true;
			} else {
				killSelf();
				return true;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private class CarlifeBrandModel extends HttpRequestModel<CarSortService.CarlifeBrandResult> {

		public CarlifeBrandModel() {
		}

		@Override
		protected Observable<CarSortService.CarlifeBrandResult> onCreateLoadDataRequest() {
			return carSortService.loadCarlifeBrand();
		}

		@Override
		protected void onLoadSuccess(CarSortService.CarlifeBrandResult data) {
			super.onLoadSuccess(data);

			// Only a non-empty brand list is shown. Otherwise mListViewBehind keeps whatever
			// adapter it had, and no brand click listener is set.
			if (CollectionUtils.isNotEmpty(data.results)) {

				handleCarlifeBrand(data.results);
			}

		}
	}

	/**
	 * The caller receives the picked brand, series and model in onActivityResult under
	 * CARLIFE_REQUEST_CODE.
	 */
	public static void launch(Activity activity) {

		Intent intent = new Intent(activity, CarlifeChooceCarActivity.class);
		activity.startActivityForResult(intent, CARLIFE_REQUEST_CODE);
	}

}
