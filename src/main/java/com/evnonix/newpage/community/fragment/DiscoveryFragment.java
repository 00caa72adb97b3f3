/*
 * Shows the discovery tab, which holds invite-records, coupon and car-life entries plus a list of
 * community groups. The view fields are bound in onViewCreated, and all later code depends on that
 * binding. Group data comes from HeartBeatManager, either as the cached result read in onResume or
 * as results pushed to the registered listener. Both paths go through rebindCommunityData, which
 * refills mGroupVOs and shows or hides the group section. Each time the tab resumes, it requests a
 * heartbeat and redraws the car-life entry from CarlifeEntryLoader.
 */
package com.evnonix.newpage.community.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.evnonix.R;
import com.evnonix.api.CommunityService;
import com.evnonix.app.AppGlobalManager;
import com.evnonix.carlife.api.CarlifeMiscService;
import com.evnonix.carlife.home.activity.CarlifeHomeActivity;
import com.evnonix.carlife.home.utils.CarlifeEntryLoader;
import com.evnonix.common.adapter.BaseListAdapter;
import com.evnonix.newpage.community.activity.HomeFeedListActivity;
import com.evnonix.newpage.community.activity.InviteRecordsActivity;
import com.evnonix.newpage.community.model.GroupBean;
import com.evnonix.newpage.community.model.GroupVO;
import com.evnonix.newpage.community.utils.HeartBeatManager;
import com.evnonix.newpage.navigation.fragment.AbsNavigationFragment;
import com.evnonix.newpage.welcome.WebViewActivity;
import com.evnonix.utils.TtycPreferences;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.view.widget.vo.TTLinearLayout;
import com.evnonix.view.widget.vo.TTListView;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryFragment extends AbsNavigationFragment {

    /**
     * These fields are filled by the generated injector and are non-null only after onViewCreated
     * has run.
     */
    @InjectView(R.id.ll_invite_records_section)
    LinearLayout mLayoutInviteRecords;

    @InjectView(R.id.ll_obtain_coupon_section)
    LinearLayout mLayoutObtainCoupon;

    @InjectView(R.id.ll_ttq_section)
    TTLinearLayout mLayoutTTQ;

    @InjectView(R.id.ll_car_life_section)
    TTLinearLayout mLayoutCarLife;

    @InjectView(R.id.tv_carlife_title)
    TextView mTextViewCarlifeTitle;

    @InjectView(R.id.tv_carlife_desc)
    TextView mTextViewCarlifeDesc;

    @InjectView(R.id.iv_carlife_img)
    ImageView mImageViewCarlifeImg;

    @InjectView(R.id.iv_carlife_red_point)
    ImageView mImageViewCarlifeRedPoint;

    @InjectView(R.id.lv_items)
    TTListView mListView;

    @InjectView(R.id.view_split)
    View mViewSplit;

    /**
     * The list view receives this list in onViewCreated and rebindCommunityData refills it in
     * place. The item click listener looks rows up in it by position.
     */
    private List<GroupVO> mGroupVOs = new ArrayList<>();

    /**
     * Read fresh from the global config on each call, so the visibility check and the click
     * handler see the current value.
     */
    private String getObtainCouponUrl() {
        return AppGlobalManager.getInstance().getGlobalConfig().h5_get_coupon_url;
    }

    public static DiscoveryFragment newInstance() {
        DiscoveryFragment fragment = new DiscoveryFragment();
        return fragment;
    }

    @Override
    public int indexInNavigation() {
        // This fragment's fixed position among the navigation tabs.
        return 1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_community_discovery_nav, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come first, because every following line uses an injected field.
        ButterKnife.inject(this, view);

        mListView.setAdapter(new GroupAdapter(getActivity()));
        mListView.setVOs(mGroupVOs);

        // TextUtils.isEmpty is true for null or "", so a missing coupon URL hides both the divider
        // and the coupon section. Any non-empty URL shows both.
        if (TextUtils.isEmpty(getObtainCouponUrl())) {
            mViewSplit.setVisibility(View.GONE);
            mLayoutObtainCoupon.setVisibility(View.GONE);
        } else {
            mViewSplit.setVisibility(View.VISIBLE);
            mLayoutObtainCoupon.setVisibility(View.VISIBLE);
        }

        registerClickListener();

        // Paired with removeListener in onDestroyView, so pushed results arrive only while this
        // view exists.
        HeartBeatManager.getInstance().addListener(mHeartBeatListener);
    }

    private void rebindCommunityData(CommunityService.GroupResult groupResult) {
        // Skips the update when the fragment has no activity, as when a push arrives while it is
        // detached.
        if (getActivity() != null) {
            // Clearing first keeps repeated heartbeats from piling up duplicate rows.
            mGroupVOs.clear();
            if (groupResult == null || CollectionUtils.isEmpty(groupResult.groups)) {
                mLayoutTTQ.setVisibility(View.GONE);
            } else {
                for (GroupBean group : groupResult.groups) {
                    // Groups with id 2 are never listed. For example, groups with ids 1, 2 and 3
                    // give two rows and a visible section, while a result holding only id 2 gives
                    // zero rows and hides the section.
                    if (group.id == 2) {
                        continue;
                    }
                    GroupVO groupVO = new GroupVO();
                    groupVO.setGroup(group);
                    mGroupVOs.add(groupVO);
                }
                mListView.bindData();
                mLayoutTTQ.setVisibility(mGroupVOs.size() > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    private View.OnClickListener mOnClickListener = v -> {
        // Each case matches the ID of one section registered in registerClickListener.
        switch (v.getId()) {
            case R.id.ll_invite_records_section:
                InviteRecordsActivity.launch(getActivity());
                break;
            case R.id.ll_obtain_coupon_section:
                WebViewActivity.launch(getActivity(), "获取优惠", getObtainCouponUrl());
                break;
            case R.id.ll_car_life_section:
                // Opens the web page when openNewMagic is true and the native car-life home
                // otherwise. Both paths then clear the stored red-point flag and hide the dot.
                if (CarlifeEntryLoader.getInstance().openNewMagic()) {
                    WebViewActivity.launch(getActivity(), "爱驾助手", CarlifeEntryLoader.getInstance().getNewMagicUrl());
                } else {
                    CarlifeHomeActivity.launch(getActivity());
                }
                TtycPreferences.clearRedPointOnCarlifeEntry();
                mImageViewCarlifeRedPoint.setVisibility(View.GONE);
                break;
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = (parent, view, position, id) -> {
        GroupVO groupVO = mGroupVOs.get(position);
        // The enter flag decides between opening the group's feed, with the group passed under
        // "group_bean", and showing its hint as a toast.
        if (groupVO.group.enter) {
            Intent intent = new Intent(getActivity(), HomeFeedListActivity.class);
            intent.putExtra("group_bean", groupVO.group);
            startActivity(intent);
        } else {
            showToast(groupVO.group.hint);
        }
    };

    private void registerClickListener() {
        mLayoutInviteRecords.setOnClickListener(mOnClickListener);
        mLayoutObtainCoupon.setOnClickListener(mOnClickListener);
        mLayoutCarLife.setOnClickListener(mOnClickListener);

        mListView.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * Draws rows through the base adapter, then shows the unread marker only for groups that
     * report unread messages.
     */
    private class GroupAdapter extends BaseListAdapter<GroupVO> {

        public GroupAdapter(Context context) {
            super(context);
        }

        @Override
        protected void onBindView(int position, View view, GroupVO data) {
            super.onBindView(position, view, data);
            setViewVisible(view, R.id.img_message_news, data.isExistUnReadMessage());
        }
    }

    /**
     * Sends every pushed result through the same path that onResume uses.
     */
    private HeartBeatManager.HeartBeatListener mHeartBeatListener = groupResult -> rebindCommunityData(groupResult);

    @Override
    public void onDestroyView() {
        // Removed before super.onDestroyView, so no heartbeat result reaches views that are being
        // torn down.
        HeartBeatManager.getInstance().removeListener(mHeartBeatListener);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // The cached result may be null or empty, and rebindCommunityData then hides the group
        // section.
        CommunityService.GroupResult groupResult = HeartBeatManager.getInstance().getGroups();
        rebindCommunityData(groupResult);

        super.onResume();
    }

    @Override
    public void onResumeFragment() {
        super.onResumeFragment();

        // Runs on every tab resume, not only the first one.
        HeartBeatManager.getInstance().beat();

        showCarlifeEntry();

        // Car-life and discovery red points are cleared only when the car-life entry is enabled.
        if (CarlifeEntryLoader.getInstance().isEnable()) {
            showRedPoint(false);
            TtycPreferences.clearRedPointOnDiscoveryWithCarlife();
        }
    }

    private void showCarlifeEntry() {
        CarlifeEntryLoader carlifyEntryLoader = CarlifeEntryLoader.getInstance();
        // When disabled, the whole section is hidden and the entry is not read at all.
        boolean enable = carlifyEntryLoader.isEnable();
        if (enable) {
            CarlifeMiscService.CarlifeEntry carlifeEntry = carlifyEntryLoader.getCarlifeEntry();

            mLayoutCarLife.setVisibility(View.VISIBLE);
            mTextViewCarlifeTitle.setText(carlifeEntry.title);
            mTextViewCarlifeDesc.setText(carlifeEntry.desc);
            // An empty description is hidden instead of leaving a blank line.
            mTextViewCarlifeDesc.setVisibility(TextUtils.isEmpty(carlifeEntry.desc) ? View.GONE : View.VISIBLE);
            // Picasso loads only a non-empty URL, and with no URL the image view is hidden. For
            // example, img "" gives GONE.
            if (!TextUtils.isEmpty(carlifeEntry.img)) {
                Picasso.with(getActivity()).load(carlifeEntry.img).into(mImageViewCarlifeImg);
                mImageViewCarlifeImg.setVisibility(View.VISIBLE);
            } else {
                mImageViewCarlifeImg.setVisibility(View.GONE);
            }
            // The dot follows the stored preference, which the section click clears.
            mImageViewCarlifeRedPoint.setVisibility(TtycPreferences.isRedPointOnCarlifeEntry() ? View.VISIBLE : View.GONE);
        } else {
            mLayoutCarLife.setVisibility(View.GONE);
        }
    }
}
