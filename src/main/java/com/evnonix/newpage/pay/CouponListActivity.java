/*
 * Shows the coupons usable for one order and returns the chosen one to the calling screen, wrapped
 * with the amount still to pay. Callers start it through launchForResult, whose price, order id
 * and current coupon extras are read back in onCreate. The list model fetches all coupons in one
 * request and puts a no-coupon row first. Tapping a row either computes the amount locally or, for
 * unknown coupon kinds, asks the pay service before finishing.
 */
package com.evnonix.newpage.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.evnonix.R;
import com.evnonix.api.CouponService;
import com.evnonix.api.PayService;
import com.evnonix.common.activity.BaseListViewActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.common.adapter.BaseListAdapter;
import com.evnonix.common.adapter.PageListAdapter;
import com.evnonix.common.model.IModel;
import com.evnonix.common.model.PageRequestModel;
import com.evnonix.model.NewCoupon;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class CouponListActivity extends BaseListViewActivity {

	/**
	 * Order price and id from the launching intent; both default to 0 when the extra is absent,
	 * and the price is narrowed to int when wrappers are built.
	 */
	private long mOrderPrice, mOrderId;
	/**
	 * Coupon chosen before this screen opened, possibly null; its id decides which row gets the
	 * checked background.
	 */
	private NewCoupon mCoupon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setToolbar(ToolbarStyle.RETURN_TITLE, "我的优惠券");
		setContentView(R.layout.activity_coupon_list);

		mOrderPrice = getIntent().getLongExtra("price", 0);
		mOrderId = getIntent().getLongExtra("orderId", 0);
		mCoupon = (NewCoupon) getIntent().getSerializableExtra("coupon");

		// All coupons arrive in one response, so pull-to-refresh and load-more are turned off.
		getListView().setPullRefreshEnable(false);
		getListView().setPullLoadEnable(false);
	}

	@Override
	protected BaseListAdapter onCreateAdapter() {
		return new CouponListAdapter(this);
	}

	@Override
	protected IModel onCreateModel() {
		return new CouponListModel();
	}

	@Override
	protected void onItemClick(View view, int position, Object data) {
		// Unknown kinds cannot be priced locally and go to the server; every other kind, including
		// the no-coupon row, gets its amount from calcNeedPay before returning.
		CouponWrapper coupon = (CouponWrapper) data;
		if (coupon.getKind() == CouponWrapper.COUPON_TYPE_UNKNOWN) {
			needPayForUnknown(coupon);
		} else {
			coupon.calcNeedPay();
			gatherResult(coupon);
		}
	}

	private void gatherResult(CouponWrapper couponWrapper) {
		// The caller reads the result under the key couponWrapper, which carries the kind and the
		// amount still to pay.
		Intent data = new Intent();
		data.putExtra("couponWrapper", couponWrapper);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Each extra key here must match what onCreate reads back.
	 */
	public static void launchForResult(Activity context, int requestCode, long orderPrice, long orderId, NewCoupon coupon) {
		Intent intent = new Intent(context, CouponListActivity.class);
		intent.putExtra("price", orderPrice);
		intent.putExtra("orderId", orderId);
		intent.putExtra("coupon", coupon);
		context.startActivityForResult(intent, requestCode);
	}

	private void needPayForUnknown(CouponWrapper couponWrapper) {
		// Repeats the check from onItemClick so the server is asked only for coupons it must
		// price.
		if (couponWrapper.getKind() != CouponWrapper.COUPON_TYPE_UNKNOWN)
			return;
		PayService service = mRestAdapter.create(PayService.class);
		// The dialog is hidden on both the result and the error path, so the screen does not stay
		// blocked.
		showLoadingDialog("", false);
		service.getNeedPay(mOrderId, couponWrapper.getCoupon().id).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
			hideLoadingDialog();
			if (result.success) {
				// The returned price is truncated to int; setNeedPay accepts it because this
				// wrapper is of unknown kind.
				couponWrapper.setNeedPay((int) result.price);
				gatherResult(couponWrapper);;
			} else {
				showToast("与服务器交互失败，请稍后重试");
			}
		}, error -> {
			hideLoadingDialog();
			handleError(error);
		});
	}

	/**
	 * Renders two row layouts: a plain no-coupon row, and a coupon row with title, count, end
	 * date, reason and a checked or unchecked background.
	 */
	private class CouponListAdapter extends PageListAdapter<CouponWrapper> {
		public CouponListAdapter(Context context) {
			super(context);
		}

		@Override
		protected View onCreateView(int position, CouponWrapper data, ViewGroup container) {
			switch (data.getKind()) {
				case CouponWrapper.COUPON_TYPE_NONE:
					return getLayoutInflater().inflate(R.layout.listitem_new_coupon_none, null);
				default:
					return getLayoutInflater().inflate(R.layout.listitem_new_coupon, null);
			}
		}

		@Override
		public int getViewTypeCount() {
			// The two view types must match the two values from getItemViewType so recycled rows
			// keep the right layout.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			switch (((CouponWrapper) getItem(position)).getKind()) {
				case CouponWrapper.COUPON_TYPE_NONE:
					return 0;
				default:
					return 1;
			}
		}

		@Override
		protected void onBindView(int position, View view, CouponWrapper data) {
			// The no-coupon row has a static layout and no data to bind.
			if (data.getKind() == CouponWrapper.COUPON_TYPE_NONE) {
				return;
			}
			setViewText(view, R.id.end_day, data.getCoupon().endDate);
			setViewText(view, R.id.coupon_reason, data.getCoupon().sendReason);

			setViewText(view, R.id.coupon_title, data.getCoupon().couponName + "(共" + data.getCoupon().num + "张)");
			ViewGroup table = (ViewGroup) get(view, R.id.coupon_table);
			// Matching is by id rather than identity, so a coupon deserialized from the intent
			// still highlights its row.
			if (mCoupon != null && data.getCoupon().id == mCoupon.id) {
				table.setBackgroundResource(R.drawable.coupon_item_bg);
			} else {
				table.setBackgroundResource(R.drawable.coupon_item_uncheck_bg);
			}
		}
	}

	/**
	 * Loads this order's coupons in a single request; page and itemsPerPage are not sent, only the
	 * price as a string and the order id.
	 */
	private class CouponListModel extends PageRequestModel<CouponWrapper> {

		private CouponListModel() {
			// Integer.MAX_VALUE goes to the paging base, in line with the single unpaged request.
			super(Integer.MAX_VALUE);
		}

		@Override
		protected Observable createPageLoadRequest(int page, int itemsPerPage) {
			return mRestAdapter.create(CouponService.class).getCoupons(mOrderPrice + "", mOrderId);
		}

		@Override
		protected List<CouponWrapper> objectsFromResponse(Object data) {
			CouponService.Coupons coupons = (CouponService.Coupons) data;
			List<CouponWrapper> couponWrappers = new ArrayList<>();
			// Only the first page gets the no-coupon row, so it appears once at the top.
			if (getCurrentPage() == 0)
				couponWrappers.add(CouponWrapper.createNoneCoupon((int) mOrderPrice));
			couponWrappers.addAll(fromNewCoupons(coupons.result));
			return couponWrappers;
		}

		private List<CouponWrapper> fromNewCoupons(List<NewCoupon> coupons) {
			List<CouponWrapper> couponWrappers = new ArrayList<>();
			// A null or empty result yields an empty list, leaving only the no-coupon row on
			// screen.
			if (coupons == null || coupons.size() == 0)
				return couponWrappers;
			for (NewCoupon coupon : coupons) {
				CouponWrapper couponWrapper = CouponWrapper.createCoupon((int) mOrderPrice, coupon);
				couponWrappers.add(couponWrapper);
			}
			return couponWrappers;
		}
	}

}
