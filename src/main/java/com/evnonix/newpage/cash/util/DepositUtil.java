/*
 * Helpers for the cash screens: one reads the verified real name from an account, and two open the
 * fee explanation page in a web view. The page is opened either for an existing charge by its id
 * or for a planned deposit by amount and type.
 */
package com.evnonix.newpage.cash.util;

import android.content.Context;

import com.evnonix.app.AppProxy;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.welcome.WebViewActivity;

public class DepositUtil {

    /**
     * Returns the account's verified real name, or an empty string when the account is empty or
     * has no verification record.
     */
    public static String getName(NewAccount account) {
        // Starts empty, so an empty account or a missing verification record gives an empty string
        // instead of null.
        String name = "";

        if (!NewAccount.isEmpty(account) && account.user.auth != null)
            name = account.user.auth.realname;

        return name;
    }

    public static void launchDepositExplain(Context context, long chargeId) {
        WebViewActivity.launch(context, "手续费说明", AppProxy.getInstance().getAppConfig().getActHost() + "/user/deposit_explain.html?id=" + chargeId);
    }

    public static void launchDepositExplain(Context context, int depositAmount, int depositType) {
        WebViewActivity.launch(context, "手续费说明", AppProxy.getInstance().getAppConfig().getActHost() + "/user/deposit_explain.html?amount=" + depositAmount + "&type=" + depositType);
    }
}
