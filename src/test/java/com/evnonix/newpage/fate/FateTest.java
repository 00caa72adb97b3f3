/*
 * Checks the meet cards. A social-enabled user sees two others, follows the first and skips the
 * second. That reaches the end-of-day message, and the followed list then holds only the one
 * followed.
 */
package com.evnonix.newpage.fate;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.evnonix.R;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.fate.activity.FateCardStackActivity;
import com.evnonix.newpage.fate.activity.LovedActivity;
import com.evnonix.newpage.navigation.activity.NavigationActivity;
import com.evnonix.newpage.order.RideTestCase;

import org.junit.Test;

public class FateTest extends RideTestCase {

    @Test
    public void meetShowsTodaysPeopleFollowingOneMissingOneAndListsWhomIFollow() {
        NewAccount me = signIn("13800000101", "小明");
        // Setting is_social for ME is what lets the card stack be opened with people in it.
        update(me, "{\"is_social\":1}");
        signIn("13800000102", "小红");
        signIn("13800000103", "小刚");
        loginAs("13800000101");

        NavigationActivity navigation = home();
        navigation.findViewById(R.id.btn_fate).performClick();
        FateCardStackActivity fate = follow(navigation, FateCardStackActivity.class);
        waitFor(() -> shown(fate).contains("小红"));

        // Following 小红 moves the stack on to 小刚, and skipping him empties it, so the end texts
        // report 0 for tomorrow.
        fate.findViewById(R.id.btn_fate_follow).performClick();
        assertTrue(shown(fate), shown(fate).contains("小刚"));
        fate.findViewById(R.id.btn_fate_miss).performClick();
        waitFor(() -> shown(fate).contains("明天还会遇见0位同路人"));
        assertTrue(shown(fate).contains("今天的缘分已经看完啦"));

        viewWithText(fate.getWindow().getDecorView(), "我关注的").performClick();
        LovedActivity loved = follow(fate, LovedActivity.class);
        ListView list = (ListView) loved.findViewById(R.id.list);
        waitFor(() -> texts(list).contains("小红"));
        // Only the followed person is listed; the skipped one must not be.
        assertTrue(texts(list).toString(), !texts(list).contains("小刚"));
    }
}
