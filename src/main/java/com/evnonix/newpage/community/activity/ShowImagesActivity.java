/*
 * Full-screen image viewer. launch puts the event's images into the intent as JSON together with
 * the starting index. onCreate reads them back and builds one ScanImageFragment per image inside a
 * ViewPager. A row of indicator dots follows the selected page. Tapping the pager or the dot row,
 * or destroying the activity, calls TTYCApplication.getInstance().clearImages(). The pager keeps
 * every page alive by setting its offscreen limit to the image count.
 */
package com.evnonix.newpage.community.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnonix.R;
import com.evnonix.TTYCApplication;
import com.evnonix.api.CommunityService;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.newpage.community.event.BrowseImageEvent;
import com.evnonix.newpage.community.fragment.ScanImageFragment;
import com.evnonix.newpage.community.view.image.HackyViewPager;
import com.evnonix.utils.DeviceUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ShowImagesActivity extends BaseActivity {

    private HackyViewPager viewPager;
    private PagerAdapter adapter;
    private int index = 0;
    private ArrayList<CommunityService.TTYCImage> list = new ArrayList<>();
    /**
     * Fragments are in the same order as list, so pager position i shows list item i.
     */
    private ArrayList<ScanImageFragment> views = new ArrayList<ScanImageFragment>();
    private LinearLayout pointLinear;


    /**
     * Does nothing for a null or empty image list; targetIndex is passed on without a range check.
     */
    public static void launch(Activity activity, BrowseImageEvent event) {
        if (event.images == null
                || event.images.size() <= 0) {
            return;
        }

        Gson gson = new Gson();
        Intent intent = new Intent(activity, ShowImagesActivity.class);
        intent.putExtra("index", event.targetIndex);
        intent.putExtra("images", gson.toJson(event.images));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_news_images_show);
        setSupportActionBar(null);
        overridePendingTransition(R.anim.zoomin, R.anim.no_anim);

        index = getIntent().getIntExtra("index", 0);
        String imagesJson = getIntent().getStringExtra("images");

        Gson gson = new Gson();
        Type type = new TypeToken<List<CommunityService.TTYCImage>>() {
        }.getType();

        // Gson returns null for a missing or empty JSON string, in which case the activity closes
        // immediately.
        List<CommunityService.TTYCImage> list = gson.fromJson(imagesJson, type);
        if (list == null) {
            finish();
            return;
        }

        this.list = new ArrayList<CommunityService.TTYCImage>(list);
        initViews();
        // Runs after initViews so pointLinear is already set; on this first call the dot row is
        // empty, so the dots get built.
        setPointPosition(index, this.list.size());


        DeviceUtils.hideKeyboard(ShowImagesActivity.this);
    }

    private void initViews() {
        pointLinear = (LinearLayout) findViewById(R.id.point_linear);
        viewPager = (HackyViewPager) findViewById(R.id.image_detail_viewpager);

        // The bottom bar with the dots is hidden when there is only one image.
        if (list.size() == 1) {
            findViewById(R.id.imageview_bottom_linear).setVisibility(View.GONE);
        } else {
            findViewById(R.id.imageview_bottom_linear).setVisibility(View.VISIBLE);
        }

        pointLinear.setOnClickListener(v -> {
            TTYCApplication.getInstance().clearImages();
            finish();
            overridePendingTransition(R.anim.no_anim, R.anim.zoomout);
        });

        viewPager.setOnClickListener(v -> {
            TTYCApplication.getInstance().clearImages();
            finish();
            overridePendingTransition(R.anim.no_anim, R.anim.zoomout);
        });

        if (list != null && list.size() > 0) {
            // With a limit equal to the image count, every page's fragment stays attached; for
            // example, 5 images keep all 5 pages loaded.
            viewPager.setOffscreenPageLimit(list.size());
            for (int i = 0; i < list.size(); i++) {
                ScanImageFragment fragment = ScanImageFragment.newInstance(list.get(i).src, list.get(i).w, list.get(i).h);
                views.add(fragment);
            }

            // getItem returns the prebuilt fragments instead of creating new ones, so views must
            // be filled before the adapter is set.
            adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return views.get(position);
                }

                @Override
                public int getCount() {
                    return views.size();
                }
            };

            viewPager.setAdapter(adapter);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageScrolled(int index, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int index) {
                    setPointPosition(index, list.size());
                }
            });

            // Applied after the adapter is set; when index is 0 no page change may be reported,
            // but onCreate marks the dots separately.
            viewPager.setCurrentItem(index);
        }

    }

    /**
     * The first call builds the dots through initPoint, and later calls repaint them. For example,
     * with count 3 and checkId 1, dot 1 is filled and dots 0 and 2 are empty. With a single image
     * no dots exist, so the null checks and the rebuild path simply do nothing.
     */
    private void setPointPosition(int checkId, int count) {

        if (pointLinear.getChildCount() == 0) {
            initPoint(count, checkId);
            return;
        }

        for (int i = 0; i < count; i++) {
            if (i == checkId) {
                View childAt = pointLinear.getChildAt(checkId);
                if (childAt != null) {
                    childAt.setBackgroundResource(R.drawable.banner_point_fill);
                }
            } else {
                View childAt = pointLinear.getChildAt(i);
                if (childAt != null) {
                    childAt.setBackgroundResource(R.drawable.banner_point_empty);
                }
            }
        }

    }

    private void initPoint(int count, int index) {
        // No dots are created for a single image, which leaves the row empty.
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                ImageView point = new ImageView(this);
                if (i == index) {
                    point.setBackgroundResource(R.drawable.banner_point_fill);
                } else {
                    point.setBackgroundResource(R.drawable.banner_point_empty);
                }
                pointLinear.addView(point);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, so the images are cleared however the activity ends.
        TTYCApplication.getInstance().clearImages();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Finishes explicitly and still passes the key to super, which handles back as well.
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
