/*
 * Drives cash-out end to end against the test server. Each case signs in, sets which cash-out form
 * the wallet opens and credits the account, then goes to 提现 and fills the form through its own
 * input filters. Server amounts are in fen, so a credit of 50000 is the 500 yuan the forms check
 * against. Assertions read shown texts, toasts, and the server's balance and cash-out records.
 * They cover Alipay and bank payouts, amount checks, form state across users and the profile
 * screen that can come before the form.
 */
package com.evnonix.newpage.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evnonix.AppTestCase;
import com.evnonix.R;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.cash.activity.BankListActivity;
import com.evnonix.newpage.cash.activity.DepositMakeSureActivity;
import com.evnonix.newpage.cash.activity.DepositResultActivity;
import com.evnonix.newpage.cash.activity.DepositToAlipayActivity;
import com.evnonix.newpage.cash.activity.DepositToBankActivity;
import com.evnonix.newpage.cash.activity.TakeCashNeedPerfectActivity;
import com.evnonix.newpage.cash.activity.UserWalletActivity;
import com.evnonix.newpage.cash.util.TakeCashManager;
import com.evnonix.newpage.cash.view.DepositInputView;
import com.evnonix.newpage.navigation.activity.NavigationActivity;
import com.evnonix.stub.server.CashArea;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Cash-out from the wallet's 提现 button: the form, its fee, the confirmation and the result. */
public class CashOutTest extends AppTestCase {

    private static final String MOBILE = "13800000018";
    private long me;

    /**
     * Runs before each test. The cached type decides which form 提现 opens, and the credit gives
     * enough balance to get past the wallet's low-balance toast.
     */
    @Before
    public void signIn() {
        me = loginAs(MOBILE).user.id;
        TakeCashManager.getInstance().cacheType(TakeCashManager.TYPE_ALIPAY);
        server.area(CashArea.class).credit(me, 50000, CashArea.RIDE_INCOME, "乘客 王先生");
    }

