/*
 * Lets the user pick a car in three steps (brand, then model, then color) and returns the choice
 * to the calling screen. Three stacked frames hold the lists: the brand list fills the screen, the
 * model layer covers the right two thirds, and the color layer covers the right third. Brands
 * arrive through BrandModel and handleCarBrand. A brand tap loads its models, which slide in, and
 * a model tap slides in the colors. A color tap sets the result and finishes. The selected brand,
 * model, color and highlighted rows are kept in fields shared by these steps.
 */
package com.evnonix.page.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norravia.custom.StickyListHeadersListView;
import com.evnonix.R;
import com.evnonix.api.CarSortService;
import com.evnonix.app.AppProxy;
import com.evnonix.common.activity.BaseModelActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.common.model.HttpRequestModel;
import com.evnonix.common.model.IModel;
import com.evnonix.newpage.mine.adapter.CarBrandAdapter;
import com.evnonix.newpage.mine.adapter.CarModelAdapter;
import com.evnonix.newpage.mine.model.CarBrand;
import com.evnonix.newpage.mine.model.CarModel;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.view.adapter.ColorAdapter;
import com.evnonix.view.widget.SpecialListView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class CarSortActivity extends BaseModelActivity {

	private FrameLayout mLayoutBottomLayer;
	private FrameLayout mLayoutMidLayer;
	private FrameLayout mLayoutTopLayer;

	private SpecialListView mListViewBottomLayer;
	private StickyListHeadersListView mListViewMidLayer;
	private ListView mListViewTopLayer;

	/**
	 * Display width in pixels, read once in initViews; layer positions and slide distances are
	 * derived from it.
	 */
	private int width;

	/**
	 * Rows currently painted with the highlight color, so the next selection or a hide can reset
	 * them to white.
	 */
	private View bottomSelectedView;
	private View midSelectedView;

	/**
	 * Filled once by obtainColor; ColorAdapter shows this same list, so a tapped position in the
	 * color list indexes it directly.
	 */
	private ArrayList<String> list_color = new ArrayList<>();

	private CarBrand selectedCarBrand;
	private CarModel selectedCarModel;
	private String selectedColor;

	private CarSortService carSortService;

	@Override
	protected IModel onCreateModel() {
		// Supplies the brand request to the base activity; its result reaches the UI through
		// BrandModel.onLoadSuccess.
		return new BrandModel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setToolbar(ToolbarStyle.RETURN_TITLE, "选择车型");
		this.setContentView(R.layout.activity_car_sort);
		// initApi runs first because both requests use carSortService, and setListener must follow
		// initViews since it attaches listeners to the views found there.
		initApi();
		initViews();
		obtainColor();
		setListener();
	}

	// 品牌请求
	private class BrandModel extends HttpRequestModel<CarSortService.CarBrandResult> {
		@Override
		protected Observable<CarSortService.CarBrandResult> onCreateLoadDataRequest() {
			return carSortService.loadCarBrand();
		}

		@Override
		protected void onLoadSuccess(CarSortService.CarBrandResult result) {
			super.onLoadSuccess(result);
			// An empty result leaves the brand list without an adapter and the layers
			// unpositioned.
			if (CollectionUtils.isNotEmpty(result.results)) {
				handleCarBrand(result.results);
			}
		}
	}

	private void initViews() {
		mLayoutBottomLayer = (FrameLayout) findViewById(R.id.car_sort_frame1);
		mLayoutMidLayer = (FrameLayout) findViewById(R.id.car_sort_frame2);
		mLayoutTopLayer = (FrameLayout) findViewById(R.id.car_sort_frame3);
		mListViewBottomLayer = (SpecialListView) findViewById(R.id.car_sort_list1);
		mListViewMidLayer = (StickyListHeadersListView) findViewById(R.id.car_sort_list2);
		mListViewTopLayer = (ListView) findViewById(R.id.car_sort_list3);
		width = getWindowManager().getDefaultDisplay().getWidth();
	}

	private void initApi() {
		carSortService = AppProxy.getInstance().getApiRestAdapter().create(CarSortService.class);
	}

	private void obtainColor() {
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

	private void setListener() {
		// Touches that reach a frame itself, outside its list, close the layers above it;
		// returning true consumes them.
		mLayoutBottomLayer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideLayerMidAndTop();
				return true;
			}
		});

		mLayoutMidLayer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideLayerTop();
				return true;
			}
		});

		// Returning false lets the list still process the touch, so its item click fires after the
		// upper layers are hidden.
		mListViewBottomLayer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideLayerMidAndTop();
				return false;
			}
		});

		mListViewMidLayer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Clears the old model highlight before the item click paints the newly tapped
				// row.
				hideLayerTop();
				initSecondView();
				return false;
			}
		});

		mListViewTopLayer.setOnItemClickListener((parent, view, position, id) -> {
			// Any color tap tries to finish the screen right away; no separate confirm step
			// exists.
			selectedColor = list_color.get(position);
			collectCarModelToReturn();
		});
	}

	private void loadCarBrand() {
		addSubscription(carSortService.loadCarBrand().observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
			if (CollectionUtils.isNotEmpty(result.results)) {
				handleCarBrand(result.results);
			}
		}, e -> {
			handleError(e);
		}));
	}

	/**
	 * Brands are shown before the layers are laid out and the brand click listener is bound.
	 */
	private void handleCarBrand(List<CarBrand> list) {
		CarBrandAdapter adapter = new CarBrandAdapter(CarSortActivity.this, list);
		mListViewBottomLayer.setAdapter(adapter);
		mListViewBottomLayer.setFastScrollEnabled(true);
		mergeSecondLayer(list);
	}

	// *************************************第一列的处理*********************************************//
	private void mergeSecondLayer(List<CarBrand> list) {
		// 设置中层跟上层的宽度和位置
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLayoutMidLayer.getLayoutParams();
		// Example with width 1080: the model layer starts at 360 and is 720 wide, the color layer
		// starts at 720 and is 360 wide, so the brand column stays visible on the left.
		params.leftMargin = width / 3;
		params.width = width * 2 / 3;
		mLayoutMidLayer.setLayoutParams(params);

		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mLayoutTopLayer.getLayoutParams();
		params2.leftMargin = width * 2 / 3;
		params2.width = width / 3;
		mLayoutTopLayer.setLayoutParams(params2);

		// Bound here so the lambda captures this list; positions map straight to brands.
		mListViewBottomLayer.setOnItemClickListener((parent, view, position, id) -> {
			selectedCarBrand = list.get(position);
			// Clears the previous brand highlight before the tapped row is stored and painted.
			initLastView();
			bottomSelectedView = view;
			view.setBackgroundColor(Color.parseColor("#d9d9d9"));
			loadCarModel(selectedCarBrand);
		});
	}

	// *****************************************车型请求*******************************************//
	private void loadCarModel(CarBrand brand) {
		showLoadingDialog("", true);
		// The request carries only the brand id; the dialog is hidden on success.
		addSubscription(carSortService.loadCarModel(buildHttpString(new ModelRequest(brand.id)))
				.observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
					hideLoadingDialog();
					showSecondLayer(result.results);
				}, e -> {
					handleError(e);
				}));
	}

	private void showSecondLayer(List<CarModel> list) {
		mLayoutMidLayer.setVisibility(View.VISIBLE);
		CarModelAdapter adapter = new CarModelAdapter(list, this);
		mListViewMidLayer.setAdapter(adapter);
		// fromX is width and toX is 0, so with width 1080 the layer starts 1080 px to the right
		// and slides into its laid-out place over 500 ms.
		TranslateAnimation listTranslateAnimation = new TranslateAnimation(width, width - width, 0.0F, 0.0F);
		listTranslateAnimation.setDuration(500);
		mLayoutMidLayer.startAnimation(listTranslateAnimation);

		// Rebound on each load so positions index the models of the current brand.
		mListViewMidLayer.setOnItemClickListener((parnt, view, position, id) -> {
			selectedCarModel = list.get(position);
			initSecondView();
			midSelectedView = view;
			view.setBackgroundColor(Color.parseColor("#d9d9d9"));
			showThirdLayer();
		});
	}

	// ************************************************ 第三个列表颜色选择*****************************************************//
	private void showThirdLayer() {
		// A fresh adapter is built on every model tap, even though the colors never change.
		ColorAdapter adapter = new ColorAdapter(this, list_color);
		mListViewTopLayer.setAdapter(adapter);
		mLayoutTopLayer.setVisibility(View.VISIBLE);
		TranslateAnimation listTranslateAnimation = new TranslateAnimation(width, width - width, 0.0F, 0.0F);
		listTranslateAnimation.setDuration(500);
		mLayoutTopLayer.startAnimation(listTranslateAnimation);
	}

	private void initLastView() {
		if (bottomSelectedView != null) {
			bottomSelectedView.setBackgroundColor(Color.WHITE);
		}
	}

	private void initSecondView() {
		if (midSelectedView != null) {
			midSelectedView.setBackgroundColor(Color.WHITE);
		}
	}

	private void hideLayerMidAndTop() {
		// Also clears the brand highlight, but the model highlight stays until initSecondView
		// runs.
		mLayoutMidLayer.setVisibility(View.GONE);
		mLayoutTopLayer.setVisibility(View.GONE);
		if (bottomSelectedView != null) {
			bottomSelectedView.setBackgroundColor(Color.WHITE);
		}
	}

	private void hideLayerTop() {
		mLayoutTopLayer.setVisibility(View.GONE);
	}

	private void collectCarModelToReturn() {
		// The color layer only opens after a model tap, so this guard is for a null model.
		if (selectedCarModel != null) {
			final Intent intent = new Intent();
			intent.putExtra("carModel", selectedCarModel.model);
			intent.putExtra("carColor", selectedColor);
			intent.putExtra("carId", selectedCarModel.id);
			// Result code 102 carries the model name, the chosen color and the model id under the
			// keys carModel, carColor and carId.
			setResult(102, intent);
			finish();
		}
	}

	/**
	 * Holds the chosen brand's id as the body of the model request built in loadCarModel.
	 */
	private class ModelRequest {
		public long brand_id;

		private ModelRequest(long brand_id) {
			this.brand_id = brand_id;
		}
	}
}
