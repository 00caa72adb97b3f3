/*
 * Runs the home screen. In onCreate it takes shared services from AppContainer, registers the
 * account and heartbeat listeners, binds the views and restores the selected city. Each onResume
 * then rebuilds the login-dependent UI, reloads the user profile, swaps in a fresh HomeFragment
 * and restarts the heartbeat. Network calls go through Retrofit services whose Rx results are
 * observed on the main thread, and each Subscription is kept in one list that onDestroy
 * unsubscribes. The Otto bus is registered only between onStart and onStop, and audit results from
 * the profile are posted to it as AuditMessage events. The city picker, drawer and community
 * entrance badge are switched by the shared onClick and by the isArrowUp flag.
 */
package com.evnonix.activity;

import com.evnonix.newpage.login.activity.LoginActivity;
import com.evnonix.page.activity.PhotoStateActivity;
import com.evnonix.page.activity.UserCouponActivity;
import com.evnonix.page.activity.UserMoreActivity;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.igexin.sdk.PushManager;
import com.squareup.otto.Bus;
import com.tendcloud.tenddata.TCAgent;
import com.evnonix.HomeFragment;
import com.evnonix.R;
import com.evnonix.TTYCApplication;
import com.evnonix.app.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.account.AccountManager;
import com.evnonix.analyse.AnalyseController;
import com.evnonix.analyse.AnalyseReportor;
import com.evnonix.analyse.TalkingDataReporter;
import com.evnonix.app.BaseInfo;
import com.evnonix.city.CitySelectedManager;
import com.evnonix.newpage.community.utils.HeartBeatManager;
import com.evnonix.company.account.SnsAccountManager;
import com.evnonix.company.activity.SnsEntranceActivity;
import com.evnonix.newpage.community.model.GroupBean;
import com.evnonix.im.rongcloud.RongCloudEvent;
import com.evnonix.model.CityBean;
import com.evnonix.model.User;
import com.evnonix.push.PushMessageHandler;
import com.evnonix.push.message.AuditMessage;
import com.evnonix.api.CommunityService;
import com.evnonix.service.SystemService;
import com.evnonix.service.UpdateService;
import com.evnonix.service.UserService;
import com.evnonix.setting.DriverSettingActivity;
import com.evnonix.share.ShareManager;
import com.evnonix.wxapi.share.record.RecordHelper;
import com.evnonix.newpage.navigation.UpdateHandler;
import com.evnonix.utils.TimeUtils;
import com.evnonix.utils.ActivityStack;
import com.evnonix.user.UserConfigManager;
import com.evnonix.page.user.UserController;
import com.evnonix.user.model.UserBean;
import com.evnonix.page.usercenter.UserCenterManager;
import com.evnonix.page.usercenter.activity.DriverlessActivity;
import com.evnonix.usercenter.view.DrawerHeaderView;
import com.evnonix.utils.AppForegroundMonitor;
import com.evnonix.utils.AppUtils;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.ApkDownloadTask;
import com.evnonix.utils.EditorUtils;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.ExitUtils;
import com.evnonix.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RestAdapter;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class HomeActivity extends FragmentActivity implements View.OnClickListener,
		HeartBeatManager.HeartBeatListener {
	private static final String TAG = HomeActivity.class.getSimpleName();
	/**
	 * Becomes true once handleGrid has installed an adapter built from a non-empty city list, so
	 * the grid is set up at most once.
	 */
	private boolean isCityObtained = false;
	/**
	 * Request code checked in onActivityResult, where a RESULT_OK for it re-runs initState.
	 */
	private static int REQUEST_LOGIN = 10;
	private TextView tittle;
	private ImageView menuImg;
	/**
	 * Shown only when logged in with a cached user config and UserCenterManager reports a red
	 * notice; onResume hides it in every other case.
	 */
	private ImageView pointLeft;// 标题栏红点
	private ImageView arrowImg;
	private TextView cityTv;
	private LinearLayout cityRela;// 城市整个的布局
	private GridView gridView;
	private Button cityFill;
	private RelativeLayout ttCircle;// 头像栏目整个布局
	private ImageView circleIcon;// 圈子的头像
	private RelativeLayout leftRela;
	private ImageView whitePoint;
	private TextView circleNum;

	/**
	 * True while the city panel is open and the arrow is rotated to 180°. The arrow tap, a grid
	 * item, the fill button and the back key each reset it together with hiding cityRela and
	 * calling moveToDown, so those three must change together.
	 */
	private boolean isArrowUp = false;
	private DrawerLayout drawerLayout;
	private LinearLayout guideLayout; 
	private LinearLayout walletLayout;
	private LinearLayout orderLayout;
	private LinearLayout shareLayout;
	private LinearLayout moreLayout;
	private LinearLayout settingLayout;
	private LinearLayout couponLayout;
	private DrawerHeaderView drawerHeaderView;
	

	RestAdapter restAdapter;
	private UserService userService;
	private SystemService systemService;
	private UpdateHandler updateHandler;
	/**
	 * Download URL of the last accepted update, set just before UpdateService or ApkDownloadTask
	 * is started.
	 */
	private String fileURL;

	/**
	 * Holds the Rx subscriptions started by this activity; entries are added by asyncRequest and
	 * updateUserConfig, and onDestroy unsubscribes each one.
	 */
	private List<Subscription> subscriptions = new ArrayList<Subscription>();

	/**
	 * Registered on the bus alongside the activity in onStart and unregistered in onStop.
	 */
	private PushMessageHandler pushMessageHandler = new PushMessageHandler(this);
	private Bus bus;

	/**
	 * Base path for checkAndCreateDirectory. Names are appended by string concatenation, so a
	 * directory name must begin with a separator, as in "/ttycupdate".
	 */
	private File rootDir = Environment.getExternalStorageDirectory();

	private AccountManagerListenerImpl mAccountManagerListener = new AccountManagerListenerImpl();
	
	/**
	 * Reacts only to a login, refetching the user settings so the community entrance can be shown;
	 * logout and profile changes do nothing here. It is added in onCreate and removed in
	 * onDestroy.
	 */
	private class AccountManagerListenerImpl implements
			AccountManager.AccountManagerListener {

		@Override
		public void onAccountDidLogin(Account account) {
			updateUserConfig();
		}

		@Override
		public void onAccountDidLogout() {

		}

		@Override
		public void onAccountProfileUpdate(Account account) {
		}
	}
	
	/**
	 * Lets a caller build a subscription lazily; asyncRequest runs request() at once and keeps the
	 * result so onDestroy can cancel it.
	 */
	public interface AsyncRequest {
		Subscription request();
	}

	public void asyncRequest(AsyncRequest request) {
		subscriptions.add(request.request());
	}

	/**
	 * Backs the city grid with the opened cities. A cell is drawn selected when its shortname
	 * matches the city currently shown in cityTv.
	 */
	class CityAdapter extends BaseAdapter {

		private List<CityBean> list;

		public CityAdapter(List<CityBean> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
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
			ViewHolder holder = null;
			// Inflates a new cell only when no recycled view is offered, caching its TextView in a
			// ViewHolder tag so reuse skips findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(HomeActivity.this,
						R.layout.adapter_city_grid, null);
				holder.tv = (TextView) convertView
						.findViewById(R.id.adapter_city_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Prepending "" turns a null shortname into the text "null", so the comparison never
			// throws on a missing name.
			if (("" + list.get(position).shortname).equals(cityTv.getText())) {
				holder.tv.setSelected(true);
			} else {
				holder.tv.setSelected(false);
			}
			holder.tv.setText(list.get(position).shortname);

			return convertView;
		}

		class ViewHolder {
			TextView tv;
		}

	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These services must be fetched before onResume, because obtainData and updateUserConfig
		// build their Retrofit services from restAdapter.
		restAdapter = AppContainer.getInstance().getRestAdapter();
		userController = AppContainer.getInstance().getUserController();
		analyseController = AppContainer.getInstance().getAnalyseController();
		bus = AppContainer.getInstance().getBus();
		AppContainer.getInstance().getAccountManager()
				.addListener(mAccountManagerListener);

		AppUtils.initAppState();

		// initialize getui
		PushManager.getInstance().initialize(this.getApplicationContext());
		// onHeartBeatSuccess re-renders the community entrance each time a beat succeeds.
		HeartBeatManager.getInstance().addListener(this);
		// Order matters: the layout must be set before initViews looks up views, and initLoc and
		// setListener both dereference views that initViews binds.
		setContentView(R.layout.activity_home);
		initViews();
		initLoc();
		setListener();

		RecordHelper.helper().checkFailed();

		// Paired with ActivityStack.pop in onDestroy.
		ActivityStack.push(this);

		Account account = AppContainer.getInstance().getAccountManager()
				.getAccount();
		// The IM login is skipped when there is no account or the account has no user.
		if (account != null && account.user != null) {
			RongCloudEvent.getInstance().login(HomeActivity.this,
					account.user.id);
		}
		
		// updateHandler must exist before the first onResume and onPause, which call it without a
		// null check.
		if (updateHandler == null) {
			updateHandler = new UpdateHandler();
			updateHandler.onCreate(this);
		}
		
		if (updateHandler == null) {
			updateHandler = new UpdateHandler();
			updateHandler.onCreate(this);
		}
	}

	@Override
	public void onHeartBeatSuccess(CommunityService.GroupResult result) {
		showEntrance();
	}

	@Override
	protected void onDestroy() {
		// Cancels every request still in flight so no callback touches this activity's views after
		// it is destroyed.
		for (Subscription subscription : subscriptions) {
			subscription.unsubscribe();
		}
		// Stops the beat and removes this listener so the heartbeat stops calling back into the
		// destroyed activity.
		HeartBeatManager.getInstance().stop();
		HeartBeatManager.getInstance().removeListener(this);
		AppContainer.getInstance().getAccountManager()
				.removeListener(mAccountManagerListener);
		ActivityStack.pop(this);
		super.onDestroy();
	}



	/**
	 * Runs on every onResume, replacing whatever is tagged "home" in home_container with a new
	 * HomeFragment. commitAllowingStateLoss lets the commit go through even after state has been
	 * saved.
	 */
	private void initFragment(){
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment fragment = new HomeFragment();
		// A freshly constructed fragment has no arguments, so this always attaches an empty
		// Bundle.
		if (fragment.getArguments() == null) {
			fragment.setArguments(new Bundle());
		}
		
		ft.replace(R.id.home_container, fragment,"home");
		ft.commitAllowingStateLoss();
	}

	private void processIntent() {

	}

	private void goToLogin() {
		LoginActivity.launchLoginPage(HomeActivity.this);
	}
	
	/**
	 * Caps the unread badge at 99: a total of 150 shows 99, while 42 shows 42.
	 */
	private int calNum(int num){
		if(num>=99){
			return 99;
		}else{
			return num;
		}
	}
	/**
	 * Falls back to the default city and stores it as selected when none is saved. cityTv must
	 * already be bound by initViews.
	 */
	private void initLoc() {
		CityBean cb = CitySelectedManager.getInstance().getSelectedCity();
		if (cb == null) {
			cb = CitySelectedManager.getInstance().getDefaultCity();
			CitySelectedManager.getInstance().updateSelectedCity(cb);
		}
		cityTv.setText(cb.shortname);
	}

	/**
	 * Creates UserService lazily on first use. When logged out it posts UserLogoutEvent instead;
	 * this runs from onResume, after onStart has registered the bus.
	 */
	private void obtainData() {
		if (AppContainer.getInstance().getAccountManager().isAccountLogin()) {
			if (userService == null) {
				userService = restAdapter.create(UserService.class);
			}
			updateUser();
		} else {
			bus.post(new UserController.UserLogoutEvent());
		}
	}

	private void setListener() {
		cityTv.setOnClickListener(this);
		arrowImg.setOnClickListener(this);
		menuImg.setOnClickListener(this);
		tittle.setOnClickListener(this);
		ttCircle.setOnClickListener(this);
		leftRela.setOnClickListener(this);
		drawerLayout.setDrawerShadow(R.drawable.default_backgroud, Gravity.START);
		drawerLayout.isDrawerOpen(Gravity.START);
		//点击滑动出来的侧栏的时候拦截掉策划的点击动作
		guideLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
			
		});
		walletLayout.setOnClickListener(this);
		couponLayout.setOnClickListener(this);
		orderLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		moreLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		drawerHeaderView.setOnClickListener(this);
		// A tap on the avatar opens PhotoStateActivity, while a tap elsewhere on the header goes
		// through onClick to UserInfoActivity.
		drawerHeaderView.getHeadView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeActivity.this, PhotoStateActivity.class));
			}
		});
	}

	private void initViews() {
		tittle = (TextView)this.findViewById(R.id.home_title_tv);
		menuImg = (ImageView)this.findViewById(R.id.home_btn_left);
	
		pointLeft = (ImageView)this.findViewById(R.id.home_left_white_point);
		arrowImg = (ImageView)this.findViewById(R.id.home_right_arrow);
		cityTv = (TextView)this.findViewById(R.id.home_right_tv);
		
		cityRela = (LinearLayout)this.findViewById(R.id.home_rela);
		gridView = (GridView) findViewById(R.id.city_choose_grid);
		// The city panel starts hidden, matching isArrowUp being false.
		cityRela.setVisibility(View.GONE);
		cityFill = (Button)this.findViewById(R.id.btn_fill_city);
		ttCircle = (RelativeLayout)this.findViewById(R.id.tt_circle);
		circleIcon = (ImageView)this.findViewById(R.id.tt_circle_icon);
		// The community entrance stays disabled until showEntrance enables it.
		ttCircle.setEnabled(false);
		leftRela = (RelativeLayout)this.findViewById(R.id.home_left_rela);

		whitePoint =(ImageView) this.findViewById(R.id.home_news_white_point);
		circleNum = (TextView)this.findViewById(R.id.home_news_white_tv);
		
		drawerLayout = (DrawerLayout)this.findViewById(R.id.home_drawer);
		guideLayout = (LinearLayout)this.findViewById(R.id.home_guide_linear);
		
		walletLayout = (LinearLayout)this.findViewById(R.id.drawer_layout_wallet);
		couponLayout = (LinearLayout)this.findViewById(R.id.drawer_layout_coupon);
		orderLayout = (LinearLayout)this.findViewById(R.id.drawer_layout_order);
		shareLayout = (LinearLayout)this.findViewById(R.id.drawer_layout_share);
		moreLayout = (LinearLayout)this.findViewById(R.id.drawer_layout_more);
		
		settingLayout = (LinearLayout)this.findViewById(R.id.drawer_layout_setting);
		
		drawerHeaderView =(DrawerHeaderView) this.findViewById(R.id.home_drawer_head);
			
	}


	/**
	 * Builds the grid on the first opening of the panel. If the opened-city list is null or empty,
	 * nothing is installed and isCityObtained stays false, so the next opening tries again.
	 */
	private void handleGrid() {
		if (!isCityObtained) {
			final List<CityBean> cityBeans = CitySelectedManager.getInstance()
					.getOpenedCities();

			if (cityBeans != null && cityBeans.size() > 0) {
				isCityObtained = true;
				final CityAdapter cityAdapter = new CityAdapter(cityBeans);
				gridView.setAdapter(cityAdapter);
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Only a different city updates the manager and cityTv, and only a
						// logged-in user also has the forum entrance refreshed. In both cases the
						// panel then closes.
						if (!cityBeans.get(position).shortname.equals(cityTv
								.getText().toString().trim())) {
							CitySelectedManager.getInstance()
									.updateSelectedCity(cityBeans.get(position));
							cityTv.setText(cityBeans.get(position).shortname);

							if (AppContainer.getInstance().getAccountManager()
									.isAccountLogin()) {
								  refreshForumEnter();//刷新论坛入口
							}
						}
						isArrowUp = false;
						cityRela.setVisibility(View.GONE);
						// Redraws the cells so the selected highlight follows the new cityTv text.
						cityAdapter.notifyDataSetChanged();
						moveToDown();
					}

				});
				cityFill.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						cityRela.setVisibility(View.GONE);
						isArrowUp = false;
						moveToDown();
					}
				});
			}
		}

	}

	/**
	 * Rotates the arrow from 0 to 180 degrees about its centre over 500 ms; fillAfter keeps it
	 * pointing up once the animation ends.
	 */
	private void moveToUp() {
		Animation anim = new RotateAnimation(0, 180f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(500);
		anim.setFillAfter(true);
		arrowImg.startAnimation(anim);
	}

	/**
	 * The reverse of moveToUp, from 180 back to 0 degrees, again kept in place by fillAfter.
	 */
	private void moveToDown() {
		Animation anim = new RotateAnimation(180f, 0, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(500);
		anim.setFillAfter(true);
		arrowImg.startAnimation(anim);
	}

	@Override
	protected void onStart() {
		TTYCApplication.inForeground = true;
		AppForegroundMonitor.getInstance().onAppResumed();
		super.onStart();
		// Registering here and unregistering in onStop means bus events posted while the activity
		// is stopped are not delivered to it or to pushMessageHandler.
		bus.register(this);
		bus.register(pushMessageHandler);
	}

	@Override
	protected void onStop() {
		AppForegroundMonitor.getInstance().onAppStopped();
		bus.unregister(this);
		bus.unregister(pushMessageHandler);
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
		// initState runs first so the drawer lock and menu icon reflect login before the profile
		// fetch and fragment swap.
		initState();
		obtainData();
		
		initFragment();
	    
		updateHandler.onResume(this);
		AnalyseReportor.reportPushOpened(this);
		// The entrance and red point are shown only when logged in and a user config is cached.
		// The heartbeat is stopped and then started, so each resume begins a fresh beat.
		if (AppContainer.getInstance().getAccountManager().isAccountLogin()
				&& UserConfigManager.getInstance().getUserConfig() != null) {
			showEntrance();
			checkLeftWhitePoint();
			HeartBeatManager.getInstance().stop();
			HeartBeatManager.getInstance().beat();
		} else {
			pointLeft.setVisibility(View.GONE);
			hideEntrance();
		}
		
		
	}

	/**
	 * After a city change this marks the cached config's community flags off (sns_open false,
	 * company_sns_open 2) and hides the entrance. It stays hidden until updateUserConfig's fetch
	 * succeeds and calls showEntrance.
	 */
	private void refreshForumEnter(){
		SystemService.UserSettingResult result = UserConfigManager.getInstance().getUserConfig();
		if (result!=null) {
			result.sns_open = false;
			result.company_sns_open = 2;
		}
		hideEntrance();
		updateUserConfig();
	}
	private void showMenu() {
		drawerLayout.openDrawer(Gravity.START);
	} 
	/**
	 * When logged in, the drawer is unlocked, its header is rebuilt and the setting row is shown
	 * only for drivers. When logged out, the login icon is shown and the drawer is locked closed,
	 * so swiping cannot open it.
	 */
	private void initState() {
		if (AppContainer.getInstance().getAccountManager().isAccountLogin()) {
			menuImg.setImageResource(R.drawable.main_menu_seletor);
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED );
			drawerHeaderView.build();
			if(UserCenterManager.getInstance().isDriver()){
				settingLayout.setVisibility(View.VISIBLE);
			}else{
				settingLayout.setVisibility(View.GONE);
			}
			
		} else {
			menuImg.setImageResource(R.drawable.btn_login);
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);  
		}
	}

	private void checkLeftWhitePoint() {

		if (UserCenterManager.getInstance().hasRedNotice()) {
			pointLeft.setVisibility(View.VISIBLE);
		} else {
			pointLeft.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts a community account load, enables the entrance, then chooses between a number badge
	 * and the icon. Example: groups with 3, 0 and 120 unread total 123, so calNum shows "99" and
	 * the icon is hidden. Null or empty groups, or a total of 0, show the icon.
	 */
	private void showEntrance() {
		SnsAccountManager.getInstance().loadSnsAccountFromNet();//加载社区数据
		ttCircle.setEnabled(true);
		circleIcon.setVisibility(View.VISIBLE);

		CommunityService.GroupResult groups = HeartBeatManager.getInstance().getGroups();
		if (groups != null) {
			if (CollectionUtils.isEmpty(groups.groups)) {
				circleNum.setVisibility(View.GONE);
				circleIcon.setVisibility(View.VISIBLE);
				return;
			}

			int total = 0;
			for (GroupBean group : groups.groups) {
				total += group.unread_msg_num;
			}

			if (total > 0) {
				String num = calNum(total)+"";
				circleNum.setText(num);
				circleNum.setVisibility(View.VISIBLE);
				circleIcon.setVisibility(View.GONE);
			} else {
				circleNum.setVisibility(View.GONE);
				circleIcon.setVisibility(View.VISIBLE);
			}
		} else {
			circleNum.setVisibility(View.GONE);
			circleIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides both the badge and the icon and disables the tap, the inverse of showEntrance.
	 */
	private void hideEntrance() {
		whitePoint.setVisibility(View.GONE);
		circleNum.setVisibility(View.GONE);
		circleIcon.setVisibility(View.GONE);
		ttCircle.setEnabled(false);
	}

	/**
	 * Creates SystemService lazily and fetches settings only when logged in. On success it saves
	 * sns_open, caches the config, reloads share data and re-renders the entrance; errors are
	 * swallowed, so the entrance stays as it was.
	 */
	private void updateUserConfig() {
		if (systemService == null) {
			systemService = restAdapter.create(SystemService.class);
		}
		if (AppContainer.getInstance().getAccountManager().isAccountLogin()) {
			subscriptions.add(systemService
					.getUserSetting()
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<SystemService.UserSettingResult>() {

						@Override
						public void call(SystemService.UserSettingResult result) {
							AppUtils.saveSnsOpen(result.sns_open);
							UserConfigManager.getInstance().updateUserConfig(
									result);

							ShareManager.getInstance().loadFromNet();
							showEntrance();
						}
					}, new Action1<Throwable>() {

						@Override
						public void call(Throwable arg0) {

						}
					}));
		}
	}

	/**
	 * Relies on obtainData having created userService first. On success it updates the stored
	 * account, then builds a User and posts any audit results through dispatchMessage.
	 */
	private void updateUser() {
		asyncRequest(new AsyncRequest() {

			@Override
			public Subscription request() {
				return userService
						.getUserDetail(15)
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Action1<UserBean>() {

							@Override
							public void call(UserBean bean) {
								AppContainer
										.getInstance()
										.getAccountManager()
										.updateAccount(bean);
								// Serialising with Gson and parsing into the other UserBean class
								// copies every field whose JSON name matches between the two
								// types.
								User user = User.createFromUserBean(GsonHolder.gson.fromJson(GsonHolder.gson.toJson(bean), com.evnonix.page.user.model.UserBean.class));
								dispatchMessage(user);
							}
						}, new Action1<Throwable>() {

							@Override
							public void call(Throwable arg0) {
							}
						});

			}
		});
	}

	/**
	 * Each of the three checks is independent, so one profile can post up to three AuditMessages.
	 * Car and head image results are skipped once AppUtils reports them verified.
	 */
	private void dispatchMessage(User user) {
		if (user.driverState == 3
				&& AppContainer.getInstance().getAccountManager()
						.isAccountLogin()) {
			AuditMessage message = new AuditMessage();
			message.type = 21;
			message.title = "您的车主身份未通过审核，点击查看详情。";
			message.reasons = user.reasonDriver;
			bus.post(message);
		}

		if (!AppUtils.isCarImageVerified()) {
			if (user.car_image_state == 3) {
				AuditMessage message = new AuditMessage();
				message.type = 27;
				message.reasons = user.reason_carimage;
				message.title = "车辆照片未通过审核，点击查看原因";
				bus.post(message);
			} else if (user.car_image_state == 2) {
				AuditMessage message = new AuditMessage();
				message.type = 28;
				message.reasons = "";
				message.title = "车辆照片已通过审核";
				bus.post(message);
			}
		}

		if (!AppUtils.isHeadImageVerified()) {
			if (user.headimg_check_state == 3) {
				AuditMessage message = new AuditMessage();
				message.type = 25;
				message.reasons = user.reason_headimg;
				message.title = "您的头像未通过审核，点击查看原因";
				bus.post(message);
			} else if (user.headimg_check_state == 2) {
				AuditMessage message = new AuditMessage();
				message.type = 26;
				message.reasons = "";
				message.title = "您的头像已通过审核";
				bus.post(message);
			}
		}
	}

	/**
	 * Checks at most once a day: 86400000 ms is 24 h. A missing timestamp reads as 0, so the first
	 * call always checks, and the time is saved only after a response arrives. A dialog appears
	 * only for a non-forced update, with "||" in the notes turned into line breaks.
	 */
	private void updateApp() {
		final SharedPreferences sPreferences = getSharedPreferences("status",
				Context.MODE_PRIVATE);
		long temp = TimeUtils.currentTimeMillis()
				- sPreferences.getLong("update_check_time", 0);
		if (temp > 86400000) {
			final SystemService systemService = restAdapter.create(SystemService.class);

			asyncRequest(new AsyncRequest() {

				@Override
				public Subscription request() {
					return systemService
							.checkUpdate(2, BaseInfo.versionName, "")
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new Action1<SystemService.UpdateResult>() {

								@Override
								public void call(final SystemService.UpdateResult result) {
									EditorUtils.apply(sPreferences.edit().putLong("update_check_time",
											TimeUtils.currentTimeMillis()));
									if (!result.force_update && result.update) {
										new AlertDialog.Builder(HomeActivity.this)
												.setTitle("检查到新版本" + result.version)
												.setMessage(result.content.replace("||", "\n"))
												.setPositiveButton("更新", new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														checkAndCreateDirectory("/ttycupdate");
														fileURL = result.url;
														Intent intent = new Intent(HomeActivity.this, UpdateService.class);
														intent.putExtra("url", fileURL);
														startService(intent);

														ToastUtils.showCenterToast(HomeActivity.this,
																"正在下载更新");
													}
												}).setNegativeButton("取消", null).show();

									}

								}
							}, new Action1<Throwable>() {

								@Override
								public void call(Throwable arg0) {
								}
							});
				}
			});
		}
	}

	/**
	 * No daily throttle here. A non-cancelable dialog appears only when force_update is set: its
	 * left button dismisses it and finishes this activity, and its right button starts the
	 * download.
	 */
	private void forceUpdate() {
		final SharedPreferences sPreferences = getSharedPreferences("status",
				Context.MODE_PRIVATE);
		final SystemService systemService = restAdapter.create(SystemService.class);
		asyncRequest(new AsyncRequest() {

			@Override
			public Subscription request() {
				return systemService
						.checkUpdate(2, BaseInfo.versionName, "")
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Action1<SystemService.UpdateResult>() {

							@Override
							public void call(final SystemService.UpdateResult result) {

								if (result.force_update) {// 强制更新

									final AlertDialog dlg = new AlertDialog.Builder(
											HomeActivity.this).create();
									// The dialog is shown before its window content is replaced,
									// so the custom layout becomes what is displayed and its
									// buttons can be found on the window.
									dlg.show();
									dlg.setCancelable(false);
									dlg.getWindow().setContentView(
											R.layout.dialog_confirm_update_app);
									dlg.getWindow()
											.findViewById(R.id.left_cancel_btn)
											.setOnClickListener(
													new View.OnClickListener() {

														@Override
														public void onClick(
																View v) {
															dlg.dismiss();
															finish();
														}
													});
									dlg.getWindow()
											.findViewById(R.id.right_cancel_btn)
											.setOnClickListener(
													new View.OnClickListener() {

														@Override
														public void onClick(
																View v) {
															dlg.dismiss();
															downLoadApK(
																	sPreferences,
																	result);
														}
													});

								}
							}
						}, new Action1<Throwable>() {

							@Override
							public void call(Throwable arg0) {
							}
						});
			}
		});
	}

	/**
	 * Records the check time so updateApp's daily throttle counts from now, ensures the download
	 * directory exists, then starts ApkDownloadTask on the update URL.
	 */
	private void downLoadApK(final SharedPreferences sPreferences,
			SystemService.UpdateResult result) {
		EditorUtils.apply(sPreferences.edit().putLong("update_check_time",
				TimeUtils.currentTimeMillis()));
		checkAndCreateDirectory("/ttycupdate");

		fileURL = result.url;

		new ApkDownloadTask(this, result.url).execute(new String[0]);
	}

	/**
	 * Creates the directory, with any missing parents, under external storage only when it does
	 * not already exist.
	 */
	public void checkAndCreateDirectory(String dirName) {
		File new_path = new File(rootDir + dirName);
		if (!new_path.exists()) {
			new_path.mkdirs();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
		// Paired with updateHandler.onResume in onResume.
		updateHandler.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The left area, menu button and title share one action: open the drawer when logged in,
		// otherwise go to the login page.
		case R.id.home_left_rela:
		case R.id.home_btn_left:
		case R.id.home_title_tv:
			if(AppContainer.getInstance().getAccountManager().isAccountLogin()){
				showMenu();
			}else{
				goToLogin();
			}
			
			break;
		case R.id.home_right_tv:
		case R.id.home_right_arrow:
			// The city name and the arrow both toggle the panel, keeping the arrow rotation,
			// isArrowUp and the panel's visibility in step.
			if (isArrowUp) {
				moveToDown();
				isArrowUp = false;
				cityRela.setVisibility(View.GONE);

			} else {
				moveToUp();
				isArrowUp = true;
				cityRela.setVisibility(View.VISIBLE);
				handleGrid();
			}
			break;

		case R.id.tt_circle:
			Intent i = new Intent(this, SnsEntranceActivity.class);
			startActivity(i);
			break;
		case R.id.home_drawer_head:
			Intent toUserInfo = new Intent(this, UserInfoActivity.class);
			startActivity(toUserInfo);
			break;
		case R.id.drawer_layout_wallet:
			Intent toWallet = new Intent(this,UserWalletActivity.class);
			startActivity(toWallet);
			break;
		case R.id.drawer_layout_coupon:
			Intent toCoupon = new Intent(this,UserCouponActivity.class);
			startActivity(toCoupon);
			TalkingDataReporter.myCouponsEntryEvent();
			break;
		case R.id.drawer_layout_order:
			Intent toOrder_order = new Intent(this,UserOrderActivity.class);
			startActivity(toOrder_order);
			TalkingDataReporter.myOrdersEntryEvent();
			break;
		case R.id.drawer_layout_share:
			Intent toOrder_share = new Intent(this,UserShareActivity.class);
			startActivity(toOrder_share);
			TalkingDataReporter.getCouponsEntryEvent();
			break;
		case R.id.drawer_layout_setting:
			// The same drawer row leads to driver settings for drivers and to DriverlessActivity
			// for everyone else.
			if(UserCenterManager.getInstance().isDriver()){
				Intent toSetting = new Intent(this,DriverSettingActivity.class);
				startActivity(toSetting);
			}else{
				Intent toDriverless = new Intent(this,DriverlessActivity.class);
				startActivity(toDriverless);
			}
			
			
			break;
		case R.id.drawer_layout_more:
			Intent toMore = new Intent(this,UserMoreActivity.class);
			startActivity(toMore);
			break;
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls, such as in reportData, see the
		// new extras.
		setIntent(intent);
		processIntent();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for REQUEST_LOGIN refreshes state here; onResume also runs
        // initState.
        if (requestCode == REQUEST_LOGIN && Activity.RESULT_OK == resultCode) {
			initState();
		}
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open city panel; otherwise it exits through ExitUtils and clears
        // the restart and reload flags. Returning true consumes the key in both cases, so the
        // default back handling never runs.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            try {
                if (isArrowUp) {
                    cityRela.setVisibility(View.GONE);
                    isArrowUp = false;
                    moveToDown();
                } else {
                    ExitUtils.exit(this);
                    TTYCApplication.needRestart = false;
                    TTYCApplication.needReload = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }
	private void reportData(){
		try {
			// Reports how the app was opened only for source "1" or "2", with pushId defaulting to
			// 0. The extra is removed afterwards for any value, so a repeated call reports
			// nothing; any exception is logged to Crashlytics.
			if(getIntent().hasExtra("openFrom")){
				String openFrom = getIntent().getStringExtra("openFrom");
				if(openFrom!=null&&(openFrom.equals("1")||openFrom.equals("2")))
				{
					long id = getIntent().getLongExtra("pushId",0);
					Map<String, String> map = new HashMap<>();
					map.put("source", openFrom);
					pushReport(id,"open_source", map);
				}
				getIntent().removeExtra("openFrom");
			}
		}catch (Exception e){
			String msg = e.getMessage();
			try {
				Crashlytics.log(msg);
			}catch (Exception e2){}
			
		}
	}

	/**
	 * Sends the same event name and map to TalkingData with a null label and to analyseController,
	 * tagged with the push id.
	 */
	public void pushReport(long pushId,String eventName, Map map) {
		TCAgent.onEvent(this, eventName, null, map);
		analyseController.pushReport(pushId,eventName, map);
	}

	/**
	 * Assigned in onCreate from AppContainer; analyseController must be set before pushReport is
	 * called.
	 */
	AnalyseController analyseController;
	UserController userController;
}
