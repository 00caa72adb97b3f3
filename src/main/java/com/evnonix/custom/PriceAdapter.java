/*
 * Binds a list of PriceDetailService.Price bands to a ListView, one row per band showing its
 * distance range and its comfort, luxury and economy prices. getView reuses recycled row views
 * through a ViewHolder kept in the view tag, and a null list yields zero rows.
 */
package com.evnonix.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.service.PriceDetailService;

import java.util.ArrayList;

public class PriceAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<PriceDetailService.Price> list;
    private double distance = 10001;

    public PriceAdapter(Context context, ArrayList<PriceDetailService.Price> list, double distance) {
        this.mContext = context;
        this.list = list;
        this.distance = distance;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
    public View getView(int position, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;

        // A null view means a new row is inflated and its four TextViews are cached in the tag;
        // otherwise the cached holder is reused without lookups.
        if (view == null) {
            view = View.inflate(mContext, R.layout.adapter_list_item_price, null);
            viewHolder = new ViewHolder();
            viewHolder.routeLength = (TextView) view.findViewById(R.id.route_length);
            viewHolder.priceComfort = (TextView) view.findViewById(R.id.price_comfort);
            viewHolder.priceLuxury = (TextView) view.findViewById(R.id.price_luxury);
            viewHolder.priceEconomy = (TextView) view.findViewById(R.id.price_economy);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        PriceDetailService.Price price = list.get(position);


        // An end of 10000 marks the open-ended band: begin 30 with end 10000 shows 30 followed by
        // the fixed suffix, while begin 5 with end 10 shows 5~10km.
        viewHolder.routeLength.setText(price.begin + (price.end == 10000 ? "km以上" : ("~" + price.end + "km")));

        viewHolder.priceComfort.setText(price.comfort + "元");
        viewHolder.priceLuxury.setText(price.luxury + "元");
        viewHolder.priceEconomy.setText(price.economic + "元");

        // Even positions get light gray and odd positions white for striped rows; both branches
        // set a color so a recycled view never keeps the other stripe.
        if (position % 2 == 0) {
            view.setBackgroundColor(Color.rgb(247, 247, 247));
        } else {
            view.setBackgroundColor(Color.rgb(255, 255, 255));
        }

        // Text colors are set on every bind, so a recycled row always shows the same dark gray.
        viewHolder.routeLength.setTextColor(Color.rgb(51, 51, 51));
        viewHolder.priceComfort.setTextColor(Color.rgb(51, 51, 51));
        viewHolder.priceLuxury.setTextColor(Color.rgb(51, 51, 51));
        viewHolder.priceEconomy.setTextColor(Color.rgb(51, 51, 51));



        return view;
    }

    static class ViewHolder {
        TextView routeLength;
        TextView priceComfort;
        TextView priceLuxury;
        TextView priceEconomy;
    }
}
