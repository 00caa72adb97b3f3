/*
 * Lists CarlifeOrder records in a pull-to-refresh, load-more list and opens an order's detail
 * screen when a row is tapped. The base list activity gets its adapter and data model from the two
 * factory overrides. CarlifeOrderRequestModel fetches pages keyed by the last loaded id, and
 * CarlifeOrderAdapter shows each order as an OrderItemView. Both the toolbar's left button and the
 * back key go to the home screen instead of plain back navigation. An image button dials the
 * service hotline.
 */
package com.evnonix.carlife.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.carlife.api.CarlifeOrderService;
import com.evnonix.carlife.home.activity.CarlifeHomeActivity;
import com.evnonix.carlife.home.utils.CarlifeEntryLoader;
import com.evnonix.carlife.model.CarlifeOrder;
import com.evnonix.carlife.order.view.OrderItemView;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.BaseListViewActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.common.adapter.BaseListAdapter;
import com.evnonix.common.adapter.PageListAdapter;
import com.evnonix.common.model.IModel;
import com.evnonix.common.model.LastIdPageRequestModel;
import com.evnonix.model.BaseLastIdPageRequest;
import com.evnonix.model.LastIdPageResult;
import com.evnonix.utils.PhoneCallUtils;

import java.util.List;

import rx.Observable;

public class CarlifeOrderActivity extends BaseListViewActivity {

    @InjectView(R.id.btn_call_service)
    ImageView mImageViewCallService;

    /**
     * Starts the home screen with a left-enter/right-exit animation, then finishes this activity
     * so it leaves the back stack.
     */
    private void backToHome() {
        CarlifeHomeActivity.launch(CarlifeOrderActivity.this);
        overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
        finish();
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing instance in the task and removes the activities
     * above it, rather than stacking a second order list.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, CarlifeOrderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    private void setEmptyView() {
        // Inflated with no parent, so layout params on the root of the empty layout are not
        // applied.
        View view = getLayoutInflater().inflate(R.layout.view_carlife_order_empty, null);
        getViewStateHandler().setEmptyView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = CarlifeEntryLoader.getInstance().getCarlifeHome().orderEntry.title;
        // TextUtils.isEmpty covers both null and an empty string, so either falls back to the
        // fixed title.
        setToolbar(ToolbarStyle.RETURN_TITLE, TextUtils.isEmpty(title) ? "我的订单" : title);
        setContentView(R.layout.activity_carlife_order);
        // Must run after setContentView so btn_call_service exists; the click listener set below
        // depends on the field this fills.
        ButterKnife.inject(this);
        getToolbarWrapper().getLeftButton().setOnClickListener(view -> backToHome());
        getListView().setPullLoadEnable(true);
        getListView().setPullRefreshEnable(true);
        setEmptyView();
        mImageViewCallService.setOnClickListener(view -> PhoneCallUtils.callServiceHotline(this));

    }

    @Override
    protected BaseListAdapter onCreateAdapter() {
        return new CarlifeOrderAdapter(this);
    }

    @Override
    protected IModel onCreateModel() {
        return new CarlifeOrderRequestModel();
    }

    @Override
    protected void onItemClick(View view, int position, Object itemData) {
        // The cast holds because the adapter's items are CarlifeOrder; only the order id is passed
        // to the detail screen.
        CarlifeOrderDetailActivity.launch(CarlifeOrderActivity.this, ((CarlifeOrder) itemData).id);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Returning true consumes the key, so the default back handling does not also run after
        // going home.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToHome();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * onCreateView builds a new OrderItemView for a row; onBindView casts the row view back and
     * refreshes it from the order.
     */
    private class CarlifeOrderAdapter extends PageListAdapter<CarlifeOrder> {

        public CarlifeOrderAdapter(Context context) {
            super(context);
        }

        @Override
        protected View onCreateView(int position, CarlifeOrder item, ViewGroup parent) {
            return new OrderItemView(mContext);
        }

        @Override
        protected void onBindView(int position, View view, CarlifeOrder item) {
            ((OrderItemView) view).update(item);
        }
    }

    private class CarlifeOrderRequestModel extends LastIdPageRequestModel<CarlifeOrder> {

        public CarlifeOrderRequestModel() {
            // Page size 20: each request asks for up to 20 orders after the given last id.
            super(20);
        }

        @Override
        protected Observable createPageLoadRequest(long lastId, int size) {
            BaseLastIdPageRequest request = new BaseLastIdPageRequest(lastId, size);
            // The request object is turned into a string by buildHttpString and passed to
            // getOrders; the two methods below read orders and page from the same
            // CarlifeOrdersResponse it returns.
            return mRestAdapter.create(CarlifeOrderService.class).getOrders(BaseActivity.buildHttpString(request));
        }

        @Override
        protected List<CarlifeOrder> objectsFromResponse(Object response) {
            return ((CarlifeOrderService.CarlifeOrdersResponse) response).orders;
        }

        @Override
        protected LastIdPageResult paginationFromResponse(Object response) {
            return ((CarlifeOrderService.CarlifeOrdersResponse) response).page;
        }
    }

}
