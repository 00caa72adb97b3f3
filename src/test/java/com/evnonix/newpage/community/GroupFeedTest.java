/*
 * Checks the first group's feed. The pinned notice comes first, then a page of posts and a footer
 * that loads more. The unread banner, fed by a like from OTHER, opens the message list. The "+"
 * button composes a post that lands just under the pinned notice.
 */
package com.evnonix.newpage.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.evnonix.R;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.community.activity.HomeFeedListActivity;
import com.evnonix.newpage.community.activity.MessageListActivity;
import com.evnonix.newpage.community.activity.SubmitNewsActivity;

import org.junit.Test;

public class GroupFeedTest extends CommunityTestCase {

    @Test
    public void groupFeedShowsPinnedAndPagedPostsMessagesAndANewPost() {
        NewAccount me = loginAs(ME);
        // Twenty posts by user 502 and then ME's post make ME's the newest, so it sits at row 1
        // right after the pinned notice.
        for (int i = 1; i <= 20; i++) {
            community().addNews(502, 1, "路况播报" + i, null);
        }
        long mine = community().addNews(me.user.id, 1, "求拼车去机场", null);
        loginAs(OTHER);
        api().favour(mine, 1).toBlocking().first();
        loginAs(ME);

        HomeFeedListActivity feed = openGroup(0);
        ListView list = feed.getListView();
        // the pinned post leads, then 20 posts newest first
        assertEquals(21, feed.getAdapter().getCount());
        assertTrue(texts(row(list, 0)).contains("天天圈公约：文明发言，互帮互助"));
        assertTrue(texts(row(list, 1)).contains("求拼车去机场"));
        clickText(footer(list), "查看更多");
        waitFor(() -> feed.getAdapter().getCount() == 25);
        assertTrue(texts(row(list, 24)).contains("公司附近新开了一家面馆，味道不错"));

        // the heartbeat's unread count opens the group's messages
        assertEquals("[1条新消息]", texts(feed.findViewById(R.id.fl_new_message_container)).toString());
        feed.findViewById(R.id.fl_new_message_container).performClick();
        MessageListActivity messages = open(feed, MessageListActivity.class);
        waitFor(() -> messages.getAdapter().getCount() > 0);
        assertTrue(texts(row(messages.getListView(), 0)).contains("求拼车去机场"));
        messages.finish();
        back(messages, feed);

        // "+" writes a post, which comes back at the top below the pinned one
        feed.findViewById(R.id.btn_sns_home_new_feed).performClick();
        SubmitNewsActivity submit = open(feed, SubmitNewsActivity.class);
        ((EditText) submit.findViewById(R.id.content_text)).setText("周六去怀柔，有空位");
        submit.getToolbarWrapper().getRightButton().performClick();
        waitFor(submit::isFinishing);
        back(submit, feed);
        assertEquals("发布成功", lastToast());
        // The feed shows the new post at row 1 without any reload step in the test.
        assertTrue(texts(row(list, 1)).contains("周六去怀柔，有空位"));
    }
}
