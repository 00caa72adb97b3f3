/*
 * Shows the signed-in user's coupons as a paged list and lets the user redeem a coupon code. Each
 * resume reloads page 1 into a new adapter. Scrolling near the end fetches the next page and
 * appends it to that adapter. The page, loading and allLoading fields are shared by both loaders:
 * they keep requests from overlapping and stop paging once the server runs out. Redeem buttons sit
 * in both the empty view and the list header, and both go through changeCouponByCode and
 * handleResult. Every request is wrapped in asyncRequest and needLogin, and results are handled on
 * the main thread.
 */
package com.evnonix.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonix.BaseListFragment;
import com.evnonix.R;
import com.evnonix.newpage.login.activity.LoginActivity;
import com.evnonix.utils.exception.HttpIssueException;
import com.evnonix.model.NewCoupon;
import com.evnonix.service.CouponService;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.wxapi.WXShareActivity;

import java.text.SimpleDateFormat;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class MyCouponFragment extends BaseListFragment {
    CouponService couponService;

    /**
     * True while a page request is in flight; the scroll listener returns early while it is set,
     * so only one page loads at a time.
     */
    boolean loading = false;
    CouponsAdapter couponsAdapter;
    /**
     * Next page number to request; it stays 1 until the first load succeeds, and the scroll loader
     * relies on that.
     */
    int page = 1;
    /**
     * Page size sent with each list request, and the threshold for detecting a short final page.
     */
    private int pageCount = 10;
    View footer;
    /**
     * Set once no more pages are expected, which turns off scroll loading until the next refresh
     * resets it.
     */
    boolean allLoading = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, which runs before onResume, so the service exists before the first
        // list request.
        couponService = restAdapter.create(CouponService.class);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the fragment reloads from page 1, which also picks up newly redeemed
        // coupons.
        callReafreash();

    }

    /**
     * Resets the paging state first so the scroll listener sees a fresh list and waits for page 1
     * to arrive.
     */
    private void callReafreash() {
        loading = true;
        page = 1;
        allLoading = false;
       asyncRequest(()->needLogin(() -> couponListResultObservable()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            // A new adapter replaces the old one instead of appending, so a
                            // refresh discards earlier pages.
                            couponsAdapter = new CouponsAdapter(result.result);
                            setListAdapter(couponsAdapter);
                            getListView().setDividerHeight(0);
                            getListView().setSelector(getResources().getDrawable(R.drawable.list_selector));
                            loading  = false;
                            // After page 1 succeeds, page becomes 2; that is what enables the
                            // scroll loader's page != 1 check.
                            page++;
                            // A short page ends paging: with pageCount 10, a result of 7 items
                            // sets allLoading, so no further fetch happens.
                            if (result.count==0||result.result.size()<pageCount){
                                allLoading = true;
                            }
                        },e->{
                            // Error code 6 with the message "failed to get user info" is treated
                            // as the account being logged in elsewhere, and the user is sent to
                            // the login screen.
                            if(e instanceof HttpIssueException&&((HttpIssueException) e).code==6&&((HttpIssueException) e).message.equals("获取用户信息失败")){
                                toast("您的账号已在别处登录，请重新登录",Toast.LENGTH_LONG);
                                Intent i = new Intent(getActivity(), LoginActivity.class);
                                startActivity(i);
                            }else {
                                toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
                            }
                        }));
    }

    private Observable<CouponService.CouponChangeResult> changeCouponByCode(String couponCode) {
        return couponService.changeCouponByCode(couponCode);
    }

    /**
     * Reads the page field at call time, so callers must set page before the request is built.
     */
    final Observable<CouponService.NewCouponResult> couponListResultObservable() {
        return couponService.getMyCoupons(page,pageCount);
    }

    /**
     * Result code 3000 is success: the list is refreshed and the code field is cleared. On 3010
     * the server message appears in a dialog. Any other code shows that message as a toast.
     */
    private void handleResult(View view,CouponService.CouponChangeResult couponChangeResult) {
        switch (couponChangeResult.result_code) {
            case 3000:
                toast("兑换成功", Toast.LENGTH_SHORT);
                callReafreash();
                // view is the fragment's root view, so this clears the first coupon_change_code
                // field found under it.
                EditText editText = (EditText) view.findViewById(R.id.coupon_change_code);
                editText.setText("");
                break;
            case 3010:
                showDialog(couponChangeResult.result_message);
                break;
            default:
                toast(couponChangeResult.result_message, Toast.LENGTH_SHORT);
                break;
        }
    }

    /**
     * show() comes before setContentView so the dialog window exists before its content is
     * replaced with the custom layout.
     */
    private void showDialog(String message) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.dialog_map_confirm);
        TextView textView = (TextView) dialog.getWindow().findViewById(R.id.map_title);
        textView.setText(message);
        TextView takePhotoTv = (TextView) dialog.getWindow().findViewById(R.id.map_btn);
        takePhotoTv.setText("我知道了");
        dialog.getWindow().findViewById(R.id.map_btn).setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Header, footer and empty view are added while no adapter is set; the real adapter
        // arrives later in callReafreash.
        getListView().setAdapter(null);
        ViewGroup parent = (ViewGroup) getListView().getParent();
        View emptyView = getLayoutInflater(savedInstanceState).inflate(R.layout.activity_coupon_list_empty, null);
        // The empty view is inserted into the list's own parent so setEmptyView can switch between
        // it and the list.
        parent.addView(emptyView, 2);
        getListView().setEmptyView(emptyView);
        View headerView = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_my_coupons_header, null);
        getListView().addHeaderView(headerView);
        footer = getLayoutInflater(savedInstanceState).inflate(R.layout.activity_order_list_footer, null);
        // Setting a null click listener still makes the footer clickable, so taps on it are
        // consumed rather than passed on.
        footer.setOnClickListener(null);
        // If adding the footer throws, the exception is swallowed and the list runs without a
        // footer.
        try {
            getListView().addFooterView(footer);
        }catch (Exception e){

        }
        SpannableString spanString = new SpannableString("分享 “示例出行” 获取优惠券");
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#333333"));
        // The string has 15 characters, so the span covers indexes 10 to 15, the last five
        // characters "获取优惠券", in #333333.
        spanString.setSpan(span, "分享 “示例出行” 获取优惠券".length() - 5, "分享 “示例出行” 获取优惠券".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView coupon_tv = (TextView) emptyView.findViewById(R.id.coupon_tv);
        coupon_tv.setText(spanString);

        emptyView.findViewById(R.id.order_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WXShareActivity.class);
                // Tags the share screen with the value "5" under the key "sharefrom".
                intent.putExtra("sharefrom", "5");
                startActivity(intent);
            }
        });

        // Redeem button in the empty view; it reads the code from the empty view's own field.
        Button changeCoupon = (Button) emptyView.findViewById(R.id.change_coupon);
        changeCoupon.setOnClickListener(v -> {
            final String couponCode = ((EditText) emptyView.findViewById(R.id.coupon_change_code)).getText().toString().trim();

            // A code that is blank after trimming only shows a prompt and sends no request.
            if (TextUtils.isEmpty(couponCode)) {
                toast(getString(R.string.coupon_code), Toast.LENGTH_SHORT);
            } else {
                //兑换优惠券

                asyncRequest(()->needLogin(() -> changeCouponByCode(couponCode))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(couponChangeResult -> {
                                    // The root view is passed so handleResult can clear a code
                                    // field after success.
                                    handleResult(view,couponChangeResult);
                                }, e -> {
                                    if(e instanceof HttpIssueException&&((HttpIssueException) e).code==6&&((HttpIssueException) e).message.equals("获取用户信息失败")){
                                        toast("您的账号已在别处登录，请重新登录",Toast.LENGTH_LONG);
                                        Intent i = new Intent(getActivity(), LoginActivity.class);
                                        startActivity(i);
                                    }else {
                                        toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
                                    }
                                }));
            }
        });
        // The header repeats the redeem flow using its own field, so it works once coupons are
        // listed and the empty view is hidden.
        changeCoupon = (Button) headerView.findViewById(R.id.change_coupon);
        changeCoupon.setOnClickListener(v -> {
            final String couponCode = ((EditText) headerView.findViewById(R.id.coupon_change_code)).getText().toString().trim();
            if (TextUtils.isEmpty(couponCode)) {
                toast(getString(R.string.coupon_code), Toast.LENGTH_SHORT);
            } else {
                //兑换优惠券

               asyncRequest(()->needLogin(() -> changeCouponByCode(couponCode))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(couponChangeResult -> {
                                    handleResult(view, couponChangeResult);
                                }, e -> {
                                    if (e instanceof HttpIssueException && ((HttpIssueException) e).code == 6 && ((HttpIssueException) e).message.equals("获取用户信息失败")) {
                                        toast("您的账号已在别处登录，请重新登录",Toast.LENGTH_LONG);
                                        Intent i = new Intent(getActivity(), LoginActivity.class);
                                        startActivity(i);
                                    } else {
                                        toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
                                    }
                                }));
            }
        });

        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //下滑
                if (allLoading==true||loading) {
                    return;
                }

                // Loads when within three items of the end; the totals include header and footer.
                // With 12 total, first 5 and 5 visible, 10 >= 9 triggers a load.
                if ((firstVisibleItem + visibleItemCount >= totalItemCount - 3) && page != 1) {
                    // Set before the request starts, so scroll events that arrive before the
                    // response do nothing.
                    loading = true;
                   asyncRequest(()->   needLogin(() -> couponListResultObservable())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(result -> {
                                        // The page advances only on success, so a failed page is
                                        // requested again on the next scroll.
                                        page++;
                                        couponsAdapter.addData(result.result);
                                        loading = false;
                                        // Here only an empty page ends paging; the footer is shown
                                        // then and hidden whenever more items arrive.
                                        if(result.count==0) {
                                            allLoading = true;
                                            footer.setVisibility(View.VISIBLE);
                                        } else {
                                            footer.setVisibility(View.GONE);
                                        }
                                    },e->{
                                        // Cleared on failure so a later scroll can retry the same
                                        // page.
                                        loading = false;
                                        if(e instanceof HttpIssueException&&((HttpIssueException) e).code==6&&((HttpIssueException) e).message.equals("获取用户信息失败")){
                                            toast("您的账号已在别处登录，请重新登录",Toast.LENGTH_LONG);
                                            Intent i = new Intent(getActivity(), LoginActivity.class);
                                            startActivity(i);
                                        }else {
                                            toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
                                        }
                                    }));
                }
            }
        });

    }

    /**
     * Caches a row's three text views in the row's tag so reused rows skip findViewById.
     */
    static class ViewHolder {
        TextView reason;
        TextView price;
        TextView endDay;
    }

    /**
     * Backed by the list from the first page; later pages are appended to that same list.
     */
    class CouponsAdapter extends BaseAdapter {
        private List<NewCoupon> coupons;


        CouponsAdapter(List<NewCoupon> coupons) {
            this.coupons = coupons;
        }

        public void addData(List<NewCoupon> result){
            coupons.addAll(result);
            this.notifyDataSetChanged();

        }

        private final SimpleDateFormat DATETIME_FORMATER = new SimpleDateFormat("yyyy-MM-dd HH:mm");


        @Override
        public int getCount() {
            // A null list gives zero rows, so the list shows the empty view.
            return coupons == null ? 0 : coupons.size();
        }

        @Override
        public NewCoupon getItem(int position) {
            return coupons == null ? null : coupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // Inflated with attachToRoot false because the ListView attaches the row itself.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_new_coupon, parent, false);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.price = (TextView) convertView.findViewById(R.id.coupon_title);
                holder.reason = (TextView) convertView.findViewById(R.id.coupon_reason);
                holder.endDay = (TextView)convertView.findViewById(R.id.end_day);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            NewCoupon newCoupon = getItem(position);
            // Each ASCII ':' or full-width '：' becomes two line breaks, so "X:Y" shows X and Y
            // with a blank line between them.
            holder.endDay.setText(newCoupon.endDate.replace(":", "\n\n").replace("：","\n\n"));
            holder.reason.setText(newCoupon.sendReason);
            holder.price.setText(newCoupon.couponName);

            // Coupon types 1 and 2 each get their own color resource for the title; any other type
            // uses other_coupon_color.
            switch (newCoupon.type) {
                case 1:
                    holder.price.setTextColor(getResources().getColor(R.color.h));
                    break;
                case 2:
                    holder.price.setTextColor(getResources().getColor(R.color.a));
                    break;
                default:
                    holder.price.setTextColor(getResources().getColor(R.color.other_coupon_color));
                    break;
            }
            return convertView;
        }
    }
}
