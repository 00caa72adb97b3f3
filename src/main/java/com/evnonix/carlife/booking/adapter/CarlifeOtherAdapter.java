/*
 * Shows the maintenance items of several CarlifePackage entries as one flat list, with a sticky
 * header per package. The constructor flattens every package's items into maintains and records
 * each item's package index in indexStack. getHeaderId then returns that index, so consecutive
 * rows of one package share a header. The header view shows the package name and price, and its
 * tv_xctc view passes the package to the owning activity's onTaoCanSelected. Item rows show name,
 * description and price, plus a memo that opens an alert dialog only when the item's is_click is
 * 1.
 */
package com.evnonix.carlife.booking.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norravia.custom.StickyListHeadersAdapter;
import com.evnonix.R;
import com.evnonix.carlife.booking.activity.CarlifeOtherPackageActivity;
import com.evnonix.carlife.model.CarlifeMaintain;
import com.evnonix.carlife.model.CarlifePackage;
import com.evnonix.utils.PriceFormatter;
import com.evnonix.view.dialog.CustomDialogFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class CarlifeOtherAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * Flattened rows, built once in the constructor; later changes to list are not picked up.
     */
    private List<CarlifeMaintain> maintains;
    private List<CarlifePackage> list;
    private CarlifeOtherPackageActivity mContext;
    /**
     * Parallel to maintains: entry p is the index in list of the package that owns row p. Read by
     * position with get, not popped.
     */
    private Stack<Integer> indexStack = new Stack<>();

    public CarlifeOtherAdapter(CarlifeOtherPackageActivity context, List<CarlifePackage> list) {
        this.mContext = context;
        this.list = list;
        maintains = new ArrayList<>();
        mergeMaintains();
    }

    /**
     * Packages with items of sizes 2 and 1 give maintains [a0, a1, b0] and indexStack [0, 0, 1]. A
     * package with no items adds no row and so never gets a header.
     */
    private void mergeMaintains() {
        for (int i = 0; i < list.size(); i++) {
            CarlifePackage cp = list.get(i);
            for (int j = 0; j < cp.items.size(); j++) {
                indexStack.push(i);
                maintains.add(cp.items.get(j));
            }
        }
    }

    @Override
    public int getCount() {
        return maintains.size();
    }

    @Override
    public Object getItem(int position) {
        return maintains.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public long getHeaderId(int position) {
        // The package index serves as the header id, so rows 0 and 1 in the example share the
        // header of package 0.
        return indexStack.get(position);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.listitem_carlife_package_header, null);
            holder = new HeaderViewHolder();
            holder.mTextViewName = (TextView) convertView.findViewById(R.id.tv_title);
            holder.mTextViewPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.mTextViewXctc = (TextView) convertView.findViewById(R.id.tv_xctc);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // The click listener is set on every bind, so a recycled header view always selects the
        // package it currently shows.
        final CarlifePackage cp = getPackage(getHeaderId(position));
        holder.mTextViewName.setText(cp.name);
        // The price is in cents, e.g. 12345 shows as ¥123.45.
        holder.mTextViewPrice.setText("¥" + PriceFormatter.formatCents(cp.price.maintItemPrice));

        holder.mTextViewXctc.setOnClickListener(v -> {
            onTaoCanChoosed(cp);
        });

        return convertView;
    }

    public CarlifePackage getPackage(long position) {
        // The header id is a list index stored as long; the cast back to int is exact because it
        // came from an int loop counter.
        return list.get((int)position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.listitem_carlife_package, null);
            holder = new ViewHolder();
            holder.mTextViewName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.mTextViewMemoBlue = (TextView) convertView.findViewById(R.id.tv_memo_blue);
            holder.mTextViewMemoClick = (TextView) convertView.findViewById(R.id.tv_memo_click);
            holder.mTextViewDesc = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.mTextViewPrice = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CarlifeMaintain maintain = maintains.get(position);
        holder.mTextViewName.setText(maintain.name);
        holder.mTextViewDesc.setText(maintain.desc);
        // Only an is_click value of 1 makes the memo clickable. Any other value shows it as plain
        // text in the blue view.
        if (maintain.is_click == 1) {
            holder.mTextViewMemoClick.setVisibility(View.VISIBLE);
            holder.mTextViewMemoBlue.setVisibility(View.GONE);
            holder.mTextViewMemoClick.setText(maintain.source_name);
            // setFlags replaces all paint flags with underline alone, so anti-aliasing has to be
            // switched back on right after.
            holder.mTextViewMemoClick.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            holder.mTextViewMemoClick.getPaint().setAntiAlias(true);//抗锯齿
            // The lambda captures this row's maintain, so a recycled view opens the text of the
            // item it now shows.
            holder.mTextViewMemoClick.setOnClickListener(v -> {
                showDialog(maintain.source_content);
            });
        } else {
            holder.mTextViewMemoClick.setVisibility(View.GONE);
            holder.mTextViewMemoBlue.setVisibility(View.VISIBLE);
            holder.mTextViewMemoBlue.setText(maintain.source_name);
        }
        holder.mTextViewPrice.setText("¥" + PriceFormatter.formatCents(maintain.price));
        return convertView;
    }

    private void onTaoCanChoosed(CarlifePackage item) {
        mContext.onTaoCanSelected(item);
    }

    private void showDialog(String text) {
        // Null or empty source_content opens no dialog, so the tap does nothing.
        if(!TextUtils.isEmpty(text)){
            CustomDialogFactory.showAlertDialog(mContext,text);
        }
    }

    class ViewHolder {
        public TextView mTextViewName;
        public TextView mTextViewMemoBlue;
        public TextView mTextViewMemoClick;
        public TextView mTextViewDesc;
        public TextView mTextViewPrice;
    }

    class HeaderViewHolder {
        public TextView mTextViewName;
        public TextView mTextViewPrice;
        public TextView mTextViewXctc;
    }
}
