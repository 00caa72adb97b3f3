/*
 * Shows a person's profile card with no open or close animation: portrait, name, star rate,
 * accepted count, tag labels and a link to their main page. launch stores a NewPerson in the
 * intent under "person". onCreate reads it back into mPerson, fills the views through update, then
 * attaches one shared click listener. Tapping the close icon or the outer layout finishes. Tapping
 * the portrait opens a one-image viewer. The link opens the user's main page and then finishes.
 */
package com.evnonix.newpage.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.evnonix.R;
import com.evnonix.api.CommunityService;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.model.NewPerson;
import com.evnonix.newpage.community.activity.ShowImagesActivity;
import com.evnonix.newpage.community.event.BrowseImageEvent;
import com.evnonix.newpage.mine.activity.UserMainNewPageActivity;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.view.widget.PassengerLabView;

import java.util.ArrayList;

public class OrderUserHeadActivity extends BaseActivity {
    @InjectView(R.id.fl_user_head)
    ViewGroup mLayoutUserHead;
    @InjectView(R.id.ll_center)
    ViewGroup mLayoutCenter;
    @InjectView(R.id.iv_close)
    ImageView mImageViewClose;
    @InjectView(R.id.iv_user_head)
    ImageView mImageViewUserHead;
    @InjectView(R.id.tv_name)
    TextView mTextViewName;
    @InjectView(R.id.tv_favor)
    TextView mTextViewFavor;
    @InjectView(R.id.tv_accept_count)
    TextView mTextViewAcceptCount;
    @InjectView(R.id.tv_link_home)
    TextView mTextViewLinkHome;
    @InjectView(R.id.pv_lab)
    PassengerLabView mViewLab;

    private NewPerson mPerson;

    /**
     * One listener serves all five clickable views and dispatches on the view id. ll_center has no
     * case, so its clicks reach this listener and do nothing.
     */
    private View.OnClickListener mOnClickListener = view -> {
        switch (view.getId()) {
            case R.id.iv_close:
            case R.id.fl_user_head:
                finish();
                break;
            case R.id.iv_user_head:
                // mPerson is set in onCreate before setListener runs, so it is filled by the time
                // any click arrives.
                buildBrowseEvent(mPerson.portraitURL);
                break;
            case R.id.tv_link_home:
                UserMainNewPageActivity.launch(OrderUserHeadActivity.this, mPerson.id);
                finish();
                break;
        }
    };

    /**
     * Wraps the single URL in a one-element list with targetIndex 0, so the viewer opens on that
     * image. A null or empty URL returns without launching anything.
     */
    private void buildBrowseEvent(String src) {
        if (TextUtils.isEmpty(src)) {
            return;
        }
        CommunityService.TTYCImage image = new CommunityService.TTYCImage();
        image.src = src;
        ArrayList<CommunityService.TTYCImage> list = new ArrayList<CommunityService.TTYCImage>();
        list.add(image);
        BrowseImageEvent event = new BrowseImageEvent();
        event.images = list;
        event.targetIndex = 0;
        ShowImagesActivity.launch(this, event);
    }

    /**
     * Only sex code 2 picks the woman default. Any other value, for example 0 or 1, gets the man
     * default.
     */
    private int getDefaultImageResource(NewPerson person) {
        return person.sex == 2 ? R.drawable.icon_woman_default : R.drawable.icon_man_default;
    }

    /**
     * The extra key "person" must match the one onCreate reads with getSerializableExtra.
     */
    public static void launch(Context context, NewPerson person) {
        Intent intent = new Intent(context, OrderUserHeadActivity.class);
        intent.putExtra("person", person);
        context.startActivity(intent);
    }

    private void setListener() {
        mImageViewClose.setOnClickListener(mOnClickListener);
        mTextViewLinkHome.setOnClickListener(mOnClickListener);
        mLayoutUserHead.setOnClickListener(mOnClickListener);
        mLayoutCenter.setOnClickListener(mOnClickListener);
        mImageViewUserHead.setOnClickListener(mOnClickListener);
    }

    /**
     * An empty portrait URL sets the default drawable directly and skips Picasso. Otherwise
     * Picasso shows the same default while loading and when the load fails.
     */
    private void update(NewPerson person) {
        if (TextUtils.isEmpty(person.portraitURL)) {
            mImageViewUserHead.setImageResource(getDefaultImageResource(person));
        }else {
            Picasso.with(this).load(person.portraitURL)
                    .placeholder(getDefaultImageResource(person))
                    .error(getDefaultImageResource(person))
                    .into(mImageViewUserHead);
        }
        mTextViewName.setText(person.name);
        mTextViewFavor.setText(person.getStarRate());
        // Concatenating with "" turns the count into a String. Passing a bare int to setText would
        // treat it as a resource id.
        mTextViewAcceptCount.setText(person.acceptCounts + "");
        // The tag view is filled and shown only for a non-empty tag list. requestLayout follows
        // update so the view is measured again with the new labels.
        if (CollectionUtils.isNotEmpty(person.tags)) {
            mViewLab.update(this, person.tags);
            mViewLab.requestLayout();
            mViewLab.setVisibility(View.VISIBLE);
        }else {
            mViewLab.setVisibility(View.GONE);
        }
        // Uses the same sex == 2 test to pick between the two link label strings.
        mTextViewLinkHome.setText(person.sex == 2 ? "看她的个人主页 >>" : "看他的个人主页 >>");
    }

    /**
     * Every finish in this screen, including the ones in the click listener, runs through here.
     * Passing 0, 0 to overridePendingTransition turns off the exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the enter animation, matching finish.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_order_user_head);
        // Injection must follow setContentView because the views come from that layout. It must
        // also precede update and setListener, which use the fields.
        ButterKnife.inject(this);

        Intent intent = getIntent();
        // This relies on the caller having put the extra through launch under the same key.
        mPerson = (NewPerson) intent.getSerializableExtra("person");
        update(mPerson);
        setListener();
    }
}
