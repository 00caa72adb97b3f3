/*
 * Car summary row that inflates its own layout, binds a rounded photo and two text views, and
 * through update shows a thumbnail with the car's model and plate number. Every constructor runs
 * the same inflation and binding.
 */
package com.evnonix.newpage.mine.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.evnonix.R;
import com.evnonix.utils.ImageUrlUtils;
import com.evnonix.view.widget.vo.TTRoundRectMaskImageView;

public class DriverCarModelView extends LinearLayout {


    @InjectView(R.id.img_car_photo)
    TTRoundRectMaskImageView mImageViewCarPhoto;
    @InjectView(R.id.tv_car_model)
    TextView mTextViewCarModel;
    @InjectView(R.id.tv_car_number)
    TextView mTextViewCarNum;

    public DriverCarModelView(Context context) {
        super(context);
        initViews();

    }

    public DriverCarModelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DriverCarModelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflating with this as root attaches the layout to this LinearLayout; inject then binds the
     * fields from it.
     */
    private void initViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_driver_car_model, this);
        ButterKnife.inject(this, rootView);
    }

    public TTRoundRectMaskImageView getImageViewCarPhoto() {
        return mImageViewCarPhoto;
    }

    /**
     * An empty or null pic skips loading, so the image view keeps whatever it showed before.
     * Otherwise a 160 by 120 thumbnail URL is requested and resized to the same size, showing the
     * default car drawable while loading and on error.
     */
    public void update(String pic, String model, String number) {
        if (!TextUtils.isEmpty(pic)) {
            String imageUrl = ImageUrlUtils.getThumbnailUrl(pic, 160, 120);
            Picasso.with(getContext()).load(imageUrl).resize(160, 120).centerInside()
                    .placeholder(R.drawable.user_page_default_car)
                    .error(R.drawable.user_page_default_car)
                    .into(mImageViewCarPhoto);
        }
        // A null model or number is concatenated as the text null.
        mTextViewCarModel.setText("车型：" + model);
        mTextViewCarNum.setText("车牌：" + number);
    }
}
