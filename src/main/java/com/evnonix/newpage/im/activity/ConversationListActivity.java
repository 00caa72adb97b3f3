/*
 * Hosts the imkit ConversationListFragment inside the container view of this screen's layout,
 * adding it at most once under the tag "conversationlist".
 */
package com.evnonix.newpage.im.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evnonix.R;
import com.evnonix.common.activity.BaseActivity;

import io.rong.imkit.fragment.ConversationListFragment;

public class ConversationListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_conversation_list);

        addConversationListFragment();
    }

    private void addConversationListFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After the activity is recreated, the FragmentManager restores the fragment it had added,
        // so this tag check stops a second copy being stacked on top of it.
        if (fragmentManager.findFragmentByTag("conversationlist") != null) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ConversationListFragment conversationListFragment = new ConversationListFragment();
        ft.add(R.id.container, conversationListFragment, "conversationlist");
        ft.commit();
    }

}
