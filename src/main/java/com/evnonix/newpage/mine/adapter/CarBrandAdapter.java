/*
 * Backs a list of car brands that has sticky section headers and a letter index. Each row shows
 * the item's brand, and its header letter comes from the item's initial: the initial is converted
 * with PinyinUtil and upper-cased, and its first character is used, or '#' when
 * StringCheckUtil.checkOnlyChar rejects that character. getHeaderId returns that character as a
 * number. getHeaderView prints the same character, and getPositionForSection searches the rows for
 * it, so all three agree on which letter a row falls under. The list is held by reference and is
 * never sorted or copied here.
 */
package com.evnonix.newpage.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.norravia.custom.StickyListHeadersAdapter;
import com.norravia.utils.StringCheckUtil;
import com.evnonix.R;
import com.evnonix.newpage.mine.model.CarBrand;
import com.evnonix.utils.PinyinUtil;

import java.util.List;

public class CarBrandAdapter extends BaseAdapter implements SectionIndexer,StickyListHeadersAdapter {
    private Context mContext;
    private List<CarBrand> list;
    /**
     * Section indexes map to these characters: section 0 is '#', section 1 is 'A', and section 26
     * is 'Z'.
     */
    private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Holds the last position returned by getPositionForSection and starts at 0. A letter with no
     * rows gets this value back.
     */
    private int index;
    public CarBrandAdapter(Context mContext, List<CarBrand> list) {
        this.mContext = mContext;
        this.list = list;
    }
    @Override
    public int getCount() {
        return list.size();
    }
    @Override
    public Object getItem(int pos) {
        return list.get(pos);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    class ViewHolder {
        TextView nameTv;
    }

    // Returns the first item whose initial matches the section letter, or the last match found
    @Override
    public int getPositionForSection(int section) {
        // Linear scan from the top, so the first matching row wins. For example, section 2 is 'B',
        // which is 66, so the result is the first row whose header id is 66.
        int s = section;
        for (int i = 0; i < getCount(); i++) {
            s = section;
            // The char widens to a long before the comparison. A section outside 0..26 makes
            // charAt throw.
            if (getHeaderId(i) == mSections.charAt(s)) {
               index = i;
                return i;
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
        // Builds 27 one-character strings in the same order as mSections, so an index into this
        // array is also a valid section number.
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++)
            sections[i] = String.valueOf(mSections.charAt(i));
        return sections;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only a freshly inflated row gets a new holder. Recycled rows reuse the one stored in
        // their tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.adapter_list_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CarBrand contact = (CarBrand) getItem(position);
        viewHolder.nameTv.setText(contact.brand);
        return convertView;
    }

    class ViewHeaderHolder {
        TextView titleTv;
    }

    @Override
    public long getHeaderId(int position) {
        // Worked example: an initial that yields "b" becomes "B", passes the check, and gives 66.
        // One that fails the check gives '#', which is 35.
        return StringCheckUtil.checkOnlyChar(PinyinUtil.toPinyin(list.get(position).initial).toUpperCase().substring(0, 1)) == true ? PinyinUtil.toPinyin(list.get(position).initial).toUpperCase().charAt(0) : "#".charAt(0);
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

        // Repeats the test in getHeaderId, so the label always matches the id the row was grouped
        // under.
        if (StringCheckUtil.checkOnlyChar(PinyinUtil.toPinyin(list.get(position).initial).toUpperCase().substring(0, 1))!= true) {
            holder.titleTv.setText("#");
        }else {

            holder.titleTv.setText(PinyinUtil.toPinyin(list.get(position).initial).toUpperCase().substring(0,1));
        }
        return convertView;
    }
}
