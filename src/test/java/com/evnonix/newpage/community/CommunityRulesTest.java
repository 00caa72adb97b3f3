/*
 * Checks community rules on a group feed. A post by a company member makes liking and commenting
 * need the viewer's own company info, and an ordinary viewer gets no admin or delete actions.
 * Comments and new posts need non-blank content within a length limit. openPost finds a post by
 * its text among the feed rows, taps it and waits for the detail to load.
 */
package com.evnonix.newpage.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;

import com.evnonix.R;
import com.evnonix.newpage.community.activity.FeedDetailActivity;
import com.evnonix.newpage.community.activity.HomeFeedListActivity;
import com.evnonix.newpage.community.activity.SubmitNewsActivity;

import org.junit.Test;

public class CommunityRulesTest extends CommunityTestCase {

    private FeedDetailActivity openPost(HomeFeedListActivity feed, String content) {
        // Builds each row view from the adapter and matches the post text. The first match is
        // opened, and no match fails the test.
        for (int i = 0; i < feed.getAdapter().getCount(); i++) {
            if (texts(row(feed.getListView(), i)).contains(content)) {
                tapRow(feed.getListView(), i);
                FeedDetailActivity detail = open(feed, FeedDetailActivity.class);
                waitFor(() -> detail.getAdapter().getCount() > 0);
                return detail;
            }
        }
        throw new AssertionError("no post " + content);
    }

    @Test
    public void aPostByACompanyMemberFollowsTheCompanyCircleRights() {
        loginAs(ME);
        FeedDetailActivity detail = openPost(openGroup(0), "公司附近新开了一家面馆，味道不错");

        // the poster gave a company, so liking and commenting take the company circle's rights
        detail.findViewById(R.id.fl_sns_feed_action_like).performClick();
        assertEquals("请先填写公司信息", lastToast());
        detail.findViewById(R.id.fl_sns_feed_action_comment).performClick();
        assertEquals("请先填写公司信息", lastToast());
        // Neither tap reached the server: the favours list of news 2 is still empty.
        assertEquals(0, community().news(2).getAsJsonArray("favours").size());
        // an ordinary user is no group admin, and the post is not his own
        assertEquals(View.GONE, detail.findViewById(R.id.ll_sns_feed_detail_internal_action_container).getVisibility());
        assertFalse(texts(detail.getToolbarWrapper().getToolbar()).contains("删除"));
    }

    @Test
    public void commentsAndPostsNeedContentWithinTheConfiguredLength() {
        loginAs(ME);
        HomeFeedListActivity feed = openGroup(0);
        FeedDetailActivity detail = openPost(feed, "明早7点从回龙观去国贸，可带两人");
        detail.findViewById(R.id.fl_sns_feed_action_comment).performClick();
        ((EditText) detail.findViewById(R.id.text_input)).setText("   ");
        // Content of spaces only counts as empty. The send is refused, and comments(3) still holds
        // only the one comment it had.
        detail.findViewById(R.id.btn_sns_comment_send).performClick();
        assertEquals("请输入回复内容", lastToast());
        assertEquals(1, community().comments(3).size());
        // back() demands a finishing screen, so the detail is finished first. The feed then
        // resumes before its new-post button is used.
        detail.finish();
        back(detail, feed);

        feed.findViewById(R.id.btn_sns_home_new_feed).performClick();
        SubmitNewsActivity submit = open(feed, SubmitNewsActivity.class);
        submit.getToolbarWrapper().getRightButton().performClick();
        assertEquals("内容不能为空哦！", lastToast());
        EditText content = (EditText) submit.findViewById(R.id.content_text);
        content.setText(new String(new char[600]).replace('\0', '路'));
        // 600 characters are set, but the field keeps only 500.
        assertEquals(500, content.length());
    }
}
