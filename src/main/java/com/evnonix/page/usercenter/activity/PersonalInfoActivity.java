/*
 * Hosts the personal info fragment under a title bar with a save action. onCreate attaches the
 * fragment, and a tap on the title bar's right item asks that fragment to upload. The fragment is
 * looked up by the tag person_info, so an instance still held by the fragment manager is reused
 * rather than duplicated.
 */
package com.evnonix.page.usercenter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.page.usercenter.fragment.PersonalInfoFragment;

/**
 * 个人信息页面
 *
 */
public class PersonalInfoActivity extends TTBaseActivity {
    Fragment fragment;

    private void initFragment() {
        fragment = getSupportFragmentManager().findFragmentByTag("person_info");
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.personal_info_container, fragment, "person_info")
                    .commit();
        } else {
            fragment = new PersonalInfoFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.personal_info_container, fragment, "person_info")
                    .commit();
        }
    }

    /**
     * Static entry point that builds an explicit intent for this class with no extras.
     */
    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PersonalInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void callRightIconClick() {
        super.callRightIconClick();
        // The field is set in initFragment during onCreate, and the cast assumes the tagged
        // fragment is a PersonalInfoFragment.
        if (fragment != null) {
            ((PersonalInfoFragment)fragment).upload();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        buildTitle(5, R.id.personal_title_include, "个人信息", "保存");
        initFragment();
    }
}
