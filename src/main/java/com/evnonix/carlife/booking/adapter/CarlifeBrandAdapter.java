/*
 * Binds CarlifeBrand entries to a list with sticky letter headers and a side index. Each row shows
 * the brand name, and rows are grouped by a header character taken from the brand's initial after
 * PinyinUtil.toPinyin and upper-casing, or '#' when StringCheckUtil.checkOnlyChar rejects that
 * character. getSections turns the sections string into one label per character, and
 * getPositionForSection maps a chosen label back to a row through getHeaderId. getHeaderId and
 * getHeaderView apply the same letter rule, so the header text and the grouping agree.
 */
package com.evnonix.carlife.booking.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.norravia.custom.StickyListHeadersAdapter;
import com.norravia.utils.StringCheckUtil;
import com.evnonix.R;
import com.evnonix.carlife.model.CarlifeBrand;
import com.evnonix.utils.PinyinUtil;

import java.util.List;

public class CarlifeBrandAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {

    private Context context;
    private List<CarlifeBrand> list;
    /**
     * Last position found by getPositionForSection. It starts at 0 and is returned again whenever
     * a section has no matching row.
     */
    private int index;
    /**
     * Section number equals the character's place in this string: 0 is '#', 1 is 'A', through 26
     * for 'Z'.
     */
    private String sections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public CarlifeBrandAdapter(Context context, List<CarlifeBrand> list) {
        this.context = context;
        this.list = list;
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
    public int getPositionForSection(int section) {

        // Linear scan for the first row whose header id equals the section's character. For
        // example, section 2 is 'B' (66), and the first row whose id is 66 is returned.
        for (int i = 0; i < getCount(); i++) {
            if (getHeaderId(i) == sections.charAt(section)) {
                index = i;
                return index;
            }
        }
        // No row matched, so the previous result is reused and the index does not jump back to the
        // top.
        return index;

    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        // One single-character String per character of sections, giving 27 labels in the same
        // order as the section numbers.
        String[] sec = new String[sections.length()];
        for (int i = 0; i < sections.length(); i++) {
            sec[i] = String.valueOf(sections.charAt(i));
        }
        return sec;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and caches the name TextView only for a new row. Recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_list_item, null);
            holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.adapter_list_item);
            convertView.setTag(holder);
        } else {
            //convertView 有缓存则不需要新建
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameTv.setText(list.get(position).brand);

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {

        // The id is the header character's numeric value, for example 'K' gives 75. This lets
        // getPositionForSection compare it directly with sections.charAt.
        return !StringCheckUtil.checkOnlyChar((PinyinUtil.toPinyin((list.get(position).initial)).toUpperCase()).substring(0, 1)) ? '#' : (PinyinUtil.toPinyin((list.get(position).initial)).toUpperCase().charAt(0));

    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        ViewHeaderHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_list_item_header, null);
            holder = new ViewHeaderHolder();
            holder.titleTv = (TextView) convertView.findViewById(R.id.adapter_list_header);
            convertView.setTag(holder);
        } else {
            holder = (ViewHeaderHolder) convertView.getTag();
        }
        // Same test as getHeaderId, so a row grouped under '#' also shows "#" as its header text.
        if (!StringCheckUtil.checkOnlyChar((PinyinUtil.toPinyin((list.get(position).initial)).toUpperCase()).substring(0, 1))) {
            holder.titleTv.setText("#");
        } else {
            holder.titleTv.setText((PinyinUtil.toPinyin((list.get(position).initial)).toUpperCase()).substring(0, 1));
        }

        return convertView;
    }

    class ViewHolder {
        TextView nameTv;
    }

    class ViewHeaderHolder {
        TextView titleTv;
    }
}
