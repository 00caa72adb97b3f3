/*
 * Shows car-life images in a full-screen pager, each with a description and a title, plus a row of
 * dot indicators. launch serializes the list to JSON under "images" and passes the start position
 * under "index". processIntent parses them back and finishes when the list is null or empty.
 * Otherwise it builds one ScanImageFragment per image, moves the pager to the index, draws the
 * dots and shows that image's text. Each page change afterwards moves the filled dot and updates
 * the description and title.
 */
package com.evnonix.carlife.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.reflect.TypeToken;
import com.evnonix.R;
import com.evnonix.carlife.model.CarlifeImage;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.newpage.community.fragment.ScanImageFragment;
import com.evnonix.newpage.community.view.image.HackyViewPager;
import com.evnonix.utils.DeviceUtils;
import com.evnonix.utils.GsonHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CarlifeImagesActivity extends BaseActivity {

    @InjectView(R.id.point_linear)
    LinearLayout pointLinear;
    @InjectView(R.id.image_detail_viewpager)
    HackyViewPager viewPager;

    @InjectView(R.id.tv_desc)
    TextView mTextViewDesc;

    /**
     * These fields are filled by processIntent and handleAdapter. index is the start position;
     * images and views stay index-aligned, one fragment per image.
     */
    private PagerAdapter adapter;
    private int index = 0;
    private ArrayList<CarlifeImage> images = new ArrayList<>();
    private ArrayList<ScanImageFragment> views = new ArrayList<>();

    private void handleAdapter() {
        if (images != null && images.size() > 0) {
            // Setting the offscreen limit to the image count keeps every page loaded while the
            // user swipes.
            viewPager.setOffscreenPageLimit(images.size());

            for (int i = 0; i < images.size(); i++) {
                ScanImageFragment fragment = ScanImageFragment.newInstance(images.get(i).url, 0, 0);
                views.add(fragment);
            }

            FragmentManager fragmentManager = getSupportFragmentManager();
            // The adapter hands out the prebuilt fragments from views by position, so its count
            // always equals the number of images.
            adapter = new FragmentStatePagerAdapter(fragmentManager) {
                @Override
                public int getCount() {
                    return views.size();
                }

                @Override
                public Fragment getItem(int position) {
                    return views.get(position);
                }
            };

            viewPager.setAdapter(adapter);

            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Keeps the dots and the text in step with the page the user swipes to.
                    setPointPosition(position, images.size());
                    notifyDesc(position);
                }
            });
            // Jumps straight to the requested start image. processIntent then sets the dots and
            // text for it directly.
            viewPager.setCurrentItem(index);
        }
    }

    private void initPoint(int length, int position) {
        // Dots are drawn only for two or more images; a single image gets no indicator row. For
        // example, length 3 and position 1 gives the dots empty, filled, empty.
        if (length > 1) {
            for (int i = 0; i < length; i++) {
                ImageView imageView = new ImageView(CarlifeImagesActivity.this);
                if (i == position) {
                    imageView.setBackgroundResource(R.drawable.banner_point_fill);
                } else {
                    imageView.setBackgroundResource(R.drawable.banner_point_empty);
                }
                pointLinear.addView(imageView);
            }
        }
    }

    /**
     * The list travels as a JSON string that processIntent decodes with the same Gson instance.
     */
    public static void launch(Context context, List<CarlifeImage> images, int index) {
        Intent intent = new Intent(context, CarlifeImagesActivity.class);
        intent.putExtra("images", GsonHolder.gson.toJson(images));
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    private void notifyDesc(int index) {
        // index must lie between 0 and size minus 1, otherwise get throws.
        final CarlifeImage image = images.get(index);
        mTextViewDesc.setText(image.desc);
        setTitle(image.title);
    }

    private void processIntent() {
        // Applies a zoom-in animation as the page opens.
        overridePendingTransition(R.anim.zoomin, R.anim.no_anim);
        index = getIntent().getIntExtra("index", 0);
        String content = getIntent().getStringExtra("images");

        Type type = new TypeToken<ArrayList<CarlifeImage>>() {
        }.getType();
        // A missing extra gives null here, which the check below handles by finishing the
        // activity.
        images = GsonHolder.gson.fromJson(content, type);

        if (images == null || images.isEmpty()) {
            finish();
        } else {
            images = new ArrayList<>(images);

            handleAdapter();
            // The first dot state and caption are set directly here rather than waiting for the
            // page listener.
            setPointPosition(index, images.size());
            notifyDesc(index);
            DeviceUtils.hideKeyboard(this);
        }
    }

    /**
     * When dots exist, fills the one at position and empties all the others. For example, position
     * 2 and length 4 fills dot 2 and empties dots 0, 1 and 3. When no dots exist yet, it creates
     * them through initPoint.
     */
    private void setPointPosition(int position, int length) {
        if (pointLinear.getChildCount() != 0) {
            for (int i = 0; i < length; i++) {
                if (i == position) {
                    View child = pointLinear.getChildAt(position);
                    if (child != null) {
                        child.setBackgroundResource(R.drawable.banner_point_fill);
                    }
                } else {
                    View child = pointLinear.getChildAt(i);
                    if (child != null) {
                        child.setBackgroundResource(R.drawable.banner_point_empty);
                    }
                }
            }
        } else {
            initPoint(length, position);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar(ToolbarStyle.RETURN_TITLE, "");
        setContentView(R.layout.activity_carlife_images);
        ButterKnife.inject(this);
        // The views must be bound before processIntent, because it uses the pager, the dot row and
        // the description view.
        processIntent();
    }
}
