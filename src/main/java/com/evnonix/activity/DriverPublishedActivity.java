/*
 * Shows the driver's published routes in a list and lets the driver switch each route on or off or
 * open its details. Each onResume fetches the routes again through DriverService, wrapped in
 * needLogin and asyncRequest, and on the main thread either shows the empty state or builds a new
 * DriverRouteAdapter and stores the results on the application object. A row's switch sends an
 * open or close request for that route, and the row keeps its new look only when the server
 * reports success. The bottom button and the title's right action both open PublishActivity with
 * role_from set to 1, after a login and verification check.
 */
package com.evnonix.activity;

import com.evnonix.newpage.login.activity.LoginActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.TTYCApplication;
import com.evnonix.utils.exception.HttpIssueException;
import com.evnonix.model.DriverRoute;
import com.evnonix.route.RouteDetailActivity;
import com.evnonix.service.DriverService;
import com.evnonix.utils.ActivityUtils;
import com.evnonix.utils.ErrorMessages;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class DriverPublishedActivity extends TTBaseActivity implements View.OnClickListener {
	private ListView listView;
	private Button btnNext;
	private DriverRouteAdapter adapter;
	/**
	 * Created lazily in obtainData from restAdapter; the switch handlers in the adapter also use
	 * it, and they can only run once obtainData has set it.
	 */
	private DriverService driverService;
	private List<DriverRoute> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_publish);
		//关联标题布局
		buildTitle(5, R.id.driver_publish_include, "已发布路线", "添加");
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate reloads the list each time the activity returns to
		// the front, such as after publishing a route.
		obtainData();
		setListener();
	}

	/*
	 *初始化布局
	 */
	private void initViews() {
		btnNext = (Button) findViewById(R.id.driver_publish_btn);
		listView = (ListView) findViewById(R.id.driver_publish_list);
	}

	/*
	 * 获取已发布路线信息
	 */
	private void obtainData() {
		if (driverService == null) {
			driverService = restAdapter.create(DriverService.class);
		}
		// The dialog is hidden in both the success and the error callback, so every outcome of the
		// request closes it.
		showLoadingDialog("", true);
		asyncRequest(() -> {
			return needLogin(() -> {
				return driverService.getPublishedRoute();
			}).observeOn(AndroidSchedulers.mainThread()).subscribe(route -> {
				hideLoadingDialog();
				if (route.count == 0) {
					showEmpty();
				} else {
					// Undoes what showEmpty sets: hides the empty views and puts back the button's
					// other label.
					findViewById(R.id.action_layout).setVisibility(View.GONE);
					findViewById(R.id.empty_text).setVisibility(View.GONE);
					Button btn = (Button) findViewById(R.id.driver_publish_btn);
					btn.setText(R.string.home_driver_need_publish);

					list = route.results;
					// A new adapter is built on every fetch, so rows and switch handlers bind to
					// the freshly loaded route objects.
					adapter = new DriverRouteAdapter(list);
					TTYCApplication.getInstance().setPublishedRoutes(route.results);
					listView.setVisibility(View.VISIBLE);
					listView.setAdapter(adapter);
				}
			}, throwable -> {
				hideLoadingDialog();
				// Only error code 6 with this exact server message sends the user to LoginActivity
				// with a long toast; any other error gets a short toast from ErrorMessages.
				if (throwable instanceof HttpIssueException && ((HttpIssueException) throwable).code == 6
						&& ((HttpIssueException) throwable).message.equals("获取用户信息失败")) {
					toast("您的账号已在别处登录，请重新登录", Toast.LENGTH_LONG);
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				} else {
					toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
				}
			});
		});
	}

	/*
	 * 设置监听
	 */
	private void setListener() {
		btnNext.setOnClickListener(this);
	}

	/*
	 * 显示空布局
	 */
	private void showEmpty() {
		findViewById(R.id.empty_text).setVisibility(View.VISIBLE);
		Button btn = (Button) findViewById(R.id.driver_publish_btn);
		btn.setText(R.string.publish_route);
		findViewById(R.id.action_layout).setVisibility(View.VISIBLE);
		if (listView != null) {
			listView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void callRightIconClick() {
		super.callRightIconClick();
		// Does the same as the bottom button in onClick.
		if (ActivityUtils.checkLoginAndVerify(this)) {
			Intent intent = new Intent(DriverPublishedActivity.this, PublishActivity.class);
			intent.putExtra("role_from", 1);
			startActivity(intent);
		}
	}

	/*
	 * 适配器
	 */
	class DriverRouteAdapter extends BaseAdapter {
		// 路径列表
		List<DriverRoute> list;

		/**
		 * Keeps the caller's list reference, so changes to its items show up on the next
		 * notifyDataSetChanged.
		 */
		DriverRouteAdapter(List<DriverRoute> list) {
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
			// The row id is just the position, so ids change when the list changes.
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// 初始化item
			ViewHolder holder;
			// Rows are recycled: a new view and ViewHolder are made only when no old view is
			// passed in, otherwise the holder comes back from the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(DriverPublishedActivity.this, R.layout.adapter_route_item, null);
				holder.titleTv = (TextView) convertView.findViewById(R.id.adapter_route_title);
				holder.wiperSwitch = (ImageButton) convertView.findViewById(R.id.adapter_route_switch);
				holder.upTv = (TextView) convertView.findViewById(R.id.adapter_route_up);
				holder.downTv = (TextView) convertView.findViewById(R.id.adapter_route_down);
				holder.img = (RelativeLayout) convertView.findViewById(R.id.adapter_route_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 设置值
			final DriverRoute route = list.get(position);
			// starttime is read as milliseconds since midnight and appended straight after the
			// route name. For 29100000, hour is 8 and min is 485 % 60 = 5, so the zero branch
			// gives "name8:05"; 30600000 gives "name8:30".
			int hour = (int) (route.starttime / 3600000);
			int min = (int) (route.starttime / 60000) % 60;
			if (min < 10) {
				holder.titleTv.setText(route.routename + hour + ":" + "0" + min);
			} else {
				holder.titleTv.setText(route.routename + hour + ":" + min);
			}

			//设置出发地,目的地顺序及字体和图标颜色
			Drawable drawable_up;
			Drawable drawable_down;
			// A state of 1 picks the enabled icons; any other value picks the disabled ones.
			if (route.route_state == 1) {
				drawable_up = getResources().getDrawable(R.drawable.icon_driver_route_home_enable);
				drawable_down = getResources().getDrawable(R.drawable.icon_driver_route_office_enable);
			} else {
				drawable_up = getResources().getDrawable(R.drawable.icon_driver_route_home_disable);
				drawable_down = getResources().getDrawable(R.drawable.icon_driver_route_office_disable);
			}
			// Type 1 puts the up icon on the start name and the down icon on the end name; any
			// other type swaps the icons while the text order stays the same.
			if (route.route_type == 1) {
				holder.upTv.setCompoundDrawablesWithIntrinsicBounds(drawable_up, null, null, null);
				holder.upTv.setText(route.startname);
				holder.downTv.setText(route.endname);
				holder.downTv.setCompoundDrawablesWithIntrinsicBounds(drawable_down, null, null, null);
			} else {
				holder.upTv.setText(route.startname);
				holder.upTv.setCompoundDrawablesWithIntrinsicBounds(drawable_down, null, null, null);
				holder.downTv.setText(route.endname);
				holder.downTv.setCompoundDrawablesWithIntrinsicBounds(drawable_up, null, null, null);
			}
			if (route.route_state == 1) {
				holder.upTv.setTextColor(getResources().getColor(R.color.b));
				holder.downTv.setTextColor(getResources().getColor(R.color.b));
				holder.titleTv.setTextColor(getResources().getColor(R.color.a));
			} else {
				holder.upTv.setTextColor(getResources().getColor(R.color.e));
				holder.downTv.setTextColor(getResources().getColor(R.color.e));
				holder.titleTv.setTextColor(getResources().getColor(R.color.e));
			}
			//switch绑定值
			if (route.route_state == 1) {
				holder.wiperSwitch.setImageResource(R.drawable.switch_driver_route_on);
			} else {
				holder.wiperSwitch.setImageResource(R.drawable.switch_driver_route_off);
			}
			// The tag holds the state as an Integer, and the click handler reads it to choose
			// between closing and opening.
			holder.wiperSwitch.setTag(route.route_state);
			//设置switch切换
			holder.wiperSwitch.setOnClickListener(v -> {
				// The image and tag are flipped at once, before the request. route_state changes
				// only on success, and every callback then calls notifyDataSetChanged, which
				// rebinds this row from route_state. After a failure or an error that puts the old
				// image and tag back.
				if ((int) holder.wiperSwitch.getTag() == 1) {//置为关
					holder.wiperSwitch.setImageResource(R.drawable.switch_driver_route_off);
					holder.wiperSwitch.setTag(2);
					asyncRequest(() -> {
						return driverService.changeDriverRoute("close", route.id)
								.observeOn(AndroidSchedulers.mainThread()).subscribe(driverooute -> {
									if (driverooute.success) {
										// route is the same object as the list item, so this
										// change remains when the rows are rebuilt.
										route.route_state = 2;
										// 刷新adapter
										adapter.notifyDataSetChanged();
										if (route.route_type == 1) {
											toast("路线已关闭，上班不搭载!", Toast.LENGTH_SHORT);
										} else {
											toast("路线已关闭，下班不搭载!", Toast.LENGTH_SHORT);
										}
									} else {
										// 刷新adapter
										adapter.notifyDataSetChanged();
										toast("路线关闭失败！", Toast.LENGTH_SHORT);
									}
								}, throwable -> {
									// 刷新adapter
									adapter.notifyDataSetChanged();
									toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
								});
					});
				} else {
					holder.wiperSwitch.setImageResource(R.drawable.switch_driver_route_on);
					holder.wiperSwitch.setTag(1);
					asyncRequest(() -> {
						return driverService.changeDriverRoute("open", route.id).observeOn(AndroidSchedulers.mainThread())
								.subscribe(driverooute -> {
									if (driverooute.success) {
										// Mirrors the close branch: state 1 on success, and the
										// rebind reverts the switch otherwise.
										route.route_state = 1;
										// 刷新adapter
										adapter.notifyDataSetChanged();
										if (route.route_type == 1) {
											toast("路线已开启,上班搭载！", Toast.LENGTH_SHORT);
										} else {
											toast("路线已开启,下班搭载！", Toast.LENGTH_SHORT);
										}
									} else {
										// 刷新adapter
										adapter.notifyDataSetChanged();
										toast("路线开启失败！", Toast.LENGTH_SHORT);
									}
								}, throwable -> {
									// 刷新adapter
									adapter.notifyDataSetChanged();
									toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
								});
					});
				}
			});
			//点击打开路线详情
			holder.img.setOnClickListener(v -> {
				Intent detailIntent = new Intent(DriverPublishedActivity.this, RouteDetailActivity.class);
				// Passing the route object as an extra requires DriverRoute to be Serializable or
				// Parcelable.
				detailIntent.putExtra("bean", route);
				startActivity(detailIntent);
			});
			return convertView;
		}

		/**
		 * Caches a row's child views so recycled rows skip the findViewById lookups.
		 */
		class ViewHolder {
			RelativeLayout img;
			TextView titleTv;
			TextView upTv;
			TextView downTv;
			ImageButton wiperSwitch;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the publish button is handled. The check can stop the launch, for example when the
		// user is not logged in or verified.
		switch (v.getId()) {
		case R.id.driver_publish_btn:
			//判断是否登录且验证后，启动下个页面
			if (ActivityUtils.checkLoginAndVerify(this)) {
				Intent intent = new Intent(DriverPublishedActivity.this, PublishActivity.class);
				intent.putExtra("role_from", 1);
				startActivity(intent);
			}
			break;
		}
	}
}
