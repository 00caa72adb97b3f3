/*
 * Shows the users who liked a news item, taken from the NewsDetail passed as the "news" extra
 * rather than from a network request. onCreate binds listView, fills it through FavorsAdapter over
 * the detail's favours list, and puts the count in the title. Each row shows a user's avatar,
 * name, company line and driver badge. Tapping a row opens that user's main page with this
 * screen's forum type.
 */
package com.evnonix.newpage.community.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.api.CommunityService;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.utils.StringValidator;
import com.evnonix.view.widget.RefreshListView;
import com.evnonix.view.widget.RoundUserHeadView;

import java.util.List;

/**
 * 点赞列表
 */
public class NewsFavorsActivity extends BaseActivity {

    @InjectView(R.id.news_favor_list)
    RefreshListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar(ToolbarStyle.RETURN_TITLE, "点赞");
        setContentView(R.layout.activity_news_favors);
        initViews();
        // Must follow initViews, since obtainData uses listView, which stays null until injection.
        obtainData();
    }

    private void initViews() {
        ButterKnife.inject(this);
    }

    private void obtainData() {
        CommunityService.NewsDetail newsList = (CommunityService.NewsDetail)
                getIntent().getSerializableExtra("news");
        // The intent must carry the detail under "news". The title shows the count, so 3 favours
        // give "点赞（3）".
        FavorsAdapter adapter = new FavorsAdapter(this, newsList.favours);
        listView.setAdapter(adapter);
        setTitle("点赞（"+newsList.favours.size()+"）");
        listView.showFooterLine();
        // The whole list arrives with the intent, so there is nothing to refresh.
        listView.setPullRefreshEnable(false);
    }

    class FavorsAdapter extends BaseAdapter {
        private Context mContext;
        private List<CommunityService.SnsUser> list;

        private FavorsAdapter(Context mContext, List<CommunityService.SnsUser> list) {
            this.mContext = mContext;
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so no rows are shown.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are just positions.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Rows are recycled, so every view below is reset on each bind rather than only when
            // it is first inflated.
            if (view == null) {
                view = View.inflate(mContext, R.layout.adapter_list_item_news_favors, null);
            }
            final CommunityService.SnsUser user = list.get(i);
            //头像
            RoundUserHeadView icon =
                    (RoundUserHeadView) view.findViewById(R.id.news_favors_adapter_head);
            TextView name = (TextView) view.findViewById(R.id.tv_sns_favor_list_name);
            ImageView driver = (ImageView) view.findViewById(R.id.iv_sns_favor_list_icon);
            TextView jobName = (TextView) view.findViewById(R.id.tv_sns_favor_list_job);
            view.findViewById(R.id.tv_sns_favor_list_time);
            icon.setHeadShap(RoundUserHeadView.HeadShap.SHAP_ROUND);
            icon.updateWithPerson(user);
            icon.setTextSize(24.0F);
            name.setText(user.name);

            // The job line joins company name and position with a dash, so name A and position B
            // give "A-B". It is blanked otherwise so a recycled row never keeps another user's
            // text.
            if(user.company != null && !StringValidator.isBlank((CharSequence) user.company.name)){
                jobName.setText(user.company.name+"-"+user.company.position);
            }else{
                jobName.setText("");
            }

            // Only a driver value of 1 shows the badge; any other value clears the image, for the
            // same recycling reason.
            if (user.driver == 1) {
                driver.setImageResource(R.drawable.sns_icon_driver);
            } else {
                driver.setImageDrawable(null);
            }
            // Rebinding replaces the listener, so a tap always uses the user currently shown in
            // this row.
            view.setOnClickListener((View v) -> {
                        goToUserMainPage(user.id, user.name);
                    }
            );
            return view;
        }
    }

    private void goToUserMainPage(long userId, String userName) {
        // 用户Id为202时不跳转用户主页
        if (userId != 202L) {
            Intent intent = new Intent(this, UserMainPageActivity.class);
            intent.putExtra("userId", userId);
            intent.putExtra("userName", userName);
            // Passes on this screen's own forum type, defaulting to 1 when its intent has none.
            intent.putExtra("forum_type", getIntent().getIntExtra("forum_type", 1));
            this.startActivity(intent);
        }
    }
}
