/*
 * Shows a growing list of coworkers as SnsInviter rows, using the same row layout as the invited
 * list but without the time field. Callers append pages through add, which extends the list and
 * redraws. getView binds each record and sets a tap handler that opens the user's page in
 * UserMainPageActivity. add extends the same list object that was passed to the constructor, so
 * the caller also sees the appended items.
 */
package com.evnonix.company.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnonix.deprecated.ViewHolderAdapter;
import com.evnonix.R;
import com.evnonix.newpage.community.activity.UserMainPageActivity;
import com.evnonix.company.model.SnsInviter;
import com.evnonix.service.CommunityService;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.view.RoundUserHeadView;

import java.util.ArrayList;

public class MyWorkmateAdapter extends ViewHolderAdapter {

	private Context mContext;
	private ArrayList<SnsInviter> list;

	public MyWorkmateAdapter(Context context, ArrayList<SnsInviter> l) {
		this.mContext = context;
		this.list = l;
	}
	
	/**
	 * Appends a batch to the end of the list and asks the view to redraw; an empty batch changes
	 * nothing and triggers no redraw.
	 */
	public void add(ArrayList<SnsInviter> datas){
		if(!CollectionUtils.isEmpty(datas)){
			list.addAll(datas);
			notifyDataSetChanged();
		}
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
		return i;
	}

	public View getView(int position, View view, ViewGroup viewgroup) {
		if (view == null) {
			view = View.inflate(mContext, R.layout.adapter_list_my_invited, null);
		}
		RoundUserHeadView userHeaderView = get(view, R.id.my_invited_head);
		TextView mName = get(view, R.id.my_invited_name);
		ImageView mDriverIcon = get(view, R.id.my_invited_driver_icon);
		TextView mPosition = get(view, R.id.my_invited_position);
		TextView mTime = get(view, R.id.my_invited_time);
		
		final SnsInviter inviter = list.get(position);
		if (null != inviter) {
			userHeaderView.setHeadShap(RoundUserHeadView.HeadShap.SHAP_ROUND);
			CommunityService.SnsUser user = new CommunityService.SnsUser();
			user.name = inviter.name;
			user.sex = inviter.sex;
			user.icon = inviter.icon;
			userHeaderView.updateWithPerson(user);
			userHeaderView.setTextSize(18);
			mName.setText(inviter.name);
			if (inviter.driver == 1)
				mDriverIcon.setVisibility(View.VISIBLE);
			else
				mDriverIcon.setVisibility(View.GONE);
			// Uses company.project rather than company.name before the dash; company must be set.
			mPosition.setText(inviter.company.project+"—"+inviter.company.position);
			// Time is hidden with GONE because this adapter inflates the same row layout as the
			// invited list, which has a time field.
			mTime.setVisibility(View.GONE);
			
			// The new listener replaces the one on a recycled row, so a tap opens the profile of
			// the record bound most recently.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The profile screen receives the user id, a forum_type of 2 and the user name
					// as extras.
					Intent i = new Intent(mContext,UserMainPageActivity.class);
					i.putExtra("userId",inviter.id);
					i.putExtra("forum_type", 2);
					i.putExtra("userName",inviter.name);
					mContext.startActivity(i);
				}
			});
		}
		return view;
	}
}
