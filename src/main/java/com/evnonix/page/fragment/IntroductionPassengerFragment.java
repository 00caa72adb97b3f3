/*
 * Shows the three passenger introduction steps as a numbered list. onCreateView inflates the
 * layout, initViews finds the ListView, and then initData fills parallel text and image arrays and
 * attaches the adapter. The order matters because initData needs listView already set. The adapter
 * reads both arrays by position, and recycled rows keep their child views in a ViewHolder tag.
 */
package com.evnonix.page.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.deprecated.BaseFragment;

public class IntroductionPassengerFragment extends BaseFragment {

    ListView listView;
    Button btnCall;
    /**
     * texts and imgs are parallel and must stay the same length: getCount uses texts.length, while
     * getView also indexes imgs.
     */
    String[] texts = new String[3];
    int[] imgs = new int[3];

    private void initData() {
        texts[0] = getResources().getString(R.string.introduction_passenger_first);
        texts[1] = getResources().getString(R.string.introduction_passenger_second);
        texts[2] = getResources().getString(R.string.introduction_passenger_third);

        imgs[0] = R.drawable.introduction_passenger_first;
        imgs[1] = R.drawable.introduction_passenger_second;
        imgs[2] = R.drawable.introduction_passenger_third;

        listView.setAdapter(new PassengerIntroductionAdapter());
    }

    private void initViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.introduction_passenger_list);
    }

    class PassengerIntroductionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return texts.length;
        }

        @Override
        public Object getItem(int i) {
            // Rows carry no item object; the position alone picks the text and the image.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convert, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // A fresh row is inflated and its three views are looked up once; a recycled row
            // reuses the ViewHolder stored in its tag.
            if (convert == null) {
                convert = View.inflate(getActivity(), R.layout.adapter_introduction_passenger, null);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (ImageView) convert.findViewById(R.id.adapter_introduction_passenger_img);
                viewHolder.index = (TextView) convert.findViewById(R.id.adapter_introduction_passenger_index);
                viewHolder.content = (TextView) convert.findViewById(R.id.adapter_introduction_passenger_content);
                convert.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convert.getTag();
            }
            viewHolder.imageView.setImageResource(imgs[i]);
            // Numbering starts at one, so position 2 shows "3、" before the last text.
            viewHolder.index.setText((i + 1) + "、");
            viewHolder.content.setText(texts[i]);
            return convert;
        }

        class ViewHolder {
            ImageView imageView;
            TextView index;
            TextView content;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_introduction_passenger, container, false);

        initViews(rootView);
        initData();

        return rootView;
    }
}
