/*
 * Checks the wallet screen against records seeded on the test server in fen. It covers the totals
 * shown, the record list each total row opens, the detail of a cash-out record, and the refusal of
 * 提现 on a low balance. The set-up signs in and caches the Alipay cash-out type. openWallet waits
 * until the balance is shown, so no test acts on an unloaded screen.
 */
package com.evnonix.newpage.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.evnonix.AppTestCase;
import com.evnonix.R;
import com.evnonix.app.AppProxy;
import com.evnonix.newpage.cash.activity.CashRecordListActivity;
import com.evnonix.newpage.cash.activity.DepositDetailActivity;
import com.evnonix.newpage.cash.activity.UserWalletActivity;
import com.evnonix.newpage.cash.util.TakeCashManager;
import com.evnonix.newpage.cash.util.TakeCashService;
import com.evnonix.newpage.navigation.activity.NavigationActivity;
import com.evnonix.stub.server.CashArea;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class WalletTest extends AppTestCase {

    private long me;

    @Before
    public void signIn() {
        me = loginAs("13800000008").user.id;
        TakeCashManager.getInstance().cacheType(TakeCashManager.TYPE_ALIPAY);
    }

    /** Mine tab → 我的钱包, once the totals have loaded. */
    private UserWalletActivity openWallet() {
        NavigationActivity navigation = launch(NavigationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class));
        navigation.getJazzyNavGroup().getChildAt(3).performClick();
        navigation.findViewById(R.id.ll_mine_wallet).performClick();
        UserWalletActivity wallet = follow(navigation, UserWalletActivity.class);
        waitFor(() -> texts(wallet.findViewById(R.id.user_wallet_number)).size() > 0);
        return wallet;
    }

    @Test
    public void walletShowsTotalsAndEachRowOpensItsRecords() {
        CashArea cash = server.area(CashArea.class);
        // Worked: 12550 fen of income and 2000 fen of spending give a 105.5 yuan balance, 125.5
        // income and 20 spending. There is no cash-out yet, so the cash-out total is 0.
        cash.credit(me, 12550, CashArea.RIDE_INCOME, "乘客 王先生");
        cash.credit(me, -2000, CashArea.RIDE_SPENDING, "车主 李师傅");
        UserWalletActivity wallet = openWallet();
        assertEquals("105.5", texts(wallet.findViewById(R.id.user_wallet_number)).get(0));
        assertEquals("125.5", texts(wallet.findViewById(R.id.user_wallet_income)).get(0));
        assertEquals("20", texts(wallet.findViewById(R.id.user_wallet_consume)).get(0));
        assertEquals("0", texts(wallet.findViewById(R.id.user_wallet_deposit)).get(0));

        // The spending row opens a list of spending records only. The 20 yuan debit appears as
        // -20.00 and the income record is absent.
        wallet.findViewById(R.id.linear_consume).performClick();
        CashRecordListActivity records = follow(wallet, CashRecordListActivity.class);
        ListView list = (ListView) records.findViewById(R.id.list);
        waitFor(() -> texts(list).contains("车主 李师傅"));
        assertTrue(texts(list).contains("-20.00"));
        assertTrue(!texts(list).contains("乘客 王先生"));
    }

    @Test
    public void cashOutRecordOpensItsDetail() {
        server.area(CashArea.class).credit(me, 50000, CashArea.RIDE_INCOME, "乘客 王先生");
        // Creates the cash-out through the app's own service client and blocks for the reply, so
        // the record exists before the wallet loads.
        AppProxy.getInstance().getApiRestAdapter().create(TakeCashService.class)
                .getDeposit(1, 20000, "wang@example.com", "王小明", "", "", "").toBlocking().first();
        UserWalletActivity wallet = openWallet();
        // A 200 yuan cash-out (20000 fen) counts as 201 in the total: the amount plus the 1 yuan
        // fee.
        assertEquals("201", texts(wallet.findViewById(R.id.user_wallet_deposit)).get(0));
        wallet.findViewById(R.id.linear_deposit).performClick();
        CashRecordListActivity records = follow(wallet, CashRecordListActivity.class);
        ListView list = (ListView) records.findViewById(R.id.list);
        waitFor(() -> texts(list).contains("提现到支付宝 wang@example.com"));
        // Rows are searched rather than tapped by index. The one showing -201.00 is the cash-out
        // record.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("-201.00")) {
                list.getChildAt(i).performClick();
            }
        }
        DepositDetailActivity detail = follow(records, DepositDetailActivity.class);
        View content = detail.findViewById(R.id.list);
        // Once the detail shows its 处理中 status, it must split the 201 into the 200.00 amount and
        // the 1.00 fee.
        waitFor(() -> texts(content).contains("处理中"));
        assertTrue(texts(content).containsAll(Arrays.asList("提现金额: ", "200.00元", "1.00元", "(从余额中扣除)")));
    }

    @Test
    public void balanceUnderTwoYuanOnlyToasts() {
        // 150 fen is 1.5 yuan, under two yuan, so 提现 must only toast and start nothing.
        server.area(CashArea.class).credit(me, 150, CashArea.OTHER, "奖励");
        UserWalletActivity wallet = openWallet();
        wallet.getToolbarWrapper().getRightButton().performClick();
        assertEquals(wallet.getString(R.string.twobalance), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(wallet).getNextStartedActivity());
    }
}
