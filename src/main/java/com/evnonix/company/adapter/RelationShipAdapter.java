/*
 * Lists ReasonUser records with name, car info, reason and driver badge, plus an action button
 * whose label depends on the type given at construction. Tapping the button opens a confirm dialog
 * through showShiledDialog. Confirming calls handleAction, which for type 2 sends cancelMask
 * through RelationActionService; on success it removes the user, redraws, and tells the
 * RelationShipActivity when the list becomes empty. Tapping the head opens the user's icon full
 * size in ShowImagesActivity. The activity type is required because the adapter calls its empty
 * and showToast methods.
 */
package com.evnonix.company.adapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evnonix.deprecated.ViewHolderAdapter;
import com.evnonix.R;
import com.evnonix.newpage.community.activity.ShowImagesActivity;
import com.evnonix.community.event.BrowseImageEvent;
import com.evnonix.company.activity.RelationShipActivity;
import com.evnonix.app.AppContainer;
import com.evnonix.relation.model.ReasonUser;
import com.evnonix.relation.service.RelationActionService;
import com.evnonix.service.BaseResponse;
import com.evnonix.service.CommunityService;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.StringUtils;
import com.evnonix.view.RoundUserHeadView;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class RelationShipAdapter extends ViewHolderAdapter {

	private RelationShipActivity mContext;
	private ArrayList<ReasonUser> list;
	/**
	 * Chooses the button label and the server action. Values 1 and 2 each set a label, and only 2
	 * has a request in handleAction. Any other value leaves the label as the layout or a recycled
	 * row had it.
	 */
	private int type;

	public RelationShipAdapter(RelationShipActivity context, ArrayList<ReasonUser> l, int t) {
		this.mContext = context;
		this.list = l;
		this.type = t;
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
			view = View.inflate(mContext, R.layout.adapter_list_relation_ship, null);
		}
		RoundUserHeadView userHeaderView = get(view, R.id.relation_ship_head);
		TextView mName = get(view, R.id.relation_ship_name);
		TextView mPosition = get(view, R.id.relation_ship_position);
		TextView mReason = get(view, R.id.relation_ship_reason);
		ImageView mDriverIcon = get(view, R.id.relation_ship_driver_icon);
		TextView mAction = get(view, R.id.relation_ship_action);

		final ReasonUser user = list.get(position);
		if (null != user) {
			CommunityService.SnsUser snsUser = new CommunityService.SnsUser();
			snsUser.name = user.name;
			snsUser.sex = user.sex;
			snsUser.icon = user.icon;
			userHeaderView.setHeadShap(RoundUserHeadView.HeadShap.SHAP_ROUND);
			userHeaderView.setTextSize(16);
			userHeaderView.updateWithPerson(snsUser);
			mName.setText(user.name);
			// Empty car info clears the text and hides the line with GONE so the row closes up.
			// Otherwise the line is made visible again, because a recycled row may have hidden it.
			if (StringUtils.isEmpty(user.carinfo)) {
				mPosition.setText("");
				mPosition.setVisibility(View.GONE);
			} else {
				mPosition.setText(user.carinfo);
				mPosition.setVisibility(View.VISIBLE);
			}
			mReason.setText("屏蔽原因:" + user.reason);
			if (user.driver == 1)
				mDriverIcon.setVisibility(View.VISIBLE);
			else
				mDriverIcon.setVisibility(View.GONE);
				switch (type) {
				case 1:
					mAction.setText("移除");
					break;

				case 2:
					mAction.setText("取消屏蔽");
					break;
				}
			// Both listeners capture this row's user and the adapter's type, and they replace any
			// listeners a recycled row had.
			mAction.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					showShiledDialog(user, type);
				}
			});
			
			userHeaderView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					showLargeHeader(user);
				}
			});
		}
		return view;
	}
	
	public void showShiledDialog(final ReasonUser user, final int type){
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        // The custom layout is installed only after show(), so it replaces the dialog window's
        // content and its views can then be looked up.
        dialog.show();
        dialog.getWindow().setContentView(R.layout.dialog_confirm_logout);
        
        TextView title = (TextView) dialog.getWindow().findViewById(R.id.title);
        title.setText("取消对"+user.name+"的屏蔽？");
        
        TextView cancelBtn = (TextView) dialog.getWindow().findViewById(R.id.left_cancel_btn);
        cancelBtn.setText("关闭");
        TextView logoutBtn = (TextView) dialog.getWindow().findViewById(R.id.right_cancel_btn);
        logoutBtn.setText("确定");

        dialog.getWindow().findViewById(R.id.left_cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        
        // The dialog is dismissed before handleAction runs, so it closes whatever the request's
        // outcome.
        dialog.getWindow().findViewById(R.id.right_cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				handleAction(user, type);
			}
		});
	}
	
	/**
	 * Created on first use in handleAction and reused for later actions.
	 */
	private RelationActionService relationActionService;
	
	private void handleAction(final ReasonUser user, int type){
		if (relationActionService == null) {
			relationActionService = AppContainer.getInstance().getRestAdapter().create(RelationActionService.class);
		}
		// Only type 2 sends a request; for any other type, confirming just closes the dialog.
		switch (type) {
		case 2:
			// observeOn the main thread, so the list change, the redraw and the toast all run on
			// the UI thread.
			relationActionService.cancelMask(user.id).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<BaseResponse>() {

						@Override
						public void call(BaseResponse response) {
							// Removes the confirmed user; when the last one is gone, the activity
							// is told through empty(2).
							list.remove(user);
							notifyDataSetChanged();
							if(CollectionUtils.isEmpty(list))
								mContext.empty(2);
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							mContext.showToast(throwable);
						}
					});
			break;

		default:
			break;
		}
	}
	
	private void showLargeHeader(ReasonUser user) {

		// Only users with a non-empty icon open the viewer; otherwise the tap does nothing.
		if (!StringUtils.isEmpty(user.icon))/* 如果有原图 */
		{
			CommunityService.TTYCImage image = new CommunityService.TTYCImage();
			image.src = user.icon;
			ArrayList<CommunityService.TTYCImage> images = new ArrayList<CommunityService.TTYCImage>();
			images.add(image);

			BrowseImageEvent mLargeHeaderEvent = new BrowseImageEvent();
			mLargeHeaderEvent.targetIndex = 0;
			mLargeHeaderEvent.images = images;

			// The viewer receives start index 0 and the one-image list, serialized by Gson to JSON
			// and passed as a string extra under images.
			Gson mGson = new Gson();
			Intent i = new Intent(mContext,ShowImagesActivity.class);
			i.putExtra("index", mLargeHeaderEvent.targetIndex);
			i.putExtra("images", mGson.toJson(mLargeHeaderEvent.images));
			mContext.startActivity(i);
		}
	}
}
