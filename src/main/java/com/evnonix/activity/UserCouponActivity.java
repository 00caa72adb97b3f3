/*
 * Hosts MyCouponFragment in user_coupon_container, adding it only on a fresh start so recreation
 * does not duplicate it. The coupon_icon menu item opens InsuranceActivity with the string extras
 * type "4" and sharefrom "5", leaving this screen on the back stack.
 */
package com.evnonix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.evnonix.BaseActivity;
import com.evnonix.R;
import com.evnonix.fragment.MyCouponFragment;

public class UserCouponActivity extends BaseActivity {

    private void initFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        MyCouponFragment user = new MyCouponFragment();
        transaction.add(R.id.user_coupon_container, user);
        // A plain commit is fine here because it runs in onCreate, before any state has been
        // saved.
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_coupon);
        setTitle("\t\t" + "优惠券");
        if (savedInstanceState == null) {
            initFragment();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.coupon, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.coupon_icon) {//分享得优惠券的详情
            Intent intent = new Intent(UserCouponActivity.this, InsuranceActivity.class);
            intent.putExtra("type", "4");
            intent.putExtra("sharefrom", "5");
            startActivity(intent);
        }
        // Even after handling the coupon item, the method returns the superclass result rather
        // than true.
        return super.onOptionsItemSelected(item);
    }
}
