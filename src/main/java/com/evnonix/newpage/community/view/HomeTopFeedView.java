/*
 * Displays a featured post on the home page. It shows the author's round avatar, name, and
 * company-and-position line, the post text, and an icon that appears only when the post has
 * images. Tapping the avatar posts ViewUserMainPageEvent with the item's user on the app bus.
 * onItemChanged fills the children and reads item.user with no null check, so every item needs a
 * user.
 */
package com.evnonix.newpage.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.api.CommunityService;
import com.evnonix.app.AppProxy;
import com.evnonix.common.view.BaseListItemView;
import com.evnonix.newpage.community.event.ViewUserMainPageEvent;
import com.evnonix.utils.StringValidator;
import com.evnonix.view.widget.RoundUserHeadView;

public class HomeTopFeedView extends BaseListItemView<CommunityService.TopNews> {

    @InjectView(R.id.head_sns_home_top_feed_user)
    RoundUserHeadView mUserHead;
    @InjectView(R.id.tv_sns_home_top_feed_user_name)
    TextView mTextViewUserName;
    @InjectView(R.id.iv_sns_home_top_feed_user_icon1)
    ImageView mImageViewIcon1;
    @InjectView(R.id.iv_sns_home_top_feed_user_icon2)
    ImageView mImageViewIcon2;
    @InjectView(R.id.tv_sns_home_top_feed_user_job)
    TextView mTextViewJob;
    @InjectView(R.id.tv_sns_home_top_feed_content)
    TextView mTextViewContent;

    public HomeTopFeedView(Context context) {
        super(context);
        initView(context);
    }

    public HomeTopFeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeTopFeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(
                R.layout.adapter_view_sns_home_top_feed, this, true);
        ButterKnife.inject(this);
        // The user is read at click time, so the event follows whichever item was bound last.
        mUserHead.setOnClickListener(view -> {
            ViewUserMainPageEvent event = new ViewUserMainPageEvent();
            event.user = getItem().user;
            AppProxy.getInstance().getBus().post(event);
        });
    }

    @Override
    public void onItemChanged(CommunityService.TopNews item) {
        mUserHead.setHeadShap(RoundUserHeadView.HeadShap.SHAP_ROUND);
        mUserHead.updateWithPerson(item.user);
        mTextViewUserName.setText(item.user.name);
        mTextViewContent.setText(item.content);
        // The job text is cleared when there is no company or its name is blank. Otherwise it is
        // name and position joined by a dash: name "X" with position "Y" gives "X-Y", and a null
        // position appears as "null" through string concatenation.
        if (item.user.company == null
                || StringValidator.isBlank((CharSequence) item.user.company.name)) {
            mTextViewJob.setText("");
        } else {
            mTextViewJob.setText(item.user.company.name + "-"
                    + item.user.company.position);
        }
        // Only icon2 follows has_image; icon1 keeps whatever visibility the layout gives it.
        if (item.has_image) {
            mImageViewIcon2.setVisibility(View.VISIBLE);
        } else {
            mImageViewIcon2.setVisibility(View.GONE);
        }
    }
}
