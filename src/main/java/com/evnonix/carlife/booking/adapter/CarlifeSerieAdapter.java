/*
 * Feeds a sticky-header list: rows show each series' serie field, and headers show its title. The
 * header id is derived from the title, and the list draws one header over each run of rows sharing
 * that id. The adapter does not sort, so grouping depends wholly on the order the caller passes.
 * Both row and header views recycle through a holder stored in the view tag.
 */
package com.evnonix.carlife.booking.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norravia.custom.StickyListHeadersAdapter;
import com.evnonix.R;
import com.evnonix.carlife.model.CarlifeSerie;

import java.util.List;

/**
 * Lists the series of one brand, grouped under sticky headers by title. Consecutive rows with the
 * same title share one header.
 */
public class CarlifeSerieAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private Context context;
    private List<CarlifeSerie> list;

    public CarlifeSerieAdapter(Context context, List<CarlifeSerie> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Reads the caller's list directly, so changes show after notifyDataSetChanged.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position-based, so row ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh inflation looks up the TextView; recycled rows reuse the holder from the
        // tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_list_item, null);
            holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.adapter_list_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameTv.setText(list.get(position).serie);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // A missing title gives 0, so all untitled series share one header.
        String title = list.get(position).title;
        // The id is only the title's hash, so two different titles with equal hashes look like one
        // group when adjacent. A title whose hash is 0 also joins the untitled group.
        return title == null ? 0 : title.hashCode();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        ViewHeaderHolder holder;
        if (convertView == null) {
            // Headers use their own layout and holder type, separate from the row views.
            convertView = View.inflate(context, R.layout.adapter_list_item_header, null);
            holder = new ViewHeaderHolder();
            holder.titleTv = (TextView) convertView.findViewById(R.id.adapter_list_header);
            convertView.setTag(holder);
        } else {
            holder = (ViewHeaderHolder) convertView.getTag();
        }
        // The text is set from the row at this position, which is the first row of its group when
        // the list asks for the header. An untitled group shows an empty header.
        holder.titleTv.setText(list.get(position).title);
        return convertView;
    }

    class ViewHolder {
        TextView nameTv;
    }

    class ViewHeaderHolder {
        TextView titleTv;
    }
}
