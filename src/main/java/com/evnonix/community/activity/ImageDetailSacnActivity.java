package com.evnonix.community.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.TTYCApplication;
import com.evnonix.community.fragment.LoadImageCallback;
import com.evnonix.newpage.community.fragment.ScanImageFragment;
import com.evnonix.newpage.community.view.image.HackyViewPager;
import com.evnonix.service.CommunityService;
import com.evnonix.utils.ErrorMessages;

import java.util.ArrayList;

/**
 * 图片大图浏览页面
 */
public class ImageDetailSacnActivity extends BaseActivity implements LoadImageCallback, View.OnClickListener {

    private HackyViewPager viewPager;
    private ImageView leftArrow;
    private ImageView rightDelete;
    private TextView title;
    /**
     * 1-based position of the first image shown; the pager itself is 0-based.
     */
    private int index = 1;

    private ArrayList<CommunityService.TTYCImage> list = new ArrayList<CommunityService.TTYCImage>();
    private PagerAdapter adapter;

    private ArrayList<ScanImageFragment> views = new ArrayList<ScanImageFragment>();

    private LinearLayout leftLinear;
    private LinearLayout rightLinear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail_scan);
        getSupportActionBar().hide();

        index = this.getIntent().getIntExtra("index", 1);
        if (TTYCApplication.getInstance().getImageList() != null) {
            // Uses the application's list object itself, so the removals in goDelete change it in
            // place.
            list = TTYCApplication.getInstance().getImageList();
        }
        // Exceptions from view setup and ErrorMessages.attach are swallowed here.
        try {
            initViews();
            ErrorMessages.attach(this);

        } catch (Exception ex) {
        }
        setLinstener();
    }

    private void initViews() {
        title = (TextView) this.findViewById(R.id.img_scan_title);
        title.setText(index + "/" + list.size());
        leftArrow = (ImageView) this.findViewById(R.id.img_scan_back);
        rightDelete = (ImageView) findViewById(R.id.news_delete_img);

        leftLinear = (LinearLayout) this.findViewById(R.id.left_linear);
        rightLinear = (LinearLayout) this.findViewById(R.id.right_linear);

        viewPager = (HackyViewPager) findViewById(R.id.image_detail_viewpager);

        // With no images, adapter stays null and the pager stays empty; notifyDataChanged guards
        // the null adapter.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ScanImageFragment fragment = ScanImageFragment.newInstance(list.get(i).src, list.get(i).w, list.get(i).h);

                // views and list stay index-aligned: fragment i shows image i. goDelete removes
                // the same index from both.
                views.add(fragment);
            }

            adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                @Override
                public int getCount() {
                    return views.size();
                }

                @Override
                public Fragment getItem(int i) {
                    return views.get(i);
                }

                @Override
                public int getItemPosition(Object object) {
                    // POSITION_NONE makes the pager drop and rebuild every page on
                    // notifyDataSetChanged, so a removed fragment does not stay on screen.
                    return PagerAdapter.POSITION_NONE;
                }
            };

            viewPager.setAdapter(adapter);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    title.setText((viewPager.getCurrentItem() + 1) + "/" + list.size());
                    if (position >= 0) {
                        // Lets the newly shown fragment load its image if it has not done so yet.
                        views.get(position).loadImage();
                    }
                }
            });

            viewPager.setCurrentItem(index - 1);
        }
    }

    /**
     * 更新adapter
     */
    private void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        title.setText((viewPager.getCurrentItem() + 1) + "/" + list.size());
    }

    @Override
    public void beginLoading() {
        showWhiteLoadingDialog("加载中...", true);
    }

    @Override
    public void endLoading() {
        hideWhiteLoadingDialog();
    }

    /**
     * 设置监听
     */
    private void setLinstener() {
        leftArrow.setOnClickListener(this);
        rightDelete.setOnClickListener(this);

        leftLinear.setOnClickListener(this);
        rightLinear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_scan_back:
            case R.id.left_linear:
                finish();
                break;
            case R.id.news_delete_img:
            case R.id.right_linear:
                if (list.size() > 0) {
                    showDeleteDialog();
                }
        }
    }

    private void showDeleteDialog() {
        final Dialog alertDialog = new AlertDialog.Builder(ImageDetailSacnActivity.this).create();
        // setContentView must come after show(); AlertDialog installs its own content during show
        // and would replace a layout set earlier.
        alertDialog.show();
        alertDialog.getWindow().setContentView(R.layout.dialog_delete_news);

        alertDialog.getWindow().findViewById(R.id.left_cancel_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.getWindow().findViewById(R.id.right_cancel_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                goDelete();
            }
        });
    }

    private void goDelete() {
        // Flag read elsewhere to learn that images were removed here.
        TTYCApplication.imageDeleted = true;

        int cuttentIndex = viewPager.getCurrentItem();
        list.remove(cuttentIndex);
        views.remove(cuttentIndex);
        // Writes the shortened list back so the application holds the current images.
        TTYCApplication.getInstance().setImageList(list);

        notifyDataChanged();
        // Closes the viewer after the last image is deleted; there is nothing left to show.
        if (list.size() == 0) {
            finish();
        }

    }

}
