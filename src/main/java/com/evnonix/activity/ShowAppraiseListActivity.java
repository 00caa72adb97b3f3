/*
 * Shows the user's comment list by adding a DriverCommentListFragment into R.id.container, with a
 * default title when the intent carries no non-empty "title" extra.
 */
package com.evnonix.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.fragment.DriverCommentListFragment;

public class ShowAppraiseListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        // Runs only on a fresh start, because after recreation the fragment manager restores the
        // fragment that was already added.
        if (savedInstanceState == null) {
            if (TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
                setTitle("\t\t" + getString(R.string.show_my_appraise));
            }
            DriverCommentListFragment fragment = DriverCommentListFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

}
