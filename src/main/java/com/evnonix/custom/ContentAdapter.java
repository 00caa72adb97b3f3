/*
 * Backs a sticky-header list of comma-separated strings, grouping rows by the uppercased first
 * letter of each string's pinyin form and gathering anything that fails
 * StringCheckUtil.checkOnlyChar under '#'. getHeaderId and getHeaderView apply the same letter
 * rule, so a header's text always matches its group id, and getPositionForSection relies on those
 * ids to jump to a letter. Rows show only the second comma-separated field.
 */
package com.evnonix.custom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.norravia.custom.StickyListHeadersAdapter;
import com.norravia.utils.StringCheckUtil;
import com.evnonix.R;
import com.evnonix.utils.PinyinUtil;

import java.util.ArrayList;

public class ContentAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {

    private ArrayList<String> list;
    private Context mContext;
    /**
     * The 27 index labels, in order; a section number is a position in this string.
     */
    private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public ContentAdapter(Context context,ArrayList<String> list) {

        mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getHeaderId(int i) {
        // The id is the character code of the group letter, so pinyin starting "bei" gives 'B' =
        // 66, and a rejected first character gives '#' = 35.
        long num = 0;
        if (!StringCheckUtil.checkOnlyChar(PinyinUtil.toPinyin(list.get(i)).toUpperCase().substring(0, 1))) {
            num = (long) "#".charAt(0);
        } else {
            num = (long) PinyinUtil.toPinyin(list.get(i)).toUpperCase().charAt(0);
        }

        return num;
    }

    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        ViewHeaderHolder holder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.adapter_list_item_header, null);
            holder = new ViewHeaderHolder();
            holder.titleTv = (TextView) view.findViewById(R.id.adapter_list_header);

            view.setTag(holder);
        } else {
            holder = (ViewHeaderHolder) view.getTag();
        }

        // Repeats getHeaderId's test so the label text agrees with the group id.
        if (!StringCheckUtil.checkOnlyChar(PinyinUtil.toPinyin(list.get(i)).toUpperCase().substring(0, 1))) {
            holder.titleTv.setText("#");
        } else {
            holder.titleTv.setText(PinyinUtil.toPinyin(list.get(i)).toUpperCase().substring(0, 1));

        }
        return view;
    }

    class ViewHeaderHolder {
        TextView titleTv;

    }

    @Override
    public Object getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the last position found, so a letter with no rows returns the previous jump target, or
     * 0 before any match.
     */
    private int index = 0;

    @Override
    public int getPositionForSection(int section) {
        // Linear scan for the first row in the group; section 1 means 'A', so it returns the first
        // row whose id is 65.
        for (int i = 0; i < getCount(); i++) {
            if (getHeaderId(i) == mSections.charAt(section)) {
                return index = i;
            }
        }

        return index;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++)
            sections[i] = String.valueOf(mSections.charAt(i));
        return sections;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.adapter_list_item, null);
            holder = new ViewHolder();
            holder.nameTv = (TextView) view.findViewById(R.id.adapter_list_item);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Shows the text after the first comma, so each item needs at least one comma.
        holder.nameTv.setText(list.get(i).split(",")[1]);
        return view;
    }

    class ViewHolder {
        TextView nameTv;
    }
}
