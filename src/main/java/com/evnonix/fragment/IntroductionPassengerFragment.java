/*
 * Shows a passenger introduction as a list of three numbered entries, each an image with a text.
 * onCreateView inflates the layout, finds the ListView and then fills two arrays from string and
 * drawable resources. It then attaches an inner adapter that reads both arrays by row position.
 * Row views are reused through a holder kept in each view's tag.
 */
package com.evnonix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnonix.BaseFragment;
import com.evnonix.R;

public class IntroductionPassengerFragment extends BaseFragment {
	/**
	 * texts and imgs are parallel arrays indexed by row position; the adapter counts rows from
	 * texts but also reads imgs[position], so the two arrays must keep the same length.
	 */
	String texts[] = new String[3];//乘客介绍内容
    int imgs[] = new int[3];//乘客介绍图片
    
    ListView listView;
    Button btnCall;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.fragment_introduction_passenger, container, false);
        // initViews has to run first because initData ends by calling setAdapter on listView,
        // which is still null until initViews assigns it.
        initViews(view);
        initData();
        return view;
    }
    
    class PassengerIntroductionAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The row count comes from the array size, so there are always three rows, whether or
			// not the entries have been filled.
			return texts.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder= null;
			// A row is inflated and its three child views looked up only on first use; the holder
			// stored as the tag lets a recycled row skip findViewById.
			if(convertView == null){
				convertView = View.inflate(getActivity(), R.layout.adapter_introduction_passenger, null);
				viewHolder = new ViewHolder();
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.adapter_introduction_passenger_img);
				viewHolder.index = (TextView) convertView.findViewById(R.id.adapter_introduction_passenger_index);
				viewHolder.content = (TextView) convertView.findViewById(R.id.adapter_introduction_passenger_content);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.imageView.setImageResource(imgs[position]);
			// position + 1 is added as an int before the string is appended, so position 0
			// displays "1、" rather than "01、".
			viewHolder.index.setText(position + 1 +  "、");
			viewHolder.content.setText(texts[position]);
			return convertView;
		}
		
		class ViewHolder{
			ImageView imageView;
			TextView index;
			TextView content;
		}
    	
    }
	
    /**
	  *  数据初始化
	  */
    private void initData(){
    	texts[0] = getResources().getString(R.string.introduction_passenger_first);
    	texts[1] = getResources().getString(R.string.introduction_passenger_second);
    	texts[2] = getResources().getString(R.string.introduction_passenger_third);

    	imgs[0] = R.drawable.introduction_passenger_first;
    	imgs[1] = R.drawable.introduction_passenger_second;
    	imgs[2] = R.drawable.introduction_passenger_third;
    	
    	// The adapter reads the arrays only when getView runs, so the arrays are filled before
    	// setAdapter.
    	PassengerIntroductionAdapter adapter = new PassengerIntroductionAdapter();
    	listView.setAdapter(adapter);
    }
    
    /**
	  *  视图初始化
	  */
    private void initViews(View view){
    	listView = (ListView) view.findViewById(R.id.introduction_passenger_list);
    }
    
    
}
