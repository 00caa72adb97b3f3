/*
 * Lets the user type feedback, send it through AdviceService, and see each accepted message in a
 * list with the account's avatar. onCreateView inflates the layout, binds the views and registers
 * the send button. onClick checks the text, creates the service from the inherited restAdapter,
 * and sends the request through asyncRequest. On success, on the main thread, it appends the
 * message to an in-memory list that backs the ListView, clears the input and shows a toast. Only
 * successful sends appear, and the list lives only as long as the fragment.
 */
package com.evnonix.page.fragment;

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
import com.evnonix.R;
import com.evnonix.api.AdviceService;
import com.evnonix.deprecated.BaseFragment;
import com.evnonix.newpage.account.AccountManager;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;

public class SuggestionFragment extends BaseFragment implements View.OnClickListener {

	EditText contentEt;
	TextView btnSend;
	ListView listView;

	AdviceService adviceService;
	SuggestionAdapter adapter;
	/**
	 * Backing data for SuggestionAdapter, in send order; it must be appended to before the adapter
	 * is created or notified.
	 */
	ArrayList<String> messagelist = new ArrayList<>();

	private void initViews(View view) {
		contentEt = (EditText) view.findViewById(R.id.setting_suggestion_et);
		btnSend = (TextView) view.findViewById(R.id.setting_suggestion_send);

		listView = (ListView) view.findViewById(R.id.suggestion_list);

	}

	private void setListener() {
		btnSend.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.setting_suggestion_send:// 提交意见
			String content = contentEt.getText().toString().trim();
			// The text is trimmed, so whitespace-only input counts as empty and no request is
			// sent.
			if (content.equals("")) {
				toast("请输入意见或建议！", Toast.LENGTH_SHORT);
			} else {
				// The service is built on the first send and reused afterwards.
				if (adviceService == null) {
					adviceService = restAdapter.create(AdviceService.class);
				}
				// observeOn moves the success callback to the main thread so it can touch the list
				// and the edit text; the input is cleared only on success, so a failed send leaves
				// the text in place.
				asyncRequest(() -> adviceService.addAdvice(content).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {

					messagelist.add(content);
					// On the first success the adapter is created after the message is added, so
					// setAdapter already sees one row and needs no notify.
					if (adapter == null) {
						adapter = new SuggestionAdapter();
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
						try {
							// Scrolls toward the row just appended at the end of the list.
							listView.setSelection(messagelist.size());
							listView.smoothScrollToPosition(messagelist.size());
						} catch (Exception e) {
						}
					}

					contentEt.setText("");
					toast("发送成功！", Toast.LENGTH_SHORT);

				}, (e) -> handleError(e)));

			}
			break;

		default:
			break;
		}

	}

	/**
	 * Reads straight from messagelist: a position is the list index and also the item id.
	 */
	class SuggestionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messagelist.size();
		}

		@Override
		public Object getItem(int position) {
			return messagelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows reuse their cached child views through the tag, so findViewById runs
			// only for new rows.
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.adapter_suggestion_list_item, null);
				holder = new ViewHolder();
				holder.contentTv = (TextView) convertView.findViewById(R.id.suggestion_adapter_list_item);
				holder.img = (ImageView) convertView.findViewById(R.id.avatar_driver_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.contentTv.setText(messagelist.get(position));

			// Every row shows the same image, the current account's headimg; an empty value falls
			// back to a bundled drawable.
			String headimg = AccountManager.getInstance().getAccount().user.headimg;
			if (headimg.equals("")) {
				Picasso.with(getActivity()).load(R.drawable.title_bar_logo).into(holder.img);
			} else {
				Picasso.with(getActivity()).load(headimg).into(holder.img);
			}

			return convertView;
		}

		class ViewHolder {
			TextView contentTv;
			ImageView img;
		}

	}

	@Override
	public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
		// initViews must run before setListener, because the listener is attached to btnSend.
		View view = inflater.inflate(R.layout.fragment_suggestion, null);
		initViews(view);
		setListener();
		return view;
	};
}
