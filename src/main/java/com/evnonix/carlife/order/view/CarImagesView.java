/*
 * Shows a step title above a grid of maintenance images taken from order.imageHouse.maintImages.
 * update drops images with empty URLs and keeps the filtered list in mImages. It hands that same
 * list to the adapter, so a tapped grid position indexes mImages directly when
 * CarlifeImagesActivity is launched.
 */
package com.evnonix.carlife.order.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.evnonix.R;
import com.evnonix.carlife.model.CarlifeImage;
import com.evnonix.carlife.model.CarlifeOrder;
import com.evnonix.carlife.model.CarlifeStep;
import com.evnonix.carlife.order.activity.CarlifeImagesActivity;
import com.evnonix.common.adapter.BaseListAdapter;
import com.evnonix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class CarImagesView extends BaseStatusView {

	@InjectView(R.id.gv_carimgs)
	GridView mGridViewImages;
	private CarImagesAdapter mGridAdpater;
	@InjectView(R.id.tv_carimgs_title)
	TextView mTextViewTitle;
	
	private List<CarlifeImage> mImages;

	class CarImagesAdapter extends BaseListAdapter<CarlifeImage> {

		public CarImagesAdapter(Context context, List<CarlifeImage> items) {
			super(context, R.layout.listitem_carlife_image, items, null);
		}

		@Override
		protected void onBindView(int position, View convertView, CarlifeImage item) {
			// An item with an empty URL loads nothing; update has already filtered those out.
			if (TextUtils.isEmpty(item.url)){
				return;
			}
			ImageView iv = (ImageView) get(convertView, R.id.iv_image);
			Picasso picasso = Picasso.with(CarImagesView.this.getContext());
			int w = 120;
			int h = 120;
			// Picasso scales each image to 120 by 120 pixels and center-crops it, showing the
			// default icon while loading and on failure.
			picasso.load(item.url).resize(w, h).centerCrop().placeholder(R.drawable.icon_default_image).error(R.drawable.icon_default_image).into(iv);
		}

	}

	public CarImagesView(Context context) {
		super(context);
	}

	/**
	 * Always returns a new list, never null; for example [a, b with an empty url, c] gives [a, c].
	 */
	private List<CarlifeImage> filterImages(List<CarlifeImage> images) {
		List<CarlifeImage> tmpImages = new ArrayList<CarlifeImage>();
		if (images == null || images.size() == 0) {
			return tmpImages;
		}

		for (CarlifeImage image : images) {
			if (!TextUtils.isEmpty(image.url)) {
				tmpImages.add(image);
			}
		}

		return tmpImages;
	}

	@Override
	protected void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_carlife_car_images, this);
		ButterKnife.inject(this);

		// The adapter starts empty and is refilled by update.
		mGridAdpater = new CarImagesAdapter(getContext(), new ArrayList<CarlifeImage>());
		mGridViewImages.setAdapter(mGridAdpater);

		mGridViewImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CarlifeImagesActivity.launch(getContext(), mImages, position);
			}
		});
	}

	@Override
	protected void update(CarlifeStep step, CarlifeOrder order) {
		mImages = filterImages((order != null && order.imageHouse != null) ? order.imageHouse.maintImages : null);
		mTextViewTitle.setText(step.desc);
		// Visibility is decided on the unfiltered list, so a list whose URLs are all empty still
		// shows the grid with no items; step must be non-null even when order is null.
		if ((order == null) || (order.imageHouse == null) || !CollectionUtils.isNotEmpty(order.imageHouse.maintImages)) {
			mGridViewImages.setVisibility(View.GONE);
			return;
		}

		mGridViewImages.setVisibility(View.VISIBLE);
		mGridAdpater.setItems(mImages);
	}

	@Override
	public void setViewGrayStyle() {
		// No exclusions, so the title text is grayed too.
		setChildViewGray(this);
	}
}
