/*
 * Checks older wallet screens against the test server's CashArea and user records. A credited
 * balance is passed to the cash-out form, the form's submission is followed to its result screen,
 * and then it is read back from the server and from the cash-out list. The trade form receives its
 * chosen trade as an activity result. The last test checks that recreating the list screen does
 * not add its rows twice.
 */
package com.evnonix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evnonix.AppTestCase;
import com.evnonix.R;
import com.evnonix.model.Trade;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.page.activity.WorkChoiceActivity;
import com.evnonix.stub.server.CashArea;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The older wallet (a cash-out to Alipay, its result, the list of cash-outs) and the trade form. */
public class OldWalletTest extends AppTestCase {

    @Test
    public void cashOutToAlipayShowsTheResultAndTheList() {
        NewAccount account = loginAs("13800000004");
        // Credits 50000, which the form shows as "500". Money moves in hundredths of the shown
        // amount.
        long balance = server.area(CashArea.class).credit(account.user.id, 50000, CashArea.RIDE_INCOME, "乘客 李女士");

        TakeCashActivity takeCash = launch(TakeCashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TakeCashActivity.class).putExtra("balance", (int) balance));
        assertNotNull(viewWithText(takeCash.getWindow().getDecorView(), "500"));
        ((EditText) takeCash.findViewById(R.id.account)).setText("13800000004");
        ((EditText) takeCash.findViewById(R.id.name)).setText("王小明");
        ((EditText) takeCash.findViewById(R.id.posit)).setText("100");
        // The submission is asynchronous, so the test waits for the form to finish before
        // following the result screen.
        takeCash.findViewById(R.id.diposit_button).performClick();
        waitFor(takeCash::isFinishing);

        UserDipositResultActivity result = follow(takeCash, UserDipositResultActivity.class);
        assertNotNull(viewWithText(result.getWindow().getDecorView(), "提现申请已提交，预计3个工作日内到账"));
        // The 100 typed in is stored as 100 × 100 = 10000, the same scale as the 50000 balance
        // above.
        assertEquals(10000, server.area(CashArea.class).cashOuts(account.user.id).get(0).get("amount").getAsLong());

        UserDepositActivity list = launch(UserDepositActivity.class, null);
        // A list row shows the payout method and the account together, and it starts in the
        // processing state.
        waitFor(() -> viewWithText(list.getWindow().getDecorView(), "支付宝 13800000004") != null);
        assertNotNull(viewWithText(list.getWindow().getDecorView(), "处理中"));
    }

    @Test
    public void tradeAndCompanyAreSaved() {
        NewAccount account = loginAs("13800000007");
        UserTradeActivity trade = launch(UserTradeActivity.class, null);
        trade.findViewById(R.id.info_bottom_work).performClick();
        // The work row starts the trade chooser for a result. receiveResult below hands back a
        // Trade under the "work" extra, as the chooser would.
        Intent choice = shadowOf(trade).getNextStartedActivityForResult().intent;
        assertEquals(WorkChoiceActivity.class.getName(), choice.getComponent().getClassName());
        Trade finance = new Trade();
        finance.id = 2;
        finance.name = "金融";
        shadowOf(trade).receiveResult(choice, Activity.RESULT_OK, new Intent().putExtra("work", finance));
        ((EditText) trade.findViewById(R.id.info_bottom_company)).setText("示例科技");
        trade.findViewById(R.id.myinfo_btn_submit).performClick();

        waitFor(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The server keeps the chosen trade by name and the company as the first entry of a
        // "companys" array.
        assertEquals("金融", server.getUser(account.user.id).get("trade_name").getAsString());
        assertEquals("示例科技", server.getUser(account.user.id).getAsJsonArray("companys").get(0).getAsString());
    }

    @Test
    public void theCashOutListIsShownOnceAfterTheScreenIsRecreated() {
        loginAs("13800000004");
        ActivityController<UserDepositActivity> list = Robolectric.buildActivity(UserDepositActivity.class).setup();
        list.recreate();
        // Runs the loads posted during recreation. Exactly one child afterwards means the list was
        // not filled twice.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) list.get().findViewById(R.id.user_deposit_container)).getChildCount());
    }
}
