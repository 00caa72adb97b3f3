/*
 * Binds each CashBean of a paged list to one wallet row and makes the row open the matching detail
 * screen. onBindView fills the text views, then uses type to choose between a person avatar (types
 * 1 and 2) and a remote logo image (types 3 and 4), and uses color_type to tint the state label.
 * The click listener repeats the type split: 3 opens the deposit detail, 1 opens order details as
 * driver, and 2 opens them as passenger.
 */
package com.evnonix.newpage.cash.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evnonix.R;
import com.evnonix.api.CommunityService;
import com.evnonix.common.adapter.PageListAdapter;
import com.evnonix.model.NewOrder;
import com.evnonix.model.OrderDetailSource;
import com.evnonix.model.Role;
import com.evnonix.newpage.cash.activity.DepositDetailActivity;
import com.evnonix.newpage.cash.model.CashBean;
import com.evnonix.newpage.order.activity.OrderDetailsActivity;
import com.evnonix.utils.StringValidator;
import com.evnonix.view.widget.RoundUserHeadView;

public class UserWalletAdapter extends PageListAdapter<CashBean> {
	public UserWalletAdapter(Context context) {
		super(context, R.layout.adapter_list_wallet_cash);
	}

	@Override
	protected void onBindView(final int position, View view, final CashBean bean) {
		super.onBindView(position, view, bean);
		final ImageView depositIcon = get(view, R.id.deposit_icon);
		final TextView accountTv = get(view, R.id.deposit_account);
		final TextView timeTv = get(view, R.id.deposit_time);
		final TextView moneyTv = get(view, R.id.deposit_money);
		final TextView stateTv = get(view, R.id.deposit_state);
		final RoundUserHeadView headView = get(view, R.id.deposit_head);
		if (bean != null) {
			timeTv.setText(bean.time);
			moneyTv.setText(bean.amount);
			accountTv.setText(bean.name);
			stateTv.setText(bean.type_name);
			// Types outside 1 to 4 change neither view's visibility, so both keep whatever they
			// showed before.
			switch (bean.type) {
				case 1:
				case 2:
					depositIcon.setVisibility(View.GONE);
					headView.setVisibility(View.VISIBLE);
					CommunityService.SnsUser user = new CommunityService.SnsUser();
					user.name = bean.user_familyname;
					user.sex = bean.user_sex;
					// The avatar icon comes from banklogo, which Gson fills from the JSON field
					// icon.
					user.icon = bean.banklogo;
					headView.updateWithPerson(user);
					break;
				case 3:
				case 4:
					depositIcon.setVisibility(View.VISIBLE);
					headView.setVisibility(View.GONE);
					// A blank logo skips loading and clears the image view.
					if (!StringValidator.isBlank(bean.banklogo)) {
						Picasso.with(mContext).load(bean.banklogo).into(depositIcon);
					} else {
						// Cancelling first stops an earlier load aimed at this same view from
						// finishing later and showing an old logo.
						Picasso.with(mContext).cancelRequest(depositIcon);
						depositIcon.setImageDrawable(null);
					}
					break;
			}
			// Any color_type other than 1 or 2 leaves the label's color as it already was.
			switch (bean.color_type) {
				case 1:
					stateTv.setTextColor(Color.parseColor("#999999"));
					break;
				case 2:
					stateTv.setTextColor(Color.parseColor("#f39c12"));
					break;
			}
		}
		// The listener is set even when bean is null; it then does nothing, and it also does
		// nothing for type 4.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean != null) {
					if (bean.type == 3) {
						DepositDetailActivity.launch(mContext, bean.target_id);
					} else if (bean.type == 1 || bean.type == 2) {
						Role role = Role.PASSENGER;
						// Type 2 maps to the passenger screen and type 1 to the driver screen; for
						// example, type 1 with target_id 42 launches driver order details for
						// order 42.
						Role targetRole = bean.type == 2 ? Role.PASSENGER : Role.DRIVER;
						NewOrder order = new NewOrder();
						order.id = bean.target_id;
						if (targetRole == Role.DRIVER) {
							OrderDetailsActivity.launchForDriver(mContext, order, OrderDetailSource.EMPTY);
						} else if (targetRole == Role.PASSENGER) {
							OrderDetailsActivity.launchForPassenger((Activity) mContext, order);
						}
					}
				}
			}
		});
	}
}
