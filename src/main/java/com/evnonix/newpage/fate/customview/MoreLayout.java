/*
 * Shows a poem, a match-notification toggle and a grid of match avatars inflated from one layout.
 * startLoad fetches the next match and fills user_match_notify, the poem text and dataList, which
 * the inner adapter reads directly by position. Tapping the checkbox or the notice flips the
 * toggle locally first, redraws its icon, and then posts the new value. If that request fails, the
 * earlier value is restored. Both network callbacks are observed on the main thread, so they can
 * safely write the shared fields and touch the views.
 */
package com.evnonix.newpage.fate.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.evnonix.R;
import com.evnonix.api.UserService;
import com.evnonix.app.AppProxy;
import com.evnonix.newpage.account.AccountHelper;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.route.service.UpdateInfoService;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.http.JsonBody;

import java.io.Serializable;
import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;

public class MoreLayout extends LinearLayout {
    TextView fate_poem, fate_notice;
    ImageView fate_checkbox;
    MyGridView gridView;
    /**
     * Stays null until startLoad succeeds; the adapter shows nine placeholder cells while it is
     * null.
     */
    ArrayList<UserService.MatchFriends> dataList;
    GridViewAdapter adapter;
    /**
     * 1 shows the selected icon and any other value the unselected one; it starts at 1, so the box
     * reads as on until the server answers.
     */
    int user_match_notify = 1;

    public MoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_fate_layout_more, this, true);
        gridView = (MyGridView) findViewById(R.id.fate_gridview);
        fate_poem = (TextView) findViewById(R.id.fate_poem);
        fate_notice = (TextView) findViewById(R.id.fate_notice);
        fate_checkbox = (ImageView) findViewById(R.id.fate_checkbox);
        adapter = new GridViewAdapter(context);
        gridView.setAdapter(adapter);// gridview数据的适配器
        // Draws the toggle from the starting value before any server data arrives.
        updateCheckBox();
        UpdateListener updateListener = new UpdateListener();
        fate_checkbox.setOnClickListener(updateListener);
        fate_notice.setOnClickListener(updateListener);
    }

    /**
     * Serializes any object with the shared Gson instance and wraps the JSON as a request body for
     * the update call.
     */
    public static <T> JsonBody buildHttpString(T o) {
        return new JsonBody(buildJsonString(o));
    }

    public static <T> String buildJsonString(T o) {
        return GsonHolder.gson.toJson(o);
    }

    private void updateCheckBox() {
        if (user_match_notify == 1) {
            fate_checkbox.setImageResource(R.drawable.card_layout_more_select);
        } else {
            fate_checkbox.setImageResource(R.drawable.card_layout_more_unselect);
        }
    }

    private void updateLoadCheck() {
        // Kept so the error callback can undo the local flip, e.g. 1 becomes 0 and shows
        // unselected, and a failed request sets it back to 1 and selected.
        final int previousNotify = user_match_notify;
        if (user_match_notify == 1) {
            user_match_notify = 0;
        } else {
            user_match_notify = 1;
        }
        updateCheckBox();
        final PersonalRequest personalRequest = new PersonalRequest();
        personalRequest.user_match_notify = user_match_notify;
        // On success the returned object is handed to AccountManager.updateAccount; the callbacks
        // run on the main thread because both may redraw the checkbox.
        AppProxy.getInstance().getApiRestAdapter().create(UpdateInfoService.class)
                .updateAndObtainSelf(buildHttpString(personalRequest)).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                    Log.d("Logger", "r =" + GsonHolder.gson.toJson(r));
                    AccountManager.getInstance().updateAccount(r);
                }, e -> {
                    user_match_notify = previousNotify;
                    updateCheckBox();
                });

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * View.setPadding takes raw pixels, so these top and bottom values are not scaled by screen
     * density.
     */
    public void setPadding() {
        if (fate_checkbox != null && fate_notice != null) {
            fate_checkbox.setPadding(0, 7, 0, 7);
            fate_notice.setPadding(0, 5, 0, 5);
        }
    }

    /**
     * Errors are ignored, so the grid keeps its placeholders or its last data when this call
     * fails.
     */
    public void startLoad() {
        AppProxy.getInstance().getApiRestAdapter().create(UserService.class).getNextMatch()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                    // The server's value replaces whatever the user last toggled locally.
                    user_match_notify = r.user_match_notify;
                    updateCheckBox();
                    dataList = r.users;
                    fate_poem.setText(r.poem);
                    // dataList was swapped by reference above; this redraw makes getCount and
                    // getView pick up the new list.
                    adapter.notifyDataSetChanged();
                }, e -> {
                });
    }

    class UpdateListener extends CustomOnClickListener {

        @Override
        public void doOnClick(View v) {
            switch (v.getId()) {
                case R.id.fate_checkbox:
                // Both the icon and its label run the same toggle.
                case R.id.fate_notice:
                    updateLoadCheck();
                    break;
            }
        }
    }

    class GridViewAdapter extends BaseAdapter {

        private static final int IMAGE_RESIZE_MIN_SIZE = 160;
        Context context;

        public GridViewAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Nine placeholder cells show before data arrives; a loaded but empty list shows no
            // cells.
            return dataList == null ? 9 : dataList.size();
        }

        @Override
        public Object getItem(int arg0) {
            // Items are read straight from dataList by position in getView, so no item object or
            // id is provided.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return super.getViewTypeCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            // Recycled cells reuse the ImageView stored in their tag instead of searching the view
            // again.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_fate_gridview_image, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.fate_fridview_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // getSex() == 1 selects the woman default, any other value the man default; it serves
            // as placeholder, as error image and as the image when the URL is empty.
            int defaultResId = (AccountHelper.getInstance().getSex() == 1 ? R.drawable.card_layout_default_woman
                    : R.drawable.card_layout_default_man);
            if (dataList != null && !TextUtils.isEmpty(dataList.get(position).head_img)) {
                // Each side is capped at 160 px and by this layout's size; a 1080 by 400 layout
                // gives 160 by 160, then centerCrop fills it.
                Picasso.with(getContext())
                        .load(dataList.get(position).head_img)
                        .placeholder(defaultResId).error(defaultResId)
                        .resize(Math.min(MoreLayout.this.getWidth(), IMAGE_RESIZE_MIN_SIZE), Math.min(MoreLayout.this.getHeight(), IMAGE_RESIZE_MIN_SIZE))
                        .centerCrop()
                        .into(holder.imageView, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {

                            }
                        });
            } else {
                holder.imageView.setImageResource(defaultResId);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView imageView;
        }
    }


    /**
     * Gson turns these fields into the update body: returnself is always 1 and user_match_notify
     * carries the new toggle value.
     */
    private class PersonalRequest implements Serializable {
        public int returnself = 1;
        public int user_match_notify;
    }


}
