package com.evnonix.company;

import static org.junit.Assert.assertEquals;

import com.evnonix.company.account.SnsAccountManager;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.community.utils.HeartBeatManager;
import com.evnonix.utils.AppUtils;

import org.junit.Test;

/** The SNS account and the circle heartbeat follow the signed-in user. */
public class OldSnsAccountTest extends OldCompanyTestCase {

    @Test
    public void aLoginLoadsTheSnsAccountAndBeatsALogoutDropsIt() throws Exception {
        SnsAccountManager sns = SnsAccountManager.getInstance();
        AccountManager.getInstance().logout();
        // The user added a work address on another device.
        call("POST", "/v1/company_sns/add_email", signIn("13800000061"), "company_id=2&email_prefix=zhouqi");

        // (getSnsAccount() itself asks the server again while it holds none: the wait reads the cache.)
        loginAs("13800000061");
        waitFor(() -> sns.getStatus() != null && sns.getStatus().company_email == 1
                && AppUtils.getSnsAccountJson().contains("zhouqi"));
        assertEquals("@betafinance.cn", sns.getSnsAccount().currentEmail.email_suffix);
        // The beat brings the groups with this user's rights: no company yet, so no company group.
        HeartBeatManager beat = HeartBeatManager.getInstance();
        waitFor(() -> beat.getGroups() != null && "请先填写公司信息".equals(beat.getGroups().groups.get(1).hint));

        // A logout drops the account's open status; replies still on their way are dropped too.
        AccountManager.getInstance().logout();
        waitFor(() -> sns.getStatus() == null);
    }
}
