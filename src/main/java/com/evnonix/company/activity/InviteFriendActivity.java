/*
 * Lets the user invite a colleague by email: the user types only the part before the suffix, the
 * text of emailTv is appended, and the combined address is sent through
 * companyService.emailInvite. On create, the suffix is filled from the stored account's
 * passedEmail. If CompanyManager has no cached company list, the list is fetched and cached first.
 * The form is then enabled or disabled by driver_state and the remaining invite count. A
 * successful invite decrements company_invite_count in SnsAccountManager and moves on to
 * MyInvitedFriendActivity, while tapping the suffix opens CompanyChoiceActivity, whose result
 * replaces the suffix.
 */
package com.evnonix.company.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.company.CompanyManager;
import com.evnonix.company.account.SnsAccount;
import com.evnonix.company.account.SnsAccountManager;
import com.evnonix.company.model.CompanyBean;
import com.evnonix.service.BaseResponse;
import com.evnonix.service.CompanyService;
import com.evnonix.page.user.UserController;
import com.evnonix.utils.StringValidator;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.RemoteConfig;
import com.evnonix.utils.StringUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class InviteFriendActivity extends TTBaseActivity {
	
	private EditText inviteEt;
	private TextView emailTv;
	private TextView numFrontTv;
	private TextView numTv;
	private TextView numBackTv;
	/**
	 * Company picked in CompanyChoiceActivity; assigned only in onActivityResult.
	 */
	private CompanyBean companyBean;
	private Button btnInvite;
	/**
	 * Created lazily by checkService, which must run before any use.
	 */
	private CompanyService companyService;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friend);
		buildTitle(2, R.id.invite_friend_include, "邀请", R.drawable.sns_company_menu_bg);
		initViews();
		// Runs after initViews because it writes into emailTv, numTv and the other views found
		// there.
		loadInitData();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from the company chooser.
		hideKeyboard();
	}
	
	private void initViews() {
		inviteEt = (EditText) get(this, R.id.invite_friend_et);
		emailTv = (TextView) get(this, R.id.invite_friend_tv);
		numFrontTv = (TextView) get(this, R.id.invite_num_fronttv);
		numTv = (TextView) get(this, R.id.invite_num_tv);
		numBackTv = (TextView) get(this, R.id.invite_num_backtv);
		btnInvite = (Button) get(this, R.id.btn_invite);
	}

	/**
	 * Uses the cached company list when there is one; otherwise requests it, caches it with
	 * updateCompanyList and fills the suffix on the main thread. initViewState runs at once,
	 * without waiting for that request.
	 */
	private void loadInitData() {
		if (CompanyManager.getInstance().getCompanyList() != null) {
			chooseDefault(CompanyManager.getInstance().getCompanyList());
		} else {
			checkService();
			asyncRequest(() -> companyService.companyList()
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<CompanyService.CompanyList>() {
						@Override
						public void call(CompanyService.CompanyList companyList) {
							
							CompanyManager.getInstance().updateCompanyList(companyList);
							chooseDefault(companyList);
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {

						}
					}));
		}
		initViewState();
	}

	/**
	 * Sets the suffix text from the account's passedEmail.email_suffix; with no account or no
	 * passedEmail the text stays as it was.
	 */
	private void chooseDefault(CompanyService.CompanyList companyList) {
		SnsAccount snsAccount = SnsAccountManager.getInstance().getSnsAccount();
		if (snsAccount == null || snsAccount.passedEmail == null) {
			return;
		}
		emailTv.setText(snsAccount.passedEmail.email_suffix);
	}
	
	/**
	 * Has three outcomes: driver_state 2 with invites left enables the inputs, wires the clicks
	 * and returns early; driver_state 2 with zero invites, or any other state, shows a notice and
	 * falls through to hide the button and disable both fields. For example, a count of 3 shows
	 * "3" in numTv. It does nothing when either the account or the status is missing.
	 */
	private void initViewState() {
		final SnsAccount snsAccount = SnsAccountManager.getInstance().getSnsAccount();
		CompanyService.CompanyOpenStatus status = SnsAccountManager.getInstance().getStatus();
		if (snsAccount == null || status == null) {
			return;
		}
		if (status.driver_state == 2) {
			if (snsAccount.company_invite_count == 0) {
				numTv.setText("");
				numBackTv.setText("");
				numFrontTv.setText("您的邀请名额已用完啦");
			} else {
				inviteEt.setEnabled(true);
				emailTv.setEnabled(true);
				numTv.setText(snsAccount.company_invite_count + "");
				btnInvite.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						goInvite();
					}
				});
				emailTv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						goSelectCompany();
					}
				});
				// Skips the disabling block at the end, which only the notice branches reach.
				return;
			}
		} else {
			// A remote config notice replaces the built-in text when its key exists; the value is
			// cast to CharSequence, so it must be a string.
			if (RemoteConfig.getConfigMap().containsKey("company_circle_invite_no_permission_notice")) {
				numTv.setText("");
				numBackTv.setText("");
				numFrontTv.setText((CharSequence) RemoteConfig.getConfigMap().get("company_circle_invite_no_permission_notice"));
			} else {
				numTv.setText("");
				numBackTv.setText("");
				numFrontTv.setText("只有认证车主才能邀请别人哦");
			}
		}
		btnInvite.setVisibility(View.GONE);
		inviteEt.setEnabled(false);
		emailTv.setEnabled(false);
		
	}
	/**
	 * The right title icon opens the list of people already invited.
	 */
	@Override
	protected void callRightIconClick() {
		super.callRightIconClick();
		Intent intent = new Intent(this, MyInvitedFriendActivity.class);
		startActivity(intent);
	}
	
	private void goInvite() {
		String invitedEmail = inviteEt.getText().toString().trim();
		// The empty check runs before the suffix is appended, so a blank field cannot pass
		// validation as the suffix alone.
		if (StringUtils.isEmpty(invitedEmail)) {
			toast("请填写被邀请人邮箱", Toast.LENGTH_SHORT);
			return;
		} 
		// For example, typing "li" with suffix text S builds "li" + S, and that whole string is
		// what isEmail checks.
		invitedEmail += emailTv.getText().toString().trim();
		if (!StringValidator.isEmail(invitedEmail)) {
			toast("请填写正确的邮箱地址", Toast.LENGTH_SHORT);
			return;
		}
		checkService();
		// A final copy is needed so the anonymous classes below can capture it.
		final String email = invitedEmail;
		showLoadingDialog("提交中...", true);
		asyncRequest(new BaseActivity.SubscriptionRequest() {

			@Override
			public Subscription request() {
				return needLogin(new UserController.ObservableProvider() {

					@Override
					public Observable create() {
						return companyService.emailInvite(email);
					}
				}).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseResponse>() {
					@Override
					public void call(BaseResponse result) {
						hideLoadingDialog();
						toast("邀请成功！", Toast.LENGTH_SHORT);
						
						SnsAccount snsAccount = SnsAccountManager.getInstance().getSnsAccount();
						// The server has accepted the invite, so the local count drops and is
						// saved with updateSnsAccount; going from 1 to 0 re-runs initViewState to
						// lock the form, although the activity finishes right after.
						snsAccount.company_invite_count--;
						SnsAccountManager.getInstance().updateSnsAccount(snsAccount);
						if (snsAccount.company_invite_count == 0) {
							initViewState();
						}
						Intent intent = new Intent(InviteFriendActivity.this, MyInvitedFriendActivity.class);
						startActivity(intent);
						finish();
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						// The dialog is dismissed on failure too, leaving the form usable for
						// another try.
						hideLoadingDialog();
						toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
					}
				});
			}
		});
	}
	
	private void goSelectCompany() {
		Intent intent = new Intent(this, CompanyChoiceActivity.class);
		intent.putExtra("come_from", "invite_friend");
		// Request code 1 is the one onActivityResult matches.
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.roll_up, R.anim.roll);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result with data changes the suffix; a cancel keeps the previous one.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			if (data != null) {
				companyBean = (CompanyBean) data.getSerializableExtra("company");
				// The chosen company's email field becomes the suffix that goInvite appends.
				emailTv.setText(companyBean.email);
			}
		}
	}

	/**
	 * Builds the service once from the inherited restAdapter and reuses it afterwards.
	 */
	private void checkService() {
		if (companyService == null) {
			companyService = restAdapter.create(CompanyService.class);
		}
	}
	
	
}
