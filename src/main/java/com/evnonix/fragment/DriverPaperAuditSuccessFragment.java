/*
 * Shows the two photo URLs stored in the account's userCheck record, drive_licence on the left and
 * drive_book on the right, each resized to 700x500 and center-cropped. An empty string leaves that
 * image as the layout defines it.
 */
package com.evnonix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.evnonix.deprecated.BaseFragment;
import com.evnonix.R;
import com.evnonix.app.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.utils.StringUtils;

public class DriverPaperAuditSuccessFragment extends BaseFragment {

	private ImageView imageLeft;
	private ImageView imageRight;
		private void initViews(View view) {
		imageLeft = (ImageView) view.findViewById(R.id.aduit_success_left);
		imageRight = (ImageView) view.findViewById(R.id.aduit_success_right);
		// Loads the stored strings directly as Picasso paths, with no Uri parsing as the editing
		// fragment does. Picasso fetches them asynchronously after the view is returned.
		Account account = AppContainer.getInstance().getAccountManager().getAccount();
		String licence = account.user.userCheck.drive_licence;
		String book = account.user.userCheck.drive_book;
		if (!StringUtils.isEmpty(licence)) {
			Picasso.with(getActivity()).load(licence).resize(700, 500).centerCrop().into(imageLeft);
		}

		if (!StringUtils.isEmpty(book)) {
			Picasso.with(getActivity()).load(book).resize(700, 500).centerCrop().into(imageRight);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(com.evnonix.R.layout.fragment_driver_paper_audit_success, null);
		initViews(view);
		return view;
	}
}
