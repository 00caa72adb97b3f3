/*
 * Shows a NewMessagesFragment built for the forum type read from the "forum_type" intent extra,
 * which defaults to 1 when absent.
 */
package com.evnonix.community.activity;

import android.os.Bundle;

import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.community.fragment.NewMessagesFragment;

public class NewMessagesActivity extends BaseActivity {

    private NewMessagesFragment fragment;
    private int mForumType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        mForumType = getIntent().getIntExtra("forum_type", 1);
        // Title and fragment are set up only on a fresh start. After recreation the fragment
        // manager restores the fragment, and the fragment field stays null.
        if (savedInstanceState == null) {
            setTitle("\t\t" + getString(R.string.new_messages));
            fragment = NewMessagesFragment.newInstance(mForumType);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment).commit();
        }
    }
}
