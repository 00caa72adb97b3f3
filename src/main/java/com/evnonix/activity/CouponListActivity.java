/*
 * Shows the coupon list by handing the intent's coupon, price and id to a CouponListFragment
 * placed in a container.
 */
package com.evnonix.activity;

import android.os.Bundle;

import com.evnonix.BaseActivity;
import com.evnonix.R;
import com.evnonix.fragment.CouponListFragment;
import com.evnonix.model.NewCoupon;

public class CouponListActivity extends BaseActivity {

    private long id;
    private CouponListFragment fragment;
    private NewCoupon coupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list);
        // Reads the extras and adds the fragment only on first creation, since the fragment
        // manager restores it after recreation; id defaults to 0 when the extra is missing.
        if (savedInstanceState == null) {
            String price = getIntent().getStringExtra("price");
            coupon = (NewCoupon) getIntent().getSerializableExtra("coupon");
            id = getIntent().getLongExtra("id", 0);
            fragment = CouponListFragment.newInstance(coupon, price, id);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
        setTitle("\t\t优惠券");
    }

}
