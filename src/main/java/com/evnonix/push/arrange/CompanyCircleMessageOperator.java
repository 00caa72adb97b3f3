/*
 * Turns a company-circle push message into an intent whose target activity and URI path depend on
 * the message type. handleMessage reports receipt, hands the intent to pendingIntent keyed by the
 * message id, and then reports the notice. obtainJumpTarget builds the same intent fresh for
 * callers that navigate directly.
 */
package com.evnonix.push.arrange;

import android.content.Intent;
import android.net.Uri;

import com.evnonix.community.activity.CompanyHomeFeedListActivity;
import com.evnonix.company.activity.NeedInvitedActivity;
import com.evnonix.company.activity.OpenCompanyCircleActivity;
import com.evnonix.push.message.CompanyCircleMessage;

public class CompanyCircleMessageOperator extends ArrangeOperator {
	private CompanyCircleMessage message;

	public CompanyCircleMessageOperator(CompanyCircleMessage message) {
		this.message = message;
	}

	private Intent createIntent() {
		// This default target stays in place for any type outside 61 to 64, and in that case no
		// path is appended to the URI.
		Intent intent = new Intent(context, OpenCompanyCircleActivity.class);
		Uri.Builder builder = new Uri.Builder();
		builder.scheme("evnonix");
		builder.authority("");

		// Types 61 and 63 lead to the same activity and the same path.
		if (message.type == 61) {
			intent = new Intent(context, OpenCompanyCircleActivity.class);
			builder.appendPath("company/open");
		}else if(message.type == 62){
			intent = new Intent(context, CompanyHomeFeedListActivity.class);
			builder.appendPath("company/home_feed");
		}else if(message.type == 63){
			intent = new Intent(context, OpenCompanyCircleActivity.class);
			builder.appendPath("company/open");
		}else if(message.type == 64){
			intent = new Intent(context,NeedInvitedActivity.class);
			builder.appendPath("company/need_invite");
		}

		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setData(builder.build());
		// setPackage limits intent resolution to this app's own components.
		intent.setPackage(context.getPackageName());

		addIntentParameter(intent, message);
		return intent;
	}

	private void handleIntent() {
		pendingIntent(createIntent(), message.id);
	}

	@Override
	public void handleMessage() {
		reportReceived(message);
		handleIntent();
		reportNotice(message);
	}

	@Override
	public Intent obtainJumpTarget() {
		return createIntent();
	}
}
