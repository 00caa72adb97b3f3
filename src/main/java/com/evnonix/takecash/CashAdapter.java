/*
 * Binds a list of CashBean records to rows of adapter_list_wallet_cash and opens a screen when a
 * row is tapped. Each row shows the record's time, amount, name and state text. The type field
 * picks both the left image and the click target. Types 1 and 2 show a round user head and open
 * OrderDispatchActivity. Types 3 and 4 show a plain logo image, and only type 3 opens
 * DepositDetailActivity. add and update change the backing list and refresh the view.
 */
package com.evnonix.takecash;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evnonix.deprecated.ViewHolderAdapter;
import com.evnonix.R;
import com.evnonix.order.OrderDispatchActivity;
import com.evnonix.api.CommunityService;
import com.evnonix.newpage.cash.activity.DepositDetailActivity;
import com.evnonix.utils.StringUtils;
import com.evnonix.view.widget.RoundUserHeadView;

import java.util.ArrayList;

public class CashAdapter extends ViewHolderAdapter {

    Context mContext;
    /**
     * The caller's list object is used directly, so add also grows the list that was passed to the
     * constructor or to update.
     */
    ArrayList<CashBean> list;

    public CashAdapter(Context context, ArrayList<CashBean> list) {
        super();
        this.mContext = context;
        this.list = list;
    }

    public void add(ArrayList<CashBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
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
        // The position serves as the id, so ids are not stable once items are added or replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_list_wallet_cash, null);
        }

        ImageView deposit_icon = get(convertView, R.id.deposit_icon);
        TextView deposit_account = get(convertView, R.id.deposit_account);
        TextView deposit_time = get(convertView, R.id.deposit_time);
        TextView deposit_money = get(convertView, R.id.deposit_money);
        TextView deposit_state = get(convertView, R.id.deposit_state);
        RoundUserHeadView deposit_head = get(convertView, R.id.deposit_head);

        final CashBean bean = list.get(position);

        if (bean != null) {

            deposit_time.setText(bean.time);
            deposit_money.setText(bean.amount);
            deposit_account.setText(bean.name);
            deposit_state.setText(bean.type_name);

            // Types 1 and 2 build a SnsUser from the record, using banklogo (JSON key "icon") as
            // the avatar. Types 3 and 4 use that same URL as a plain image. Any other type leaves
            // the visibility that the reused view already had.
            switch (bean.type) {

                case 1:
                case 2:
                    deposit_icon.setVisibility(View.GONE);
                    deposit_head.setVisibility(View.VISIBLE);
                    CommunityService.SnsUser user = new CommunityService.SnsUser();
                    user.name = bean.user_familyname;
                    user.sex = bean.user_sex;
                    user.icon = bean.banklogo;
                    deposit_head.updateWithPerson(user);
                    break;

                case 3:
                case 4:
                    deposit_icon.setVisibility(View.VISIBLE);
                    deposit_head.setVisibility(View.GONE);
                    if (!StringUtils.isEmpty(bean.banklogo)) {
                        Picasso.with(mContext).load(bean.banklogo).into(deposit_icon);
                    } else {
                        // The pending request is cancelled so that a recycled view's earlier
                        // Picasso load cannot fill in the logo of a previous row after the image
                        // is cleared.
                        Picasso.with(mContext).cancelRequest(deposit_icon);
                        deposit_icon.setImageDrawable(null);
                    }
                    break;
            }

            // color_type 1 is grey and 2 is orange; any other value keeps whatever text colour the
            // reused view already had.
            switch (bean.color_type) {
                case 1:
                    deposit_state.setTextColor(Color.parseColor("#999999"));
                    break;

                case 2:
                    deposit_state.setTextColor(Color.parseColor("#f39c12"));
                    break;
            }
        }

        // A fresh listener is set on every bind, replacing the one left by the row this view
        // showed before; it captures this position's bean.
        convertView.setOnClickListener(v -> {

            if (bean != null) {

                // Type 4 rows do nothing on click; type 3 opens the detail screen with target_id
                // as "id".
                if (bean.type == 3 || bean.type == 4) {
                    if (bean.type == 4) {
                        return;
                    }
                    Intent intent = new Intent(mContext, DepositDetailActivity.class);
                    intent.putExtra("id", bean.target_id);
                    mContext.startActivity(intent);
                } else if (bean.type == 1 || bean.type == 2) {
                    // The role is 1 for type 1 and 0 for type 2. CLEAR_TOP with SINGLE_TOP reuses
                    // an existing OrderDispatchActivity in the task instead of stacking a new one.
                    int tempRole = 1;
                    if (bean.type == 2)
                        tempRole = 0;
                    Intent intent = new Intent(mContext, OrderDispatchActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("id", bean.target_id);
                    intent.putExtra("role", tempRole);
                    mContext.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    /**
     * Replaces the list reference; later add calls append to this new list.
     */
    public void update(ArrayList<CashBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
