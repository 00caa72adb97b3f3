/*
 * Shows the certified-driver page: a title bar and one text view holding a fixed heading followed
 * by the rules read from the remote config key driver_accept_order_rule.
 */
package com.evnonix.usercenter.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.utils.RemoteConfig;
import com.evnonix.utils.StringUtils;

/**
 * 认证车主
 */
public class AuthedDriverActivity extends TTBaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authed_driver);
		buildTitle(1, R.id.authed_driver_title,
				"认证车主", null);
		String ruleText = "";
		if(StringUtils.isEmpty(ruleText)){
			if(RemoteConfig.getConfigMap().containsKey("driver_accept_order_rule")){
				ruleText = RemoteConfig.getConfigMap().get("driver_accept_order_rule");
			}
		}
		// 规则各条以 "||" 分隔，逐条换行显示
		String[] rule_ArraySplit = ruleText.split("\\|\\|");
		String contentText = "";
		for(int i = 0; i< rule_ArraySplit.length; i++){
			contentText += rule_ArraySplit[i] + "\n";
		}
		// For "a||b" the loop builds "a\nb\n" and the substring drops the final newline, giving
		// "a\nb". With no config entry the text is "", split yields one empty element, and only
		// the heading remains.
		contentText = "示例出行车主规范\n"+ contentText.substring(0, contentText.length()-1);
		((TextView) get(AuthedDriverActivity.this, R.id.authed_driver_message))
				.setText(contentText);
	}

}
