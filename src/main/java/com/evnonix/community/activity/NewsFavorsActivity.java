/*
 * Lists the users who favoured a news item, read from the serialized NewsDetail in the intent's
 * "news" extra, with no network request. onCreate's order matters: initViews binds the views with
 * ButterKnife before obtainData and setListener use them. Each row shows a round head, the name,
 * company and position, and a driver badge, and tapping a row opens that user's main page. The
 * title shows the favour count in full-width parentheses.
 */
package com.evnonix.community.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.service.CommunityService;
import com.evnonix.utils.StringUtils;
import com.evnonix.view.RefreshListView;
import com.evnonix.view.RoundUserHeadView;

import java.util.List;

public class NewsFavorsActivity extends BaseActivity implements View.OnClickListener {

	@InjectView(R.id.new_favors_back)
	LinearLayout backLinear;
	@InjectView(R.id.new_favors_title)
	TextView midTitle;
	@InjectView(R.id.news_favor_list)
	RefreshListView listView;

	private int mForumType;
	
	/**
	 * Adapter over a fixed list handed in at construction; getCount returns 0 when the list is
	 * null.
	 */
	class FavorsAdapter extends BaseAdapter {
		private Context mContext;
		private List<CommunityService.SnsUser> list;

		private FavorsAdapter(Context context, List<CommunityService.SnsUser> list) {
			this.mContext = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so the job text and badge are set in both branches below to clear
			// values left from an earlier user.
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.adapter_list_item_news_favors, null);
			}

			final CommunityService.SnsUser person = list.get(position);

			RoundUserHeadView headView = (RoundUserHeadView) convertView.findViewById(R.id.news_favors_adapter_head);
			
			TextView nameText = (TextView) convertView.findViewById(R.id.tv_sns_favor_list_name);
			ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_sns_favor_list_icon);
			TextView jobText = (TextView) convertView.findViewById(R.id.tv_sns_favor_list_job);
			TextView time = (TextView) convertView.findViewById(R.id.tv_sns_favor_list_time);

			headView.setHeadShap(RoundUserHeadView.HeadShap.SHAP_ROUND);
			headView.updateWithPerson(person);
			headView.setTextSize(24);

			nameText.setText(person.name);
			// Example: company name "A" with position "B" shows "A-B"; a null company or an empty
			// name shows empty text.
			if(person.company != null && !StringUtils.isEmpty(person.company.name)){
				jobText.setText(person.company.name + "-" + person.company.position);
			} else {
				jobText.setText("");
			}

			// Only a driver value of exactly 1 shows the badge; any other value clears the image.
			if (person.driver == 1) {
				avatar.setImageResource(R.drawable.sns_icon_driver);
			} else {
				avatar.setImageDrawable(null);
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToUserMainPage(person.id, person.name);
				}
			});

			return convertView;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_favors);
		// The action bar is hidden; the layout's own back bar handles going back through onClick.
		getSupportActionBar().hide();
		processIntent();
		initViews();
		obtainData();
		setListener();
	}
	
	private void setListener() {
		backLinear.setOnClickListener(this);
	}

	private void obtainData() {
		// The "news" extra must hold a NewsDetail whose favours list is non-null, because its size
		// is read for the title; for example, 3 favours gives "（3）".
		CommunityService.NewsDetail detail = (CommunityService.NewsDetail) getIntent().getSerializableExtra("news");
		FavorsAdapter adapter = new FavorsAdapter(this, detail.favours);
		listView.setAdapter(adapter);
		midTitle.setText(new StringBuilder().append("（").append(detail.favours.size()).append("）").toString());
		listView.showFooterLine();
		listView.setPullRefreshEnable(false);
	}

	private void processIntent() {
		mForumType = getIntent().getIntExtra("forum_type", 1);
	}
	

	private void initViews() {
        ButterKnife.inject(this);
	}

	private void goToUserMainPage(long fromUserId, String fromUserName) {
		
		// User id 202 is not navigated to; the tap does nothing.
		if (fromUserId == 202) {
			return;
		}
		
		Intent intent = new Intent(this, UserMainPageActivity.class);
		intent.putExtra("userId", fromUserId);
		intent.putExtra("userName", fromUserName);
		// The forum type is re-read from the intent with the same default of 1, so it matches the
		// value processIntent stored.
		intent.putExtra("forum_type", getIntent().getIntExtra("forum_type", 1));
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_favors_back:
			finish();
			break;
		default:
			break;
		}
	}

}
