/*
 * Shows a list of coupons for one order, fetched from the coupon service, with a "no coupon" entry
 * added at the end, and returns the chosen coupon to the calling activity as its result.
 * newInstance has to be called first, because it puts the price, default coupon and order id into
 * static fields that the load and click code read later. onCreate builds the two services,
 * onActivityCreated loads the list and installs the adapter, and onListItemClick either returns
 * the coupon at once or first asks the pay service for the amount due. The adapter highlights the
 * row whose id equals selectedCoupon's id.
 */
package com.evnonix.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonix.BaseListFragment;
import com.evnonix.R;
import com.evnonix.newpage.login.activity.LoginActivity;
import com.evnonix.utils.exception.HttpIssueException;
import com.evnonix.model.NewCoupon;
import com.evnonix.service.CouponService;
import com.evnonix.service.PayService;
import com.evnonix.utils.ErrorMessages;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class CouponListFragment extends BaseListFragment {
    /**
     * These three are static, so every instance shares them and each newInstance call overwrites
     * the values of the previous one.
     */
    public static String billPrice;
    public static NewCoupon defultCoupon;
    public static long orderid;

    CouponService couponService;
    PayService payService;
    List<NewCoupon> coupons;
    /**
     * Set to defultCoupon when the list arrives; getView compares each row's id with this coupon's
     * id to pick the highlighted style.
     */
    public NewCoupon selectedCoupon;

    /**
     * The request takes the given price and the static orderid.
     */
    private Observable<CouponService.Coupons> couponListResultObservable(
            String price
    ) {
        return couponService.getCoupons(
                price,
                orderid
        );
    }

    /**
     * The arguments go into static fields rather than a Bundle, so the values from the most recent
     * call apply to whatever instance reads them.
     */
    public static CouponListFragment newInstance(NewCoupon coupon, String price, long oid) {
        billPrice = price;
        defultCoupon = coupon;
        orderid = oid;
        return new CouponListFragment();
    }

    /**
     * Turns the throwable into a user message through ErrorMessages and shows it as a short toast.
     */
    private void showToast(Throwable e) {
        String msg = ErrorMessages.getMessage(e);

        toast(msg, Toast.LENGTH_SHORT);
    }

    public NewCoupon getSelectedCoupon() {
        return selectedCoupon;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Because of observeOn, both callbacks run on the main thread, which is what lets them set
        // the adapter and change the list view.
        asyncRequest(() ->
                couponListResultObservable(billPrice)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(coupons -> {
                            // The selection is reset before the adapter exists, so the first
                            // getView pass already highlights the default coupon.
                            selectedCoupon=defultCoupon;
                            // placeholder entry for "use no coupon"
                            NewCoupon noullCoupon=new NewCoupon();
                            // Id -1 is what getView checks to show noUseLayout instead of the
                            // coupon table, and type 1 makes a click return this entry at once
                            // without the pay request.
                            noullCoupon.id=-1;
                            noullCoupon.type=1;
                            noullCoupon.num=0;
                            noullCoupon.couponNum=0;
                            noullCoupon.couponName="";
                            // The placeholder is appended after the server's coupons, so it is
                            // always the last row.
                            coupons.result.add(noullCoupon);
                            setListAdapter(new CouponListAdapter(coupons.result));
                            // The fragment keeps the same list the adapter shows, so a click
                            // position indexes the same coupon the row displays.
                            this.coupons = coupons.result;
                            getListView().setDividerHeight(0);
                            getListView().setSelector(getResources().getDrawable(R.drawable.list_selector));
                        }, (e) -> {
                            toast(ErrorMessages.getMessage(e),
                                    Toast.LENGTH_SHORT);
                        })
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs before onActivityCreated, so couponService already exists when the load
        // request is built; restAdapter comes from the base class.
        couponService = restAdapter.create(CouponService.class);
        payService = restAdapter.create(PayService.class);
    }

    @Override
    public void onListItemClick(ListView lv, View v, int position,
                                long id) {
        NewCoupon coupon = coupons.get(position);

        // Types 1 and 2, the placeholder included, are returned straight away with the coupon
        // under the "coupon" extra.
        if (coupon.type == 1
                || coupon.type == 2) {
            Intent intent = new Intent();
            intent.putExtra("coupon", coupon);
            getActivity().setResult(getActivity().RESULT_OK, intent);
            getActivity().finish();
        } else {
            // Any other type first shows a loading dialog, then asks, behind needLogin, what has
            // to be paid for this order with this coupon's id.
            showLoadingDialog("", false);
            asyncRequest(() ->
                            needLogin(() ->

                                    payService.getNeedPay(
                                            orderid,
                                            coupon.id
                                    )
                            )
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe((needPayResult) -> {
                                        PayService.NeedPayResult needPay = needPayResult;
                                        hideLoadingDialog();
                                        // The dialog is hidden before the result is checked. Only
                                        // a result whose success flag is set closes the activity,
                                        // with both the coupon and the pay result as extras;
                                        // otherwise the user gets a failure toast and stays on the
                                        // list.
                                        if (needPay.success) {
                                            Intent intent = new Intent();
                                            intent.putExtra("coupon", coupon);
                                            intent.putExtra("need_pay", needPay);
                                            getActivity().setResult(getActivity().RESULT_OK, intent);
                                            getActivity().finish();
                                        } else {
                                            toast("与服务器交互失败，请稍后重试",
                                                    Toast.LENGTH_SHORT);
                                        }

                                    }, (throwable) -> {
                                        hideLoadingDialog();
                                        // An HttpIssueException with code 6 and exactly this
                                        // message is treated as a login made elsewhere: a long
                                        // toast, then LoginActivity opens. Every other error goes
                                        // through showToast.
                                        if (throwable instanceof HttpIssueException) {
                                            HttpIssueException ae = (HttpIssueException) throwable;
                                            if (ae.code == 6 && ae.message.equals("获取用户信息失败")) {
                                                toast("您的账号已在别处登录，请重新登录",
                                                        Toast.LENGTH_LONG);
                                                startActivity(new Intent(getActivity(), LoginActivity.class));
                                                return;
                                            } else {
                                                showToast(throwable);
                                            }
                                        } else {
                                            showToast(throwable);
                                        }

                                    })
            );
        }
    }

    /**
     * Holds one row's looked-up views; it is stored as the row view's tag, so a recycled view
     * needs no more findViewById calls.
     */
    static class ViewHolder {
        TextView price;
        TextView reason;
        TextView leftDays;
        TextView number;
        LinearLayout couponTable;
        LinearLayout noUseLayout;
    }

    class CouponListAdapter extends BaseAdapter {

        private final SimpleDateFormat DATETIME_FORMATER
                = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        private List<NewCoupon> coupons;

        HashMap<String, Boolean> states = new HashMap<String, Boolean>();


        CouponListAdapter(List<NewCoupon> coupons) {
            this.coupons = coupons;
        }

        /**
         * These field initializers run when the adapter is built, so each colour is read from
         * resources once per adapter, not once per row.
         */
        int white = getResources().getColor(R.color.white);
        int red = getResources().getColor(R.color.a);
        int orange = getResources().getColor(R.color.h);
        int black = getResources().getColor(R.color.b);
        int gray = getResources().getColor(R.color.d);
        int blue = getResources().getColor(R.color.other_coupon_color);

        @Override
        public int getCount() {
            // A null list gives zero rows, so the list simply shows nothing.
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


        @SuppressLint({"DefaultLocale"})
        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when there is no recycled view; a recycled view gives back
            // its holder through getTag.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_new_coupon_choose,
                        parent, false);
                holder = new ViewHolder();
                view.setTag(holder);

                holder.price = (TextView) view.findViewById(R.id.coupon_title);
                holder.reason = (TextView) view.findViewById(R.id.coupon_reason);
                holder.leftDays = (TextView) view.findViewById(R.id.end_day);
                holder.number = (TextView) view.findViewById(R.id.coupon_number);
                holder.couponTable = (LinearLayout) view.findViewById(R.id.coupon_table);
                holder.noUseLayout = (LinearLayout) view.findViewById(R.id.no_use_layout);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // A real coupon fills the four text fields and shows the coupon table; the
            // placeholder, with id -1, hides that table and shows noUseLayout.
            NewCoupon c = getItem(position);
    /*
    Determine if it is NOT use coupon
     */

            if (-1 != (c.id)) {
                holder.price.setText(c.couponName);
                holder.number.setText("共" + c.num + "张");
                // Both the ASCII colon and the full-width colon become two line breaks, so
                // "Ends:soon" shows as "Ends", a blank line, then "soon".
                holder.leftDays.setText(c.endDate.replace(":", "\n\n").replace("：","\n\n"));
                holder.reason.setText(c.sendReason);
                holder.couponTable.setVisibility(View.VISIBLE);
                holder.noUseLayout.setVisibility(View.GONE);
            } else {
                holder.couponTable.setVisibility(View.GONE);
                holder.noUseLayout.setVisibility(View.VISIBLE);
            }
            // Rows are matched by id, so when selectedCoupon has id -1 the placeholder row gets
            // the white-on-red selected style.
            if (c.id == selectedCoupon.id) {
                holder.price.setTextColor(white);
                holder.number.setTextColor(white);
                holder.leftDays.setTextColor(white);
                holder.reason.setTextColor(white);
                holder.couponTable.setBackgroundResource(R.drawable.my_coupon_bg_red);
            } else {
                holder.couponTable.setBackgroundResource(R.drawable.my_coupon_bg_white);
                holder.leftDays.setTextColor(black);
                holder.reason.setTextColor(gray);
                // In an unselected row, the price and count text colour depends on type: 1 uses
                // the orange field, 2 the red field, and any other type the blue field.
                switch (c.type) {
                    case 1: {
                        holder.price.setTextColor(orange);
                        holder.number.setTextColor(orange);
                    }
                    break;
                    case 2: {
                        holder.price.setTextColor(red);
                        holder.number.setTextColor(red);
                    }
                    break;
                    default: {
                        holder.price.setTextColor(blue);
                        holder.number.setTextColor(blue);
                    }
                    break;
                }
            }
            return view;
        }

    }
}
