package com.evnonix.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.community.activity.NewsDetailActivity;
import com.evnonix.community.fragment.UserMainPageFragment;
import com.evnonix.newpage.account.NewAccount;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * One user's posts (UserMainPageFragment). No screen of the tree hosts it (the old callers open the
 * current UserMainPageActivity), so the test hosts it in a plain activity as its newInstance asks.
 */
public class OldUserPageTest extends OldCommunityTestCase {

    @Test
    public void userPageListsThePostsAndFavoursAndDeletes() {
        NewAccount me = loginAs("13800000001");
        long first = community().addNews(me.user.id, 1, "第一次拼车", null);
        long second = community().addNews(me.user.id, 1, "第二次拼车", null);
        // Another user's post is seeded so the page can be shown to leave it out.
        community().addNews(503, 1, "别人的帖子", null);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, UserMainPageFragment.newInstance(me.user.id, me.user.id, 1)).commit();
        // Running the pending transaction at once attaches the fragment, so its list exists before
        // the test looks for it.
        host.getSupportFragmentManager().executePendingTransactions();
        ListView list = host.findViewById(android.R.id.list);
        View post = row(list, "第二次拼车");
        assertNotNull(viewWithText(list, "第一次拼车"));
        assertNull(viewWithText(list, "别人的帖子"));
        assertNotNull(viewWithText(list, me.user.name));

        post.findViewById(R.id.click_favour).performClick();
        waitFor(() -> community().news(second).getAsJsonArray("favours").size() == 1);
        // The row is already favoured here, so the shared helper's first tap asks to take it back.
        favourRefusedWhenChangedMeanwhile(post, second, me.user.id);

        // Tapping the row itself, rather than one of its buttons, opens the post's detail.
        post.performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(second, open.getLongExtra("newsId", 0));

        row(list, "第一次拼车").findViewById(R.id.del_news).performClick();
        confirm();
        waitFor(() -> community().news(first) == null);
        waitFor(() -> viewWithText(list, "第一次拼车") == null);
    }

    @Test
    public void favouringAgainAfterTakingItBackShowsTheCountItHad() {
        NewAccount me = loginAs("13800000001");
        long news = community().addNews(503, 1, "五个赞的帖子", null);
        // Five favours, the viewer's among them, so the row starts as favoured by the viewer with
        // a count of 5.
        for (long user : new long[]{me.user.id, 501, 502, 504, 505}) {
            community().news(news).getAsJsonArray("favours").add(new JsonPrimitive(user));
        }

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, UserMainPageFragment.newInstance(503, me.user.id, 1)).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        View post = row(host.findViewById(android.R.id.list), "五个赞的帖子");
        TextView count = post.findViewById(R.id.favor_count);
        assertEquals("5", count.getText().toString());

        post.findViewById(R.id.click_favour).performClick();
        // The first tap takes the viewer's favour back, 5 to 4, and the row's count follows the
        // server.
        waitFor(() -> community().news(news).getAsJsonArray("favours").size() == 4);
        assertEquals("4", count.getText().toString());
        post.findViewById(R.id.click_favour).performClick();
        waitFor(() -> community().news(news).getAsJsonArray("favours").size() == 5);
        assertEquals("5", count.getText().toString());
    }
}
