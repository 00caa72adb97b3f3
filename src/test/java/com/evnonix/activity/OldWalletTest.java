package com.evnonix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;

import com.evnonix.AppTestCase;
import com.evnonix.R;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.stub.server.CashArea;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The older wallet: a cash-out to Alipay, its result, and the list of cash-outs. */
public class OldWalletTest extends AppTestCase {

    @Test
    public void cashOutToAlipayShowsTheResultAndTheList() {
        NewAccount account = loginAs("13800000004");
        long balance = server.area(CashArea.class).credit(account.user.id, 50000, CashArea.RIDE_INCOME, "乘客 李女士");

        TakeCashActivity takeCash = launch(TakeCashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TakeCashActivity.class).putExtra("balance", (int) balance));
        assertNotNull(viewWithText(takeCash.getWindow().getDecorView(), "500"));
        ((EditText) takeCash.findViewById(R.id.account)).setText("13800000004");
        ((EditText) takeCash.findViewById(R.id.name)).setText("王小明");
        ((EditText) takeCash.findViewById(R.id.posit)).setText("100");
        takeCash.findViewById(R.id.diposit_button).performClick();
        waitFor(takeCash::isFinishing);

        UserDipositResultActivity result = follow(takeCash, UserDipositResultActivity.class);
        assertNotNull(viewWithText(result.getWindow().getDecorView(), "提现申请已提交，预计3个工作日内到账"));
        assertEquals(10000, server.area(CashArea.class).cashOuts(account.user.id).get(0).get("amount").getAsLong());

        UserDepositActivity list = launch(UserDepositActivity.class, null);
        waitFor(() -> viewWithText(list.getWindow().getDecorView(), "支付宝 13800000004") != null);
        assertNotNull(viewWithText(list.getWindow().getDecorView(), "处理中"));
    }
}
