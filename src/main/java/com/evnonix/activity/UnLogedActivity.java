/*
 * Shows a placeholder screen whose title and layout depend on the intent extras "title" and
 * "role". For role 1 it shows a publish-route button, which opens PublishActivity only when
 * ActivityUtils.checkLogin passes. For any other role it hides the button and shows passenger
 * advice text. The options menu offers a login item only while no account is logged in.
 */
package com.evnonix.activity;

import com.evnonix.newpage.login.activity.LoginActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.app.AppContainer;
import com.evnonix.utils.ActivityUtils;

/**
 * 用户未登陆
 */
public class UnLogedActivity extends BaseActivity {


    /**
     * Holds the login menu item and is reassigned each time the menu is created.
     */
    private MenuItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unloged);
        // When "role" is missing it defaults to 0, which takes the passenger branch and hides the
        // button.
        int role = getIntent().getIntExtra("role", 0);
        int type = getIntent().getIntExtra("type", 1);
        setTitle("\t\t" + getIntent().getStringExtra("title"));

        Button actionBtn = (Button) findViewById(R.id.action_btn);
        TextView advice = (TextView) findViewById(R.id.advice);

        if (role == 1) {
            actionBtn.setVisibility(View.VISIBLE);
            actionBtn.setText(getString(R.string.publish_route));
            actionBtn.setOnClickListener(view -> {
                //登录的话
                if (ActivityUtils.checkLogin(this)) {
                    Intent intent = new Intent(UnLogedActivity.this, PublishActivity.class);
                    intent.putExtra("role_from", 1);
                    startActivity(intent);
                    finish();
                }
            });
        } else {//乘客
            actionBtn.setVisibility(View.GONE);
            advice.setText(getString(R.string.advice_unlogin_passenger));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {//加载登录
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.unlogin, menu);
        item = menu.findItem(R.id.action_login_item);
        // Visibility is worked out only when the menu is created, so a later login does not hide
        // the item until the menu is built again.
        if (!AppContainer.getInstance().getAccountManager().isAccountLogin()) {
            item.setVisible(true);
        } else {
            item.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_login_item) {
            // Opens the login page (it reads no extras) and closes this screen, so Back does not
            // return here.
            LoginActivity.launchLoginPage(this);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
