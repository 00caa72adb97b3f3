/*
 * Renders one coupon row. The constructor inflates the row layout into this view and binds its
 * fields, and onItemChanged fills title, reason and end date from each NewCoupon.
 */
package com.evnonix.page.coupon;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.common.view.BaseListItemView;
import com.evnonix.model.NewCoupon;

public class CouponItemView extends BaseListItemView<NewCoupon> {
    @InjectView(R.id.coupon_title)
    TextView mTextViewCouponTitle;

    @InjectView(R.id.coupon_reason)
    TextView mTextViewCouponReason;

    @InjectView(R.id.end_day)
    TextView mTextViewEndDay;

    public CouponItemView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.listitem_new_coupon, this);
        // Binding has to follow the inflate, since the views it looks up exist only after it.
        ButterKnife.inject(this);
    }

    @Override
    public void onItemChanged(NewCoupon item) {
        // A null or empty endDate is replaced on the item itself, so the prefix strip below never
        // runs on null.
        if (TextUtils.isEmpty(item.endDate)) {
            item.endDate = "";
        }
        mTextViewEndDay.setText(item.endDate.replace("有效期至:", ""));

        mTextViewCouponReason.setText(item.sendReason);
        mTextViewCouponTitle.setText(item.couponName);
    }

}