    /** Mine tab → 我的钱包 → 提现: the screen the wallet starts. */
    private Activity takeCash(Class<? extends Activity> expected) {
        NavigationActivity navigation = launch(NavigationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class));
        navigation.getJazzyNavGroup().getChildAt(3).performClick();
        navigation.findViewById(R.id.ll_mine_wallet).performClick();
        UserWalletActivity wallet = follow(navigation, UserWalletActivity.class);
        // The wallet total must be on screen before 提现 is tapped, because what the button does
        // depends on the loaded balance (too little only toasts).
        waitFor(() -> texts(wallet.findViewById(R.id.user_wallet_number)).size() > 0);
        wallet.getToolbarWrapper().getRightButton().performClick();
        return follow(wallet, expected);
    }

    /** Types into a field the way the keyboard does, through the field's own filters. */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).getText().append(text);
    }

    /**
     * The name field is a compound view, so the text goes into its inner EditText.
     */
    private static void typeName(Activity activity, int inputId, String name) {
        ((DepositInputView) activity.findViewById(inputId)).getInputEt().getText().append(name);
    }

    @Test
    public void alipayCashOutIsConfirmedAndBooked() {
        Activity form = takeCash(DepositToAlipayActivity.class);
        type(form, R.id.deposit_alipay_account_et, "wang@example.com");
        typeName(form, R.id.deposit_alipay_name_input, "王小明");
        type(form, R.id.deposit_alipay_money_et, "100");
        View fee = form.findViewById(R.id.deposit_xiangqing_linear);
        // The fee panel appears only after an amount is typed. For 100 yuan it must read 1元.
        waitFor(() -> fee.getVisibility() == View.VISIBLE && texts(fee).contains("1元"));
        form.findViewById(R.id.btn_next).performClick();
        // The confirmation screen is not started at once, so the test waits for its intent to be
        // queued before following it.
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);

        DepositMakeSureActivity makeSure = follow(form, DepositMakeSureActivity.class);
        assertTrue(texts(makeSure.getWindow().getDecorView()).containsAll(
                Arrays.asList("100元", "1元", "（从余额中扣除）")));
        makeSure.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> shadowOf(makeSure).peekNextStartedActivity() != null);

        DepositResultActivity result = follow(makeSure, DepositResultActivity.class);
        List<String> shown = texts(result.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("预计2小时内到账"));
        assertTrue(shown.contains("（实际应到账100，手续费1元）"));
        // Worked: 50000 fen, minus the 100 yuan payout (10000 fen), minus the 1 yuan fee (100
        // fen), leaves 39900 fen.
        assertEquals(50000 - 10000 - 100, server.area(CashArea.class).balance(me));
        JsonObject cashOut = server.area(CashArea.class).cashOuts(me).get(0);
        assertEquals("支付宝 wang@example.com", cashOut.get("to").getAsString());
    }

    @Test
    public void bankCashOutTakesTheBankPickedFromTheList() {
        // Overrides the Alipay type cached in the set-up, so the wallet opens the bank form.
        TakeCashManager.getInstance().cacheType(TakeCashManager.TYPE_BANK);
        Activity form = takeCash(DepositToBankActivity.class);
        form.findViewById(R.id.deposit_bank_name).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        // The picker is launched from the very intent the form sent, so its result can be routed
        // back with that same intent below.
        BankListActivity banks = launch(BankListActivity.class, pick);
        ListView list = (ListView) banks.findViewById(R.id.bank_sort_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // populateItems lays out the rows so that the click at position 4 has a child view to hit.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(4);
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(banks).getResultIntent());
        // Row 4 of the bank list is expected to be 招商银行, and the form must now show it as the
        // chosen bank.
        assertEquals("招商银行", texts(form.findViewById(R.id.deposit_bank_name)).get(0));

        type(form, R.id.deposit_bank_account_et, "6225880112345678");
        typeName(form, R.id.deposit_bank_name_input, "王小明");
        type(form, R.id.deposit_bank_money_et, "300");
        form.findViewById(R.id.btn_next).performClick();
        // Unlike the Alipay form, the bank form first asks for confirmation in a dialog. The
        // make-sure screen opens only after its right button is tapped.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_right) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_confirm_right).performClick();

        DepositMakeSureActivity makeSure = follow(form, DepositMakeSureActivity.class);
        makeSure.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> shadowOf(makeSure).peekNextStartedActivity() != null);
        // The payout target is the bank name plus the last four digits of the typed account
        // number, hence 尾号5678.
        assertEquals("招商银行 尾号5678", server.area(CashArea.class).cashOuts(me).get(0).get("to").getAsString());
        // 300 yuan is 30000 fen and the fee here is 300 fen (3 yuan). Both come out of the 50000
        // balance.
        assertEquals(50000 - 30000 - 300, server.area(CashArea.class).balance(me));
    }

    @Test
    public void amountGetsTheFormsOwnMessages() {
        Activity form = takeCash(DepositToAlipayActivity.class);
        type(form, R.id.deposit_alipay_account_et, "wang@example.com");
        typeName(form, R.id.deposit_alipay_name_input, "王小明");
        View next = form.findViewById(R.id.btn_next);

        // With the amount empty, Next only toasts the input_posit string.
        next.performClick();
        assertEquals(form.getString(R.string.input_posit), ShadowToast.getTextOfLatestToast());
        // An amount of 0 passes the empty check but fails the minimum of 1 yuan.
        type(form, R.id.deposit_alipay_money_et, "0");
        next.performClick();
        assertEquals("提现金额至少为1元", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.deposit_alipay_money_et)).setText("");
        // The field was cleared first because type() appends, so this text does not follow the
        // earlier 0.
        type(form, R.id.deposit_alipay_money_et, "500.5");
        // the field takes whole yuan only, as the form parses them
        assertEquals("5005", ((EditText) form.findViewById(R.id.deposit_alipay_money_et)).getText().toString());
        // 5005 yuan is more than the 500 yuan credited in set-up, so Next refuses with
        // posit_too_much and starts no screen.
        next.performClick();
        assertEquals(form.getString(R.string.posit_too_much), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void theNextUserAfterALogoutDoesNotGetTheLastAlipayAccount() {
        Activity form = takeCash(DepositToAlipayActivity.class);
        type(form, R.id.deposit_alipay_account_et, "wang@example.com");
        typeName(form, R.id.deposit_alipay_name_input, "王小明");
        type(form, R.id.deposit_alipay_money_et, "100");
        // The first user gets as far as the confirmation screen, so the form has used this
        // account.
        form.findViewById(R.id.btn_next).performClick();
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);

        // Logs the first user out and signs a second one in. The second user gets a credit of
        // their own so the wallet opens the form instead of toasting.
        AccountManager.getInstance().logout();
        long next = loginAs("13800000019").user.id;
        server.area(CashArea.class).credit(next, 50000, CashArea.RIDE_INCOME, "乘客 李先生");
        Activity nextForm = takeCash(DepositToAlipayActivity.class);
        // The new user's Alipay account field must start empty rather than carry over the previous
        // user's entry.
        assertEquals("", ((EditText) nextForm.findViewById(R.id.deposit_alipay_account_et)).getText().toString());
    }

    @Test
    public void incompleteDriverProfileComesFirst() {
        // Edits the driver record on the server, then signs in again so that the app holds the
        // changed profile before the wallet opens.
        JsonObject user = server.getUser(me);
        user.getAsJsonObject("driver").addProperty("state", 2);
        user.getAsJsonObject("driver").addProperty("license_state", 2);
        loginAs(MOBILE);
        // With this profile, 提现 leads to the completion screen instead of a cash-out form.
        Activity perfect = takeCash(TakeCashNeedPerfectActivity.class);
        waitFor(() -> texts(perfect.findViewById(R.id.tv_real_name_auth_state)).size() > 0);
        assertEquals("未认证", texts(perfect.findViewById(R.id.tv_real_name_auth_state)).get(0));
        assertEquals("已认证", texts(perfect.findViewById(R.id.tv_certificate_auth_state)).get(0));
        // Both fields were set to the same value, yet the screen must label real-name 未认证 and
        // certificate 已认证. With one check unmet, the deposit button stays disabled.
        assertFalse(perfect.findViewById(R.id.btn_deposit).isEnabled());
    }
}
