/*
 * Lets a logged-in user confirm a company email by typing the code that was sent to it, ask for
 * the code again, or give up that email. Each time the screen resumes, it fetches the account
 * through CompanyService, caches it in SnsAccountManager and shows the email address. The auth,
 * resend and give-up actions each create the service if needed, show a loading dialog and run an
 * Rx request whose result is handled on the main thread. On success, auth and give-up write a new
 * currentEmail.state into the cached account, then open a screen chosen from the launching
 * intent's "come_from" or "type" extras.
 */
package com.evnonix.company.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.app.AppContainer;
import com.evnonix.utils.exception.HttpIssueException;
import com.evnonix.community.activity.CompanyHomeFeedListActivity;
import com.evnonix.newpage.community.activity.UserMainPageActivity;
import com.evnonix.company.account.SnsAccount;
import com.evnonix.company.account.SnsAccountManager;
import com.evnonix.service.CompanyService;
import com.evnonix.user.UserConfigManager;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.StringUtils;

import rx.android.schedulers.AndroidSchedulers;

public class CodeAuthActivity extends TTBaseActivity {

	private TextView emailTv;

	private Button btnGiveUp;

	private Button btnAuth;

	private EditText codeEt;

	private TextView resendTv;

	/**
	 * Stays null until confirmService builds it from restAdapter, so every method that sends a
	 * request calls confirmService first.
	 */
	private CompanyService companyService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code_auth);
		buildTitle(1, R.id.code_auth_include, "验证", null);
		initViews();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not just on first creation, so the shown email is fetched again
		// whenever the screen comes back to the front.
		loadDataFromNet();
	}

	private void setListener() {
		// Giving up needs a confirmation first: only the right-hand dialog button calls goGiveUp,
		// and the left one just closes the dialog.
		btnGiveUp.setOnClickListener((v) -> {
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			// show() comes before setContentView because AlertDialog builds its own window content
			// when it is first shown, which would replace a layout set earlier.
			dialog.show();
			dialog.getWindow().setContentView(R.layout.dialog_confirm_logout);

			TextView title = (TextView) dialog.getWindow().findViewById(R.id.title);
			title.setText("确定放弃？");

			TextView btnLeft = (TextView) dialog.getWindow().findViewById(R.id.left_cancel_btn);
			btnLeft.setText("取消");

			TextView btnRight = (TextView) dialog.getWindow().findViewById(R.id.right_cancel_btn);
			btnRight.setText("确定");

			dialog.getWindow().findViewById(R.id.left_cancel_btn).setOnClickListener(v1 -> {
				dialog.dismiss();
			});

			dialog.getWindow().findViewById(R.id.right_cancel_btn).setOnClickListener(v1 -> {
				dialog.dismiss();
				goGiveUp();
			});
		});

		btnAuth.setOnClickListener((v) -> {
			goAuth();
		});

		resendTv.setOnClickListener(v -> {
			goReSend();
		});
	}

	private void goAuth() {
		confirmService();
		// The trimmed code must be exactly four characters. An empty entry gets the "enter code"
		// toast, and " 12345 " trims to five characters and gets the "complete code" toast, so
		// neither sends a request.
		String code = codeEt.getText().toString().trim();
		if(StringUtils.isEmpty(code)) {
			toast("请输入公司邮箱收到的验证码", Toast.LENGTH_SHORT);
		} else if(code.length() != 4) {
			toast("请输入公司邮箱收到的完整验证码", Toast.LENGTH_SHORT);
		} else {
			// 在code有效的情况下。
			showLoadingDialog("", true);
			asyncRequest(() -> {
				return needLogin(() -> {
					return companyService.authEmail(code);
				})
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(response -> {
							hideLoadingDialog();
							toast("验证成功", Toast.LENGTH_SHORT);
							// Writes state 2 into the cached account and saves it, so the cache
							// shows the change at once, before the server reloads below finish.
							// Nothing is written when no account or current email is cached.
							if(SnsAccountManager.getInstance().getSnsAccount() != null &&
									SnsAccountManager.getInstance().getSnsAccount().currentEmail != null) {
								SnsAccountManager.getInstance().getSnsAccount().currentEmail.state = 2;
								SnsAccountManager.getInstance().updateSnsAccount(SnsAccountManager.getInstance().getSnsAccount());
							}

							SnsAccountManager.getInstance().loadSnsAccountFromNet();
							UserConfigManager.getInstance().loadSettingsFromNet();

							handleComeFrom();
						}, e -> {
							hideLoadingDialog();
							// HttpIssueException carries the server's code and message. Code 1101
							// opens a dialog that offers to resend, code 1102 opens a dialog that
							// leads to the company feed, and any other code or exception type only
							// shows a toast.
							if (e instanceof HttpIssueException) {
								int code1 = ((HttpIssueException) e).code;
								String message = ((HttpIssueException) e).message;
								switch (code1) {
									case 1101:
										showCodeTimeoutDialog(message);
										break;
									case 1102:
										showEmailAuthedDialog(message);
										break;
									default:
										toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
								}
							} else {
								toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
							}
						});
			});
		}
	}

	/**
	 * Unlike auth and give-up, this request is not wrapped in needLogin.
	 */
	private void goReSend() {
		confirmService();
		showLoadingDialog("", true);
		asyncRequest(() -> {
		return companyService
				.resendCode()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(response -> {
					hideLoadingDialog();
					showReSendDialog();
				}, e -> {
					hideLoadingDialog();
					if(e instanceof HttpIssueException) {
						int code  = ((HttpIssueException) e).code;
						// Error code 1001 gets the same "sent" dialog as a successful response,
						// not an error toast.
						if(code == 1001) {
							showReSendDialog();
						} else {
							showToast(e);
						}
					} else {
						showToast(e);
					}
				});
		});
	}

	private void goGiveUp() {
		confirmService();
		showLoadingDialog("", true);
		asyncRequest(() -> {
			return needLogin(() -> {
				return companyService.giveupEmail();
			})
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(response -> {
						hideLoadingDialog();
						// Same cache update as a successful auth, but with state 3. Nothing is
						// written when no account or current email is cached.
						if(SnsAccountManager.getInstance().getSnsAccount() != null &&
								SnsAccountManager.getInstance().getSnsAccount().currentEmail != null) {
							SnsAccountManager.getInstance().getSnsAccount().currentEmail.state = 3;
							SnsAccountManager.getInstance().updateSnsAccount(SnsAccountManager.getInstance().getSnsAccount());
						}

						toast("放弃成功！", Toast.LENGTH_SHORT);

						// A "type" extra of 2 leads to the user main page with forum_type 2. Any
						// other value, or no extra at all, leads to OpenCompanyCircleActivity.
						// Both branches finish this screen.
						if(getIntent().hasExtra("type") && getIntent().getIntExtra("type", 0) == 2) {

							Intent intent = new Intent(CodeAuthActivity.this, UserMainPageActivity.class);
							intent.putExtra("forum_type", 2);
							// CLEAR_TOP with SINGLE_TOP reuses an instance of the target already
							// in the task and clears the activities above it, instead of stacking
							// a new copy.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
							finish();

						} else {

							Intent intent = new Intent(CodeAuthActivity.this, OpenCompanyCircleActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
							finish();

						}
					}, e -> {
						hideLoadingDialog();
						toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
					});
		});
	}

	/**
	 * 根据come_from或type决定验证成功后跳转的页面
	 */
	private void handleComeFrom() {
		// "come_from" is checked first, so "type" is only read when "come_from" is missing. An
		// unknown "come_from" value, or a type other than 0 or 2, starts nothing. This method
		// never calls finish(), so this screen only leaves the back stack when CLEAR_TOP removes
		// it.
		if(getIntent().hasExtra("come_from")) {
			String go = getIntent().getStringExtra("come_from");
			switch (go) {
				case "change_company":
					Intent intent = new Intent(CodeAuthActivity.this, UserMainPageActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("forum_type", 2);
					startActivity(intent);
					break;
				case "open_company_circle":
					Intent toCompanyCircle = new Intent(CodeAuthActivity.this, CompanyHomeFeedListActivity.class);
					toCompanyCircle.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(toCompanyCircle);
					break;
				default:
			}

		} else if(getIntent().hasExtra("type")) {
			int type = getIntent().getIntExtra("type", 0);
			switch (type) {
				case 0:
					Intent intent = new Intent(CodeAuthActivity.this, OpenCompanyCircleActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					break;
				case 2:
					Intent intents = new Intent(CodeAuthActivity.this, UserMainPageActivity.class);
					intents.putExtra("forum_type", 2);
					intents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intents);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Creates the service only once per activity instance. restAdapter comes from the base
	 * activity.
	 */
	private void confirmService() {
		if(companyService == null) {
			companyService = restAdapter.create(CompanyService.class);
		}
	}

	private void loadDataFromNet() {
		confirmService();
		boolean isAccountLogin = AppContainer.getInstance().getAccountManager().isAccountLogin();
		// With no logged-in account no request is sent, and the email view keeps whatever the
		// layout shows.
		if(isAccountLogin) {
			showLoadingDialog("加载中...", true);
			asyncRequest(() -> {
				return needLogin(() -> {
					return companyService.getSnsUserAccount();
				})
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(response -> {
							hideLoadingDialog();
							// The fresh account is cached before it is bound, so later state
							// writes in goAuth and goGiveUp change this copy.
							SnsAccountManager.getInstance().updateSnsAccount(response);
							bindData(response);
						}, e -> {
							hideLoadingDialog();
							toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
							// If the request fails, the screen falls back to the last cached
							// account, if there is one, so an email can still be shown.
							SnsAccount snsAccount = SnsAccountManager.getInstance().getSnsAccount();
							if(snsAccount != null) {
								bindData(snsAccount);
							}
						});
			});
		}
	}

	private void initViews() {
		codeEt = get(this, R.id.code_auth_et);
		resendTv = get(this, R.id.code_auth_resend);
		emailTv = get(this, R.id.code_auth_email);
		btnGiveUp = get(this, R.id.btn_giveup);
		btnAuth = get(this, R.id.btn_auth);
	}

	private void bindData(SnsAccount snsAccount) {
		if(snsAccount.currentEmail != null) {
			// The prefix and suffix are joined with no separator added. If there is no current
			// email, the view is left unchanged.
			emailTv.setText(snsAccount.currentEmail.email_prefix + snsAccount.currentEmail.email_suffix);
		}
	}

	/**
	 * A single-button dialog showing the server's message. Its button closes the dialog and opens
	 * the company feed, but this screen stays open.
	 */
	private void showEmailAuthedDialog(String message) {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(R.layout.dialog_map_confirm);
		TextView title = (TextView) dialog.getWindow().findViewById(R.id.map_title);
		title.setText(message);

		TextView btnKnow = (TextView) dialog.getWindow().findViewById(R.id.map_btn);
		btnKnow.setText("我知道了");

		btnKnow.setOnClickListener(v -> {
			dialog.dismiss();
			Intent intent = new Intent(CodeAuthActivity.this, CompanyHomeFeedListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		});

	}

	/**
	 * Reuses the confirm layout from the give-up dialog. Here the left button only closes it, and
	 * the right button asks for a new code through goReSend.
	 */
	private void showCodeTimeoutDialog(String message) {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();

		dialog.getWindow().setContentView(R.layout.dialog_confirm_logout);

		TextView title = (TextView) dialog.getWindow().findViewById(R.id.title);
		title.setText(message);

		TextView btnLeft = (TextView) dialog.getWindow().findViewById(R.id.left_cancel_btn);
		btnLeft.setText("关闭");

		TextView btnRight = (TextView) dialog.getWindow().findViewById(R.id.right_cancel_btn);
		btnRight.setText("重新发送");

		dialog.getWindow().findViewById(R.id.left_cancel_btn).setOnClickListener( v -> {
			dialog.dismiss();
		});

		dialog.getWindow().findViewById(R.id.right_cancel_btn).setOnClickListener(v -> {
			dialog.dismiss();
			goReSend();
		});
	}

	/**
	 * Shown after a successful resend and after error 1001. Its only button just closes it.
	 */
	private void showReSendDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();

		dialog.getWindow().setContentView(R.layout.dialog_cancel_with_line);

		TextView title = (TextView) dialog.getWindow().findViewById(R.id.title);
		title.setText("邮件已发送");

		TextView content = (TextView) dialog.getWindow().findViewById(R.id.message);
		content.setText("若有延迟，请耐心等待");

		TextView btnKnow = (TextView) dialog.getWindow().findViewById(R.id.btn_know);
		btnKnow.setText("我知道了");

		btnKnow.setOnClickListener(v -> {
			dialog.dismiss();
		});
	}

}
