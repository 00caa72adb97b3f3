package com.evnonix.community;

import android.app.Dialog;
import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;

import com.evnonix.AppTestCase;
import com.evnonix.R;
import com.evnonix.stub.server.CommunityArea;

import org.robolectric.shadows.ShadowDialog;

/** Helpers for the older community screens: rows of their lists and their confirm dialogs. */
public abstract class OldCommunityTestCase extends AppTestCase {

    protected CommunityArea community() {
        return server.area(CommunityArea.class);
    }

    /** The row of the list that shows the given text (waits until the list shows it). */
    protected View row(ListView list, String text) {
        waitFor(() -> {
            idleFor(20); // lets the list lay out its rows (a frame)
            return viewWithText(list, text) != null;
        });
        View view = viewWithText(list, text);
        while (view.getParent() != list) {
            ViewParent parent = view.getParent();
            view = (View) parent;
        }
        return view;
    }

    /**
     * Taps the post's favour after another screen took the user's favour back, then after it gave
     * it again: the server refuses both, and the toast says why.
     */
    protected void favourRefusedWhenChangedMeanwhile(View post, long news, long user) {
        community().news(news).getAsJsonArray("favours").remove(0);
        post.findViewById(R.id.click_favour).performClick();
        waitFor(() -> "还没有赞过".equals(lastToast()));
        community().news(news).getAsJsonArray("favours").add(new com.google.gson.JsonPrimitive(user));
        post.findViewById(R.id.click_favour).performClick();
        waitFor(() -> "已经赞过了".equals(lastToast()));
    }

    /** Confirms the open "确认…吗?" dialog (dialog_confirm_del). */
    protected void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.getWindow().getDecorView().findViewById(R.id.right_cancel_btn).performClick();
    }
}
