/*
 * Lets the user pick a coupon for a car-service order and returns the choice to the caller.
 * launchForResult passes the price, the order id and the current coupon as extras, and onCreate
 * reads them back. The list model asks the coupon service for this order's coupons in a single
 * page and wraps each one with the order price. It puts a "no coupon" entry first. Tapping an
 * entry runs calcNeedPay on its wrapper, returns it with RESULT_OK and closes the screen.
 */
package com.evnonix.carlife.pay.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.annotations.SerializedName;
import com.evnonix.R;
import com.evnonix.carlife.api.CarlifePayService;
import com.evnonix.carlife.pay.model.CouponWrapper;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.BaseListViewActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.common.adapter.BaseListAdapter;
import com.evnonix.common.adapter.PageListAdapter;
import com.evnonix.common.model.IModel;
import com.evnonix.common.model.PageRequestModel;
import com.evnonix.model.BasePageRequest;
import com.evnonix.model.NewCoupon;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class CarlifeCouponListActivity extends BaseListViewActivity {

    private long mOrderId;
    /**
     * Read from the "price" extra, and 0 when the caller left it out. The same value seeds every
     * wrapper, including the "no coupon" entry.
     */
    private long mOrderPrice;
    //传来的优惠券信息显示使用
    private NewCoupon mCoupon;

    private void gatherResult(CouponWrapper couponWrapper) {
        Intent intent = new Intent();
        intent.putExtra("couponWrapper", couponWrapper);
        // setResult comes before finish, so the wrapper reaches the caller's onActivityResult
        // under the key "couponWrapper".
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar(ToolbarStyle.RETURN_TITLE, "我的优惠券");
        setContentView(R.layout.activity_carlife_coupon_list);

        mOrderPrice = getIntent().getLongExtra("price", 0);
        mOrderId = getIntent().getLongExtra("orderId", 0);
        //传来的优惠券信息显示使用
        mCoupon = (NewCoupon) getIntent().getSerializableExtra("coupon");

        // Both pull gestures are turned off because the model fetches all coupons at once, using a
        // page size of Integer.MAX_VALUE.
        getListView().setPullRefreshEnable(false);
        getListView().setPullLoadEnable(false);
    }

    @Override
    protected IModel onCreateModel() {
        return new CouponListModel();
    }

    @Override
    protected BaseListAdapter onCreateAdapter() {
        return new CouponListAdapter(this);
    }

    @Override
    protected void onItemClick(View view, int position, Object object) {
        CouponWrapper couponWrapper = (CouponWrapper) object;
        // calcNeedPay runs on the tapped wrapper before it is returned, so the work is done only
        // for the entry actually chosen.
        couponWrapper.calcNeedPay();
        gatherResult(couponWrapper);
    }

    private class CouponListAdapter extends PageListAdapter<CouponWrapper> {

        public CouponListAdapter(Context context) {
            super(context);
        }

        @Override
        protected View onCreateView(int position, CouponWrapper item, ViewGroup parent) {
            View v = null;
            // Kind 4 gets the "none" layout and every other kind gets the coupon layout. This must
            // stay in step with getItemViewType so that recycled views match their items.
            switch (item.getKind()) {
                case 4:
                    v = CarlifeCouponListActivity.this.getLayoutInflater().inflate(R.layout.listitem_carlife_new_coupon_none, null);
                    break;
                default:
                    v = CarlifeCouponListActivity.this.getLayoutInflater().inflate(R.layout.listitem_carlife_new_coupon, null);
                    break;
            }
            return v;
        }

        @Override
        protected void onBindView(int position, View view, CouponWrapper item) {
            // kind 4 is the "no coupon" entry, which has nothing to bind
            if (item.getKind() != 4) {
                setViewText(view, R.id.end_day, item.getCoupon().endDate);
                setViewText(view, R.id.coupon_reason, item.getCoupon().sendReason);
                // For example, a couponName of "Wash" with num 2 gives the title "Wash(共2张)".
                setViewText(view, R.id.coupon_title, item.getCoupon().couponName + "(共" + item.getCoupon().num + "张)");

                //根据是否选用来设置背景
                ViewGroup viewGroup = (ViewGroup) get(view, R.id.coupon_table);
                // The match is by coupon id, so an entry is highlighted when its id equals the id
                // of the coupon passed in, and every other entry gets the unchecked background.
                if (mCoupon != null && item.getCoupon().id == mCoupon.id) {
                    viewGroup.setBackgroundResource(R.drawable.coupon_item_bg);
                } else {
                    viewGroup.setBackgroundResource(R.drawable.coupon_item_uncheck_bg);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            CouponWrapper item = (CouponWrapper) getItem(position);
            // Kind 4 maps to type 0 and every other kind maps to type 1. This keeps types within
            // 0..getViewTypeCount()-1, as the list requires.
            switch (item.getKind()) {
                case 4:
                    return 0;
                default:
                    return 1;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }
    }

    /**
     * Adds order_id to the base paging fields, and buildHttpString turns the object into the
     * request string for the coupon call.
     */
    private static class RequestParams extends BasePageRequest {

        public RequestParams(int page, int pageSize) {
            super(page, pageSize);
        }
        @SerializedName("order_id")
        public long orderId;
    }

    private class CouponListModel extends PageRequestModel<CouponWrapper> {

        private CouponListModel() {
            // The page size is Integer.MAX_VALUE, so one request asks for every coupon of the
            // order.
            super(Integer.MAX_VALUE);
        }

        private List<CouponWrapper> fromNewCoupons(List<NewCoupon> newCoupons) {
            ArrayList<CouponWrapper> result = new ArrayList<CouponWrapper>();
            // A null or empty coupon list gives an empty result, so the first page then holds only
            // the "no coupon" entry.
            if (newCoupons == null || newCoupons.size() == 0) {
                return result;
            }
            for (NewCoupon newCoupon : newCoupons) {
                CouponWrapper couponWrapper = CouponWrapper.createCoupon((int) mOrderPrice, newCoupon);
                result.add(couponWrapper);
            }
            return result;
        }

        @Override
        protected Observable createPageLoadRequest(int page, int size) {
            RequestParams params = new RequestParams(page, size);
            params.orderId = mOrderId;
            return mRestAdapter.create(CarlifePayService.class).getCoupons(BaseActivity.buildHttpString(params));
        }

        @Override
        protected List<CouponWrapper> objectsFromResponse(Object resp) {
            CarlifePayService.CouponResponse response = (CarlifePayService.CouponResponse) resp;
            List<CouponWrapper> result = new ArrayList<CouponWrapper>();
            // The "none" entry is added only for page 0, so it appears once, at the top, ahead of
            // the fetched coupons.
            if (getCurrentPage() == 0) {
                result.add(CouponWrapper.createNoneCoupon((int) mOrderPrice));
            }

            result.addAll(fromNewCoupons(response.coupons));
            return result;
        }
    }

    /**
     * The caller must handle requestCode in onActivityResult. The coupon may be null when none has
     * been chosen yet.
     */
    public static void launchForResult(Activity context, int requestCode, long originPrice, long orderId, NewCoupon coupon) {
        Intent intent = new Intent(context, CarlifeCouponListActivity.class);
        intent.putExtra("price", originPrice);
        intent.putExtra("orderId", orderId);
        //传来的优惠券信息显示使用
        intent.putExtra("coupon", coupon);
        context.startActivityForResult(intent, requestCode);
    }

}
