/*
 * Lays out SnsInviter records three to a row, in left, center and right slots. The constructor
 * groups the flat list into SnsInviterContainer triples once, through convertInviters. getCount,
 * getItem and getView all work on those triples, not on the original list. Each slot shows a round
 * head, the name, and the realname in full-width parentheses; an empty slot is made INVISIBLE so
 * the other slots keep their places. Because grouping happens only at construction, later changes
 * to the list do not appear.
 */
package com.evnonix.company.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnonix.deprecated.ViewHolderAdapter;
import com.evnonix.R;
import com.evnonix.company.model.SnsInviter;
import com.evnonix.service.CommunityService;
import com.evnonix.view.RoundUserHeadView;

import java.util.ArrayList;

public class NeedInvitedAdapter extends ViewHolderAdapter {

	private Context mContext;
	private ArrayList<SnsInviter> list;
	/**
	 * Grouped rows built from list; row n holds list entries 3n, 3n+1 and 3n+2.
	 */
	private ArrayList<SnsInviterContainer> containers;
	
	/**
	 * Holds up to three inviters for one row; a null field means that slot is left blank.
	 */
	private class SnsInviterContainer{
		public SnsInviter leftInviter;
		public SnsInviter centerInviter;
		public SnsInviter rightInviter;
	}

	public NeedInvitedAdapter(Context context, ArrayList<SnsInviter> l) {
		this.mContext = context;
		this.list = l;
		// Grouping must run before any count or view request, because getCount reads containers.
		convertInviters();
	}

	private void convertInviters(){
		containers = new ArrayList<NeedInvitedAdapter.SnsInviterContainer>();
		// Steps by three, and the bounds checks cover a short final row. For 7 entries this gives
		// rows (0,1,2), (3,4,5) and (6, null, null): at i=6, index 7 is not below size 7, so
		// center and right stay null. An empty list gives zero rows.
		for (int i = 0; i < list.size(); i+=3) {
			SnsInviterContainer container = new SnsInviterContainer();
			// A null entry leaves its slot null, so that slot shows blank and later entries do not
			// shift left.
			if(list.get(i) != null)
				container.leftInviter = list.get(i);
			if((i+1 < list.size()) && (list.get(i+1) != null))
				container.centerInviter = list.get(i+1);
			if((i+2 < list.size()) && (list.get(i+2) != null))
				container.rightInviter = list.get(i+2);
			
			containers.add(container);
		}
	}
	
	@Override
	public int getCount() {
		return containers.size();
	}

	@Override
	public Object getItem(int i) {
		return containers.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	public View getView(int position, View view, ViewGroup viewgroup) {
		// A fresh row is inflated on every call and the recycled view is not used, so no state
		// from an earlier row carries over.
		view = View.inflate(mContext, R.layout.adapter_need_invite, null);
		
		RoundUserHeadView mLeftUserHeadView = get(view, R.id.adapter_need_invite_icon_left);
		TextView mLeftName = get(view, R.id.adapter_need_invite_name_left);
		TextView mLeftProject = get(view, R.id.adapter_need_invite_scale_left);
		
		RoundUserHeadView mCenterUserHeadView = get(view, R.id.adapter_need_invite_icon_center);
		TextView mCenterName = get(view, R.id.adapter_need_invite_name_center);
		TextView mCenterProject = get(view, R.id.adapter_need_invite_scale_center);
		
		RoundUserHeadView mRightUserHeadView = get(view, R.id.adapter_need_invite_icon_right);
		TextView mRightName = get(view, R.id.adapter_need_invite_name_right);
		TextView mRightProject = get(view, R.id.adapter_need_invite_scale_right);
		
		LinearLayout mLeft = get(view, R.id.adapter_need_invite_left);
		LinearLayout mCenter = get(view, R.id.adapter_need_invite_center);
		LinearLayout mRight = get(view, R.id.adapter_need_invite_right);
		
		SnsInviterContainer container = containers.get(position);
		if (null != container) {
			// INVISIBLE rather than GONE keeps the empty slot's width, so the center and right
			// slots stay lined up with the rows above.
			if(container.leftInviter != null){
				mLeft.setVisibility(View.VISIBLE);
				mLeftUserHeadView.setHeadShap(RoundUserHeadView.HeadShap.SHAP_ROUND);
				CommunityService.SnsUser mLeftUser = new CommunityService.SnsUser();
				mLeftUser.icon = container.leftInviter.icon;
				mLeftUser.sex = container.leftInviter.sex;
				mLeftUser.name = container.leftInviter.name;
				mLeftUserHeadView.updateWithPerson(mLeftUser);
				mLeftUserHeadView.setTextSize(24);
				mLeftName.setText(container.leftInviter.name);
				// The realname is shown after the name, wrapped in full-width parentheses.
				mLeftProject.setText("（"+container.leftInviter.realname+"）");
			}else
				mLeft.setVisibility(View.INVISIBLE);
			
			if(container.centerInviter != null){
				mCenter.setVisibility(View.VISIBLE);
				mCenterUserHeadView.setHeadShap(RoundUserHeadView.HeadShap.SHAP_ROUND);
				CommunityService.SnsUser mCenterUser = new CommunityService.SnsUser();
				mCenterUser.icon = container.centerInviter.icon;
				mCenterUser.sex = container.centerInviter.sex;
				mCenterUser.name = container.centerInviter.name;
				mCenterUserHeadView.updateWithPerson(mCenterUser);
				mCenterUserHeadView.setTextSize(24);
				mCenterName.setText(container.centerInviter.name);
				mCenterProject.setText("（"+container.centerInviter.realname+"）");
			}else
				mCenter.setVisibility(View.INVISIBLE);
			
			if(container.rightInviter != null){
				mRight.setVisibility(View.VISIBLE);
				mRightUserHeadView.setHeadShap(RoundUserHeadView.HeadShap.SHAP_ROUND);
				CommunityService.SnsUser mRightUser = new CommunityService.SnsUser();
				mRightUser.icon = container.rightInviter.icon;
				mRightUser.sex = container.rightInviter.sex;
				mRightUser.name = container.rightInviter.name;
				mRightUserHeadView.updateWithPerson(mRightUser);
				mRightUserHeadView.setTextSize(24);
				mRightName.setText(container.rightInviter.name);
				mRightProject.setText("（"+container.rightInviter.realname+"）");
			}else
				mRight.setVisibility(View.INVISIBLE);
		}
		return view;
	}
}
