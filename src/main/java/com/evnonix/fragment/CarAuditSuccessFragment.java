/*
 * Shows the two car images stored on the current account, read-only, loading each with Picasso
 * resized to 800x600 and center-cropped when the view is created.
 */
package com.evnonix.fragment;

import android.net.Uri;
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

public class CarAuditSuccessFragment extends BaseFragment {
	private ImageView imageLeft, imageRight;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_car_audit_success,
				null);
		initViews(v);
		return v;
	}

	/**
	 * Everything runs from onCreateView, so the images reflect the account at the time the view
	 * was built and are not refreshed later.
	 */
	private void initViews(final View v) {
		imageLeft = (ImageView) v.findViewById(R.id.aduit_success_left);
		imageRight = (ImageView) v.findViewById(R.id.aduit_success_right);

		Uri leftUri = null, rightUri = null;
		Account account = AppContainer.getInstance().getAccountManager()
				.getAccount();

		String carLeft = null;
		String carRight = null;
		// URLs are taken only when the account holds exactly two car images. Any other count, or
		// an empty URL, leaves that image view unset.
		if (account.user.userCheck.car_image.size() == 2)
			carLeft = account.user.userCheck.car_image.get(0).url;
		if (account.user.userCheck.car_image.size() == 2)
			carRight = account.user.userCheck.car_image.get(1).url;
		leftUri = (StringUtils.isEmpty(carLeft)) ? null : Uri.parse(carLeft);
		rightUri = (StringUtils.isEmpty(carRight)) ? null : Uri
				.parse(carRight);

		if (leftUri != null)
			Picasso.with(getActivity()).load(leftUri).resize(800, 600)
					.centerCrop().into(imageLeft);
		if (rightUri != null)
			Picasso.with(getActivity()).load(rightUri).resize(800, 600)
					.centerCrop().into(imageRight);

	}
}
