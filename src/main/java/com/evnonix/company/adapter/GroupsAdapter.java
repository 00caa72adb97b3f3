package com.evnonix.company.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evnonix.deprecated.ViewHolderAdapter;
import com.evnonix.R;
import com.evnonix.company.GroupsHelper;
import com.evnonix.company.activity.SnsEntranceActivity;
import com.evnonix.newpage.community.model.GroupBean;
import com.evnonix.utils.StringUtils;

import java.util.ArrayList;

public class GroupsAdapter extends ViewHolderAdapter {

    private SnsEntranceActivity mContext;
    private ArrayList<GroupBean> list;

    public GroupsAdapter(SnsEntranceActivity context, ArrayList<GroupBean> list) {
        this.mContext = context;
        this.list = list;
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

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_grid_groups, null);
        }

        TextView group_name = (TextView) get(convertView, R.id.group_name);
        TextView group_msg_tv = (TextView) get(convertView, R.id.group_msg_tv);
        ImageView group_icon = (ImageView) get(convertView, R.id.group_icon);

        final GroupBean bean = list.get(i);
        if (bean != null) {
            group_name.setText(bean.name);
            if (!StringUtils.isEmpty(bean.icon))
                Picasso.with(mContext).load(bean.icon).into(group_icon);

            if (bean.unread_msg_num > 0) {
                group_msg_tv.setVisibility(View.VISIBLE);
                group_msg_tv.setText(bean.unread_msg_num > 99 ? "99+" : "" + bean.unread_msg_num);
            } else {
                group_msg_tv.setVisibility(View.GONE);
            }

            GroupsHelper.getHelper().jump(mContext, convertView, bean);
        }
        return convertView;
    }

    public void update(ArrayList<GroupBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
