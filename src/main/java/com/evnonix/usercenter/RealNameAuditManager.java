/*
 * Manages real-name identity verification as a lazily created singleton shared by every screen
 * that needs it. It follows the logged-in account through an AccountManager listener and reads and
 * persists an on/off switch through AppUtils. A submission runs through RealNameService on the
 * calling activity, and each result code ends either in a dialog or in a broadcast to weakly held
 * OnAuthResultListener instances. A successful verification first writes masked identity data back
 * into the cached account, then notifies the listeners.
 */
package com.evnonix.usercenter;

import android.app.AlertDialog;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.app.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.account.AccountManager;
import com.evnonix.service.RealNameService;
import com.evnonix.utils.AppUtils;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import rx.android.schedulers.AndroidSchedulers;

public class RealNameAuditManager {
    private static RealNameAuditManager realNameAuditManager;

    /**
     * The single instance is created on first use, so the constructor's listener registration and
     * service creation happen only once per process.
     */
    public static RealNameAuditManager getInstance() {
        if(realNameAuditManager == null) {
            realNameAuditManager = new RealNameAuditManager();
        }
        return realNameAuditManager;
    }

    private AccountManager mAccountManager;
    private Account account;
    /**
     * Used as a set: each value is null and only the keys matter. Keys are weakly referenced, so a
     * listener that nothing else holds can drop out without removeListener being called.
     */
    private WeakHashMap<OnAuthResultListener, Void> mListeners = new WeakHashMap<>();

    private AccountManagerListenerImpl accountManagerListener = new AccountManagerListenerImpl();

    private boolean isOpen;   //审核流程开关

    private int fromType; //区分，从哪里进入的实名认证

    private RealNameService realNameService;

    /**
     * The account listener is registered before the current account is read, which keeps the
     * account field tracking every later login, logout or profile update.
     */
    private RealNameAuditManager() {
        isOpen = AppUtils.isRealNameAuditOpen();
        mAccountManager = AppContainer.getInstance().getAccountManager();
        mAccountManager.addListener(accountManagerListener);
        account = mAccountManager.getAccount();
        realNameService = AppContainer.getInstance().getRestAdapter().create(RealNameService.class);
    }

    /**
     * Writes through getInstance(), which is this same object once construction has finished. This
     * keeps account current for getAuthState and updateAccount.
     */
    private class AccountManagerListenerImpl implements AccountManager.AccountManagerListener {
        @Override
        public void onAccountProfileUpdate(Account account) {
            RealNameAuditManager.getInstance().account =  account;
        }

        @Override
        public void onAccountDidLogin(Account account) {
            RealNameAuditManager.getInstance().account = account;
        }

        @Override
        public void onAccountDidLogout() {
            RealNameAuditManager.getInstance().account = null;
        }
    }
    
	/**
	 * Only stored here for callers to read back; nothing in this class branches on it.
	 */
	public void setFromType(int fromType) {
		this.fromType = fromType;
	}

	public int getFromType(){
		return this.fromType;
	}

    public interface OnAuthResultListener {
        void onAuthSuccess();
        void onAuthFailed();
        void onAuthChecking();
    }

    public void addListener(OnAuthResultListener listener) {
        mListeners.put(listener, null);
    }

    public void removeListener(OnAuthResultListener listener) {
        mListeners.remove(listener);
    }

    /**
     * The cached account is updated before any listener runs, so listeners that call getAuthState
     * or read the account see the masked identity data.
     */
    protected void notifyAuthSuccess(String idCard, String name, String phone) {
        //本地更改账号状态
        updateAccount(idCard, name, phone);
        // Listeners are copied into a list first, so a callback that adds or removes a listener
        // does not change the map while it is being iterated.
        List<OnAuthResultListener> listeners = new ArrayList<>(mListeners.keySet());
        for (OnAuthResultListener listener : listeners) {
            listener.onAuthSuccess();
        }
    }

