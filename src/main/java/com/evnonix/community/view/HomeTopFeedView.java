/*
 * Displays one top news entry: the author's round head, name, company line and text, plus a second
 * icon that marks entries carrying an image. Views are bound once in initView, and the item's data
 * is applied in onItemChanged rather than in setItem. Tapping the head posts the item's user on
 * the app-wide event bus to open that user's main page.
 */
package com.evnonix.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.common.view.BaseListItemView;
import com.evnonix.community.event.ViewUserMainPageEvent;
import com.evnonix.keys.AppContainer;
import com.evnonix.service.CommunityService;
import com.evnonix.utils.StringUtils;
import com.evnonix.view.RoundUserHeadView;

public class HomeTopFeedView extends BaseListItemView<CommunityService.TopNews> {

	@InjectView(R.id.head_sns_home_top_feed_user) RoundUserHeadView mUserHead;
	@InjectView(R.id.tv_sns_home_top_feed_user_name) TextView mTextViewUserName;
	@InjectView(R.id.iv_sns_home_top_feed_user_icon1) ImageView mImageViewIcon1;
	@InjectView(R.id.iv_sns_home_top_feed_user_icon2) ImageView mImageViewIcon2;
	@InjectView(R.id.tv_sns_home_top_feed_user_job) TextView mTextViewJob;
	@InjectView(R.id.tv_sns_home_top_feed_content) TextView mTextViewContent;

	public HomeTopFeedView(Context context) {
		super(context);
		initView(context);
	}

	public HomeTopFeedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public HomeTopFeedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.adapter_view_sns_home_top_feed, this, true);
		ButterKnife.inject(this);
		mUserHead.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUserMainPageEvent event = new ViewUserMainPageEvent();
				// Reads the item at tap time, so the posted user is the one currently bound to
				// this view.
				event.user = getItem().user;
				AppContainer.getInstance().getEventBus().post(event);
			}
		});
	}

	@Override
	public void onItemChanged(CommunityService.TopNews item) {
		mUserHead.setHeadShap(RoundUserHeadView.HeadShap.SHAP_ROUND);
		mUserHead.updateWithPerson(item.user);
		mTextViewUserName.setText(item.user.name);
		mTextViewContent.setText(item.content);
		// A company named X with position Y gives "X-Y". With no company, or an empty company
		// name, the line is cleared so that a recycled view doesn't keep the previous text.
		if(item.user.company != null && !StringUtils.isEmpty(item.user.company.name)){
			mTextViewJob.setText(item.user.company.name + "-" + item.user.company.position);
		} else {
			mTextViewJob.setText("");
		}
		// Only the second icon toggles; the first keeps whatever visibility the layout gives it.
		if (item.has_image)
			mImageViewIcon2.setVisibility(View.VISIBLE);
		else
			mImageViewIcon2.setVisibility(View.GONE);
	}
}
