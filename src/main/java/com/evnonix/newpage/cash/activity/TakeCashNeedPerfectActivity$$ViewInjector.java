/*
 * ButterKnife view binder for TakeCashNeedPerfectActivity. inject looks up seven views in the
 * given source by resource id, casts each to its widget type and stores it in the matching
 * package-private field of the target. reset sets the same seven fields back to null. Both methods
 * must be kept in step with the @InjectView fields of that activity.
 */
package com.evnonix.newpage.cash.activity;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;

public class TakeCashNeedPerfectActivity$$ViewInjector {

	/**
	 * The source must already hold the inflated layout. findRequiredView raises an error naming
	 * the quoted field when an id is absent, so a layout without any of these ids fails here
	 * rather than later with a null view.
	 */
	public static void inject(ButterKnife.Finder finder, final TakeCashNeedPerfectActivity target, Object source) {

		target.mLayoutRealNameAuth = ((LinearLayout) finder.findRequiredView(source, R.id.ll_real_name_auth, "field 'mLayoutRealNameAuth'"));

		target.mLayoutCertificateAuth = ((LinearLayout) finder.findRequiredView(source, R.id.ll_certificate_auth, "field 'mLayoutCertificateAuth'"));

		target.mLayoutCarPhotoAuth = ((LinearLayout) finder.findRequiredView(source, R.id.ll_car_photo_auth, "field 'mLayoutCarPhotoAuth'"));

		target.mTextViewRealNameAuthState = ((TextView) finder.findRequiredView(source, R.id.tv_real_name_auth_state, "field 'mTextViewRealNameAuthState'"));

		target.mTextViewCertificateAuthState = ((TextView) finder.findRequiredView(source, R.id.tv_certificate_auth_state, "field 'mTextViewCertificateAuthState'"));

		target.mTextViewCarPhotoAuthState = ((TextView) finder.findRequiredView(source, R.id.tv_car_photo_auth_state, "field 'mTextViewCarPhotoAuthState'"));

		target.mButtonDeposit = ((Button) finder.findRequiredView(source, R.id.btn_deposit, "field 'mButtonDeposit'"));
	}

	/**
	 * Clears exactly the fields that inject assigned, so the activity stops holding on to those
	 * views.
	 */
	public static void reset(TakeCashNeedPerfectActivity target) {

		target.mLayoutRealNameAuth = null;

		target.mLayoutCertificateAuth = null;

		target.mLayoutCarPhotoAuth = null;

		target.mTextViewRealNameAuthState = null;

		target.mTextViewCertificateAuthState = null;

		target.mTextViewCarPhotoAuthState = null;

		target.mButtonDeposit = null;

	}

}
