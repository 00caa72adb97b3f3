/*
 * Displays the user center menu: a header with the avatar, an audit status view, a notice dot and
 * rows that open the info, wallet, coupon, order, share and more screens. Views are bound and
 * listeners set once in onCreate. Each onResume leaves if the user is not logged in, re-arms the
 * single-click guard, requests fresh user details and repaints the avatar, audit view and dot from
 * current state. Tapping the header or the close image, or pressing back, finishes the screen with
 * a roll-down animation.
 */
package com.evnonix.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.app.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.page.activity.PhotoStateActivity;
import com.evnonix.page.activity.UserCouponActivity;
import com.evnonix.activity.UserInfoActivity;
import com.evnonix.page.activity.UserMoreActivity;
import com.evnonix.activity.UserOrderActivity;
import com.evnonix.activity.UserShareActivity;
import com.evnonix.activity.UserWalletActivity;
import com.evnonix.service.UserService;
import com.evnonix.user.model.UserBean;
import com.evnonix.page.usercenter.UserCenterManager;
import com.evnonix.usercenter.view.UserAuditView;
import com.evnonix.utils.LoginUtils;
import com.evnonix.utils.StringUtils;

import rx.android.schedulers.AndroidSchedulers;

public class UserCenterNavActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView noImg;
	private ImageView photoImg;
	private ImageView pointImg;
	private LinearLayout top;
	private LinearLayout info;
	private LinearLayout wallet;
	private LinearLayout coupon;
	private LinearLayout order;
	private LinearLayout suggest;
	private LinearLayout more;
	private LinearLayout rela;
	
	/**
	 * Guards against opening two screens from quick repeated taps: the first navigation click
	 * clears it, and only onResume sets it back.
	 */
	private boolean isClicked = true;
	UserService userService;
	
	private UserAuditView userAuditView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center_nav);
		initViews();
		setListener();
		try {
			getSupportActionBar().hide();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// finish() does not return, so the rest of onResume still runs on this pass.
		if(!LoginUtils.isLoggedIn()) {
			finish();
		}
		// Re-armed on every return to this screen, so that after coming back from a sub-screen the
		// rows open again.
		isClicked = true;
		obtainUser();
		
		initData();
		checkRedPoint();
	}
	
	private void checkRedPoint(){
		// The dot shows only while UserCenterManager reports a red notice; otherwise it is removed
		// from the layout with GONE.
		if(UserCenterManager.getInstance().hasRedNotice()) {
			pointImg.setImageResource(R.drawable.point_red);
			pointImg.setVisibility(View.VISIBLE);
			
		} else {
			pointImg.setVisibility(View.GONE);
		}
	}
	
	private void initData(){
		// userController comes from the base class. The avatar uses the headimg URL when it is
		// non-empty, else a placeholder chosen by headimg_check_state.
		if(userController.getUser() != null) {
			String headImg = userController.getUser().headimg;
			if(!StringUtils.isEmpty(headImg)) {
				Picasso.with(this).load(headImg).into(photoImg);
			} else if(userController.getUser().headimg_check_state == 1) {
				photoImg.setImageResource(R.drawable.user_center_need_check);
			} else {
				photoImg.setImageResource(R.drawable.user_center_need_photo);
			}
			
			Account account = AppContainer.getInstance().getAccountManager().getAccount();
			// The audit view is rebuilt only when the account manager holds an account, and it
			// uses that account's user.
			if(account != null) {
				UserBean user = account.user;
				userAuditView.buildView(UserCenterNavActivity.this, user);
			}
		}
	}
	
	private void setListener(){
		top.setOnClickListener(this);
		photoImg.setOnClickListener(this);
		noImg.setOnClickListener(this);
		info.setOnClickListener(this);
		wallet.setOnClickListener(this);
		coupon.setOnClickListener(this);
		order.setOnClickListener(this);
		suggest.setOnClickListener(this);
		more.setOnClickListener(this);
	}

	private void initViews(){
		top = (LinearLayout) findViewById(R.id.user_center_top);
		photoImg = (ImageView) findViewById(R.id.user_center_img);
		noImg = (ImageView) findViewById(R.id.user_center_no);
		pointImg = (ImageView) findViewById(R.id.user_center_red_point);
		
		info = (LinearLayout) findViewById(R.id.user_center_info);
		wallet = (LinearLayout) findViewById(R.id.user_center_wallet);
		coupon = (LinearLayout) findViewById(R.id.user_center_coupon);
		order = (LinearLayout) findViewById(R.id.user_center_order);
		suggest = (LinearLayout) findViewById(R.id.user_center_suggest);
		more = (LinearLayout) findViewById(R.id.user_center_more);
		rela = (LinearLayout) findViewById(R.id.user_center_top_linear);
		userAuditView = (UserAuditView)findViewById(R.id.user_center_audit);
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		// The header and the close image share one branch, so both close the screen the same way
		// as the back key.
		case R.id.user_center_top:
		case R.id.user_center_no:
			finish();
			overridePendingTransition(R.anim.roll, R.anim.roll_down);
			break;
		case R.id.user_center_info:
			// Each navigation case follows this pattern: act only while the guard is set, and
			// clear it before starting the activity.
			if(isClicked) {
				isClicked = false;
				Intent intentInfo = new Intent(UserCenterNavActivity.this, UserInfoActivity.class);
				startActivity(intentInfo);
			}
			break;
		case R.id.user_center_wallet:
			if(isClicked){
				isClicked = false;
				Intent intentWallet = new Intent(UserCenterNavActivity.this, UserWalletActivity.class);
				startActivity(intentWallet);
			}
			break;
		case R.id.user_center_coupon:
			if(isClicked) {
				isClicked = false;
				Intent intentCoupon = new Intent(UserCenterNavActivity.this, UserCouponActivity.class);
				startActivity(intentCoupon);
			}
			break;
		case R.id.user_center_order:
			if(isClicked) {
				isClicked = false;
				Intent intentOrder = new Intent(UserCenterNavActivity.this, UserOrderActivity.class);
				startActivity(intentOrder);
			}
			break;
		case R.id.user_center_suggest:
			if(isClicked) {
				isClicked = false;
				Intent intentShare = new Intent(UserCenterNavActivity.this, UserShareActivity.class);
				startActivity(intentShare);	
			}
			break;
		case R.id.user_center_more:
			if(isClicked) {
				isClicked = false;
				Intent intentMore = new Intent(UserCenterNavActivity.this,UserMoreActivity.class);
				startActivity(intentMore);	
			}
			break;
		// The photo goes to the photo state screen under the same guard, so a double tap opens it
		// once.
		case R.id.user_center_img:
			if(isClicked){
				isClicked = false;
				startActivity(new Intent(UserCenterNavActivity.this,PhotoStateActivity.class));
			}
		
			
		}
	}
	
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Key code 4 is the back key; returning true consumes it so the roll-down exit replaces
		// the default transition.
		if(4 == keyCode) {
			finish();
			overridePendingTransition(R.anim.roll, R.anim.roll_down);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	

	private void obtainUser() {
		// The service is built from restAdapter only on the first resume and reused afterwards.
		if(userService == null) {
    		userService = restAdapter.create(UserService.class);
    	}
	    // The detail request goes through needLogin and asyncRequest, and the result is delivered
	    // on the main thread. A returned UserBean updates the stored account, and errors are
	    // ignored by the empty handler.
	    asyncRequest( () -> needLogin( () -> userService.getUserDetail(15)).observeOn(AndroidSchedulers.mainThread())
				.subscribe(
				userBean -> AppContainer.getInstance().getAccountManager().updateAccount(userBean),
				e -> {})
                                   );
	}
}
