/*
 * Shows a full-screen, swipeable viewer for a list of images passed in the launching intent as
 * JSON, starting at the "index" extra. onCreate decodes the list, then initViews builds one
 * ScanImageFragment per image and serves them through a FragmentStatePagerAdapter. A row of dots
 * under the pager marks the current page; it is created lazily by setPointPosition and refreshed
 * on each page change. Tapping the pager or the dots, and destroying the activity, clears the
 * application's shared image cache. The fragments report loading through the LoadImageCallback
 * methods, which show and hide a loading dialog.
 */
package com.evnonix.community.activity;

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
import com.evnonix.BaseActivity;
import com.evnonix.R;
import com.evnonix.TTYCApplication;
import com.evnonix.community.fragment.LoadImageCallback;
import com.evnonix.community.fragment.ScanImageFragment;
import com.evnonix.newpage.community.view.image.HackyViewPager;
import com.evnonix.service.CommunityService.TTYCImage;
import com.evnonix.utils.ErrorMessages;

import java.util.ArrayList;
import java.util.List;

public class ShowImagesActivity extends BaseActivity implements LoadImageCallback {

    private LinearLayout pointLinear;
    private HackyViewPager viewPager;
    private int index = 0;//跳转指定图片
    private ArrayList<TTYCImage> list = new ArrayList<>();
    private PagerAdapter adapter;
    private ArrayList<ScanImageFragment> views = new ArrayList<>();

    /**
     * Moves the filled dot from prePosition to curPosition, or builds the dots if none exist yet;
     * nothing changes when either index has no child.
     */
    private void changePoint(int prePosition, int curPosition, int size) {
        if (pointLinear.getChildCount() != 0) {
            View pre = pointLinear.getChildAt(prePosition);
            View cur = pointLinear.getChildAt(curPosition);
            if (cur != null && pre != null) {
                ((ImageView) cur).setBackgroundResource(R.drawable.banner_point_fill);
                ((ImageView) pre).setBackgroundResource(R.drawable.banner_point_empty);
            }
        } else {
            initPoint(size, curPosition);
        }
    }

    /**
     * Adds nothing for a single image, so later calls still see zero children and call this again
     * without effect.
     */
    private void initPoint(int size, int position) {
        if (size > 1) {
            for (int i = 0; i < size; i++) {
                ImageView imageView = new ImageView(this);
                if (i == position) {
                    imageView.setBackgroundResource(R.drawable.banner_point_fill);
                } else {
                    imageView.setBackgroundResource(R.drawable.banner_point_empty);
                }
                pointLinear.addView(imageView);
            }
        }
    }

    private void initViews() {
        pointLinear = (LinearLayout) findViewById(R.id.point_linear);
        viewPager = (HackyViewPager) findViewById(R.id.image_detail_viewpager);
        // The bottom dot bar is hidden when there is exactly one image.
        if (this.list.size() == 1) {
            findViewById(R.id.imageview_bottom_linear).setVisibility(View.GONE);
        } else {
            findViewById(R.id.imageview_bottom_linear).setVisibility(View.VISIBLE);
        }
        // Both close handlers clear the shared image cache before finishing, and play a zoom-out
        // exit that mirrors the zoom-in used on entry.
        pointLinear.setOnClickListener(view -> {
            TTYCApplication.getImageCache().setImages(null);
            ShowImagesActivity.this.finish();
            overridePendingTransition(R.anim.no_anim, R.anim.zoomout);
        });

        viewPager.setOnClickListener(view -> {
            TTYCApplication.getImageCache().setImages(null);
            ShowImagesActivity.this.finish();
            overridePendingTransition(R.anim.no_anim, R.anim.zoomout);
        });

        if (list != null && list.size() > 0) {
            // Setting the limit to the list size keeps every page's fragment alive, so the
            // fragments held in views are the ones actually shown.
            viewPager.setOffscreenPageLimit(list.size());
            for (int i = 0; i < list.size(); i++) {//添加文章图片
                ScanImageFragment fragment = ScanImageFragment.newInstance(list.get(i).src, list.get(i).w, list.get(i).h, this);
                views.add(fragment);
            }

            adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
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
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Passes the full list size, so every dot is redrawn on each selection rather
                    // than only the previous and new ones.
                    setPointPosition(position, list.size());
                    if (position >= 0) {
                        // Asks the newly shown fragment to check whether its image has loaded.
                        views.get(position).checkImageLoaded();
                    }
                }

                @Override
                public void onPageScrolled(int position, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
            // The dots for this starting page are also set from onCreate, right after initViews
            // returns.
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * Fills the dot at position and empties all the others; for example position 1 of 3 leaves
     * dots 0 and 2 empty and dot 1 filled. Builds the dots first if there are none.
     */
    private void setPointPosition(int position, int size) {
        if (pointLinear.getChildCount() != 0) {
            for (int i = 0; i < size; i++) {
                View view;
                if (i == position) {
                    view = pointLinear.getChildAt(position);
                    if (view != null) {
                        view.setBackgroundResource(R.drawable.banner_point_fill);
                    }
                } else {
                    view = pointLinear.getChildAt(i);
                    if (view != null) {
                        view.setBackgroundResource(R.drawable.banner_point_empty);
                    }
                }
            }
        } else {
            initPoint(size, position);
        }
    }

    @Override
    public void beginLoading() {
        showWhiteLoadingDialog("加载中...", true);
    }

    @Override
    public void endLoading() {
        hideWhiteLoadingDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_news_images_show);
        getSupportActionBar().hide();
        overridePendingTransition(R.anim.zoomin, R.anim.no_anim);
        Intent intent = getIntent();
        index = intent.getIntExtra("index", 0);
        String json = intent.getStringExtra("images");
        // Gson returns null for a missing or null "images" extra, and the activity then closes
        // without building any views.
        List<TTYCImage> oriData = new Gson().fromJson(json, new TypeToken<List<TTYCImage>>() {
        }.getType());
        if (oriData == null) {
            finish();
        } else {
            list = new ArrayList<>(oriData);
            initViews();
            // Highlights the starting dot here, after the pager has been built.
            setPointPosition(index, list.size());
            ErrorMessages.attach(this);
        }

    }

    @Override
    protected void onDestroy() {
        // Clears the shared cache even when the activity closes by back key instead of by a tap.
        TTYCApplication.getImageCache().setImages(null);
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }


}
