/*
 * Binds a list of SnsInviter records to list rows, one row per record in list order. getView
 * reuses a recycled row when it is given one. It copies name, sex and icon into a
 * CommunityService.SnsUser for the round head view, then fills the name, driver badge, company
 * line and time. The adapter keeps the caller's list object, so the caller must call
 * notifyDataSetChanged after changing it.
 */
package com.evnonix.company.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnonix.deprecated.ViewHolderAdapter;
import com.evnonix.R;
import com.evnonix.company.model.SnsInviter;
import com.evnonix.service.CommunityService;
import com.evnonix.view.RoundUserHeadView;

import java.util.ArrayList;

public class MyInvitedAdapter extends ViewHolderAdapter {

	private Context mContext;
	private ArrayList<SnsInviter> list;

	public MyInvitedAdapter(Context context, ArrayList<SnsInviter> l) {
		this.mContext = context;
		this.list = l;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The row position is used as the id, so an id follows the position and not the record
		// when the list changes.
		return i;
	}

	public View getView(int position, View view, ViewGroup viewgroup) {
		// A new row is inflated only when there is none to recycle; a recycled row keeps its old
		// values until the fields below overwrite them.
		if (view == null) {
			view = View.inflate(mContext, R.layout.adapter_list_my_invited, null);
		}
		RoundUserHeadView userHeaderView = get(view, R.id.my_invited_head);
		TextView mName = get(view, R.id.my_invited_name);
		ImageView mDriverIcon = get(view, R.id.my_invited_driver_icon);
		TextView mPosition = get(view, R.id.my_invited_position);
		TextView mTime = get(view, R.id.my_invited_time);

		SnsInviter inviter = list.get(position);
		// A null entry leaves the row's views as they were.
		if (null != inviter) {
			userHeaderView.setHeadShap(RoundUserHeadView.HeadShap.SHAP_ROUND);
			CommunityService.SnsUser user = new CommunityService.SnsUser();
			user.name = inviter.name;
			user.sex = inviter.sex;
			user.icon = inviter.icon;
			userHeaderView.updateWithPerson(user);
			userHeaderView.setTextSize(18);
			mName.setText(inviter.name);
			// Only driver == 1 shows the badge; any other value hides it with GONE, so it takes no
			// space.
			if (inviter.driver == 1)
				mDriverIcon.setVisibility(View.VISIBLE);
			else
				mDriverIcon.setVisibility(View.GONE);
			// Expects company to be set; its name and position are joined with a dash, e.g. Sales
			// and Manager give Sales—Manager.
			mPosition.setText(inviter.company.name+"—"+inviter.company.position);
			mTime.setText(inviter.time);
		}
		return view;
	}
}
