/*
 * Shows, read-only, the two car photos stored on the current account's check record. When the view
 * is created it takes the first image URL for the left view and the second for the right, and
 * Picasso loads each into an 800 by 600 center-cropped image.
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

public class CarAuditCheckingFragment extends BaseFragment {

	private ImageView imageLeft;
	private ImageView imageRight;

	private void initViews(View v) {
		imageLeft = (ImageView) v.findViewById(R.id.audit_checking_left);
		imageRight = (ImageView) v.findViewById(R.id.audit_checking_right);

		String validityUri = null;
		String driveBookUri = null;
		Account account = AppContainer.getInstance().getAccountManager().getAccount();
		// Both URLs are read only when the list has exactly two entries; with zero, one or three
		// entries both views stay empty.
		if (account.user.userCheck.car_image.size() == 2) {
			validityUri = account.user.userCheck.car_image.get(0).url;
		}
		if (account.user.userCheck.car_image.size() == 2) {
			driveBookUri = account.user.userCheck.car_image.get(1).url;
		}
		// An empty or null URL gives a null Uri, which skips the load for that side.
		Uri licenceUri = StringUtils.isEmpty(validityUri) ? null : Uri.parse(validityUri);
		Uri driveBook = StringUtils.isEmpty(driveBookUri) ? null : Uri.parse(driveBookUri);

		if (licenceUri != null) {
			Picasso.with(getActivity()).load(licenceUri).resize(800, 600).centerCrop().into(imageLeft);
		}
		if (driveBook != null) {
            Picasso.with(getActivity()).load(driveBook).resize(800, 600).centerCrop().into(imageRight);
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_car_audit_checking, null);
		initViews(v);
		return v;
	}
}
