/*
 * ButterKnife view binder for UserWalletActivity. inject finds four amount TextViews and three row
 * LinearLayouts by resource id in the source and assigns them to the target's package-private
 * fields. reset nulls all seven again. The ids and casts must match both the layout and the
 * activity's @InjectView declarations.
 */
package com.evnonix.newpage.cash.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;

public class UserWalletActivity$$ViewInjector {

	/**
	 * Needs an already inflated layout in source. A missing id makes findRequiredView raise an
	 * error that names the quoted field.
	 */
	public static void inject(ButterKnife.Finder finder, final UserWalletActivity target, Object source) {

		target.mTextViewWalletBalance = ((TextView) finder.findRequiredView(source, R.id.user_wallet_number, "field 'mTextViewWalletBalance'"));

		target.mTextViewIncome = ((TextView) finder.findRequiredView(source, R.id.user_wallet_income, "field 'mTextViewIncome'"));

		target.mTextViewConsume = ((TextView) finder.findRequiredView(source, R.id.user_wallet_consume, "field 'mTextViewConsume'"));

		target.mTextViewDeposit = ((TextView) finder.findRequiredView(source, R.id.user_wallet_deposit, "field 'mTextViewDeposit'"));

		target.mLayoutIncome = ((LinearLayout) finder.findRequiredView(source, R.id.linear_income, "field 'mLayoutIncome'"));

		target.mLayoutConsume = ((LinearLayout) finder.findRequiredView(source, R.id.linear_consume, "field 'mLayoutConsume'"));

		target.mLayoutDeposit = ((LinearLayout) finder.findRequiredView(source, R.id.linear_deposit, "field 'mLayoutDeposit'"));
	}

	/**
	 * Drops every view reference that inject set, in the same order.
	 */
	public static void reset(UserWalletActivity target) {

		target.mTextViewWalletBalance = null;

		target.mTextViewIncome = null;

		target.mTextViewConsume = null;

		target.mTextViewDeposit = null;

		target.mLayoutIncome = null;

		target.mLayoutConsume = null;

		target.mLayoutDeposit = null;

	}

}
