/*
 * Shows a list of ReasonUser entries, each row with a head image, name, car text and a cancel
 * button. The cancel button opens a confirm dialog; confirming calls canceEnshrines, and on
 * success the user is removed from the list and the activity's empty() is called once no rows
 * remain. Tapping the head opens ShowImagesActivity with the icon as a one-image list. The list
 * given to the constructor is kept as is, so addItems and removals change that same list.
 */
package com.evnonix.page.relation.adapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evnonix.R;
import com.evnonix.api.CommunityService;
import com.evnonix.app.AppProxy;
import com.evnonix.deprecated.ViewHolderAdapter;
import com.evnonix.newpage.community.activity.ShowImagesActivity;
import com.evnonix.newpage.community.event.BrowseImageEvent;
import com.evnonix.page.car.CarTypeTransformUtil;
import com.evnonix.page.relation.EnshrineListActivity;
import com.evnonix.page.relation.model.ReasonUser;
import com.evnonix.page.relation.service.RelationActionService;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.StringValidator;
import com.evnonix.view.widget.RoundUserHeadView;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class EnshrineListAdapter extends ViewHolderAdapter {
	/**
	 * Created on the first confirmed cancel and reused for later ones.
	 */
	private RelationActionService relationActionService;

	private EnshrineListActivity mContext;
	/**
	 * Backs getCount, getItem and getView; addItems appends to it and a successful cancel removes
	 * from it.
	 */
	private ArrayList<ReasonUser> list;

	public EnshrineListAdapter(EnshrineListActivity mContext, ArrayList<ReasonUser> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * New items go after the existing ones, so the next page shows below the rows already loaded.
	 */
	public void addItems(List<ReasonUser> items) {
		list.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * The result is observed on the main thread because the success branch changes the list and
	 * redraws the rows. remove(user) drops the same object getView bound to this row. On error
	 * only a toast is shown and the list stays as it was.
	 */
	private void handleAction(final ReasonUser user) {
		if (relationActionService == null) {
			relationActionService = AppProxy.getInstance().getApiRestAdapter().create(RelationActionService.class);
		}
		relationActionService.canceEnshrines(user.id)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(response -> {
							list.remove(user);
							notifyDataSetChanged();
							if (CollectionUtils.isEmpty(list)) {
								mContext.empty();
							}
						}
						,
						e -> {
							mContext.showToast(e);
						});

	}


	/**
	 * The dialog is shown first and its window content is then replaced with the custom layout, so
	 * the view lookups below find that layout's title and buttons.
	 */
	private void showComfirtDialog(final ReasonUser user) {
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		dialog.show();
		dialog.getWindow().setContentView(R.layout.dialog_confirm_logout);
		((TextView) dialog.getWindow().findViewById(R.id.title)).setText("取消对" + user.name + "的收藏？");
		((TextView) dialog.getWindow().findViewById(R.id.left_cancel_btn)).setText("关闭");
		((TextView) dialog.getWindow().findViewById(R.id.right_cancel_btn)).setText("确定");
		dialog.getWindow().findViewById(R.id.left_cancel_btn).setOnClickListener((v) -> {
					dialog.dismiss();

		});

		// Dismisses before the request starts, so the dialog is not left open while the cancel is
		// in flight.
		dialog.getWindow().findViewById(R.id.right_cancel_btn).setOnClickListener((v) -> {
					dialog.dismiss();
					handleAction(user);
		});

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
		// The position doubles as the ID, so IDs shift whenever a row is removed.
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is passed in; the lookups and binding below
		// run on every call.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_list_enshrines, null);
		}
		RoundUserHeadView headView = get(convertView, R.id.adapter_enshrines_head);
		TextView name = get(convertView, R.id.adapter_enshrines_name);
		TextView car = get(convertView, R.id.adapter_enshrines_car);
		TextView cancelBtn = get(convertView, R.id.adapter_enshrines_action);

		final ReasonUser user = list.get(position);
		if (user != null) {
			// The head view takes an SnsUser, so name, sex and icon are copied into one before
			// binding.
			CommunityService.SnsUser afriendSnsUser = new CommunityService.SnsUser();
			afriendSnsUser.name = user.name;
			afriendSnsUser.sex = user.sex;
			afriendSnsUser.icon = user.icon;
			headView.setHeadShap(RoundUserHeadView.HeadShap.SHAP_ROUND);
			headView.setTextSize(16.0f);
			headView.updateWithPerson(afriendSnsUser);

			name.setText(user.name);
			// A blank carinfo sets empty text so that a recycled row does not keep the previous
			// user's car.
			if (StringValidator.isBlank((CharSequence) user.carinfo)) {
				car.setText("");
			} else {
				car.setText(CarTypeTransformUtil.transform(user.carinfo));
			}

			// Listeners are set on every bind so that they capture the user at this position, not
			// the one the recycled row showed before.
			cancelBtn.setOnClickListener((v) -> {
						showComfirtDialog(user);
			});

			headView.setOnClickListener((v) -> {
						showLargeHeader(user);
			});
		}
		return convertView;
	}

	private void showLargeHeader(ReasonUser user) {
		// A blank icon does nothing. Otherwise the icon is sent as a one-element image list at
		// index 0, serialized by Gson into the "images" extra.
		if(!StringValidator.isBlank((CharSequence) user.icon)){
			CommunityService.TTYCImage ttycImage = new CommunityService.TTYCImage();
			ttycImage.src = user.icon;
			ArrayList<CommunityService.TTYCImage> images = new ArrayList<CommunityService.TTYCImage>();
			images.add(ttycImage);
			BrowseImageEvent event = new BrowseImageEvent();
			event.targetIndex = 0;
			event.images = images;
			Gson gson = new Gson();
			Intent intent = new Intent(mContext, ShowImagesActivity.class);
			intent.putExtra("index", event.targetIndex);
			intent.putExtra("images", gson.toJson(event.images));
			mContext.startActivity(intent);
		}
	}

}
