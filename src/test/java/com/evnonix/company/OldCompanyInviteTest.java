/*
 * Drives one invite across three accounts on the older company circle screens. A certified driver
 * with a passed work address invites a mail prefix from the entrance's company menu and sees the
 * full address listed. An account whose address uses that prefix then sees itself as invited in
 * its open steps. An account with no invite asks to be invited and finds the driver among the
 * inviters.
 */
package com.evnonix.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.company.activity.InviteFriendActivity;
import com.evnonix.company.activity.MyInvitedFriendActivity;
import com.evnonix.company.activity.NeedInvitedActivity;
import com.evnonix.company.activity.OpenCompanyCircleActivity;
import com.evnonix.company.activity.SnsEntranceActivity;
import com.evnonix.company.view.SnsCompanyWindow;
import com.evnonix.newpage.account.NewAccount;

import org.junit.Test;

/** Inviting workmates by mail, the invites sent, and asking to be invited. */
public class OldCompanyInviteTest extends OldCompanyTestCase {

    @Test
    public void aCertifiedDriverInvitesAWorkmateWhoseStepsThenShowTheInvite() throws Exception {
        NewAccount me = loginAs("13800000041");
        certify(me, "老张");
        workAddress(me, "laozhang", true);
        // Signs in again once the backend holds the name, the certification and the passed
        // address; the test keeps this later account.
        me = loginAs("13800000041");

        // The company menu of the circle's pages: invite.
        SnsEntranceActivity entrance = launch(SnsEntranceActivity.class, null);
        // Waits for this user's SNS account and status before the company menu is built over the
        // entrance.
        waitForSnsAccount(me);
        click(new SnsCompanyWindow(entrance).getContentView().findViewById(R.id.company_invite));
        InviteFriendActivity invite = follow(entrance, InviteFriendActivity.class);
        // Company 1, the one workAddress uses, is expected to show this suffix beside the prefix
        // field.
        assertEquals("@alphatech.cn", ((TextView) invite.findViewById(R.id.invite_friend_tv)).getText().toString());
        assertEquals("3", ((TextView) invite.findViewById(R.id.invite_num_tv)).getText().toString());
        ((EditText) invite.findViewById(R.id.invite_friend_et)).setText("lisi");
        assertEquals("邀请", ((TextView) invite.findViewById(R.id.btn_invite)).getText().toString());
        click(invite, R.id.btn_invite);
        // Sending closes the invite screen; the invited list is the activity it started.
        waitFor(invite::isFinishing);
        MyInvitedFriendActivity invited = follow(invite, MyInvitedFriendActivity.class);
        ListView list = invited.findViewById(R.id.my_invited_list);
        waitFor(() -> list.getAdapter() != null);
        // The row joins the typed prefix with the suffix the invite screen showed.
        assertEquals("lisi@alphatech.cn", ((TextView) row(list, 0).findViewById(R.id.my_invited_name)).getText().toString());

        // The invited workmate's open steps count the invite; another one asks to be invited.
        NewAccount lisi = loginAs("13800000042");
        // The address is added but its code is not passed, so it stays unconfirmed while the open
        // steps are read.
        workAddress(lisi, "lisi", false);
        OpenCompanyCircleActivity steps = launch(OpenCompanyCircleActivity.class, null);
        TextView invitedRow = steps.findViewById(R.id.company_step_be_invited);
        waitFor(() -> "已被邀请".equals(invitedRow.getText().toString()));

        NewAccount wangwu = loginAs("13800000043");
        workAddress(wangwu, "wangwu", false);
        OpenCompanyCircleActivity asking = launch(OpenCompanyCircleActivity.class, null);
        TextView askRow = asking.findViewById(R.id.company_step_be_invited);
        // No invite was sent for this prefix, so the row is expected to show the ask-to-be-invited
        // text.
        waitFor(() -> "被他人邀请".equals(askRow.getText().toString()));
        click(asking, R.id.company_invited_linear);
        NeedInvitedActivity need = follow(asking, NeedInvitedActivity.class);
        ListView inviters = need.findViewById(R.id.need_invited_list);
        // More than one row is needed because the assertion reads position 1, and the row helper
        // counts headers in.
        waitFor(() -> inviters.getAdapter() != null && inviters.getAdapter().getCount() > 1);
        assertTrue(texts(row(inviters, 1)).contains("老张"));
    }
}
