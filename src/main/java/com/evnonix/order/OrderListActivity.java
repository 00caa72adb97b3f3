/*
 * Hosts an order list. On first creation it picks a role and order type, builds an
 * OrderListFragment from them and adds it to the container; on recreation the fragment manager
 * restores the fragment instead. The invalid-orders menu item opens OrderInvalidActivity, any
 * other item finishes the activity, and every start reports a display event.
 */
package com.evnonix.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.analyse.TalkingDataReporter;

public class OrderListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_empty);
		if (savedInstanceState == null) {
			int role;
			int type;
			Uri data = getIntent().getData();
			// Without a data URI, the title, role (default 0) and type (default 1) come from
			// extras. With a URI, role is parsed from its role query parameter and type is fixed
			// at 2.
			if (data == null) {
				this.setTitle("\t\t" + getIntent().getStringExtra("title"));

				// 乘客或车主
				role = getIntent().getIntExtra("role", 0);
				type = getIntent().getIntExtra("type", 1);
			} else {
				this.setTitle("\t\t进行中的订单");
				// Integer.valueOf throws NumberFormatException if the parameter is missing or not
				// numeric.
				role = Integer.valueOf(data.getQueryParameter("role"));
				type = 2;
			}

			OrderListFragment fragment = OrderListFragment.newInstance(role, type);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, fragment).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_order_invalid) {
			Intent intent = new Intent(OrderListActivity.this,
					OrderInvalidActivity.class);
			startActivity(intent);
		} else
			finish();
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 上报订单列表展示事件
		TalkingDataReporter.workOrdersRepresentationEvent();
	}
}
