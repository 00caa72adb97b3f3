/*
 * Collects an identity number, surname and given name, checks them locally, and hands them to the
 * shared RealNameAuditManager singleton, which reports back through this fragment's
 * OnAuthResultListener callbacks. Each resume reads the host activity's intent to set the
 * manager's from-type and to choose the explanatory text rows and the button label. The from-type
 * stored on the singleton is read again at submit time and when routing results, so processIntent
 * must run before either. When a result arrives, the cached account's auth_state is updated and
 * saved and the user center is reloaded. The screen then either returns a result to its caller,
 * opens a follow-up page, or refreshes the host activity.
 */
package com.evnonix.usercenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.deprecated.TTBaseFragment;
import com.evnonix.app.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.activity.UserPaperAuditActivity;
import com.evnonix.model.ReviewState;
import com.evnonix.order.introduction.OrderIntroResultActivity;
import com.evnonix.newpage.cash.util.TakeCashManager;
import com.evnonix.usercenter.RealNameAuditManager;
import com.evnonix.page.usercenter.UserCenterManager;
import com.evnonix.usercenter.activity.RealNameAuthActivity;
import com.evnonix.utils.StringValidator;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.DeviceUtils;
import com.evnonix.utils.StringUtils;

public class RealNameAuthFragment extends TTBaseFragment implements
		View.OnClickListener, RealNameAuditManager.OnAuthResultListener {
	private Button btnSubmit;
	private EditText accountET, frontNameET, backNameET;
	/**
	 * Stays empty until an intent carrying come_from is seen, and keeps the last value read;
	 * onAuthSuccess calls equals on it, so the empty default sends it to the final branch.
	 */
	private String comefrom = "";
	/**
	 * Three text rows; the third is shown only by the take-cash and paper flows and hidden by
	 * every other text handler.
	 */
	private LinearLayout authFirst, authSecond, authThird;
	private TextView tvFirst, tvSecond, tvThird;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.old_fragment_realname_auth, null);

		initViews(view);
		setListener();

		return view;
	}

	private void initViews(View view) {
		btnSubmit = (Button) get(view, R.id.btn_check);
		accountET = (EditText) get(view, R.id.real_name_auth_account);
		frontNameET = (EditText) get(view, R.id.real_name_auth_front);
		backNameET = (EditText) get(view, R.id.real_name_auth_back);

		authFirst = (LinearLayout) get(view, R.id.auth_linear_first);
		authSecond = (LinearLayout) get(view, R.id.auth_linear_second);
		authThird = (LinearLayout) get(view, R.id.auth_linear_third);
		tvFirst = (TextView) get(view, R.id.auth_linear_first_tv);
		tvSecond = (TextView) get(view, R.id.auth_linear_second_tv);
		tvThird = (TextView) get(view, R.id.auth_linear_third_tv);
	}

	private void setListener() {
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_check:

			// Trimmed, so input made only of spaces counts as empty below.
			String accountStr = accountET.getText().toString().trim();
			String frontNameStr = frontNameET.getText().toString().trim();
			String backNameStr = backNameET.getText().toString().trim();

			// Checks run in order and the first failure shows a toast and returns without
			// submitting; for example, an empty account with both names filled only shows the
			// account prompt.
			if (StringUtils.isEmpty(accountStr)) {
				toast("请输入身份账号！", 0);
				return;
			}

			if (StringUtils.isEmpty(frontNameStr)) {
				toast("请输入贵姓！", 0);
				return;
			} else {
				// A non-empty surname must also pass StringValidator.isChinese, and the given name
				// gets the same two checks.
				if (!StringValidator.isChinese(frontNameStr)) {
					toast("请输入中文姓氏！", 0);
					return;
				}
			}

			if (StringUtils.isEmpty(backNameStr)) {
				toast("请输入名！", 0);
				return;
			} else {
				if (!StringValidator.isChinese(backNameStr)) {
					toast("请输入中文名！", 0);
					return;
				}
			}

			// The listener is registered before the check starts so the callbacks reach this
			// fragment; the from-type passed is whatever processIntent last stored.
			RealNameAuditManager.getInstance().addListener(this);
			RealNameAuditManager.getInstance().goCheckAndAuth(
					(BaseActivity) getActivity(),
					RealNameAuditManager.getInstance().getFromType(),
					accountStr, frontNameStr, backNameStr);
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, so the from-type and the texts are re-derived from the intent each
		// time the fragment comes back to the foreground.
		processIntent();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		hideKeyboard();
	}

	private void processIntent() {
		// Resets to 1 and the default text first, so a value from an earlier intent does not
		// survive when the intent has neither data nor a come_from extra.
		RealNameAuditManager.getInstance().setFromType(1);

		handleTextDefault();

		Intent intent = getActivity().getIntent();
		// opened from a URI without a come_from extra
		if (intent.getData() != null && !intent.hasExtra("come_from")) {
			RealNameAuditManager.getInstance().setFromType(12);
		}

		// A come_from extra overrides the URI case; take_cash sets 3, call_car 9, paper_real_name
		// 8, accept_order 10 and company_circle 11, while unknown values keep 1.
		if (intent.hasExtra("come_from")) {
			comefrom = intent.getStringExtra("come_from");

			switch (comefrom) {
			case "take_cash":
				RealNameAuditManager.getInstance().setFromType(3);
				// Only the take-cash flow relabels the host title, and that cast requires the host
				// to be a RealNameAuthActivity.
				btnSubmit.setText("下一步");
				((RealNameAuthActivity) getActivity()).getMidTitle().setText(
						"完善资料");
				handleTextFromTakeCash();
				break;
			case "call_car":
				RealNameAuditManager.getInstance().setFromType(9);
				handleTextCallCar();
				break;
			case "paper_real_name":
				RealNameAuditManager.getInstance().setFromType(8);
				handleTextFromPaper();
				btnSubmit.setText("下一步");
				break;
			case "accept_order":
				RealNameAuditManager.getInstance().setFromType(10);
				handleTextAcceptOrder();
				break;
			case "company_circle":
				// There is no break here, so company_circle stores 11 and then shows the default
				// texts.
				RealNameAuditManager.getInstance().setFromType(11);
			default:
				handleTextDefault();
				break;
			}
		}
	}

	private void handleTextDefault() {
		authFirst.setVisibility(View.VISIBLE);
		authSecond.setVisibility(View.VISIBLE);
		authThird.setVisibility(View.GONE);
		tvFirst.setText("做一名让车主信任的乘客");
		Account account = AppContainer.getInstance().getAccountManager().getAccount();
		if (!CollectionUtils.isEmpty(account)) {
			// A driver_state of 2 swaps in the driver-facing slogan; any other value keeps the
			// passenger text set above.
			boolean ifDriver = account.user.userCheck.driver_state == 2;
			if (ifDriver) {
				tvFirst.setText("做一名让乘客信任的车主");
			}
		}
		tvSecond.setText("实名信息仅用于身份验证，我们将严格保密");
	}

	private void handleTextCallCar() {
		authFirst.setVisibility(View.VISIBLE);
		authSecond.setVisibility(View.VISIBLE);
		authThird.setVisibility(View.GONE);
		tvFirst.setText("实名认证后才能叫车哦");
		tvSecond.setText("实名信息仅用于身份验证，我们将严格保密");
	}

	private void handleTextAcceptOrder() {
		authFirst.setVisibility(View.VISIBLE);
		authSecond.setVisibility(View.VISIBLE);
		authThird.setVisibility(View.GONE);
		tvFirst.setText("实名认证后才能接单哦");
		tvSecond.setText("实名信息仅用于身份验证，我们将严格保密");
	}

	private void handleTextFromTakeCash() {
		authFirst.setVisibility(View.VISIBLE);
		authSecond.setVisibility(View.VISIBLE);
		authThird.setVisibility(View.VISIBLE);
		tvFirst.setText("为了保障您的资金安全，请进行实名认证");
		tvSecond.setText("实名认证后，余额只能提现到同名账户，"
				+ "防止手机丢失被他人冒领或被老婆偷偷领走");
		tvThird.setText("实名信息仅用于身份验证，我们将严格保密");
	}

	private void handleTextFromPaper() {
		authFirst.setVisibility(View.VISIBLE);
		authSecond.setVisibility(View.VISIBLE);
		authThird.setVisibility(View.VISIBLE);
		tvFirst.setText("为了证件信息的准确性，请实名认证");
		tvSecond.setText("身份证信息要与驾驶证信息一致");
		tvThird.setText("实名信息仅用于身份验证，我们将严格保密");
	}

	private void hideKeyboard() {
		// Called from onDestroy, where the fragment may already be detached, so every call is
		// skipped when there is no activity.
		if (getActivity() != null) {
			DeviceUtils.hideKeyboard(getActivity());
			DeviceUtils.hideKeyboard(getActivity(), accountET);
			DeviceUtils.hideKeyboard(getActivity(), frontNameET);
			DeviceUtils.hideKeyboard(getActivity(), backNameET);
		}
	}

	@Override
	public void onAuthChecking() {
		Account account = AppContainer.getInstance().getAccountManager().getAccount();
		// The state is marked in progress on the cached account before the network reload, so the
		// local copy shows it at once.
		account.user.userCheck.auth_state = ReviewState.InProgress.getValue();
		AppContainer.getInstance().getAccountManager().updateAccount(account);
		UserCenterManager.getInstance().loadFromNet();

		handleAuthResult();

	}

	@Override
	public void onAuthSuccess() {
		Account account = AppContainer.getInstance().getAccountManager().getAccount();
		account.user.userCheck.auth_state = ReviewState.Pass.getValue();
		AppContainer.getInstance().getAccountManager().updateAccount(account);
		UserCenterManager.getInstance().loadFromNet();

		// call_car, accept_order and company_circle return RESULT_OK to the caller, and
		// paper_real_name moves on to the paper audit page. Any other value, including take_cash
		// and the empty default, goes through handleAuthResult.
		if (comefrom.equals("call_car")) {
			Intent intent = new Intent();
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		} else if (comefrom.equals("accept_order")) {
			Intent intent = new Intent();
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		} else if (comefrom.equals("paper_real_name")) {
			startActivity(new Intent(getActivity(), UserPaperAuditActivity.class));
			getActivity().finish();
		} else if (comefrom.equals("company_circle")) {
			Intent intent = new Intent();
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		} else {
			handleAuthResult();
		}
	}

	@Override
	public void onAuthFailed() {

	}

	/**
	 * Routing uses the from-type set in processIntent, not comefrom. Any exception here is caught,
	 * logged and reported to the user.
	 */
	private void handleAuthResult() {
		try {
			switch (RealNameAuditManager.getInstance().getFromType()) {
			// From-type 3 walks TakeCashManager's list of pages still to complete; with a list of
			// [A, B] it opens A and leaves [B], and an empty list opens the intro result page
			// instead.
			case 3:
				if (CollectionUtils.isEmpty(TakeCashManager.getInstance()
						.getNeedPerfect())) {
					Intent intent = new Intent(getActivity(),
							OrderIntroResultActivity.class);
					intent.putExtra("come_from", "take_cash_real_name");
					startActivity(intent);
					getActivity().finish();
				} else {
					Intent intent = new Intent(getActivity(),
							(Class<?>) TakeCashManager.getInstance().getNeedPerfect()
									.get(0));
					intent.putExtra("come_from", "take_cash");
					startActivity(intent);
					// The entry is removed only after its page is started, so the next completion
					// opens the following entry.
					TakeCashManager.getInstance().getNeedPerfect().remove(0);
					getActivity().finish();
				}

				break;
			default:
				// Any other from-type only asks the host to refresh its audit level, and only when
				// the host is a RealNameAuthActivity.
				if (getActivity() instanceof RealNameAuthActivity) {
					((RealNameAuthActivity) getActivity()).updateAuditLever();
				}
			}
		} catch (Exception e) {
			Log.e("RealNameAuthFragment", "handleAuthResult failed", e);
			if (getActivity() != null) {
				toast("操作失败，请重试", 0);
			}
		}
	}

}
