/*
 * Shows a comment-success screen by placing a CommonSuccessFragment built from the "ret_content"
 * and "ret_hint" intent extras into its container.
 */
package com.evnonix.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.fragment.CommonSuccessFragment;

public class CommentShareActivity extends BaseActivity {

    
    private void initFragments() {
        CommonSuccessFragment fragment = CommonSuccessFragment.newInstance(getIntent().getStringExtra("ret_content"),
                getIntent().getStringExtra("ret_hint"));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace, rather than add, keeps only one fragment in the container even when onCreate
        // runs again after recreation.
        transaction.replace(R.id.com_share_container, fragment);
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_share);
        setTitle("\t\t评价成功");
        initFragments();
    }
    
}
