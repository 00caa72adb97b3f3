/*
 * Shows the feedback screen by setting its title and placing a SuggestionFragment, tagged
 * "suggestion", into the suggestion_container view.
 */
package com.evnonix.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evnonix.BaseActivity;
import com.evnonix.R;
import com.evnonix.fragment.SuggestionFragment;

public class SettingSuggestionActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_suggestion);
        initViews();
        initFragment();
    }

    private void initViews(){
        this.setTitle("\t\t意见反馈");
    }

    private void initFragment(){
        SuggestionFragment fragment = new SuggestionFragment();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // replace removes any fragment already in the container, so a recreated activity shows one
        // fragment rather than two; commit applies it asynchronously.
        transaction.replace(R.id.suggestion_container, fragment, "suggestion");
        transaction.commit();
    }


}
