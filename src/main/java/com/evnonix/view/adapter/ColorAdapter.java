/*
 * Shows each string of the given list as one text row inflated from adapter_list_item, and reuses
 * row views by keeping their TextView in a ViewHolder stored as the view's tag.
 */
package com.evnonix.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnonix.R;

import java.util.ArrayList;

/**
 * 车身颜色 列表adapter
 */
public class ColorAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> list;

    public ColorAdapter(Context mContext, ArrayList<String> list) {
        this.mContext = mContext;
        // The list is kept by reference, so changes made to it later show after
        // notifyDataSetChanged.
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
        // The position doubles as the id, so an id follows the row's place, not the string.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.adapter_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.nameTv = (TextView) view.findViewById(R.id.adapter_list_item);
            view.setTag(viewHolder);
        } else {
            // A recycled row already carries the holder set in the inflate branch, so findViewById
            // runs once per row view.
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.nameTv.setText(list.get(i));
        return view;
    }

    class ViewHolder {
        TextView nameTv;
    }
}
