/*
 * Tests the older circle feed against the stub community server. Posts are seeded with
 * community().addNews, CircleMainPageActivity is launched and rows are found by their text through
 * row(list, text). The first test covers paging in the second page, favouring, including the
 * server's refusals, opening a comment and deleting. The second covers staff hiding another user's
 * post, and the third opens the picture viewer at the tapped picture.
 */
package com.evnonix.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.community.activity.CircleMainPageActivity;
import com.evnonix.community.activity.NewsDetailActivity;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.community.activity.ShowImagesActivity;
import com.evnonix.utils.LoginUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

/** The older circle feed: pinned and paged posts, favour, comment, hide, delete. */
public class OldCircleTest extends OldCommunityTestCase {

    @Test
    public void feedPagesFavoursCommentsAndDeletes() {
        NewAccount me = loginAs("13800000001");
        // Ten posts by user 503 plus the one below add eleven to what the stub server already
        // holds, enough for the feed to need a second page.
        for (int i = 1; i <= 10; i++) {
            community().addNews(503, 1, "顺风车 " + i, null);
        }
        long mine = community().addNews(me.user.id, 1, "我的第一帖", null);
        CircleMainPageActivity circle = launch(CircleMainPageActivity.class, null);
        ListView list = circle.findViewById(android.R.id.list);
        ListView tops = circle.findViewById(R.id.tops);
        // The first page is in once the adapter holds at least 12 items.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 12);
        assertNotNull(viewWithText(tops, "天天圈公约：文明发言，互帮互助"));
        // pinned header + 14 posts + footer once the second page came in
        list.setSelection(list.getAdapter().getCount() - 1);
        // Selecting the last item brings the footer on screen, which loads the second page; 16 is
        // the total the comment above adds up.
        waitFor(() -> list.getAdapter().getCount() == 16);

        // Going back to the top makes the list lay out the post's row again so row() can find it.
        list.setSelection(0);
        View post = row(list, "我的第一帖");
        post.findViewById(R.id.click_favour).performClick();
        waitFor(() -> community().news(mine).getAsJsonArray("favours").size() == 1);
        // The favour count on the same row view goes from empty to 1 without the list being
        // reloaded.
        assertEquals("1", ((TextView) post.findViewById(R.id.favor_count)).getText().toString());
        favourRefusedWhenChangedMeanwhile(post, mine, me.user.id);

        post.findViewById(R.id.click_comment).performClick();
        // The comment tap only starts the detail; the test launches it itself from the recorded
        // intent.
        Intent comment = shadowOf(circle).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals(mine, comment.getLongExtra("newsId", 0));
        assertTrue(comment.getBooleanExtra("isComment", false));
        NewsDetailActivity detail = launch(NewsDetailActivity.class, comment);
        // Opening with isComment true brings the reply bar up without a further tap.
        waitFor(() -> detail.findViewById(R.id.reply_layout).getVisibility() == View.VISIBLE);
        detail.finish();

        post.findViewById(R.id.del_news).performClick();
        confirm();
        // The post is removed on the server first, then the row disappears from the feed.
        waitFor(() -> community().news(mine) == null);
        waitFor(() -> viewWithText(list, "我的第一帖") == null);
    }

    @Test
    public void staffHidesAnotherUsersPost() {
        NewAccount me = loginAs("13800000001");
        // Making the user staff is what lets LoginUtils.canHideNews turn true below.
        community().staff.add(me.user.id);
        CircleMainPageActivity circle = launch(CircleMainPageActivity.class, null);
        ListView list = circle.findViewById(android.R.id.list);
        // the title's refresh icon spins (hidden, and a tap is ignored) while the list or its next page loads
        View refresh = circle.findViewById(R.id.title_icon);
        waitFor(() -> LoginUtils.canHideNews() && refresh.getVisibility() == View.VISIBLE);
        refresh.performClick();
        // the rows are bound again once the new list is in; a row taken before would be dropped
        waitFor(() -> refresh.getVisibility() == View.VISIBLE);
        View post = row(list, "今天东三环好堵");
        waitFor(() -> post.findViewById(R.id.hide_news).getVisibility() == View.VISIBLE);
        post.findViewById(R.id.hide_news).performClick();
        confirm();
        // Hiding marks the stub's post 4 as hidden rather than removing it.
        waitFor(() -> community().news(4).has("hidden"));
        waitFor(() -> viewWithText(list, "今天东三环好堵") == null);
    }

    @Test
    public void tappingThePostsSecondPictureOpensTheViewerAtIt() {
        loginAs("13800000001");
        JsonArray images = new JsonArray();
        // Two pictures are attached, each with its source and a 400 by 300 size.
        for (String key : new String[] {"river", "bridge"}) {
            JsonObject image = new JsonObject();
            image.addProperty("src", "http://image-media.example/" + key + ".jpg");
            image.addProperty("w", 400);
            image.addProperty("h", 300);
            images.add(image);
        }
        community().addNews(503, 1, "傍晚的河边", images);
        CircleMainPageActivity circle = launch(CircleMainPageActivity.class, null);
        row(circle.findViewById(android.R.id.list), "傍晚的河边").findViewById(R.id.view_img2).performClick();
        Intent viewer = shadowOf(circle).getNextStartedActivity();
        assertEquals(ShowImagesActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer index is zero-based, so the second picture is index 1.
        assertEquals(1, viewer.getIntExtra("index", -1));
    }
}
