/*
 * Tests the circle's new-message entrance. Another account comments on and favours my post through
 * the app's CommunityService, so the calls are signed by whichever account loginAs last signed in.
 * Back as the first user, the entrance counts those actions and opens NewMessagesActivity, whose
 * rows open the post. The second test has the circle's periodic poll bring the entrance up without
 * reopening the screen.
 */
package com.evnonix.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListView;

import com.evnonix.R;
import com.evnonix.app.AppProxy;
import com.evnonix.community.activity.CircleMainPageActivity;
import com.evnonix.community.activity.NewMessagesActivity;
import com.evnonix.community.activity.NewsDetailActivity;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.service.CommunityService;
import com.evnonix.utils.LoginUtils;

import org.junit.Test;

/** New messages: the circle's "N条新消息" opens the list of what others did on my posts; a row opens the post. */
public class OldNewMessagesTest extends OldCommunityTestCase {

    @Test
    public void newMessagesListOpensThePost() {
        NewAccount me = loginAs("13800000001");
        long mine = community().addNews(me.user.id, 1, "周五谁去机场", null);
        // The comment and favour must come from a second account, because actions on my own post
        // are not expected to appear as new messages.
        loginAs("13800000002");
        CommunityService service = AppProxy.getInstance().getApiRestAdapter().create(CommunityService.class);
        service.comment(mine, "我去，带上我").toBlocking().first();
        service.favour(mine, 1).toBlocking().first();
        // Signing in again as the owner before the circle launches means its first load counts the
        // two actions.
        loginAs("13800000001");

        CircleMainPageActivity circle = launch(CircleMainPageActivity.class, null);
        View entrance = circle.findViewById(R.id.new_message_entrance);
        waitFor(() -> entrance.getVisibility() == View.VISIBLE);
        // Two new messages: the one comment and the one favour.
        assertNotNull(viewWithText(entrance, "2条新消息"));
        entrance.performClick();
        NewMessagesActivity messages = follow(circle, NewMessagesActivity.class);

        ListView list = messages.findViewById(android.R.id.list);
        View comment = row(list, "我去，带上我");
        // The click carries the list position and adapter id of the comment row, as a real tap
        // would.
        list.performItemClick(comment, list.getPositionForView(comment), list.getItemIdAtPosition(list.getPositionForView(comment)));
        NewsDetailActivity detail = follow(messages, NewsDetailActivity.class);
        // The detail loads the post asynchronously, so its text is waited for before the comment
        // is checked.
        waitFor(() -> viewWithText(detail.getWindow().getDecorView(), "周五谁去机场") != null);
        assertNotNull(viewWithText(detail.getWindow().getDecorView(), "我去，带上我"));
    }

    @Test
    public void circlePollsPantEveryStep() {
        NewAccount me = loginAs("13800000001");
        long mine = community().addNews(me.user.id, 1, "周五谁去机场", null);
        CircleMainPageActivity circle = launch(CircleMainPageActivity.class, null);
        View entrance = circle.findViewById(R.id.new_message_entrance);
        waitFor(() -> viewWithText(circle.findViewById(android.R.id.list), "周五谁去机场") != null);
        // Nobody has acted on the post yet, so the entrance stays hidden.
        assertEquals(View.GONE, entrance.getVisibility());

        loginAs("13800000002");
        AppProxy.getInstance().getApiRestAdapter().create(CommunityService.class).favour(mine, 1).toBlocking().first();
        loginAs("13800000001");
        // Advancing the clock by one poll interval lets the circle poll once more while it stays
        // open.
        idleFor(LoginUtils.getPantInterval());
        waitFor(() -> entrance.getVisibility() == View.VISIBLE);
        // Only the one favour happened, so the entrance counts one new message.
        assertNotNull(viewWithText(entrance, "1条新消息"));
    }
}