    protected void notifyAuthFailed() {
        List<OnAuthResultListener> listeners = new ArrayList<>(mListeners.keySet());
        for (OnAuthResultListener listener : listeners) {
            listener.onAuthFailed();
        }
    }

    protected void notifyAuthChecking() {
        List<OnAuthResultListener> listeners = new ArrayList<>(mListeners.keySet());
        for (OnAuthResultListener listener : listeners) {
            listener.onAuthChecking();
        }
    }

    /**
     * Returns 0 when CollectionUtils.isEmpty reports the account as empty. Otherwise it returns
     * the auth_state stored on the account's user check data.
     */
    public int getAuthState() {
        return CollectionUtils.isEmpty(account) ? 0 : account.user.userCheck.auth_state;
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * The new value is also persisted through cacheState, and the constructor reads that persisted
     * value, so the switch survives a new instance.
     */
    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
        cacheState(isOpen);
    }

    /**
     * 提交实名认证（类型 1）
     */
    public void goCheckAndAuth(final BaseActivity activity, final int userId, final String idCard, final String name, final String phone) {
        // With no activity there is nowhere to show progress or dialogs, so the submission is
        // skipped silently.
        if(activity == null) return;
        activity.showLoadingDialog("提交中...", true);
        // Sends request type 1 behind the activity's needLogin wrapper and handles the result on
        // the main thread, because the result handlers hide dialogs and create views.
        activity.asyncRequest(() -> activity.needLogin(() -> realNameService.authRealName(userId, 1, idCard, name, phone)).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            RealNameService.RealNameResult realNameResult = result;
            activity.hideLoadingDialog();
            // Code 0 is success. Code 1 offers to resubmit as type 2. Code 2 means the request is
            // under review. Code 3 shows an error dialog. Any other code only hides the loading
            // dialog.
            switch (realNameResult.ret_code) {
                case 0:
                    //认证成功
                    notifyAuthSuccess(idCard, name, phone);
                    break;
                case 1:
                    showDialogWithCodeOne(activity, userId, realNameResult.ret_msg, idCard, name, phone);
                    break;
                case 2:
                    notifyAuthChecking();
                    break;
                case 3:
                    showDialogWithCodeThree(activity, realNameResult.ret_msg);
                    break;
                default:
                    break;
            }
        }, e -> {
            //失败
            activity.hideLoadingDialog();
            // Network or parsing failures never reach the listeners; the user only sees a short
            // toast.
            activity.toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
        }));
    }

    /**
     * 继续实名认证（类型 2）
     */
    private void goRealNameAuth(final BaseActivity activity, final int userId, final String idCard, final String name, final String phone) {
        // Only reached from the "continue" button of the code-1 dialog. It sends type 2 and
        // handles results like goCheckAndAuth, so a second code 1 offers the dialog again.
        if(activity == null) return;
        activity.showLoadingDialog("提交中...", true);
        activity.asyncRequest(() -> activity.needLogin(() -> realNameService.authRealName(userId, 2, idCard, name, phone)).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            RealNameService.RealNameResult realNameResult = result;
            activity.hideLoadingDialog();
            switch (realNameResult.ret_code) {
                case 0:
                    //认证成功
                    notifyAuthSuccess(idCard, name, phone);
                    break;
                case 1:
                    showDialogWithCodeOne(activity, userId, realNameResult.ret_msg, idCard, name, phone);
                    break;
                case 2:
                    notifyAuthChecking();
                    break;
                case 3:
                    showDialogWithCodeThree(activity, realNameResult.ret_msg);
                    break;
                default:
                    break;
            }
        }, e -> {
            activity.hideLoadingDialog();
            activity.toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
        }));
    }

    private void showDialogWithCodeOne(final BaseActivity activity, final int userId, String msg, final String idCard, final String name, final String phone) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        // The dialog is shown first and its window content is then replaced with the custom
        // layout, so the button and title views can be looked up afterwards.
        dialog.getWindow().setContentView(R.layout.dialog_cancel_apply);
        ((TextView) dialog.getWindow().findViewById(R.id.left_cancel_btn)).setText("暂不验证");
        ((TextView) dialog.getWindow().findViewById(R.id.right_cancel_btn)).setText("继续验证");
        ((TextView) dialog.getWindow().findViewById(R.id.title)).setText(convertMessage(msg));
        // Choosing "not now" only closes the dialog, and no listener is told anything.
        dialog.getWindow().findViewById(R.id.left_cancel_btn).setOnClickListener(v -> dialog.dismiss());
        dialog.getWindow().findViewById(R.id.right_cancel_btn).setOnClickListener(v -> {
            dialog.dismiss();
            goRealNameAuth(activity, userId, idCard, name, phone);
        });
    }

    private void showDialogWithCodeThree(final BaseActivity activity, String msg) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.dialog_cancel_with_line);
        ((TextView) dialog.getWindow().findViewById(R.id.title)).setText("出错了");
        ((TextView) dialog.getWindow().findViewById(R.id.message)).setText(convertMessage(msg));
        ((TextView) dialog.getWindow().findViewById(R.id.btn_know)).setText("返回修改");
        dialog.getWindow().findViewById(R.id.btn_know).setOnClickListener(v -> dialog.dismiss());
        // Any dismissal, whether from the button or by cancelling the dialog, reports failure to
        // the listeners.
        dialog.setOnDismissListener(dialog1 -> notifyAuthFailed());
    }

    private void updateAccount(String idCard, String name, String phone) {
        // Without a logged-in account there is nothing to update locally, but notifyAuthSuccess
        // still notifies the listeners.
        if (account == null) return;

        // Keeps the first three and last three characters. An 18-character ID becomes 3 + 8
        // asterisks + 3 = 14 characters.
        String id_start = idCard.substring(0, 3);
        String id_end = idCard.substring(idCard.length() - 3);

        account.user.userCheck.idcard = id_start + "********" + id_end;
        account.user.userCheck.first_name = name;
        account.user.userCheck.second_name = "**";
        // Hands the changed account to AccountManager so the masked values are stored beyond this
        // in-memory copy.
        AppContainer.getInstance().getAccountManager().updateAccount(account);
    }

    /**
     * A message without "||" is returned unchanged, and so is null or an empty message.
     */
    private String convertMessage(String msg) {
        //拼接String
        if(!StringUtils.isEmpty(msg) && msg.contains("||")) {
            // Java's split drops trailing empty pieces, so "a||b||" gives ["a", "b"].
            String[] strArray = msg.split("\\|\\|");
            String tips = "";
            String tipsTemp = "";
            // With four or more pieces they are paired onto two lines, and any extra pieces go
            // comma-joined on a third line. For example "a||b||c||d||e||f" becomes
            // "a,b\nc,d\ne,f".
            if (strArray.length >= 4) {
                tipsTemp = strArray[0] + "," + strArray[1] + "\n" + strArray[2] + "," + strArray[3];
                for (int i = 4; i < strArray.length; i++) {
                    tips += strArray[i] + ",";
                }
                if (!StringUtils.isEmpty(tips))
                    tipsTemp += "\n" + tips.substring(0, tips.length() - 1);
            } else {
                // Fewer than four pieces go one per line, so "a||b||c" becomes "a\nb\nc". The
                // substring call then strips the final newline.
                for (int i = 0; i < strArray.length; i++) {
                    tips += strArray[i] + "\n";
                }
                tipsTemp = tips.substring(0, tips.length() - 1);
            }
            msg = tipsTemp;
        }
        return msg;
    }

    /**
     * 缓存状态
     * @param isOpen
     */
    private void cacheState(boolean isOpen) {
        // Persists the switch value that the constructor reads back through
        // AppUtils.isRealNameAuditOpen.
        AppUtils.setRealNameAuditOpen(isOpen);
    }
}
