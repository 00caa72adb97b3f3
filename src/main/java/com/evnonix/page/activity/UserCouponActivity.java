/*
 * Shows the user's coupons as a paged list and lets the user redeem a coupon code. onCreate
 * injects the views, creates the coupon API service, wires the exchange button and gives the
 * container and an empty-state view to the base class's view-state handler. Auto-start loading is
 * turned off, and every onResume calls reload, so the list is fetched each time the screen becomes
 * visible. Pages come from the inner model through couponService, and the inner adapter draws each
 * row as a CouponItemView. A successful redemption clears the code field and reloads the list.
 */
package com.evnonix.page.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.api.CouponService;
import com.evnonix.app.AppProxy;
import com.evnonix.common.activity.BaseListViewActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.common.adapter.PageListAdapter;
import com.evnonix.common.model.IModel;
import com.evnonix.common.model.PageRequestModel;
import com.evnonix.model.NewCoupon;
import com.evnonix.page.coupon.CouponItemView;
import com.evnonix.view.dialog.CustomDialogFactory;
import com.evnonix.wxapi.WXShareActivity;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class UserCouponActivity extends BaseListViewActivity {

    private static final String TAG = UserCouponActivity.class.getSimpleName();

    @InjectView(R.id.ll_coupon_state_container)
    LinearLayout mLinearLayoutCoupon;
    @InjectView(R.id.et_change_coupon)
    EditText mEditTextChangeCoupon;
    @InjectView(R.id.btn_change_coupon)
    TextView mTextViewChangeCoupon;

    /**
     * Created in initApi during onCreate and read by both the page model and the exchange call, so
     * neither may run before onCreate.
     */
    protected CouponService couponService;

    /**
     * Builds the empty-state view: the prompt text has its last five characters drawn in dark
     * grey, and tapping the coupon area opens the share screen.
     */
    private View emptyCouponView() {
        View emptyView = View.inflate(this, R.layout.view_coupon_list_empty, null);
        TextView shareCouponTextView = (TextView) emptyView.findViewById(R.id.tv_coupon_share);
        SpannableString spannableString = new SpannableString("分享 “天天用车” 获取优惠券");
        // The span runs from length − 5 to length, so it covers exactly the final five characters
        // of the same literal used above; if the text changes, both copies must change together.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),"分享 “天天用车” 获取优惠券".length() - 5 , "分享 “天天用车” 获取优惠券".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        shareCouponTextView.setText(spannableString);
        View shareCouponLayout = emptyView.findViewById(R.id.ll_coupon);
        shareCouponLayout.setOnClickListener(v -> showCouponShareDialog());
        return emptyView;
    }

    private void showCouponShareDialog() {
        // As the older coupon list did: the share screen, opened for coupons (sharefrom 5).
        Intent intent = new Intent(this, WXShareActivity.class);
        intent.putExtra("sharefrom", "5");
        startActivity(intent);
    }

    /**
     * Code 3000 is success: a toast is shown, the field is cleared and the list is reloaded so the
     * new coupon appears. Code 3010 shows the server's message in an alert dialog, and any other
     * code shows that message as a toast.
     */
    private void handleCouponChangeResult(CouponService.CouponChangeResult couponChangeResult) {
        switch (couponChangeResult.result_code) {
            case 3000 :
                showToast("兑换成功");
                mEditTextChangeCoupon.setText("");
                reload();
                break;
            case 3010:
                CustomDialogFactory.showAlertDialog(UserCouponActivity.this, couponChangeResult.result_message);
                break;
            default:
                showToast(couponChangeResult.result_message);
                break;
        }
    }

    private void exchangeCoupon() {
        String exchangeCode = mEditTextChangeCoupon.getText().toString().trim();
        // Empty or whitespace-only codes are stopped here with the hint string and never reach the
        // API.
        if (TextUtils.isEmpty(exchangeCode)) {
            showToast(getString(R.string.coupon_code));
            return;
        }
        // Results are observed on the main thread because the handler updates widgets and reloads
        // the list.
        addSubscription(couponService.changeCouponByCode(exchangeCode)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(couponChangeResult -> handleCouponChangeResult(couponChangeResult), error -> handleError(error)));
    }

    private void attachWidgetListener() {
        mTextViewChangeCoupon.setOnClickListener(v -> exchangeCoupon());
    }

    private void setViewState() {
        getViewStateHandler().setContainerView(mLinearLayoutCoupon);
        getViewStateHandler().setEmptyView(emptyCouponView());
    }

    private void initApi() {
        couponService = AppProxy.getInstance().getApiRestAdapter().create(CouponService.class);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, UserCouponActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar(ToolbarStyle.RETURN_TITLE, "我的优惠券");
        setContentView(R.layout.activity_user_coupon);
        ButterKnife.inject(this);
        // This must run before any loading, because the model and the exchange call both read
        // couponService.
        initApi();
        attachWidgetListener();
        setViewState();
    }

    @Override
    protected boolean isAutoStartLoad() {
        return false;
    }

    @Override
    protected IModel onCreateModel() {
        return new CouponListModel();
    }

    @Override
    protected PageListAdapter onCreateAdapter() {
        return new CouponListAdapter(this);
    }

    /**
     * Rows take no action when tapped.
     */
    @Override
    protected void onItemClick(View view, int position, Object data) {

    }

    @Override
    public void onModelDidFinishLoad(IModel model) {
        super.onModelDidFinishLoad(model);
        // The no-more footer is shown only when the model reports no next page and the list has at
        // least one item, so an empty list gets no footer.
        if (!((CouponListModel) model).isHasNextPage() && !getAdapter().isEmpty()) {
            getListView().showNoMore();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the coupons after the user returns, for example from
        // the share screen.
        hideKeyboard();
        reload();
    }

    /**
     * Paging model for the user's coupons. It reads the activity's couponService, so it depends on
     * initApi having already run.
     */
    private class CouponListModel extends PageRequestModel<NewCoupon> {

        public CouponListModel() {
            super(20);
        }

        @Override
        protected Observable createPageLoadRequest(int page, int limit) {
            return couponService.getMyCoupons(page, limit);
        }

        @Override
        protected List<NewCoupon> objectsFromResponse(Object object) {
            // The response is cast to the new-coupon result and its result list becomes the page's
            // items; any other response type would fail the cast.
            CouponService.NewCouponResult result = (CouponService.NewCouponResult) object;
            return result.result;
        }
    }

    /**
     * Every row is a new CouponItemView, and this method does not use the position or the item.
     */
    private class CouponListAdapter extends PageListAdapter
    {
        private CouponListAdapter(Context context){
            super(context);
        }
        @Override
        protected View onCreateView(int position, Object item, ViewGroup parent) {
            return new CouponItemView(mContext);
        }
    }
}
