/*
 * Runs the discovery tab against the stub backend that CommunityTestCase provides. The first test
 * has a second account like ME's post. It then checks the car-life and invite sections, the two
 * listed groups with the unread mark on the first, and that tapping a row opens that group's feed.
 * The second test signs up 21 invitees under ME's invite code and pages through the invite
 * records. Both reach the tab through the discovery helper, which needs a NavigationActivity
 * already returned by startApp.
 */
package com.evnonix.newpage.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.evnonix.R;
import com.evnonix.carlife.home.activity.CarlifeHomeActivity;
import com.evnonix.carlife.home.utils.CarlifeEntryLoader;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.community.activity.HomeFeedListActivity;
import com.evnonix.newpage.community.activity.InviteRecordsActivity;
import com.evnonix.newpage.community.model.GroupBean;
import com.evnonix.newpage.mine.activity.UserMainNewPageActivity;
import com.evnonix.newpage.navigation.activity.NavigationActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DiscoveryTest extends CommunityTestCase {

    /**
     * Clicks the second child of the nav group to switch tabs, then blocks until the group list
     * has at least one row, so callers never read an empty adapter.
     */
    private View discovery(NavigationActivity navigation) {
        navigation.getJazzyNavGroup().getChildAt(1).performClick();
        // The whole root view is returned, not the list, because callers look up sections such as
        // ll_car_life_section and ll_invite_records_section from it.
        View tab = navigation.findViewById(R.id.lv_items).getRootView();
        waitFor(() -> ((ListView) navigation.findViewById(R.id.lv_items)).getCount() > 0);
        return tab;
    }

    @Test
    public void discoveryListsTheGroupsWithUnreadMarksAndOpensOne() {
        NewAccount me = loginAs(ME);
        // OTHER liking ME's group-1 post leaves ME with one unread interaction, which the first
        // group row later shows as "1".
        long post = community().addNews(me.user.id, 1, "明早谁顺路去西二旗", null);
        loginAs(OTHER);
        api().favour(post, 1).toBlocking().first();
        loginAs(ME);

        NavigationActivity navigation = startApp();
        // signing in where the app has found the city (Beijing) opens the car-life services
        loginAs(ME);
        // The car-life section is only checked once the loader reports it enabled, so its texts
        // are present when the tab is read.
        waitFor(() -> CarlifeEntryLoader.getInstance().isEnable());
        View tab = discovery(navigation);
        ListView groups = (ListView) navigation.findViewById(R.id.lv_items);
        // the heartbeat brings the unread count of the like
        waitFor(() -> texts(row(groups, 0)).contains("1"));

        List<String> shown = texts(tab);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("爱驾助手", "洗车保养，上门取送", "邀请记录", "获取优惠")));
        // the company circle (id 2) is never listed
        assertEquals(2, groups.getAdapter().getCount());
        assertEquals("[同城圈, 1]", texts(row(groups, 0)).toString());
        assertEquals("[车主圈]", texts(row(groups, 1)).toString());

        // The click is checked through the next started intent, so CarlifeHomeActivity itself is
        // never run.
        tab.findViewById(R.id.ll_car_life_section).performClick();
        assertEquals(CarlifeHomeActivity.class.getName(),
                shadowOf(navigation).getNextStartedActivity().getComponent().getClassName());

        tapRow(groups, 0);
        HomeFeedListActivity feed = open(navigation, HomeFeedListActivity.class);
        // The tapped row's GroupBean travels to the feed as the serializable extra "group_bean",
        // which is why its name matches row 0.
        assertEquals("同城圈", ((GroupBean) feed.getIntent().getSerializableExtra("group_bean")).name);
    }

    @Test
    public void inviteRecordsArePagedFromTheDiscoveryTab() throws Exception {
        NewAccount me = loginAs(ME);
        // Each pass signs in 139000000 plus i padded by %02d (7 gives 13900000007), names it 乘客i
        // and sets ME's bdcode as its invite code, so 21 invitees exist: one more than a page.
        for (int i = 1; i <= 21; i++) {
            call("/v3/user/update", "{\"name\":\"乘客" + i + "\",\"invite_code\":\"" + me.user.bdcode + "\"}",
                    signIn(String.format("139000000%02d", i)));
        }
        NavigationActivity navigation = startApp();
        discovery(navigation).findViewById(R.id.ll_invite_records_section).performClick();
        InviteRecordsActivity records = open(navigation, InviteRecordsActivity.class);
        ListView list = records.getListView();
        // Waiting for more than 2 rows means the first page has arrived, not just a placeholder.
        waitFor(() -> list.getAdapter().getCount() > 2);

        // newest first, 20 a page
        assertEquals(20, records.getAdapter().getCount());
        assertTrue(texts(row(list, 0)).contains("乘客21"));
        clickText(footer(list), "查看更多");
        waitFor(() -> records.getAdapter().getCount() == 21);
        assertTrue(texts(row(list, 20)).contains("乘客1"));
        assertFalse(texts(footer(list)).contains("查看更多"));

        // The avatar on an invite row leads to that invitee's user page.
        row(list, 20).findViewById(R.id.iv_user_head).performClick();
        assertEquals(UserMainNewPageActivity.class.getName(),
                shadowOf(records).getNextStartedActivity().getComponent().getClassName());
    }
}
