/*
 * Tests the older news detail screen against the stub community server. The first test opens post
 * 3, which the stub holds with one comment already. It sends a reply, favours the post, and shows
 * the server's refusals when the favour changed elsewhere. It then deletes its own comment and
 * answers someone else's. The second test deletes its own post and, as staff, hides another's;
 * either way the detail closes and the feed drops the row.
 */
package com.evnonix.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evnonix.R;
import com.evnonix.community.activity.CircleMainPageActivity;
import com.evnonix.community.activity.NewsDetailActivity;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.stub.server.CommunityArea;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

/** The older news detail: the post, its comments, reply, favour, delete and hide. */
public class OldNewsDetailTest extends OldCommunityTestCase {

    @Test
    public void detailShowsPostAndTakesReplyAndFavour() {
        NewAccount me = loginAs("13800000001");
        CommunityArea community = community();
        // newsId goes in as a long, the same type the circle's comment intent carries it as.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("newsId", 3L);
        NewsDetailActivity detail = launch(NewsDetailActivity.class, intent);
        View root = detail.getWindow().getDecorView();
        // The post and its comments load asynchronously; the seeded comment's text shows they are
        // in.
        waitFor(() -> viewWithText(root, "我要一个座位") != null);
        assertNotNull(viewWithText(root, "明早7点从回龙观去国贸，可带两人"));

        detail.findViewById(R.id.reply_btn).performClick();
        ((EditText) detail.findViewById(R.id.text_input)).setText("算我一个");
        detail.findViewById(R.id.send).performClick();
        waitFor(() -> viewWithText(root, "算我一个") != null);
        // Two comments on the server: the one the stub held plus the new reply.
        assertEquals(2, community.comments(3).size());

        detail.findViewById(R.id.favour_layout).performClick();
        waitFor(() -> community.news(3).getAsJsonArray("favours").size() == 1);
        // The server stores the favour as the signed-in user's id.
        assertEquals(me.user.id, community.news(3).getAsJsonArray("favours").get(0).getAsLong());
        // changed meanwhile on another screen: the server refuses, and the toast says why
        community.news(3).getAsJsonArray("favours").remove(0);
        detail.findViewById(R.id.favour_layout).performClick();
        // The screen still believes the post is favoured, so the tap asks to take the favour back,
        // and the server answers that there is none.
        waitFor(() -> "还没有赞过".equals(ShadowToast.getTextOfLatestToast()));
        community.news(3).getAsJsonArray("favours").add(new com.google.gson.JsonPrimitive(me.user.id));
        detail.findViewById(R.id.favour_layout).performClick();
        waitFor(() -> "已经赞过了".equals(ShadowToast.getTextOfLatestToast()));

        // my own comment: tap, confirm "删除?"
        ListView comments = detail.findViewById(R.id.comments_list);
        View mine = row(comments, "算我一个");
        // The id passed is 0, since the tap is on the user's own comment.
        comments.performItemClick(mine, comments.getPositionForView(mine), 0);
        confirm();
        waitFor(() -> community.comments(3).size() == 1);
        waitFor(() -> viewWithText(root, "算我一个") == null);

        // someone else's comment: tap, confirm "回复@…", and the reply answers that comment
        View theirs = row(comments, "我要一个座位");
        int at = comments.getPositionForView(theirs);
        // Unlike the tap above, this passes the adapter id at the row's position, as a real tap
        // would.
        comments.performItemClick(theirs, at, comments.getItemIdAtPosition(at));
        confirm();
        EditText input = detail.findViewById(R.id.text_input);
        // Confirming turns the input into a reply to that comment, and its hint starts with "回复"
        // (reply).
        assertTrue(String.valueOf(input.getHint()), input.getHint().toString().startsWith("回复"));
        input.setText("几点出发");
        detail.findViewById(R.id.send).performClick();
        waitFor(() -> community.comments(3).size() == 2);
        // The new comment is stored against user 502, whom the test expects as the author of the
        // answered comment.
        assertEquals(502, community.comments(3).get(1).get("target_user_id").getAsLong());
    }

    @Test
    public void deletingOwnPostClosesItAndTheFeedDropsIt_staffHidesOthers() {
        NewAccount me = loginAs("13800000001");
        long mine = community().addNews(me.user.id, 1, "要删的帖子", null);
        community().staff.add(me.user.id);
        CircleMainPageActivity circle = launch(CircleMainPageActivity.class, null);
        ListView list = circle.findViewById(android.R.id.list);
        // Tapping the post's text opens its detail.
        row(list, "要删的帖子").findViewById(R.id.content).performClick();
        NewsDetailActivity detail = follow(circle, NewsDetailActivity.class);
        waitFor(() -> viewWithText(detail.getWindow().getDecorView(), "要删的帖子") != null);
        detail.findViewById(R.id.del_news).performClick();
        confirm();
        // Deleting removes the post on the server and closes the detail, both waited for together.
        waitFor(() -> community().news(mine) == null && detail.isFinishing());
        waitFor(() -> viewWithText(list, "要删的帖子") == null);

        // The feed screen is still open, so the next post is opened from the same list.
        row(list, "今天东三环好堵").findViewById(R.id.content).performClick();
        NewsDetailActivity other = follow(circle, NewsDetailActivity.class);
        waitFor(() -> other.findViewById(R.id.hide_news).getVisibility() == View.VISIBLE);
        other.findViewById(R.id.hide_news).performClick();
        confirm();
        // Hiding marks post 4 hidden on the server and closes this detail as well.
        waitFor(() -> community().news(4).has("hidden") && other.isFinishing());
        waitFor(() -> viewWithText(list, "今天东三环好堵") == null);
    }
}
