/*
 * Hosts a PassengerShowCommentFragment created from the intent's "role" extra (default 0), and
 * finishes on a back press or on the home button.
 */
package com.evnonix.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.fragment.PassengerShowCommentFragment;

public class ShowPassengerCommentActivity extends BaseActivity {

    private PassengerShowCommentFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        // Adds the fragment only when there is no saved state, since a recreated activity already
        // has it restored.
        if (savedInstanceState == null) {
            setTitle("\t\t" + getString(R.string.show_my_appraise));
            fragment = PassengerShowCommentFragment.newInstance(getIntent().getIntExtra("role", 0));
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press with repeat count 0 finishes the screen; held-key repeats fall through to
        // the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar home item finishes this screen directly.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
