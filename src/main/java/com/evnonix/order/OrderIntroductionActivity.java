/*
 * Shows a two-page pager of introduction fragments above one action button whose label and target
 * depend on OrderIntroManager's photo and car checks. onCreate sets the layout and title,
 * initViews binds the views, then loadData attaches the adapter, sets a negative page margin so
 * neighbouring pages overlap, and wires the button. The photo check takes priority over the car
 * check for both the label and the click. The back key and the left back button both finish with
 * the same roll-down animation.
 */
package com.evnonix.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnonix.app.BaseInfo;
import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.deprecated.TTBaseFragment;
import com.evnonix.page.activity.PhotoStateActivity;
import com.evnonix.activity.UserCarAuditActivity;
import com.evnonix.order.introduction.IntroductionOthersFragment;
import com.evnonix.order.introduction.IntroductionOwnFragment;
import com.evnonix.order.introduction.OrderIntroManager;

public class OrderIntroductionActivity extends TTBaseActivity implements
	View.OnClickListener {

    private TextView noticeTv;
    private Button btnAction;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_order_introduction);
	buildTitle(3, R.id.order_introduction_title, "乘客支付时会看到", null);
	initViews();
	loadData();
    }

    private void initViews() {
	viewPager = get(this, R.id.order_introduction_viewpager);
	btnAction = get(this, R.id.btn_action);
	noticeTv = get(this, R.id.order_introduction_notice);
    }

    private void loadData() {
	IntroAdapter adapter = new IntroAdapter(getSupportFragmentManager());
	viewPager.setAdapter(adapter);
	// Densities 2.0 and 3.0 get fixed margins; any other uses -72 per density unit, e.g. 1.5 gives
	// -108. The fixed values differ slightly from that formula, which would give -144 and -216.
	if (BaseInfo.density == 2.0) {
	    viewPager.setPageMargin(-145);
	} else if (BaseInfo.density == 3.0) {
	    viewPager.setPageMargin(-210);
	} else {
	    viewPager.setPageMargin((int) (-BaseInfo.density * 72));
	}

	// If neither check is true the button keeps its layout text, and the listener still attached
	// does nothing on click.
	if (OrderIntroManager.getInstance().isNeedPhoto()) {
	    btnAction.setText("上传真实头像");
	} else if (OrderIntroManager.getInstance().isNeedCar()) {
	    btnAction.setText("上传我的车照");
	}

	btnAction.setOnClickListener(this);
    }

    @Override
    protected void callLeftBackClick() {
	super.callLeftBackClick();
	finish();
	overridePendingTransition(R.anim.roll, R.anim.roll_down);
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.btn_action:
	    // The manager is queried again at click time, so the target follows its current state
	    // rather than the label chosen in loadData.
	    if (OrderIntroManager.getInstance().isNeedPhoto()) {
		Intent intent = new Intent(this, PhotoStateActivity.class);
		intent.putExtra("come_from", "order_intro");
		startActivity(intent);
	    } else if (OrderIntroManager.getInstance().isNeedCar()) {
		Intent intent = new Intent(this, UserCarAuditActivity.class);
		intent.putExtra("come_from", "order_intro");
		startActivity(intent);
	    }

	    break;

	default:
	    break;
	}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	if (KeyEvent.KEYCODE_BACK == keyCode) {
	    finish();
	    overridePendingTransition(R.anim.roll, R.anim.roll_down);
	    // Returning true consumes the back key so the superclass handling does not run as well.
	    return true;
	} else {
	    return super.onKeyDown(keyCode, event);
	}
    }

    /**
     * getItem returns null for positions outside 0 and 1, but getCount of 2 keeps the pager within
     * that range.
     */
    class IntroAdapter extends FragmentPagerAdapter {

	IntroAdapter(FragmentManager fm) {
	    super(fm);
	}

	@Override
	public int getCount() {
	    return 2;
	}

	@Override
	public Fragment getItem(int position) {
	    TTBaseFragment fragment = null;
	    switch (position) {
	    case 0:
		fragment = IntroductionOthersFragment.newInstance();
		break;
	    case 1:
		fragment = IntroductionOwnFragment.newInstance();
		break;

	    default:
		break;
	    }
	    return fragment;
	}
    }
}
