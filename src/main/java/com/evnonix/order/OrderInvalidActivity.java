/*
 * Hosts an OrderInvalidListFragment in the container view and, when the launching intent carries
 * an isBackInvalid extra, returns to HomeActivity as it finishes. Any options-menu item also
 * finishes it through the same path.
 */
package com.evnonix.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.activity.HomeActivity;

public class OrderInvalidActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_empty);
		setTitle("\t\t错过的单");
		// Adds the fragment only on first creation; on recreation the fragment manager restores
		// the existing one, so adding again would stack a duplicate.
		if (savedInstanceState == null) {
			OrderInvalidListFragment fragment = OrderInvalidListFragment.newInstance(1, 5);
			getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void finish() {
		// Only the extra's presence is checked, not its value; the flags bring an existing
		// HomeActivity to the front and clear activities above it.
		if(this.getIntent().hasExtra("isBackInvalid")){
			Intent intent = new Intent(this, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
		}
		super.finish();
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, including the up button, ends here, so the HomeActivity redirect in
		// finish also applies.
		this.finish();
		return true;
	}
}
