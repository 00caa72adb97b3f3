/*
 * Checks the received-comments list on the mine tab: a driver leaves 25 comments on the signed-in
 * user, the first load shows 20 rows, and clicking the list footer loads the remaining 5 so the
 * adapter holds 25.
 */
package com.evnonix.newpage.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.evnonix.R;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.mine.activity.UserCommentsActivity;
import com.evnonix.stub.server.MineArea;
import com.evnonix.view.widget.RefreshListView;

import org.junit.Test;

public class UserCommentsTest extends MineTestCase {

    @Test
    public void commentsReceivedArePagedNewestFirst() {
        NewAccount driver = signIn("13800000052", user -> user.addProperty("name", "王师傅"));
        NewAccount me = signIn("13800000051", user -> user.addProperty("name", "小李"));
        for (int i = 1; i <= 25; i++) {
            // The score is i % 3 - 1, so i = 1, 2, 3 give 0, 1, -1; for i = 25 it is 25 % 3 - 1 =
            // 0, the score behind the 中评 label checked below.
            server.area(MineArea.class).addComment(driver.user.id, "driver", me.user.id, i % 3 - 1, "第" + i + "次拼车");
        }
        UserCommentsActivity comments = clickAndFollow(openMineTab(), R.id.ll_mine_common, UserCommentsActivity.class);
        waitFor(() -> comments.getAdapter().getCount() == 20);
        RefreshListView list = comments.getListView();
        assertTrue(texts(list).containsAll(java.util.Arrays.asList("王师傅", "车主", "中评/第25次拼车")));

        ListAdapter rows = list.getAdapter();
        // The adapter's last position is the load-more footer rather than a comment row; its
        // second child is the view that takes the click.
        View footer = rows.getView(rows.getCount() - 1, null, list);
        ((ViewGroup) footer).getChildAt(1).performClick();
        waitFor(() -> comments.getAdapter().getCount() == 25);
        assertEquals(25, comments.getAdapter().getCount());
    }
}
