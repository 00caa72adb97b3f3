/*
 * Backs a car-model list whose sticky headers show the brand-branch name (branch_brand) and whose
 * rows show the model. getHeaderId groups each run of consecutive rows with the same branch_brand
 * under one id: the run's first position plus one. A null row or an empty name gets id 0.
 * getHeaderView prints the row's branch_brand as is. Grouping depends only on adjacency, so equal
 * names that are not next to each other in the list form separate groups.
 */
package com.evnonix.newpage.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norravia.custom.StickyListHeadersAdapter;
import com.evnonix.R;
import com.evnonix.newpage.mine.model.CarModel;

import java.util.List;

public class CarModelAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private List<CarModel> list;
    private Context mContext;

    public CarModelAdapter(List<CarModel> list,Context mContext) {
        this.list = list;
        this.mContext = mContext;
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

        return position;
    }
    @Override
    public long getHeaderId(int position) {
        // A null entry stops here with id 0, so the walk below never reads its field.
        if (list.get(position) == null) {
            return 0;
        }
        String specialSliceInfo = list.get(position).branch_brand;
        // Rows with a null or empty name all share id 0, whichever run they sit in.
        if (TextUtils.isEmpty(specialSliceInfo)) {
            return 0;
        }
        // One more than the position of the first row in this run of equal names, so adjacent
        // runs of different names never share an id, and so a header.
        int start = position;
        // Steps backward while the previous row is non-null and has the same name. The cost grows
        // with the length of the run.
        while (start > 0 && list.get(start - 1) != null
                && specialSliceInfo.equals(list.get(start - 1).branch_brand)) {
            start--;
        }
        // Example: names [X, X, Y, X] give ids 1, 1, 3, 4, so the final X starts a new header.
        return start + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.adapter_list_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CarModel contact = (CarModel) getItem(position);
        viewHolder.nameTv.setText(contact.model);
        return convertView;
    }

    class ViewHeaderHolder {
        TextView titleTv;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        ViewHeaderHolder holder;

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_list_item_header, null);
            holder = new ViewHeaderHolder();
            holder.titleTv = (TextView) convertView.findViewById(R.id.adapter_list_header);
            convertView.setTag(holder);
        } else {

            holder = (ViewHeaderHolder) convertView.getTag();
        }

        // The header text is the raw name, so a row with id 0 shows an empty or null label.
        holder.titleTv.setText(list.get(position).branch_brand);
        return convertView;
    }
    class ViewHolder {
        TextView nameTv;
    }
}
