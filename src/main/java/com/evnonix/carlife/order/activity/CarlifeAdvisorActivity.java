/*
 * Shows one car-life advisor's profile from a CarlifeAdvisor passed in the launching Intent:
 * photo, name, work id, mobile and id card number. launch stores the advisor under the "advisor"
 * extra. onCreate inflates the layout, binds the views, reads that extra back into mAdvisor, fills
 * the header and wires the clicks. Tapping the photo opens it full screen through
 * ShowImagesActivity, tapping the mobile number asks to confirm a call, and the back text closes
 * the page. On KitKat and later, every onResume makes the status bar translucent and pads the page
 * below it.
 */
package com.evnonix.carlife.order.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.api.CommunityService;
import com.evnonix.carlife.model.CarlifeAdvisor;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.newpage.community.activity.ShowImagesActivity;
import com.evnonix.newpage.community.event.BrowseImageEvent;
import com.evnonix.newpage.mine.view.DoubleCirclePhotoView;
import com.evnonix.newpage.navigation.SystemBarTintManager;
import com.evnonix.utils.PhoneCallUtils;

import java.util.ArrayList;

public class CarlifeAdvisorActivity extends BaseActivity
{
    @InjectView(R.id.rl_page_container)
    RelativeLayout mLayoutPageContainer;

    @InjectView(R.id.tv_page_back)
    TextView mTextViewPageBack;

    @InjectView(R.id.dcpv_page_photo)
    DoubleCirclePhotoView mDCPVPagePhoto;

    @InjectView(R.id.tv_advisor_name)
    TextView mTextViewAdvisorName;

    @InjectView(R.id.tv_advisor_workId)
    TextView mTextViewAdvisorWorkId;

    @InjectView(R.id.tv_advisor_mobile)
    TextView mTextViewAdvisorMobile;

    @InjectView(R.id.tv_advisor_cardno)
    TextView mTextViewAdvisorCardNo;

    /**
     * Set once in onCreate from the "advisor" extra. The header, the photo viewer and the call
     * handler all read their data from its fields.
     */
    private CarlifeAdvisor mAdvisor;

    /**
     * Wraps a single image URL in a one-item list and opens the image viewer on it. A null or
     * empty URL returns without opening anything.
     */
    private void buildBrowseEvent(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        CommunityService.TTYCImage image = new CommunityService.TTYCImage();
        image.src = url;

        ArrayList<CommunityService.TTYCImage> images = new ArrayList<CommunityService.TTYCImage>();
        images.add(image);

        BrowseImageEvent event = new BrowseImageEvent();
        event.images = images;
        // The list holds only one image, so the viewer must start at index 0.
        event.targetIndex = 0;
        ShowImagesActivity.launch(CarlifeAdvisorActivity.this, event);
    }

    private void handlePageHead() {
        // Copies the advisor fields straight into the header views. Nothing is formatted, and an
        // empty field shows as blank text.
        mDCPVPagePhoto.setUserData(mAdvisor.name, 1, mAdvisor.headImgURL);
        mTextViewAdvisorName.setText(mAdvisor.name);
        mTextViewAdvisorWorkId.setText(mAdvisor.workId);
        mTextViewAdvisorMobile.setText(mAdvisor.mobile);
        mTextViewAdvisorCardNo.setText(mAdvisor.idcard);
    }

    private void handlePageTheme() {
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, which is why setTranslucentStatus
        // carries @TargetApi(19). On older devices the page keeps its default status bar and gets
        // no padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(this, true);

            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);

            SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
            int height = config.getStatusBarHeight();
            // With a translucent status bar the content draws under it, so a top padding equal to
            // the bar's height keeps the page visible. Because the padding is set rather than
            // added, repeated onResume calls do not stack it.
            mLayoutPageContainer.setPadding(0, height, 0, 0);

            tintManager.setStatusBarTintResource(R.drawable.system_bar_bg);
        }
    }

    private void jumpToLargePhoto() {
        // The photo click can arrive with no advisor loaded; this guard makes it do nothing in
        // that case.
        if (mAdvisor == null) {
            return;
        }
        buildBrowseEvent(mAdvisor.headImgURL);
    }

    /**
     * Stores the advisor under "advisor", the same key onCreate reads back with
     * getSerializableExtra.
     */
    public static void launch(Context context, CarlifeAdvisor advisor) {
        Intent intent = new Intent(context, CarlifeAdvisorActivity.class);
        intent.putExtra("advisor", advisor);
        context.startActivity(intent);
    }

    private void registerClickListener() {
        mTextViewPageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mDCPVPagePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToLargePhoto();
            }
        });

        mTextViewAdvisorMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog is shown only when there is a number to call.
                if (!TextUtils.isEmpty(mAdvisor.mobile)) {
                    PhoneCallUtils.showCallConfirmDialog(CarlifeAdvisorActivity.this, mAdvisor.mobile);
                }
            }
        });
    }

    @TargetApi(19)
    private void setTranslucentStatus(Activity activity, boolean on) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        // OR-ing the bit turns the translucent status on. AND-ing with its complement turns it off
        // and leaves every other window flag as it was. setAttributes then applies the changed
        // flags to the window.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= (~bits);
        }
        window.setAttributes(winParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carlife_advisor_page);
        setSupportActionBar(null);
        // Must follow setContentView, because the bound ids are looked up in the layout that call
        // inflates.
        ButterKnife.inject(this);

        // handlePageHead reads mAdvisor's fields right after this cast, so the extra must hold a
        // CarlifeAdvisor.
        mAdvisor = (CarlifeAdvisor) getIntent().getSerializableExtra("advisor");
        handlePageHead();
        registerClickListener();
    }

    @Override
    protected void onResume() {
        // The status bar theme is reapplied each time the page resumes, before the base class's
        // onResume runs.
        handlePageTheme();
        super.onResume();
    }
}
