/*
 * Entry screen that shows either a single circle panel or a grid of groups loaded from
 * CommunityService. onCreate inflates the views, starts HeartBeatManager and builds the service.
 * Each onResume reloads the SNS account, reattaches the click listeners and fetches the groups.
 * The fetched groups go first to HeartBeatManager and then to reset, which picks the layout by
 * group count. The activity stays registered on the event bus between onStart and onStop.
 */
package com.evnonix.company.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.company.GroupsHelper;
import com.evnonix.newpage.community.utils.HeartBeatManager;
import com.evnonix.company.account.SnsAccountManager;
import com.evnonix.company.adapter.GroupsAdapter;
import com.evnonix.company.model.CircleBean;
import com.evnonix.app.AppContainer;
import com.evnonix.page.relation.EnshrineListActivity;
import com.evnonix.api.CommunityService;
import com.evnonix.service.SystemService;
import com.evnonix.user.UserConfigManager;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.StringUtils;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 同城圈入口页面
 */
public class SnsEntranceActivity extends TTBaseActivity {

    private LinearLayout snsTtcLinear;
    private LinearLayout hot_circle_layout;
    private GridView hot_grid;
    private LinearLayout shieldLinear;
    private LinearLayout enshrinesLinear;

    private TextView ttname, ttcTv;
    private ImageView ttcImg;

    /**
     * This field is built in onCreate. refreshGroups runs from onResume, which always comes after
     * onCreate, so the field is set by then.
     */
    private CommunityService companyService;

    /**
     * Created on the first result with more than one group and reused afterwards. Later refreshes
     * update the existing adapter instead of replacing it.
     */
    private GroupsAdapter groupsAdapter;

    private void initViews() {
        this.ttcTv = (TextView) get(this, R.id.ttc_msg_tv);
        this.ttname = (TextView) get(this, R.id.tt_name);
        this.ttcImg = (ImageView) get(this, R.id.tt_circle_image);
        this.snsTtcLinear = (LinearLayout) get(this, R.id.sns_ttc);
        this.hot_circle_layout = (LinearLayout) get(this, R.id.sns_hot_circle_layout);
        this.hot_grid = (GridView) get(this, R.id.sns_hot_grid);
        this.shieldLinear = (LinearLayout) get(this, R.id.relation_ship_shield);
        this.enshrinesLinear = (LinearLayout) get(this, R.id.relation_ship_enshrine);
    }

    private void setListener() {
        // Type 2 selects the non-default mode of RelationShipActivity, which takes both its title
        // and its fragment from this value.
        shieldLinear.setOnClickListener(v -> {
            Intent intent = new Intent(SnsEntranceActivity.this, RelationShipActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);
        });

        enshrinesLinear.setOnClickListener(v -> {
            startActivity(new Intent(this, EnshrineListActivity.class));
        });
    }

    private boolean isNeedOpen(CircleBean circleBean) {

        boolean isCompanyOpen = false;
        boolean isEmailPass = false;

        SystemService.UserSettingResult userSettingResult = UserConfigManager.getInstance().getUserConfig();
        if (userSettingResult != null) {
            if (userSettingResult.company_sns_open == 1) {
                isCompanyOpen = true;
            }
        }

        // passed email state 2, or current email state 1
        if (SnsAccountManager.getInstance().getSnsAccount().passedEmail.state
                == 2 || SnsAccountManager.getInstance().getSnsAccount().currentEmail.state
                == 1) {
            isEmailPass = true;
        }

        return circleBean.id == 0 || (!isCompanyOpen && !isEmailPass) ? true : false;
    }

    private void refreshGroups() {
        // A failed request goes to the base class's handleError. Neither panel changes in that
        // case.
        asyncRequest(() -> companyService.getGroups(1).observeOn(AndroidSchedulers.mainThread())
                .subscribe(groups -> {
                    HeartBeatManager.getInstance().updateGroups(groups);
                    reset(groups);
                }, this::handleError));
    }

    private void reset(final CommunityService.GroupResult result) {
        // A null result or an empty group list leaves both panels exactly as they were.
        if (result != null && !CollectionUtils.isEmpty(result.groups)) {
            // Exactly one group shows the single-circle panel. Two or more groups hide that panel
            // and fill the grid instead.
            if (result.groups.size() == 1) {  //进入同城圈
                //同城圈状态处理
                snsTtcLinear.setVisibility(View.VISIBLE);
                hot_circle_layout.setVisibility(View.GONE);

                ttname.setText(result.groups.get(0).name);
                // When the icon is empty, nothing is loaded and the image view keeps whatever it
                // showed before.
                if (!StringUtils.isEmpty(result.groups.get(0).icon)) {
                    Picasso.with(this).load(result.groups.get(0).icon).into(ttcImg);
                }

                // The badge is capped at "99+". For example, 150 unread shows "99+", 42 shows
                // "42", and 0 or a negative value hides the badge.
                if (result.groups.get(0).unread_msg_num > 0) {
                    ttcTv.setVisibility(View.VISIBLE);
                    ttcTv.setText(result.groups.get(0).unread_msg_num > 99 ? "99+" : (result.groups.get(0).unread_msg_num + ""));
                } else {
                    ttcTv.setVisibility(View.GONE);
                }

                GroupsHelper.getHelper().jump(this, snsTtcLinear, result.groups.get(0));

            } else {
                //热门商圈状态处理
                snsTtcLinear.setVisibility(View.GONE);
                hot_circle_layout.setVisibility(View.VISIBLE);

                // The first multi-group result creates and attaches the adapter. Later results
                // only pass it the new list.
                if (groupsAdapter == null) {
                    groupsAdapter = new GroupsAdapter(this, result.groups);
                    hot_grid.setAdapter(groupsAdapter);
                } else {
                    groupsAdapter.update(result.groups);
                }
            }
        }
    }

    private void changeCircle() {
        // setOnClickListener replaces any earlier listener, so calling this on every resume does
        // not stack handlers.
        setListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sns_entrance);
        buildTitle(1, R.id.sns_entrance_include, "发现", null);
        initViews();
        // The heartbeat starts once per creation of this activity, before any group request is
        // made.
        HeartBeatManager.getInstance().start();
        companyService = AppContainer.getInstance().getRestAdapter().create(CommunityService.class);
    }

    @Subscribe
    public void onEntranceChanged(HeartBeatManager.EntranceEvent event) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        SnsAccountManager.getInstance().loadSnsAccountFromNet();
        changeCircle();
        // Groups are fetched on every resume, so the badge and grid reflect the server state each
        // time the screen returns to the foreground.
        refreshGroups();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with unregister in onStop. With Otto, registering twice without
        // unregistering, or unregistering an object that is not registered, throws.
        bus.register(this);
    }

    @Override
    protected void onStop() {
        // Unregistering before super.onStop mirrors registering after super.onStart, so no bus
        // events arrive once the activity is stopped.
        bus.unregister(this);
        super.onStop();
    }
}
