/*
 * Binds ReasonUser entries into rows that show an avatar, a name and a car description, each with
 * an action button and a tappable avatar. Tapping the action opens a confirmation dialog whose
 * confirm button calls the cancel endpoint for that user. On success the entry is removed from the
 * shared list, the rows are refreshed, and the hosting activity's empty() is called once no
 * entries remain. Tapping the avatar, when an icon URL exists, opens ShowImagesActivity with that
 * single image at index 0.
 */
package com.evnonix.relation.adapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evnonix.BaseListAdapter;
import com.evnonix.R;
import com.evnonix.keys.AppContainer;
import com.evnonix.car.CarTypeTransformUtil;
import com.evnonix.community.activity.ShowImagesActivity;
import com.evnonix.community.event.BrowseImageEvent;
import com.evnonix.relation.EnshrineListActivity;
import com.evnonix.relation.model.ReasonUser;
import com.evnonix.relation.service.RelationActionService;
import com.evnonix.service.CommunityService;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.StringUtils;
import com.evnonix.view.RoundUserHeadView;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;

public class EnshrineListAdapter extends BaseListAdapter {

    private EnshrineListActivity mContext;
    /**
     * Backing list held by reference, not copied, so addAll and successful cancellations also
     * change the list the caller passed in.
     */
    private ArrayList<ReasonUser> list;

    /**
     * Created lazily from the app-wide REST adapter on the first cancellation and reused
     * afterwards.
     */
    private RelationActionService relationActionService;

    public EnshrineListAdapter(EnshrineListActivity mContext, ArrayList<ReasonUser> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * Appends without notifying the view; callers must call notifyDataSetChanged afterwards, as
     * the fragment does.
     */
    public void addAll(ArrayList<ReasonUser> items) {
        list.addAll(items);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the row position as its id, so ids shift whenever an entry above is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is offered; otherwise the existing row's views are
        // reused and rebound below.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_list_enshrines, null);
        }
        RoundUserHeadView roundUserHeadView = (RoundUserHeadView) get(convertView, R.id.adapter_enshrines_head);
        TextView nameTv = (TextView) get(convertView, R.id.adapter_enshrines_name);
        TextView carTv = (TextView) get(convertView, R.id.adapter_enshrines_car);
        TextView actionTv = (TextView) get(convertView, R.id.adapter_enshrines_action);

        final ReasonUser user = list.get(position);
        if (user != null) {
            // Copies name, sex and icon into an SnsUser because the head view renders from that
            // type.
            CommunityService.SnsUser snsUser = new CommunityService.SnsUser();
            snsUser.name = user.name;
            snsUser.sex = user.sex;
            snsUser.icon = user.icon;
            roundUserHeadView.setHeadShap(RoundUserHeadView.HeadShap.SHAP_ROUND);
            roundUserHeadView.setTextSize(16.0F);
            roundUserHeadView.updateWithPerson(snsUser);

            nameTv.setText(user.name);

            // Setting empty text when there is no car description stops a recycled row from
            // keeping the previous user's car.
            if (StringUtils.isEmpty(user.carinfo)) {
                carTv.setText("");
            } else {
                carTv.setText(CarTypeTransformUtil.transform(user.carinfo));
            }
            // Both listeners capture this row's user, so they are reassigned on every bind to
            // match the current position.
            actionTv.setOnClickListener(v -> showComfirtDialog(user));

            roundUserHeadView.setOnClickListener(v -> showLargeHeader(user));
        }
        return convertView;
    }

    private void handleAction(final ReasonUser user) {
        if (relationActionService == null) {
            relationActionService = AppContainer.getInstance().getRestAdapter().create(RelationActionService.class);
        }
        // Results are observed on the main thread because the success callback mutates the list
        // and refreshes views.
        relationActionService.canceEnshrines(user.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                            // Removes the first element equal to the ReasonUser captured at bind
                            // time, not an entry looked up by position.
                            list.remove(user);
                            notifyDataSetChanged();
                            if (CollectionUtils.isEmpty(list)) {
                                mContext.empty();
                            }
                        },
                        e -> {
                            // On failure the list is left unchanged and the error is handed to the
                            // activity's toast.
                            mContext.showToast(e);
                        });
    }

    private void showComfirtDialog(final ReasonUser reasonUser) {
        // The dialog is shown first, then its window content is replaced by a custom layout whose
        // title and two buttons are relabelled.
        final AlertDialog dialog = (new AlertDialog.Builder(mContext)).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_confirm_logout);
        ((TextView) window.findViewById(R.id.title)).setText("取消对" + reasonUser.name + "的收藏？");
        ((TextView) window.findViewById(R.id.left_cancel_btn)).setText("关闭");
        ((TextView) window.findViewById(R.id.right_cancel_btn)).setText("确定");
        window.findViewById(R.id.left_cancel_btn).setOnClickListener(v -> dialog.dismiss());
        // Dismisses before starting the request, so the dialog is gone while the cancellation
        // runs.
        window.findViewById(R.id.right_cancel_btn).setOnClickListener(v -> {
            dialog.dismiss();
            handleAction(reasonUser);
        });
    }

    private void showLargeHeader(ReasonUser user) {
        // Users without an icon get no viewer; the tap does nothing.
        if (!StringUtils.isEmpty(user.icon)) {
            CommunityService.TTYCImage image = new CommunityService.TTYCImage();
            image.src = user.icon;
            ArrayList<CommunityService.TTYCImage> images = new ArrayList<>();
            images.add(image);
            BrowseImageEvent event = new BrowseImageEvent();
            event.targetIndex = 0;
            event.images = images;
            Gson gson = new Gson();
            Intent intent = new Intent(mContext, ShowImagesActivity.class);
            // The event object only assembles values; they leave as an int extra under "index" and
            // a JSON array string under "images".
            intent.putExtra("index", event.targetIndex);
            intent.putExtra("images", gson.toJson(event.images));
            mContext.startActivity(intent);
        }
    }
}
