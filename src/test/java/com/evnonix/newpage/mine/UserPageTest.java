/*
 * Drives a user's profile page through the UI against the stub server. openDriverPage builds the
 * shared fixture: it signs in a driver with a full profile, then signs in the viewer, adds one
 * comment from the driver to the viewer, and reaches the driver's page by tapping that comment's
 * avatar. It stores both accounts in fields that later assertions read. Tests then check the
 * rendered profile and use the relation bar and the overflow menu, verifying the effects in the
 * stub server's RelationArea, while actAs switches accounts to send relation changes straight
 * through the API.
 */
package com.evnonix.newpage.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evnonix.R;
import com.evnonix.api.FriendService;
import com.evnonix.app.AppProxy;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.im.activity.AddFriendActivity;
import com.evnonix.newpage.im.activity.ConversationActivity;
import com.evnonix.newpage.mine.activity.UserCommentsActivity;
import com.evnonix.newpage.mine.activity.UserMainNewPageActivity;
import com.evnonix.newpage.mine.view.CommentItemView;
import com.evnonix.page.relation.ReportReasonActivity;
import com.evnonix.page.relation.ShieldReasonActivity;
import com.evnonix.page.usercenter.activity.PersonalInfoActivity;
import com.evnonix.stub.server.MineArea;
import com.evnonix.stub.server.RelationArea;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class UserPageTest extends MineTestCase {

    /**
     * Set by openDriverPage, and null in a test that does not call it.
     */
    private NewAccount driver;
    private NewAccount me;

    /** A driver who commented on me; I open the driver's page from the comment's avatar. */
    private UserMainNewPageActivity openDriverPage() {
        // Each profile field set here backs an assertion below, such as voice length 12 shown as
        // 12'' and the car model on the driver card.
        driver = signIn("13800000062", user -> {
            user.addProperty("name", "王师傅");
            user.addProperty("sex", 1);
            user.addProperty("school_name", "复旦大学");
            user.addProperty("emotional_state", 1);
            user.addProperty("hobby", "跑步 摄影");
            JsonArray tags = new JsonArray();
            tags.add(new JsonPrimitive("守时"));
            user.add("tags", tags);
            JsonObject voice = new JsonObject();
            voice.addProperty("url", "http://media-cdn.example/intro");
            voice.addProperty("length", 12);
            user.add("voice_intro", voice);
            user.getAsJsonObject("driver").addProperty("state", 2);
            user.getAsJsonObject("car").addProperty("model", "大众 朗逸");
            user.getAsJsonObject("car").addProperty("number", "京A12345");
        });
        me = signIn("13800000061", user -> user.addProperty("name", "小李"));
        // Score 1 from the driver to the viewer; this single comment makes the comments list hold
        // exactly one row.
        server.area(MineArea.class).addComment(driver.user.id, "driver", me.user.id, 1, "很准时");

        UserCommentsActivity comments = clickAndFollow(openMineTab(), R.id.ll_mine_common, UserCommentsActivity.class);
        waitFor(() -> comments.getAdapter().getCount() == 1);
        ViewGroup list = comments.getListView();
        // Scans the list's child views and keeps the last CommentItemView, skipping any other
        // views the list holds; with one comment there is one such row.
        CommentItemView row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof CommentItemView) {
                row = (CommentItemView) list.getChildAt(i);
            }
        }
        UserMainNewPageActivity page = clickAndFollow(comments, row.getHeadView(), UserMainNewPageActivity.class);
        // The title is filled once the profile loads, so waiting on it ensures the page shows the
        // driver's data before the assertions run.
        waitFor(() -> "王师傅".equals(textOf(page, R.id.tv_page_title)));
        return page;
    }

    @Test
    public void onTheOwnPageTheEmptyPhotoAreaOpensProfileEditing() {
        NewAccount self = signIn("13800000063", user -> user.addProperty("name", "小周"));
        // Opened directly with the viewer's own id, not from a comment, to get the owner's variant
        // of the page.
        UserMainNewPageActivity page = launch(UserMainNewPageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UserMainNewPageActivity.class).putExtra("id", self.user.id));
        waitFor(() -> "小周".equals(textOf(page, R.id.tv_page_title)));
        assertEquals("上传照片", textOf(page, R.id.photo_tags));
        // On one's own page the invite area starts profile editing instead of sending a photo
        // invite.
        page.findViewById(R.id.layout_invite).performClick();
        assertEquals(PersonalInfoActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aUsersPageShowsTheProfileAndTheRelationBarActs() {
        UserMainNewPageActivity page = openDriverPage();
        // Voice length 12 from the fixture is rendered with two apostrophes after the number.
        assertEquals("12''", textOf(page, R.id.head_sound));
        assertEquals(View.VISIBLE, page.findViewById(R.id.dcmv_page).getVisibility());
        assertTrue(texts(page.findViewById(R.id.dcmv_page)).contains("车型：大众 朗逸"));
        // emotional_state 1 from the fixture is shown as this label.
        assertEquals("单身", textOf(page, R.id.page_label_status));
        assertEquals("复旦大学", textOf(page, R.id.page_label_school));
        assertEquals("添加好友", textOf(page, R.id.relation_action));

        // Both the greet and the photo invite are recorded on the relation row from the viewer to
        // the driver, read below as hi_state and invite_photo_state of 1.
        page.findViewById(R.id.relation_greet).performClick();
        assertEquals("已打招呼", textOf(page, R.id.relation_greet));
        assertEquals("邀TA传照片", textOf(page, R.id.photo_tags));
        page.findViewById(R.id.photo_invite).performClick();
        waitFor(() -> "已邀请".equals(textOf(page, R.id.photo_tags)));
        JsonObject relation = server.area(RelationArea.class).relation(me.user.id, driver.user.id);
        assertEquals(1, relation.get("hi_state").getAsInt());
        assertEquals(1, relation.get("invite_photo_state").getAsInt());

        page.findViewById(R.id.relation_im).performClick();
        assertEquals(ConversationActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHobbiesShowInTheOrderTheUserEnteredThem() {
        UserMainNewPageActivity page = openDriverPage();
        // The hobby string from the fixture is split on its space into two labels that keep the
        // entered order.
        assertEquals(Arrays.asList("跑步", "摄影"), texts(page.findViewById(R.id.plv_page)));
    }

    @Test
    public void aFriendRequestIsSentThenTheFriendIsDeletedAndUnfollowed() {
        UserMainNewPageActivity page = openDriverPage();
        AddFriendActivity add = clickAndFollow(page, R.id.relation_action, AddFriendActivity.class);
        // The send button is found by its label text in the whole window, not by id.
        viewWithText(add.getWindow().getDecorView(), add.getString(R.string.send)).performClick();
        waitFor(add::isFinishing);
        // Hands the finished AddFriendActivity's result back to the page, which then shows the
        // pending label.
        deliverResult(page, add);
        assertEquals("等待同意", textOf(page, R.id.relation_action));
        // The request text the server stores is the default built from the viewer's name.
        assertEquals("我是小李", server.area(RelationArea.class).requestContent(me.user.id, driver.user.id));

        // the driver accepts; I follow the driver (the fate part's follow)
        actAs("13800000062", new FriendService.DealFriendRequest(me.user.id, FriendService.DealFriendRequest.Type.AGREE));
        actAs("13800000061", new FriendService.DealFriendRequest(driver.user.id, FriendService.DealFriendRequest.Type.FOLLOW));
        // Relaunching with the same intent gives a fresh page that loads the relation as it now
        // stands.
        UserMainNewPageActivity friendPage = launch(UserMainNewPageActivity.class, page.getIntent());
        waitFor(() -> "已是好友".equals(textOf(friendPage, R.id.relation_action)));

        // Deleting the friend asks for confirmation, which the two-argument chooseInMenu accepts.
        chooseInMenu(friendPage, R.id.action_delete_friend);
        waitFor(() -> "添加好友".equals(textOf(friendPage, R.id.relation_action)));
        chooseInMenu(friendPage, R.id.action_cancel_focus);
        RelationArea relations = server.area(RelationArea.class);
        // The unfollow is awaited on the server row, then friend_state is checked as 0 to confirm
        // the earlier delete.
        waitFor(() -> relations.relation(me.user.id, driver.user.id).get("focus_state").getAsInt() == 0);
        assertEquals(0, relations.relation(me.user.id, driver.user.id).get("friend_state").getAsInt());
    }

    @Test
    public void aReportWithoutTheRoleSendsTheRoleItsReasonsWereListedFor() {
        // no comment yet, so the page leaves the "role" extra out
        UserMainNewPageActivity page = openDriverPage();
        // The report screen lists reasons; clicking the first row's box selects the reason the
        // server records below.
        ReportReasonActivity report = chooseInMenu(page, R.id.action_report, ReportReasonActivity.class);
        ListView reasons = (ListView) report.findViewById(R.id.report_list_view);
        reasons.getAdapter().getView(0, null, reasons).findViewById(R.id.report_box).performClick();
        report.findViewById(R.id.tt_base_right_text).performClick();
        waitFor(report::isFinishing);
        JsonObject received = server.area(RelationArea.class).reports().get(0);
        assertEquals("黑车", received.get("reason").getAsString());
        // from is the role value sent with the report, 0 in this case.
        assertEquals(0, received.get("from").getAsInt());
    }

    @Test
    public void aUserIsReportedAndShieldedFromTheMenu() {
        UserMainNewPageActivity first = openDriverPage();
        // a passenger commented on the driver last, so the driver is reported as a passenger's driver (role 0)
        server.area(MineArea.class).addComment(me.user.id, "passenger", driver.user.id, 0, "有点晚");
        UserMainNewPageActivity page = launch(UserMainNewPageActivity.class, first.getIntent());
        waitFor(() -> "评价(1)".equals(textOf(page, R.id.tv_page_comment)));

        ReportReasonActivity report = chooseInMenu(page, R.id.action_report, ReportReasonActivity.class);
        ListView reasons = (ListView) report.findViewById(R.id.report_list_view);
        reasons.getAdapter().getView(0, null, reasons).findViewById(R.id.report_box).performClick();
        report.findViewById(R.id.tt_base_right_text).performClick();
        waitFor(report::isFinishing);
        JsonObject received = server.area(RelationArea.class).reports().get(0);
        assertEquals(driver.user.id, received.get("target_id").getAsLong());
        assertEquals(0, received.get("from").getAsInt());
        assertEquals("黑车", received.get("reason").getAsString());

        ShieldReasonActivity shield = chooseInMenu(page, R.id.action_shield, ShieldReasonActivity.class);
        ListView shieldReasons = (ListView) shield.findViewById(R.id.shield_list_view);
        // row 0 is the header
        shieldReasons.getAdapter().getView(1, null, shieldReasons).findViewById(R.id.shield_radio).performClick();
        shield.findViewById(R.id.tt_base_right_text).performClick();
        waitFor(shield::isFinishing);
        assertEquals("车主素质差", server.area(RelationArea.class).shieldReason(me.user.id, driver.user.id));
    }

    /** Signs in as the mobile's user and sends a relation change the way the app sends it. */
    private void actAs(String mobile, FriendService.DealFriendRequest request) {
        // loginAs changes the app's current account, so the API call below is made as that
        // mobile's user.
        loginAs(mobile);
        AppProxy.getInstance().getApiRestAdapter().create(FriendService.class)
                .dealFriend(BaseActivity.buildHttpString(request)).toBlocking().first();
    }

    /**
     * For menu actions that ask for confirmation: opens the overflow menu, clicks the action in
     * the latest popup window, then presses the right button of the latest dialog.
     */
    private void chooseInMenu(UserMainNewPageActivity page, int actionId) {
        page.findViewById(R.id.img_page_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(actionId).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_right).performClick();
    }

    /**
     * For menu actions that open another screen: opens the menu, clicks the action and returns the
     * started activity, with no dialog step.
     */
    private <T extends Activity> T chooseInMenu(UserMainNewPageActivity page, int actionId, Class<T> opens) {
        page.findViewById(R.id.img_page_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(actionId).performClick();
        return follow(page, opens);
    }
}
