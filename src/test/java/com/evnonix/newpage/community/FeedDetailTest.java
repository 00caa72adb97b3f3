/*
 * Drives the post detail screen from start to end. It seeds a named commenter (老王) and poster
 * (小李), then opens the post from the first group's feed. Next it likes, lists likers and unlikes,
 * replies to the comment, comments on the post and deletes that comment. Last it visits the
 * poster's page and deletes the post. Each step is checked both on screen and in the stub
 * community store read through community(). The two helpers, confirm and send, are shared by the
 * delete and comment steps.
 */
package com.evnonix.newpage.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.community.activity.FeedDetailActivity;
import com.evnonix.newpage.community.activity.HomeFeedListActivity;
import com.evnonix.newpage.community.activity.NewsFavorsActivity;
import com.evnonix.newpage.community.activity.UserMainPageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FeedDetailTest extends CommunityTestCase {

    /**
     * Accepts whatever dialog was shown last by pressing its right_cancel_btn. It must follow
     * directly after the click that raised the delete prompt, or it would press a stale dialog.
     */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.right_cancel_btn).performClick();
    }

    /**
     * Whether the text goes out as a reply or a plain comment depends on what was tapped before;
     * send only fills the box and presses send.
     */
    private void send(FeedDetailActivity detail, String text) {
        ((EditText) detail.findViewById(R.id.text_input)).setText(text);
        detail.findViewById(R.id.btn_sns_comment_send).performClick();
    }

    @Test
    public void postDetailLikesCommentsRepliesAndDeletes() throws Exception {
        String other = loginAs(OTHER).ticket;
        call("/v3/user/update", "{\"name\":\"老王\"}", other);
        NewAccount me = loginAs(ME);
        call("/v3/user/update", "{\"name\":\"小李\"}", me.ticket);
        long post = community().addNews(me.user.id, 1, "求拼车去机场", null);
        loginAs(OTHER);
        api().comment(post, "几点出发？").toBlocking().first();
        loginAs(ME);

        HomeFeedListActivity feed = openGroup(0);
        // Row 0 of the group feed is the pinned notice, so the newly added post is row 1.
        tapRow(feed.getListView(), 1);
        FeedDetailActivity detail = open(feed, FeedDetailActivity.class);
        ListView list = detail.getListView();
        // Two rows: the post header and OTHER's one comment.
        waitFor(() -> detail.getAdapter().getCount() == 2);
        assertTrue(texts(row(list, 1)).containsAll(java.util.Arrays.asList("老王", "几点出发？")));

        // like, see the likers, unlike
        detail.findViewById(R.id.fl_sns_feed_action_like).performClick();
        // The counter goes from its text 赞 to "1" on a like and back to 赞 on unlike, never to "0".
        waitFor(() -> "1".equals(((TextView) detail.findViewById(R.id.tv_sns_favor_count)).getText().toString()));
        assertEquals(1, community().news(post).getAsJsonArray("favours").size());
        row(list, 0).findViewById(R.id.ll_sns_feed_detail_favor_list_container).performClick();
        NewsFavorsActivity likers = open(detail, NewsFavorsActivity.class);
        assertTrue(texts(likers.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("点赞（1）", "小李")));
        assertFalse(texts(likers.getWindow().getDecorView()).contains("查看更多"));
        likers.finish();
        // finish alone does not return control here; back hands the foreground back to the detail
        // screen before it is clicked again.
        back(likers, detail);
        detail.findViewById(R.id.fl_sns_feed_action_like).performClick();
        waitFor(() -> "赞".equals(((TextView) detail.findViewById(R.id.tv_sns_favor_count)).getText().toString()));

        // reply to the comment, then comment on the post
        tapRow(list, 1);
        // Tapping a comment row turns the input into a reply to that comment's author, as the hint
        // shows.
        assertEquals("回复老王", ((EditText) detail.findViewById(R.id.text_input)).getHint().toString());
        send(detail, "八点");
        // The row count climbs from 2 to 3 with the reply and to 4 with the new comment. The store
        // then holds 3 comments: OTHER's, the reply and 已找到车.
        waitFor(() -> detail.getAdapter().getCount() == 3);
        detail.findViewById(R.id.fl_sns_feed_action_comment).performClick();
        send(detail, "已找到车");
        waitFor(() -> detail.getAdapter().getCount() == 4);
        assertEquals(3, community().comments(post).size());
        // The reply row names ME as 我 and shows whom it answers.
        assertTrue(texts(row(list, 2)).containsAll(java.util.Arrays.asList("我", "回复", "老王", "八点")));

        // delete my own comment
        tapRow(list, 3);
        confirm();
        waitFor(() -> detail.getAdapter().getCount() == 3);
        assertEquals(2, community().comments(post).size());

        // the poster's page, with the poster's posts
        row(list, 0).findViewById(R.id.head_sns_feed_content_author).performClick();
        UserMainPageActivity page = open(detail, UserMainPageActivity.class);
        waitFor(() -> page.getAdapter().getCount() == 2);
        assertTrue(texts(page.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("我", "小李", "求拼车去机场")));
        page.finish();
        back(page, detail);

        // delete my own post: it leaves the feed too
        clickText(detail.getToolbarWrapper().getToolbar(), "删除");
        confirm();
        waitFor(detail::isFinishing);
        assertNull(community().news(post));
        back(detail, feed);
        assertFalse(texts(row(feed.getListView(), 1)).contains("求拼车去机场"));
    }
}
