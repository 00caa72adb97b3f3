/*
 * Feeds a sticky-header list from BrandBean rows: each row shows its model, and consecutive rows
 * with the same brand share one header that shows that brand. getHeaderId gives each run of equal
 * brands one id, and the list starts a new header wherever that id changes. getHeaderView then
 * labels the header with the brand of the row it is asked for. Both view methods reuse recycled
 * views by keeping the view's TextView in a holder stored as its tag. The adapter keeps the
 * caller's list object itself and does not copy it.
 */
package com.evnonix.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norravia.custom.StickyListHeadersAdapter;
import com.evnonix.R;
import com.evnonix.model.BrandBean;

import java.util.ArrayList;

/**
 * 品牌 列表adapter
 */
public class BrandAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private ArrayList<BrandBean> list;
    private Context mContext;

    public BrandAdapter(ArrayList<BrandBean> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getHeaderId(int i) {
        //section分组的区分id，由同一品牌连续行中首行的位置得出
        String headChar = list.get(i).brand;
        // A null brand passes this check and then throws on equals() below, past the first row.
        if ("".equals(headChar)) {
            // An empty brand always gives id 0, while run ids start at 1, so empty-brand rows
            // never share an id with a named run; for brands A, A, B, "" the ids are 1, 1, 3, 0.
            return 0;
        } else {
            // One more than the position of the first row in this run of equal brands, so
            // adjacent runs of different brands never share an id, and so a header.
            int start = i;
            while (start > 0 && headChar.equals(list.get(start - 1).brand)) {
                start--;
            }
            // For brands A, A, B, B, B, row 4 walks back to row 2 and returns 3, and rows 0 and 1
            // both return 1.
            return start + 1;
        }
    }

    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        ViewHeaderHolder viewHolder;

        // A null view means there is no recycled header, so one is inflated and its holder is
        // stored as the tag; otherwise the holder is read back from the tag.
        if (view == null) {
            view = View.inflate(mContext, R.layout.adapter_list_item_header, null);
            viewHolder = new ViewHeaderHolder();
            viewHolder.titleTv = (TextView) view.findViewById(R.id.adapter_list_header);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHeaderHolder) view.getTag();
        }

        viewHolder.titleTv.setText(list.get(i).brand);

        return view;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so an id follows the slot, not the bean, when the list
        // changes.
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
            viewHolder = ((ViewHolder) view.getTag());
        }
        // Rows show only the model, because the brand is shown by the header above them.
        viewHolder.nameTv.setText(list.get(i).model);
        return view;
    }

    class ViewHolder {
        TextView nameTv;
    }

    class ViewHeaderHolder {
        TextView titleTv;
    }
}
