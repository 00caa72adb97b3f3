/*
 * Shows a fixed four-step driver introduction as a list. onCreateView finds the ListView first;
 * initData then fills two parallel arrays of strings and drawable ids and attaches the adapter,
 * which reads both arrays by row position. Each row reuses the passenger introduction row layout
 * and its view ids.
 */
package com.evnonix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnonix.BaseFragment;
import com.evnonix.R;

public class IntroductionDriverFragment extends BaseFragment {
    /**
     * texts and imgs are parallel by index. getCount uses texts.length, so imgs needs at least as
     * many entries.
     */
    String[] texts = new String[4];
    int[] imgs = new int[4];
    ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_introduction_driver, container, false);
        initViews(view);
        // initViews must run first, because initData sets the adapter on listView.
        initData();
        return view;
    }

    private void initData() {
        texts[0] = getResources().getString(R.string.introduction_driver_first);
        texts[1] = getResources().getString(R.string.introduction_driver_second);
        texts[2] = getResources().getString(R.string.introduction_driver_third);
        texts[3] = getResources().getString(R.string.introduction_driver_fourth);
        imgs[0] = R.drawable.introduction_driver_first;
        imgs[1] = R.drawable.introduction_driver_second;
        imgs[2] = R.drawable.introduction_driver_third;
        imgs[3] = R.drawable.introduction_driver_fourth;
        listView.setAdapter(new DriverIntroductionAdapter());
    }

    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.introduction_driver_list);
    }

    class DriverIntroductionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return texts.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns null because getView reads the arrays directly by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // A holder caches the three child views. A recycled row gets its holder back from
                // the tag instead of calling findViewById again.
                convertView = View.inflate(getActivity(), R.layout.adapter_introduction_passenger, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.adapter_introduction_passenger_img);
                holder.index = (TextView) convertView.findViewById(R.id.adapter_introduction_passenger_index);
                holder.content = (TextView) convertView.findViewById(R.id.adapter_introduction_passenger_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.imageView.setImageResource(imgs[position]);
            // The index is shown 1-based, so position 0 displays "1、".
            holder.index.setText((position + 1) + "、");
            holder.content.setText(texts[position]);
            return convertView;
        }

        class ViewHolder {
            ImageView imageView;
            TextView index;
            TextView content;
        }
    }
}
