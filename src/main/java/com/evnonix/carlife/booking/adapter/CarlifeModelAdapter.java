/*
 * Binds a list of models to a ListView row layout, showing each model's name field. The adapter
 * keeps the caller's list by reference, and the count and rows read it on every call. Changes to
 * that list therefore appear after the owner calls notifyDataSetChanged.
 */
package com.evnonix.carlife.booking.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.carlife.model.CarlifeModel;

import java.util.List;

/**
 * Lists the models of one series by name.
 */
public class CarlifeModelAdapter extends BaseAdapter {

    private Context context;
    private List<CarlifeModel> list;

    public CarlifeModelAdapter(Context context, List<CarlifeModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list passed to the constructor fails here with NullPointerException on the first
        // layout pass.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in the tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_list_item, null);
            holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.adapter_list_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The text is set on every bind, including recycled rows, so a reused row never shows the
        // previous item's name.
        holder.nameTv.setText(list.get(position).model);
        return convertView;
    }

    class ViewHolder {
        TextView nameTv;
    }
}
