/*
 * Lets the user pick report reasons and submit them. Reason texts come from a remote config string
 * chosen by the role extra and are split into ReasonBean entries in list. The inner adapter binds
 * those entries to checkboxes and changes them on click. A footer holds an "other" checkbox and a
 * free-text field capped at 50 characters. The title's right button joins the checked reasons and
 * the other text with "||" and sends the result with the id and from extras, closing the activity
 * on success.
 */
package com.evnonix.relation;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnonix.BaseActivity;
import com.evnonix.R;
import com.evnonix.BaseListAdapter;
import com.evnonix.TTBaseActivity;
import com.evnonix.relation.model.ReasonBean;
import com.evnonix.relation.service.RelationActionService;
import com.evnonix.service.BaseResponse;
import com.evnonix.user.UserController;
import com.evnonix.utils.DeviceUtils;
import com.evnonix.utils.RemoteConfig;
import com.evnonix.utils.StringUtils;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ReportReasonActivity extends TTBaseActivity {

	private ListView listView;

	private View footer;
	private EditText editText;
	private CheckBox otherBox;
	private TextView numTv;

	private ReportReasonAdapter adapter;
	/**
	 * This list holds the checked state: adapter rows read and write these beans, so recycled rows
	 * always show the right state.
	 */
	private ArrayList<ReasonBean> list = new ArrayList<ReasonBean>();
	private RelationActionService relationActionService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_reason);
		buildTitle(5, R.id.report_include_title, "举报内容", "提交");
		// The views must exist before initData adds the footer and setWatcher attaches listeners.
		initViews();
		initData();
		setWatcher();
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		int role = getIntent().getIntExtra("role", 0);
		// Role 1 selects the host list; any other value selects the customer list, including the
		// default 0 when the extra is missing.
		if (role == 1)// 举报车主
		{
			addReasons(RemoteConfig.getInstance().get("host_user_report_type"));
		} else// 举报乘客
		{
			addReasons(RemoteConfig.getInstance().get("customer_user_report_type"));
		}
		adapter = new ReportReasonAdapter(this);
		// The footer is added before setAdapter, which older ListView versions require.
		listView.addFooterView(footer);
		listView.setAdapter(adapter);
	}

	private void addReasons(String reasons) {
		// When StringUtils.isEmpty reports the config value empty, the list stays unchanged and
		// only the footer row appears.
		if (StringUtils.isEmpty(reasons)) {
			return;
		}
		// The separator is the literal "||", with both bars escaped for the regex; for example
		// "a||b" yields two unchecked reasons, "a" and "b".
		String[] temp = reasons.split("\\|\\|");
		for (String reason : temp) {
			list.add(new ReasonBean(false, reason));
		}
	}

	private void initViews() {
		listView = (ListView) get(this, R.id.report_list_view);
		footer = View.inflate(this, R.layout.view_report_footer, null);
		otherBox = (CheckBox) get(footer, R.id.report_other_checkbox);
		editText = (EditText) get(footer, R.id.report_reason_et);
		numTv = (TextView) get(footer, R.id.report_reason_num);
	}

	private void setWatcher() {
		TextWatcher textWatcher = new TextWatcher() {
			private int editStart;// 光标开始位置
			private int editEnd;// 光标结束位置
			private final int charMaxNum = 50;
			private CharSequence temp;// 监听前的文本

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				numTv.setText(s.length() + "");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = editText.getSelectionStart();
				editEnd = editText.getSelectionEnd();
				// Over the limit, one character before the cursor is removed: with 51 characters
				// and the cursor at the end, delete(50, 51) drops the last one.
				if (temp.length() > charMaxNum) {
					showToast("原因不能超过" + charMaxNum + "个字！");
					s.delete(editStart - 1, editEnd);
					// setText re-enters this watcher, so keep the cursor position first
					int selection = editStart;
					editText.setText(s);
					editText.setSelection(selection);
				}
				// Any typed text ticks the other checkbox, so the text is included on submit.
				if (temp.length() > 0) {
					otherBox.setChecked(true);
				}
			}
		};
		editText.addTextChangedListener(textWatcher);
		otherBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checking "other" opens the keyboard on the text field; unchecking it hides the
				// keyboard.
				if (otherBox.isChecked()) {
					showKeybroad();
				} else {
					hideKeyboard();
				}
			}
		});
	}

	private void showKeybroad() {
		DeviceUtils.showKeyboard(this, editText);
		editText.requestFocus();
	}

	class ReportReasonAdapter extends BaseListAdapter {

		private Context mContext;

		private ReportReasonAdapter(Context context) {
			this.mContext = context;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row is reused when one is given; its state is rebound from the bean below
			// on every call.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.adapter_report_reason, null);
			}
			final CheckBox box = (CheckBox) get(convertView, R.id.report_box);
			final ReasonBean bean = list.get(position);
			box.setChecked(bean.checked);
			box.setText("\t" + bean.reason);
			box.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The bean and the box are toggled together so the model and the visible row
					// stay in step.
					if (bean.checked) {
						bean.checked = false;
						box.setChecked(false);
					} else {
						bean.checked = true;
						box.setChecked(true);
					}
				}
			});
			return convertView;
		}
	}

	@Override
	protected void callRightIconClick() {
		super.callRightIconClick();
		hideKeyboard();
		String reason = "";
		for (ReasonBean bean : list) {
			if (bean.checked) {
				// Each checked reason is followed by "||", so at this point any non-empty string
				// ends with a separator.
				reason = reason + bean.reason + "||";
			}
		}
		String other = editText.getText().toString().trim();
		// When present, the other text fills the trailing slot: with A and B checked and other
		// text C the result is A||B||C. Without the other text, A||B|| is trimmed below to A||B.
		if (otherBox.isChecked() && !StringUtils.isEmpty(other)) {
			reason = reason + other;
		} else if (otherBox.isChecked() && StringUtils.isEmpty(other)) {
			showToast("请填写其他举报内容");
			return;
		}else if(StringUtils.isEmpty(reason)){
			showToast("请选择举报内容");
			return;
		} else{
			reason = reason.substring(0, reason.length()-2);
		}
		// The values 2 and 1 are used when the caller supplied no such extras.
		long id = getIntent().getLongExtra("id", 2);
		int from = getIntent().getIntExtra("from", 1);
		reportReason(id, from, reason);
	}

	private void reportReason(final long id, final int from, final String reason) {
		// The service is created on the first submit and reused for later ones.
		if (relationActionService == null) {
			relationActionService = restAdapter.create(RelationActionService.class);
		}
		showLoadingDialog("提交中...", true);
		asyncRequest(new BaseActivity.SubscriptionRequest() {

			@Override
			public Subscription request() {
				// needLogin wraps the request factory; results are observed on the main thread so
				// the UI calls below can run.
				return needLogin(new UserController.ObservableProvider() {
					
					@Override
					public Observable create() {
						return relationActionService.report(id, from, reason);
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<BaseResponse>() {

					@Override
					public void call(BaseResponse result) {
						showToast("举报成功！");
						hideLoadingDialog();
						hideKeyboard();
						finish();
					}
				}, new Action1<Throwable>() {

					@Override
					public void call(Throwable t) {
						// A failure only dismisses the dialog and shows the error, leaving the
						// form open for another try.
						hideLoadingDialog();
						showToast(t);
					}
				});
				
			}
		});
	}
}
