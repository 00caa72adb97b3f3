/*
 * A success screen that shows a text passed to newInstance, the user's bdcode and a rule text from
 * remote config, with two share targets and a link to InsuranceActivity. newInstance keeps its
 * arguments in static fields, so the text shown is whatever the most recent call stored.
 * onActivityCreated applies that text after onCreateView has found the views.
 */
package com.evnonix.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnonix.deprecated.BaseFragment;
import com.evnonix.R;
import com.evnonix.app.AppContainer;
import com.evnonix.activity.InsuranceActivity;
import com.evnonix.utils.RemoteConfig;
import com.evnonix.utils.ShareUtils;

import java.util.HashMap;

public class CommonSuccessFragment extends BaseFragment implements View.OnClickListener{
	private TextView com_left, com_right, com_center, com_hint, com_rule, code;
	/**
	 * These fields are static, so every instance shares them and a later newInstance call
	 * overwrites them.
	 */
	private static String ret_content, ret_hint;
	private LinearLayout com_left_linear, com_right_linear;
	private String ttid = "";
	private Context mContext;
	private String ruleContent = "";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		handleContent(ret_content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.com_sus_hint:
			if (getActivity() != null) {
				Intent intent = new Intent(getActivity(), InsuranceActivity.class);
				intent.putExtra("type", "4");
				intent.putExtra("sharefrom", "1");
				startActivity(intent);
			}
			break;
		case R.id.share_left:
			// The left and right share buttons pass target 0 and 1 respectively to ShareUtils,
			// both with the Comment source.
			ShareUtils.share(mContext, 0, ShareUtils.ShareSource.Comment);
			break;
		case R.id.share_right:
			ShareUtils.share(mContext, 1, ShareUtils.ShareSource.Comment);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_common_success, null);
		initViews(v);
		ttid = AppContainer.getInstance().getAccountManager().getAccount().user.bdcode;
		setListener();
		// initPromt must run before handleRules, which splits ruleContent. If the config has no
		// comment_share_rule, the field stays empty.
		initPromt();
		handleRules();
		return v;
	}

	private void handleContent(String hint) {
		com_left.setText(hint);
	}

	private void initPromt() {
		HashMap<String, String> mConfig = RemoteConfig.getAll();
		if(mConfig.containsKey("comment_share_rule")){
			ruleContent = mConfig.get("comment_share_rule");
		}
	}

	private void handleRules(){
		code.setText(ttid);
        // Segments are separated by a literal double bar. Each segment is wrapped in newlines, and
        // the final newline is then trimmed. For a||b the text becomes a newline, a, two newlines,
        // then b. An empty rule gives one empty segment and so a single newline.
        final String ruleArray[] = ruleContent.split("\\|\\|");
		String content = "";
		for(int i = 0; i < ruleArray.length; i++){
			content = content + "\n" + ruleArray[i] + "\n";
		}
		content = content.substring(0, content.length()-1);
		com_rule.setText(content);
	}

	private void initViews(final View v) {
		com_left = (TextView)v.findViewById(R.id.com_sus_left);
		com_right = (TextView)v.findViewById(R.id.com_sus_right);
		com_center = (TextView)v.findViewById(R.id.com_sus_center);
		com_hint = (TextView)v.findViewById(R.id.com_sus_hint);
		com_left_linear = (LinearLayout)v.findViewById(R.id.share_left);
		com_right_linear = (LinearLayout)v.findViewById(R.id.share_right);

		com_rule = (TextView)v.findViewById(R.id.common_success_rule);
		code = (TextView)v.findViewById(R.id.common_success_code);
	}
	
	/**
	 * The fragment carries no arguments bundle. Content and hint go only into the static fields,
	 * so they are not restored if the fragment is recreated in a new process.
	 */
	public static CommonSuccessFragment newInstance(String content ,String hint) {
        CommonSuccessFragment fragment = new CommonSuccessFragment();
        ret_content = content;
		ret_hint = hint;
        return fragment;
    }

	private void setListener() {
		com_hint.setOnClickListener(this);
		com_left_linear.setOnClickListener(this);
		com_right_linear.setOnClickListener(this);
	}

}
