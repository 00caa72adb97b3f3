/*
 * Renders the driver home screen: income and rating figures, badges on the order entries, a
 * push-settings icon, a tip bar and an auto-advancing banner carousel with page dots. Home figures
 * come from the saved instance state or a persisted JSON cache when the view is built, then from
 * the server on every resume; successful responses replace the cache. Banners are fetched per
 * city, and the city request repeats when a driver-role city change arrives on the event bus,
 * which the fragment only hears between onStart and onStop. The carousel advances through a
 * single-shot five-second timer that is re-armed each time the pager settles.
 */
package com.evnonix.fragment.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.evnonix.app.BaseInfo;
import com.evnonix.R;
import com.evnonix.TipsController;
import com.evnonix.deprecated.TTBaseFragment;
import com.evnonix.activity.SettingTimeActivity;
import com.evnonix.activity.ShowAppraiseListActivity;
import com.evnonix.activity.UserWalletActivity;
import com.evnonix.analyse.TalkingDataReporter;
import com.evnonix.page.banner.BannerViewPagerAdapter;
import com.evnonix.city.CityChangedEvent;
import com.evnonix.city.CitySelectedManager;
import com.evnonix.view.widget.BannerViewPager;
import com.evnonix.app.AppContainer;
import com.evnonix.order.OrderListActivity;
import com.evnonix.order.activity.AtOnceGoActivity;
import com.evnonix.order.activity.NearbyBookOrdersActivity;
import com.evnonix.push.switcher.PushSwitcherManager;
import com.evnonix.api.CityConfigService;
import com.evnonix.service.DriverService;
import com.evnonix.utils.AppUtils;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.StringUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class HomeGuideSuccessFragment extends TTBaseFragment implements OnClickListener {
	private LinearLayout layoutStar, layoutIncome, layoutPush, layoutWork, layoutNearby, layoutGo, layoutIng;
	private TextView tvStar, tvIncome, numWork, numGo, numIng;
	private ImageView imgPush, pointNearby, pointGo, pointWork;
	private RelativeLayout bannerRela;
	private LinearLayout pointLinear;
	/**
	 * Last known home data, shared by the cache loader, the network refresh, the star-click check
	 * and onSaveInstanceState.
	 */
	private DriverService.DriverHomeResult driverHomeResult;
	private DriverService driverService;
	/**
	 * Pending single-shot advance timer; cancelled before re-arming so only one advance is queued
	 * at a time.
	 */
	private Subscription bannerJumpSubscription;
	private BannerViewPager pager;
	private BannerViewPagerAdapter adapter;
	private CityConfigService cityConfigService;
	/**
	 * Kept on the fragment instance, so a recreated view reuses these banners instead of
	 * requesting them again.
	 */
	private List<CityConfigService.Banner> banners;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cityConfigService = restAdapter.create(CityConfigService.class);
		// Cleared each time the fragment is created, before any view exists.
		HomeGuidePublishCache.clearGuidepublish();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_driver_guide_success, null);
		// Views must be looked up first because setListener and loadCache both use the fields this
		// fills.
		initViews(view);
		setListener();
		loadCache(savedInstanceState);
		return view;
	}

	private void bannerJump(final BannerViewPagerAdapter adapter, final BannerViewPager pager) {
		// Observable.timer emits once, so each call queues one advance; the IDLE state reached
		// after the animated page change re-arms the timer, which keeps the rotation going. Errors
		// are ignored.
		bannerJumpSubscription = Observable.timer(5, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
            if (adapter.getCount()>1) {
				// Wraps to the first page: with 3 banners at index 2, (2 + 1) % 3 = 0.
				int pos = (pager.getCurrentItem()+1)%adapter.getCount();
				changePoint(pager.getCurrentItem(),pos,adapter.getCount());
				pager.setCurrentItem(pos,true);
			}
        }, throwable -> {

		});
	}

	private void changePoint(int oldPos,int newPos,int count){
		// Without dots yet, builds them with the first filled, ignoring both positions; otherwise
		// only the old and new dots swap drawables.
		if (pointLinear.getChildCount()==0) {
			initPoint(count);
		} else {
			View viewNew = pointLinear.getChildAt(newPos);
			View viewOld = pointLinear.getChildAt(oldPos);
			if (viewNew != null && viewOld!=null) {
				ImageView currView = (ImageView) viewNew;
				ImageView oldView = (ImageView) viewOld;
				currView.setBackgroundResource(R.drawable.banner_point_fill);
				oldView.setBackgroundResource(R.drawable.banner_point_empty);
			}
		}
	}
	private void checkCity() {
		// If the driver side has not yet reacted to the current city, asks the manager to announce
		// the change again; onCityChanged marks it handled when it reacts.
		if (!CitySelectedManager.getInstance().isDriverHandled()) {
			CitySelectedManager.getInstance().notifyCityChanged();
		}
	}
	private void checkPushIcon() {
		imgPush.setImageResource(PushSwitcherManager.getInstance().isAllClosed() ? R.drawable.push_icon_off : R.drawable.push_icon_on);
	}

	/**
	 * Badge rule: 0 hides the badge, 1 to 10 show the number on the small background, and anything
	 * else (for example 15) shows "10+" on the wider background.
	 */
	private void combineNum(TextView view, int num) {
		if (num == 0) {
			view.setVisibility(View.GONE);
		} else {
			if (num > 0 && num <= 10) {
				view.setText(String.valueOf(num));
				view.setBackgroundResource(R.drawable.entrance_red_bg);
				view.setVisibility(View.VISIBLE);
			} else {
				view.setText("10+");
				view.setBackgroundResource(R.drawable.large_red_bg);
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Runs on every resume, so home data refreshes and the city check catches changes announced
	 * while the bus was unregistered.
	 */
	private void doOnResume() {
		obtainData();
		checkCity();
		checkPushIcon();
	}

	private void initCarryIncomeStar(DriverService.DriverHomeResult homeResult) {
		if (homeResult != null) {
			try {
				// Income arrives in cents and is rounded half up to whole units: 12350 becomes
				// 123.5 + 0.5 = 124, shown as "124".
				int yuanInt = (int) (0.5 + homeResult.income / 100.0);
				String income = yuanInt + "元";
				SpannableString centSpan = new SpannableString(income);
				// Only the last character, the unit suffix, is set to 14dp and normal style so it
				// reads smaller than the figure.
				centSpan.setSpan(new AbsoluteSizeSpan(14, true), income.length() - 1, income.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				centSpan.setSpan(new StyleSpan(0), income.length() - 1, income.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvIncome.setText(centSpan);

				String star = homeResult.star + "分";
				SpannableString starSpan = new SpannableString(star);
				starSpan.setSpan(new AbsoluteSizeSpan(14, true), star.length() - 1, star.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				starSpan.setSpan(new StyleSpan(0), star.length() - 1, star.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvStar.setText(starSpan);

				pointCheck(pointWork, homeResult.receive);
				combineNum(numIng, homeResult.bookorder);
			} catch (Exception e) {}
		}
	}

	private void initPoint(int num){
		// Rebuilds from scratch so repeated calls never stack extra dots; index 0 starts filled to
		// match a pager on its first page.
		pointLinear.removeAllViews();
		for (int i=0;i<num;i++) {
			ImageView view = new ImageView(getActivity());
			if (i==0) {
				view.setBackgroundResource(R.drawable.banner_point_fill);
			} else {
				view.setBackgroundResource(R.drawable.banner_point_empty);
			}
			pointLinear.addView(view);
		}
		pointLinear.invalidate();
	}

	private void initViews(View view) {
		bannerRela = (RelativeLayout) view.findViewById(R.id.banner_rela);
		pointLinear = (LinearLayout) view.findViewById(R.id.banner_linear);

		layoutStar = get(view, R.id.comment_layout);
		tvStar = get(view, R.id.home_driver_star);

		layoutIncome = get(view, R.id.income_layout);
		tvIncome = get(view, R.id.home_driver_run);

		layoutPush = get(view, R.id.push_layout);
		imgPush = get(view, R.id.push_icon_img);

		layoutWork = get(view, R.id.driver_layout_work);
		layoutNearby = get(view, R.id.driver_layout_temp);
		layoutGo = get(view, R.id.driver_layout_go);
		layoutIng = get(view, R.id.driver_layout_ordering);

		numWork = get(view, R.id.driver_num_work);
		pointNearby = get(view, R.id.driver_num_nearby);
		numGo = get(view, R.id.driver_num_go);
		numIng = get(view, R.id.driver_num_ing);

		pointGo = get(view, R.id.point_go);
		pointWork = get(view, R.id.point_work);
	}

	private void loadCache(Bundle savedInstanceState) {
		// Saved state wins over the persisted cache; when "data" was never saved, getString
		// returns null and Gson returns null, so the figures stay unset.
		if (savedInstanceState != null) {
			driverHomeResult = GsonHolder.gson.fromJson(savedInstanceState.getString("data"),
					DriverService.DriverHomeResult.class);
		} else {
			String json = AppUtils.getDriverHomeCache();
			if (!StringUtils.isEmpty(json)) {
				driverHomeResult = GsonHolder.gson.fromJson(json, DriverService.DriverHomeResult.class);
			}
		}
		initCarryIncomeStar(driverHomeResult);
	}

	private void obtainData() {

		// Skipped entirely when logged out, leaving whatever the cache showed.
		if (AppContainer.getInstance().getAccountManager().isAccountLogin()) {
			driverService = restAdapter.create(DriverService.class);
			asyncRequest(() -> driverService.getDriverHome().observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                driverHomeResult = result;

                initCarryIncomeStar(result);

                // Persisting the raw response lets loadCache show these figures on the next fresh
                // start before the network answers.
                AppUtils.saveDriverHomeCache(GsonHolder.gson.toJson(result));
            }, throwable -> {
                // On failure the last known result is drawn again so the screen still reflects
                // cached values.
                initCarryIncomeStar(driverHomeResult);
            }));
		}

	}

	private void pointCheck(ImageView pointWork, int num) {
		pointWork.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
	}

	private void setListener() {
		layoutStar.setOnClickListener(this);
		layoutIncome.setOnClickListener(this);
		layoutPush.setOnClickListener(this);
		layoutWork.setOnClickListener(this);
		layoutNearby.setOnClickListener(this);
		layoutGo.setOnClickListener(this);
		layoutIng.setOnClickListener(this);
	}

	private void setPointPosition(int position,int count) {
		// Returns early when no dots exist, which is the case for zero or one banner.
		if (pointLinear.getChildCount()==0) {
			return;
		}
		for (int i=0; i<count; i++) {
			if (i==position) {
				View view = pointLinear.getChildAt(position);
				if (view!=null) {
					view.setBackgroundResource(R.drawable.banner_point_fill);
				}
			} else {
				View view = pointLinear.getChildAt(i);
				if (view!=null) {
					view.setBackgroundResource(R.drawable.banner_point_empty);
				}
			}
		}
	}

	@Subscribe
	public void onCityChanged(CityChangedEvent event) {
		// role 1 is the driver
		if ( adapter!=null && pager!=null && cityConfigService!=null && event.getRole() == 1 ) {
			// Marked before the request so checkCity stops re-announcing the same change even if
			// the request fails.
			CitySelectedManager.getInstance().setDriverHandled(true);
			// Clears the old city's banners and dots immediately so they never show against the
			// new city.
			adapter.setBanners(null);
			adapter.notifyDataSetChanged();
			pointLinear.removeAllViews();
			asyncRequest(() -> cityConfigService.getCityConfig().observeOn(AndroidSchedulers.mainThread()).subscribe(
                    pEntity -> {
                        banners = pEntity.banner == null ? null : pEntity.banner.drivers;
                        adapter.setBanners(banners);
                        // Dots are only meaningful for two or more banners; otherwise any leftover
                        // dots are removed.
                        if (adapter.getCount() > 1) {
                            initPoint(adapter.getCount());
                        } else {
                            pointLinear.removeAllViews();
                        }
                        adapter.notifyDataSetChanged();

                        // Cancels the previously queued advance so the new banner set gets a fresh
                        // five-second interval.
                        if (bannerJumpSubscription != null && !bannerJumpSubscription.isUnsubscribed()) {
                            bannerJumpSubscription.unsubscribe();
                        }
                        bannerJump(adapter, pager);
                    }, throwable -> {
                        toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
                    }));
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.comment_layout:
				if (getActivity() != null) {
					// A zero rating shows a toast instead of opening the appraisal list; a missing
					// result still opens it.
					if (driverHomeResult != null && driverHomeResult.star==0D) {
						showToast(getString(R.string.zero_star));
						return;
					}
					intent = new Intent(getActivity(), ShowAppraiseListActivity.class);
					intent.putExtra("title", getString(R.string.my_appraise));
					startActivity(intent);
					TalkingDataReporter.passengerScoreEntryEvent();
				}
				break;
			case R.id.income_layout:
				if (getActivity() != null) {
					startActivity(new Intent(getActivity(), UserWalletActivity.class));
				}
				break;
			case R.id.push_layout:
				if (getActivity() != null) {
					startActivity(new Intent(getActivity(), SettingTimeActivity.class));
				}
				break;
			case R.id.driver_layout_work:
				if (getActivity() != null) {
					intent = new Intent(getActivity(), OrderListActivity.class);
					intent.putExtra("title", getString(R.string.wait_for_deal_orders));
					// Type 1 opens the pending-orders list and type 2 further down opens the
					// in-progress list, both with role 1.
					intent.putExtra("type", 1);
					intent.putExtra("role", 1);
					startActivity(intent);
					TalkingDataReporter.workOrdersEntryEvent();
				}
				break;
			case R.id.driver_layout_temp:
				NearbyBookOrdersActivity.launch(getActivity());
				TalkingDataReporter.nearbyOrdersEntryEvent();
				break;
			case R.id.driver_layout_go:
				if (getActivity() != null) {
					startActivity(new Intent(getActivity(), AtOnceGoActivity.class));
					TalkingDataReporter.gonowOrdersEntryEvent();
				}
				break;
			case R.id.driver_layout_ordering:
				if (getActivity() != null) {
					intent = new Intent(getActivity(), OrderListActivity.class);
					intent.putExtra("title", getString(R.string.under_way_orders));
					intent.putExtra("type", 2);
					intent.putExtra("role", 1);
					startActivity(intent);
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		doOnResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (driverHomeResult != null) {
			outState.putString("data", GsonHolder.gson.toJson(driverHomeResult));
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registration is tied to the started state, so city and tip events posted while stopped
		// are missed; onResume compensates for the city case.
		bus.register(this);
	}

	@Override
	public void onStop() {
		// Unregistered before super.onStop so no bus event is delivered during teardown.
		bus.unregister(this);
		super.onStop();
	}

	@Subscribe
	public void onTipEvent(final TipsController.TipEvent tipEvent) {
		TextView tips = (TextView) getView().findViewById(R.id.tips);
		LinearLayout tipLayout = (LinearLayout) getView().findViewById(R.id.tip_layout);

		// A null tip hides the text and drops the click handler so the empty bar does nothing when
		// tapped.
		if (tipEvent.tip == null) {
			tipLayout.setOnClickListener(null);
			tips.setVisibility(View.GONE);
		} else {
			tipLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (tipEvent.uri != null) {
						// Failure to launch a viewer for the URI is swallowed so the click events
						// below are still posted.
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, tipEvent.uri);
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							startActivity(intent);
						} catch (Exception e) {}
					}

					bus.post(new TipsController.TipClickEvent(tipEvent.tip));
					// Types 25 and 26 also post an action event and record the action-tip click;
					// types 27 and 28 record the notice-tip click.
					if (tipEvent.tip.type == 25 || tipEvent.tip.type == 26) {
						bus.post(new TipsController.TipActionEvent(0, tipEvent.tip));
						AppUtils.setActionTipClicked(true);
					}
					if (tipEvent.tip.type == 27 || tipEvent.tip.type == 28) {
						AppUtils.setNoticeTipClicked(true);
					}
				}
			});
			tips.setVisibility(View.VISIBLE);
			tips.setText(tipEvent.tip.title);
			switch (tipEvent.tip.type) {
				case 32:
				case 33:
					Drawable iconMessage = getResources().getDrawable(R.drawable.tips_message);
					// setCompoundDrawables draws using the drawable's own bounds, so a 40 by 40
					// pixel box is set first.
					iconMessage.setBounds(0, 0, 40, 40);
					tips.setCompoundDrawables(iconMessage, null, null, null);
					break;

				default:
					Drawable iconDrivierSucceed = getResources().getDrawable(R.drawable.orange_light);
					iconDrivierSucceed.setBounds(0, 0, 40, 40);
					tips.setCompoundDrawables(iconDrivierSucceed, null, null, null);
					break;
			}
		}
	}

	@Override
	public void onDestroyView() {
        // Cancels the queued advance so its callback never runs against a pager whose view is
        // gone.
        bannerJumpSubscription.unsubscribe();
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		pager = (BannerViewPager) view.findViewById(R.id.banner);
		ViewGroup.LayoutParams pagerParams = bannerRela.getLayoutParams();
		// Banner area is 40% of the stored screen height: a height of 1920 gives 768.
		pagerParams.height = (int) (BaseInfo.height * 0.4);
		bannerRela.setLayoutParams(pagerParams);

		adapter = new BannerViewPagerAdapter(getChildFragmentManager());
		// A first view requests banners; a recreated view reuses the ones kept on the instance.
		if (banners==null) {
			asyncRequest(() -> cityConfigService.getCityConfig().observeOn(AndroidSchedulers.mainThread()).subscribe(
                    pEntity -> {
                        banners = pEntity.banner == null ? null : pEntity.banner.drivers;
                        adapter.setBanners(banners);
                        if (adapter.getCount() >1) {
                            initPoint(adapter.getCount());
                        }
                        adapter.notifyDataSetChanged();
                        // Cancels the advance queued further down by the unconditional bannerJump,
                        // so only the post-load timer remains.
                        if (bannerJumpSubscription != null && !bannerJumpSubscription.isUnsubscribed()) {
                            bannerJumpSubscription.unsubscribe();
                        }
                        bannerJump(adapter, pager);
                    }, throwable -> {
                        handleError(throwable);
                    }));
		} else {
			adapter.setBanners(banners);
			if (adapter.getCount()>1) {
				// Same old and new position marks the current dot; if the new view has no dots
				// yet, changePoint builds them with the first filled.
				changePoint(pager.getCurrentItem(),pager.getCurrentItem(),adapter.getCount());
			}
		}

		pager.setAdapter(adapter);
		// Armed even before banners load; with fewer than two banners the advance does nothing.
		bannerJump(adapter,pager);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
					case ViewPager.SCROLL_STATE_DRAGGING:
						// A user drag cancels the pending advance so it cannot jump the page
						// mid-gesture.
						bannerJumpSubscription.unsubscribe();
						break;
					case ViewPager.SCROLL_STATE_IDLE:
						// When the pager settles, whether from a swipe or an automatic advance,
						// the timer restarts from zero.
						bannerJumpSubscription.unsubscribe();
						bannerJump(adapter,pager);
						break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Keeps dots in step with swipes, which do not go through changePoint.
				setPointPosition(position,adapter.getCount());
			}
		});
	}
}
