package com.evnonix.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evnonix.company.account.SnsAccountManager;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.community.utils.HeartBeatManager;

import org.junit.Test;

/** The SNS account and the circle heartbeat follow the signed-in user. */
public class OldSnsAccountTest extends OldCompanyTestCase {

    @Test
    public void aLoginLoadsTheSnsAccountAndBeatsALogoutClearsBoth() throws Exception {
        NewAccount me = loginAs("13800000061");
        workAddress(me, "zhouqi", false);
        SnsAccountManager sns = SnsAccountManager.getInstance();

        AccountManager.getInstance().logout();
        waitFor(() -> sns.getStatus() == null);
        assertNull(HeartBeatManager.getInstance().getGroups());

        loginAs("13800000061");
        waitFor(() -> sns.getStatus() != null && sns.getSnsAccount() != null);
        assertEquals("zhouqi", sns.getSnsAccount().currentEmail.email_prefix);
        assertEquals(1, sns.getStatus().company_email);
        waitFor(() -> HeartBeatManager.getInstance().getGroups() != null);
        assertEquals("同城圈", HeartBeatManager.getInstance().getGroups().groups.get(0).name);
    }
}
