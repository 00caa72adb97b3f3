/*
 * Hosts a MoreFragment in the user_more_container layout under a back-and-title toolbar; launch
 * starts the screen from any context.
 */
package com.evnonix.page.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.evnonix.R;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.page.usercenter.fragment.MoreFragment;

public class UserMoreActivity extends BaseActivity {

    private void initFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.user_more_container, new MoreFragment());
        // commitAllowingStateLoss lets the commit go ahead even after state has been saved, though
        // that transaction may then be missing on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, UserMoreActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar(ToolbarStyle.RETURN_TITLE, "更多");
        setContentView(R.layout.activity_user_more);
        // The fragment is added only when the container is empty, so after recreation the restored
        // fragment is reused instead of a duplicate being stacked on top.
        if (getSupportFragmentManager().findFragmentById(R.id.user_more_container) == null) {
            initFragment();
        }
    }
}
