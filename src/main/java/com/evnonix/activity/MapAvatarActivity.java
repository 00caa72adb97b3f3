/*
 * Shows a dialog-style card for the passenger taken from the "order" extra: a rounded avatar, the
 * name and, when the "passenger_info" extra has labels, a row of label texts. onCreate reads the
 * order first because initNameAndPhoto depends on it. It keeps the content layout hidden until
 * initGrid has either filled or removed the label view. Taps on the close button or the
 * surrounding layout dismiss the screen, while taps on the photo, name and labels are consumed so
 * they do not fall through to the layout.
 */
package com.evnonix.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.evnonix.BaseDialogActivity;
import com.evnonix.R;
import com.evnonix.model.Order;
import com.evnonix.service.BookOrderService;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.DeviceUtils;
import com.evnonix.utils.ImageUrlUtils;
import com.evnonix.utils.StringUtils;
import com.evnonix.view.widget.PassengerLabView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MapAvatarActivity extends BaseDialogActivity {
    private ImageView img;
    private ImageView close;
    private TextView nameTv;
    private PassengerLabView passengerLabView;
    /**
     * Kept in a field because Picasso holds targets only weakly; a local target could be collected
     * before the image arrives.
     */
    private PhotoTarget mPhotoTarget = new PhotoTarget();
    /**
     * Corner radius in pixels passed to roundCorners; initNameAndPhoto replaces the initial 15
     * with 10dp converted for this device.
     */
    private static float corner = 15;
    private LinearLayout linear;
    private Order order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_map_avatar);
        getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_mark_bg));
        obtainOrder();
        initViews();
        linear.setVisibility(View.GONE);
        initNameAndPhoto();
        initGrid();
        setListener();
    }

    private void initGrid() {
        ArrayList<AMBean> list = new ArrayList<>();
        if (getIntent().hasExtra("passenger_info")) {

            BookOrderService.PassengerOrderInfo info = (BookOrderService.PassengerOrderInfo) getIntent().getSerializableExtra("passenger_info");
            if (!CollectionUtils.isEmpty(info.param)) {
                list.clear();
                list.addAll(info.param);
            }
            // With no labels, removeLab hides the label view and gives the name a rounded-bottom
            // background instead.
            if (list.size() > 0) {
                // The built lab view shows plain tags: each label's text.
                List<String> labs = new ArrayList<>();
                for (AMBean bean : list) {
                    labs.add(bean.discription);
                }
                passengerLabView.update(this, labs);
            } else removeLab();

        } else removeLab();
        linear.setVisibility(View.VISIBLE);
    }

    private void initNameAndPhoto() {
        corner = DeviceUtils.dpToPx(this, 10);
        // A non-empty headimg is fetched at 500x500, centre-cropped and rounded in PhotoTarget.
        // Otherwise a bundled female or male default is chosen by whether the name contains the
        // marker text checked below.
        if (!StringUtils.isEmpty(order.passenger.headimg)) {
            Picasso.with(this)
                    .load(ImageUrlUtils.getImageUrl(order.passenger.headimg))
                    .resize(500, 500)
                    .centerCrop()
                    .into(mPhotoTarget);
        } else {
            if (order.passenger.name.contains("女士")) {
                img.setImageBitmap(ImageUrlUtils.roundCorners(BitmapFactory.decodeResource(getResources(), R.drawable.default_female_bg), corner));
            } else {
                img.setImageBitmap(ImageUrlUtils.roundCorners(BitmapFactory.decodeResource(getResources(), R.drawable.default_male_bg), corner));
            }
        }
        nameTv.setText(order.passenger.name);
    }

    private void initViews() {
        img = (ImageView) findViewById(R.id.map_avatar_photo);
        close = (ImageView) findViewById(R.id.map_avatar_close);
        nameTv = (TextView) findViewById(R.id.map_avatar_name);
        linear = (LinearLayout) findViewById(R.id.linear);
        passengerLabView = (PassengerLabView) findViewById(R.id.map_avatar_lab);
    }

    private void obtainOrder() {
        if (getIntent().hasExtra("order")) {
            order = (Order) getIntent().getSerializableExtra("order");
        }
    }

    private void removeLab() {
        passengerLabView.setVisibility(View.GONE);
        nameTv.setBackgroundResource(R.drawable.bg_bottom_round_15);
    }

    private void setListener() {
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapAvatarActivity.this.finish();
            }
        });
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapAvatarActivity.this.finish();
            }
        });
        // The photo and name get empty click listeners and are then disabled. A clickable view
        // still consumes touches while disabled, so taps on them do nothing instead of reaching
        // the layout's dismiss listener.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        nameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Returning true consumes every touch on the label view for the same reason.
        passengerLabView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        img.setEnabled(false);
        nameTv.setEnabled(false);
    }

    class PhotoTarget implements Target {

        @Override
        public void onPrepareLoad(Drawable arg) {

        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (img != null) {
                img.setImageBitmap(ImageUrlUtils.roundCorners(bitmap, corner));
            }
        }

        @Override
        public void onBitmapFailed(Drawable arg) {

        }
    }

    /**
     * One passenger label as deserialized by Gson; discription is filled from the JSON "name"
     * field and is the only field shown here.
     */
    public class AMBean implements Serializable {
        public String icon;
        @SerializedName("name")
        public String discription;
        public String color;
    }
}
