/*
 * Checks the Mine tab of the navigation screen: it shows the signed-in user's name and intro from
 * the backend, the cover that asks for a head photo, and the red point for an unchecked real name.
 * It then clicks each entry view in turn and compares the activity that the click started with the
 * one expected for it, reading each started intent through Robolectric's shadow of the navigation
 * screen.
 */
package com.evnonix.newpage.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.newpage.cash.activity.UserWalletActivity;
import com.evnonix.newpage.mine.activity.UserCommentsActivity;
import com.evnonix.newpage.mine.activity.UserDatumActivity;
import com.evnonix.newpage.mine.activity.UserMainNewPageActivity;
import com.evnonix.newpage.navigation.activity.NavigationActivity;
import com.evnonix.page.activity.PhotoStateActivity;
import com.evnonix.page.activity.UserCouponActivity;
import com.evnonix.page.activity.UserMoreActivity;
import com.evnonix.page.usercenter.activity.PersonalInfoActivity;

import org.junit.Test;

public class MineTabTest extends MineTestCase {

    @Test
    public void mineTabShowsTheProfileAndOpensEachEntry() {
        // Name and intro are written into the backend's copy of the user; signIn signs in again so
        // the tab shows them.
        signIn("13800000011", user -> {
            user.addProperty("name", "张三");
            user.addProperty("intro", "每天早上八点出发");
        });
        NavigationActivity navigation = openMineTab();

        assertEquals("张三", ((TextView) navigation.findViewById(R.id.tv_mine_name)).getText().toString());
        assertEquals("每天早上八点出发", ((TextView) navigation.findViewById(R.id.tv_mine_memo)).getText().toString());
        // no head image yet: the "need photo" cover; real name not checked: the red point
        assertEquals(View.VISIBLE, navigation.findViewById(R.id.iv_mine_cover).getVisibility());
        assertEquals(View.VISIBLE, navigation.findViewById(R.id.tv_point).getVisibility());

        // Each row pairs an entry view's id with the activity class that clicking it should start;
        // the array is Object[][], hence the casts below.
        Object[][] entries = {
                {R.id.dcpv_mine_photo, PhotoStateActivity.class},
                {R.id.tv_mine_memo, PersonalInfoActivity.class},
                {R.id.ll_mine_info, UserDatumActivity.class},
                {R.id.ll_mine_wallet, UserWalletActivity.class},
                {R.id.ll_mine_coupon, UserCouponActivity.class},
                {R.id.ll_mine_common, UserCommentsActivity.class},
                {R.id.ll_mine_more, UserMoreActivity.class},
                {R.id.user_main_page, UserMainNewPageActivity.class}};
        // Robolectric does not actually start the requested activities, so the navigation screen
        // stays in front for every click; getNextStartedActivity takes the intents in the order
        // they were started, one per click here.
        for (Object[] entry : entries) {
            navigation.findViewById((Integer) entry[0]).performClick();
            assertEquals(((Class<?>) entry[1]).getName(),
                    shadowOf(navigation).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
