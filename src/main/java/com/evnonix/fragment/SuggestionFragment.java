/*
 * Lets the user send feedback and shows what was sent. On send, blank input is rejected, an
 * AdviceService is created once from restAdapter, and the text is posted through asyncRequest.
 * Each successful post appends the text to messagelist, the only data the inner adapter reads. The
 * adapter is attached on the first success, so the list stays empty until then. Each row shows one
 * message with the current account's checked head image.
 */
package com.evnonix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.evnonix.BaseFragment;
import com.evnonix.R;
import com.evnonix.account.Account;
import com.evnonix.keys.AppContainer;
import com.evnonix.service.AdviceService;
import com.evnonix.utils.ErrorMessages;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;

@SuppressWarnings("deprecation")
public class SuggestionFragment extends BaseFragment implements View.OnClickListener {

	EditText contentEt;
	TextView btnSend;
	ListView listView;
	SuggestionAdapter adapter;
	AdviceService adviceService;

	/**
	 * Holds only messages the server accepted, in send order, for this fragment instance alone.
	 */
	ArrayList<String> messagelist = new ArrayList<>();

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		View view = inflater.inflate(R.layout.fragment_suggestion, null);
		initViews(view);
		setListener();
		return view;
	}

	private void initViews(View v)
    {
		contentEt = (EditText) v.findViewById(R.id.setting_suggestion_et);
		btnSend = (TextView) v.findViewById(R.id.setting_suggestion_send);
		listView = (ListView) v.findViewById(R.id.suggestion_list);

	}

	private void setListener()
    {
		btnSend.setOnClickListener(this);
	}

	class SuggestionAdapter extends BaseAdapter {
		@Override
		public int getCount()
        {
			return messagelist.size();
		}
		@Override
		public Object getItem(int position)
        {
			return messagelist.get(position);
		}
		@Override
		public long getItemId(int position)
        {
			// Row ids are list positions, which stay stable because items are only ever appended.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
        {
			ViewHolder holder;
			// A recycled row reuses the holder stored in its tag, so the child lookups run only
			// once per inflated row.
			if(convertView == null)
            {
				convertView = View.inflate(getActivity(), R.layout.adapter_suggestion_list_item, null);
				holder = new ViewHolder();
				holder.contentTv = (TextView) convertView.findViewById(R.id.suggestion_adapter_list_item);
				holder.img = (ImageView) convertView.findViewById(R.id.avatar_driver_img);
				convertView.setTag(holder);
			}
            else
            {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.contentTv.setText(messagelist.get(position));

			// The account is read again for every row, so all rows show the same avatar.
			Account account = AppContainer.getInstance().getAccountManager().getAccount();

			String headImgUrl = account.user.userCheck.headimg_checked;
			// With an empty checked image URL, the bundled title_bar_logo drawable is shown
			// instead.
			if (headImgUrl.equals("")) {
				Picasso.with(getActivity()).load(R.drawable.title_bar_logo).into(holder.img);
			} else {
				Picasso.with(getActivity()).load(headImgUrl).into(holder.img);
			}
			return convertView;
		}

		class ViewHolder
        {
			TextView contentTv;
			ImageView img;
		}
	}

	@Override
	public void onClick(View v)
    {

		switch (v.getId())
        {
			case R.id.setting_suggestion_send:
				String content = contentEt.getText().toString().trim();
				if (content.equals("")) {
					toast("请输入意见或建议！", Toast.LENGTH_SHORT);
					return;
				}
				if(adviceService == null) {
					// Created on the first send and reused for later ones.
					adviceService = restAdapter.create(AdviceService.class);
				}
				// The lambda returns the Subscription from subscribe, which asyncRequest receives.
				asyncRequest(() -> {
						return adviceService.addAdvice(content).observeOn(AndroidSchedulers.mainThread())
								.subscribe(result -> {
									messagelist.add(content);
									// The first success creates the adapter, which then reads the
									// message just added; later successes only refresh it.
									if(adapter == null) {
										adapter = new SuggestionAdapter();
										listView.setAdapter(adapter);
									} else {
										adapter.notifyDataSetChanged();
										// Scrolls toward the newest row; any exception thrown here
										// is swallowed so the success path still runs.
										try {
											listView.setSelection(messagelist.size());
											listView.smoothScrollToPosition(messagelist.size());
										} catch (Exception e) {
										}
									}
									// The field is cleared only on success, so after an error the
									// text stays for another try.
									contentEt.setText("");
									toast("发送成功！", Toast.LENGTH_SHORT);
								}, e -> {
									toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
								});
				});
				break;
		}
	}
}
