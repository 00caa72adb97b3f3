/*
 * Shows a screen where the user picks or types a reason for shielding another user, then submits
 * it. Preset reasons come from a global prompt string split on "||" and appear as radio rows
 * between a header and a footer. The footer holds an "other" radio with a free-text field of up to
 * 20 characters. Typing selects "other" and clears every preset. Picking a preset stashes and
 * clears the typed text, and choosing "other" again restores it. Submitting sends a SHIELD
 * deal-friend request and closes the screen on success.
 */
package com.evnonix.page.relation;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.api.BaseResponse;
import com.evnonix.api.FriendService;
import com.evnonix.app.AppGlobalManager;
import com.evnonix.app.AppProxy;
import com.evnonix.deprecated.BaseActivity;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.deprecated.ViewHolderAdapter;
import com.evnonix.page.relation.model.ReasonBean;
import com.evnonix.utils.DeviceUtils;
import com.evnonix.utils.StringValidator;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ShieldReasonActivity extends TTBaseActivity {
	/**
	 * Backs the adapter; each bean's checked flag is the preset selection that submit reads.
	 */
	private ArrayList<ReasonBean> list = new ArrayList<ReasonBean>();
	private ShieldReasonAdapter adapter;
	/**
	 * Text typed for "other", saved when a preset is clicked and put back when "other" is clicked
	 * again.
	 */
	private String cache;
	private ListView listView;
	private View header;
	private View footer;
	private EditText editText;
	private TextView numTv;
	private RadioButton shieldRadio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shield_reason);
		buildTitle(5, R.id.shield_include_title, "屏蔽原因", "提交");
		initViews();
		initData();
		setWatcher();
	}

	private void initViews() {
		listView = (ListView) get(this, R.id.shield_list_view);
		// Header and footer are inflated without a parent; the footer owns the edit field, the
		// length counter and the "other" radio.
		header = View.inflate(this, R.layout.view_reason_header, null);
		footer = View.inflate(this, R.layout.view_reason_footer, null);
		editText = (EditText) get(footer, R.id.shield_reason_et);
		numTv = (TextView) get(footer, R.id.shield_reason_num);
		shieldRadio = (RadioButton) get(footer, R.id.shield_other_radio);
	}

	/*初始化数据*/
	private void initData() {
		// Role 1 picks the host reason list and sets the header tip; any other value, including a
		// missing extra (default 0), picks the customer list.
		int role = getIntent().getIntExtra("role", 0);
		if (role == 1) {
			TextView shieldTv = (TextView) get(header, R.id.shield_reason_tv);
			String username = getIntent().getStringExtra("name");
			StringBuilder tips = new StringBuilder();
			tips.append("屏蔽后，");
			// The pronoun depends only on whether the name contains "女士"; an empty or missing name
			// falls to "他".
			if (!TextUtils.isEmpty(username) && username.contains("女士")) {
				tips.append("她");
			} else {
				tips.append("他");
			}
			tips.append("的所有订单不会推送给您");
			shieldTv.setText(tips.toString());
			addReasons(AppGlobalManager.getInstance().getPrompt().host_user_isolation_type);
		} else {
			addReasons(AppGlobalManager.getInstance().getPrompt().customer_user_isolation_type);
		}
		adapter = new ShieldReasonAdapter(this);
		// Header and footer are added before setAdapter, which older ListView versions require.
		listView.addHeaderView(header);
		listView.addFooterView(footer);
		listView.setAdapter(adapter);
	}

	/*添加原因*/
	private void addReasons(String reasons) {
		if (StringValidator.isBlank(reasons)) {
			return;
		}
		// Splits on a literal "||", so "a||b" gives two unchecked reasons; a blank string adds
		// none.
		String[] array = reasons.split("\\|\\|");
		for (String reason : array) {
			list.add(new ReasonBean(false, reason));
		}
	}

	protected class ShieldReasonAdapter extends ViewHolderAdapter {
		private Context mContext;

		public ShieldReasonAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, so the text and check state are set again from the bean on
			// every bind.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.adapter_shield_reason, null);
			}
			final RadioButton radioButton = (RadioButton) get(convertView, R.id.shield_radio);
			final ReasonBean reasonBean = list.get(position);
			radioButton.setText(reasonBean.reason);
			radioButton.setChecked(reasonBean.checked);
			radioButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing the text fires the watcher, which checks "other" and unchecks every
					// bean. So this bean, its radio and the "other" radio must be set after the
					// clear, or the click would be undone.
					cache = editText.getText().toString();
					editText.setText("");
					reasonBean.checked = true;
					radioButton.setChecked(true);
					shieldRadio.setChecked(false);
					hideKeyboard();
				}
			});
			return convertView;
		}

		/**
		 * 设置全部选中或者不选中
		 */
		public void setAllChecked(boolean flag) {
			for (ReasonBean reasonBean : list) {
				reasonBean.checked = flag;
			}
			// Redraws visible rows so their radios match the new flags.
			notifyDataSetChanged();
		}
	}

	private void otherRadioChecked() {
		shieldRadio.setChecked(true);
		adapter.setAllChecked(false);
	}

	private void setWatcher() {
		TextWatcher textWatcher = new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int editEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every change, including programmatic setText, so any edit also switches
				// the choice to "other".
				numTv.setText(s.length() + "");
				otherRadioChecked();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = editText.getSelectionStart();
				editEnd = editText.getSelectionEnd();
				// Over 20 characters, the character before the cursor is removed; typing a 21st at
				// the end gives delete(20, 21). setText runs this watcher again, but 20 characters
				// passes.
				if (temp.length() > 20) {
					showToast("原因不能超过20个字！");
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					editText.setText(s);
					editText.setSelection(tempSelection);
				}
			}
		};
		editText.addTextChangedListener(textWatcher);
		shieldRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				otherRadioChecked();
				// Restores the stashed text with the cursor at its end; the resulting change also
				// keeps "other" checked.
				if (!StringValidator.isBlank(cache)) {
					editText.setText(cache);
					editText.setSelection(cache.length());
				}
				showKeybroad();
			}
		});
	}

	private void showKeybroad() {
		DeviceUtils.showKeyboard(ShieldReasonActivity.this, editText);
		editText.requestFocus();
	}

	@Override
	protected void callRightIconClick() {
		super.callRightIconClick();
		hideKeyboard();
		String reason = "";
		// With "other" checked, the trimmed typed text is the reason and must not be blank.
		if (shieldRadio.isChecked()) {
			reason = editText.getText().toString().trim();
			if (StringValidator.isBlank(reason)) {
				showToast("请填写屏蔽原因");
				return;
			}
		} else {
			// Otherwise the first checked preset wins; none checked leaves the reason empty and
			// stops with a prompt.
			for (ReasonBean reasonBean : list) {
				if (reasonBean.checked) {
					reason = reasonBean.reason;
					break;
				}
			}
			if (StringValidator.isBlank(reason)) {
				showToast("请选择屏蔽原因");
				return;
			}
		}
		long userId = getIntent().getLongExtra("id", 2L);
		final FriendService service = AppProxy.getInstance().getApiRestAdapter().create(FriendService.class);
		final FriendService.DealFriendRequest params = new FriendService.DealFriendRequest(userId, FriendService.DealFriendRequest.Type.SHIELD, reason);
		// Success hides the keyboard, shows a toast and finishes; any error goes to handleError
		// and the screen stays open.
		asyncRequest(new BaseActivity.SubscriptionSource() {
			@Override
			public Subscription request() {
				return service.dealFriend(buildHttpString(params))
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Action1<BaseResponse>() {
							@Override
							public void call(BaseResponse response) {
								hideKeyboard();
								showToast(getString(R.string.shield_success));
								finish();
							}
						}, new Action1<Throwable>() {
							@Override
							public void call(Throwable throwable) {
								handleError(throwable);
							}
						});
			}
		});
	}
}
