package com.evnonix.newpage.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.evnonix.R;
import com.evnonix.api.CommunityService;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.newpage.community.fragment.ScanImageFragment;
import com.evnonix.view.dialog.CustomDialogFactory;

import java.util.ArrayList;

/**
 * 已选图片大图浏览页面: pages through the images picked for a post, starting at "index" (0-based),
 * and lets the user delete them. Once an image is deleted the edited list goes back to the caller
 * as "imagePaths" with RESULT_OK, however the screen is closed.
 */
public class ImageDetailScanActivity extends BaseActivity {

    private ViewPager mViewPager;
    private PagerAdapter mAdapter;
    private ArrayList<CommunityService.TTYCImage> mImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mImages = (ArrayList<CommunityService.TTYCImage>) getIntent().getSerializableExtra("imagePaths");
        if (mImages == null) {
            mImages = new ArrayList<>();
        }

        setToolbar(ToolbarStyle.RETURN_TITLE_TEXT, "", "删除", v -> {
            if (mImages.size() > 0) {
                showDeleteDialog();
            }
        });
        setContentView(R.layout.activity_news_image_scan);

        mViewPager = (ViewPager) findViewById(R.id.image_detail_viewpager);
        mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                CommunityService.TTYCImage image = mImages.get(position);
                return ScanImageFragment.newInstance(image.src, image.w, image.h);
            }

            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public int getItemPosition(Object object) {
                // Every page is rebuilt after a delete, so a removed image does not stay on screen.
                return PagerAdapter.POSITION_NONE;
            }
        };
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        mViewPager.setCurrentItem(getIntent().getIntExtra("index", 0));
        updateTitle();
    }

    private void updateTitle() {
        setTitle((mViewPager.getCurrentItem() + 1) + "/" + mImages.size());
    }

    private void showDeleteDialog() {
        CustomDialogFactory.showConfirmDialog(this, "要删除这张图片吗？", "删除", "取消", dialog -> deleteCurrentImage());
    }

    private void deleteCurrentImage() {
        mImages.remove(mViewPager.getCurrentItem());
        Intent data = new Intent();
        data.putExtra("imagePaths", mImages);
        setResult(RESULT_OK, data);

        mAdapter.notifyDataSetChanged();
        // Closes after the last image is deleted; there is nothing left to show.
        if (mImages.isEmpty()) {
            finish();
        } else {
            updateTitle();
        }
    }
}
