/*
 * Shows a paged list of community messages for the forum type taken from the launching intent, and
 * tapping a message opens its feed detail. MessageListModel fetches pages through the Retrofit
 * CommunityService. The first page passes 0 as the start id, and later pages pass the id of the
 * last message received. After the first page loads, pull-to-load is turned off and, if the server
 * reports more, a tappable footer asks the model for the next page; the footer is removed when any
 * later page arrives. FeedActionCommonHandler is started in onResume, stopped in onPause and
 * destroyed in onDestroy.
 */
package com.evnonix.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.keys.AppContainer;
import com.evnonix.common.activity.BaseListViewActivity;
import com.evnonix.common.adapter.BaseListAdapter;
import com.evnonix.common.model.ListModel;
import com.evnonix.common.model.PagedListModel;
import com.evnonix.community.FeedActionCommonHandler;
import com.evnonix.community.view.MessageListItemView;
import com.evnonix.service.CommunityService;

import java.util.List;

import rx.Observable;

public class MessageListActivity extends BaseListViewActivity {

	private FeedActionCommonHandler mFeedActionCommonHandler;
	private int mForumType;
	private View mLayoutFooterLoadMore;
	
	/**
	 * Paged model whose cursor is mStartId; each successful non-empty load moves it to the last
	 * returned message's id, so the next request continues after that message.
	 */
	private class MessageListModel extends PagedListModel<CommunityService.Message> {

		private int mType;
		private long mStartId;
		
		public MessageListModel(int onePageCount) {
			super(onePageCount);
			// The forum type is copied once at construction, so requests use the value mForumType
			// held when the model was built.
			mType = mForumType;
		}

		@Override
		protected boolean checkHasNextPage(Object responseObject, List pagedObjects) {
			// Whether another page exists comes straight from the server's has flag, not from
			// comparing the page size with onePageCount.
			return ((CommunityService.MessagesResult)responseObject).has;
		}

		@Override
		protected Observable createPageLoadRequest(int pageIndex, int onePageCount) {
			CommunityService serverApi = AppContainer.getInstance().getRetrofit().create(CommunityService.class);
			// Example with 20 per page: page 0 requests (type, 0, 20); if that page ended with
			// message id 981, the next request is (type, 981, 20).
			if (pageIndex == 0) {
				return serverApi.getMessages(mType, 0L, onePageCount);
			} else {
				return serverApi.getMessages(mType, mStartId, onePageCount);
			}
		}
		
		@Override
		protected List<CommunityService.Message> objectsFromResponse(Object responseObject) {
			return ((CommunityService.MessagesResult)responseObject).messages;
		}
		
		@Override
		protected void onLoadSuccess(Object responseObject) {
			super.onLoadSuccess(responseObject);
			CommunityService.MessagesResult result = (CommunityService.MessagesResult)responseObject;
			// An empty or null page leaves mStartId unchanged, so a repeated request reuses the
			// same start id.
			if (result.messages != null && result.messages.size() > 0) {
				mStartId = result.messages.get(result.messages.size() - 1).id;
			}
		}
	}
	
	private class MessageListAdapter extends BaseListAdapter {

		@Override
		protected View onCreateView(int position, Object object, LayoutInflater inflater, ViewGroup parent) {
			return new MessageListItemView(getContext());
		}
	}
	
	/**
	 * Does nothing when no footer is attached; clearing the field lets showLoadMoreLayout add a
	 * fresh one later.
	 */
	private void hideLoadMoreLayout() {
		if (mLayoutFooterLoadMore != null) {
			getListView().removeFooterView(mLayoutFooterLoadMore);
			mLayoutFooterLoadMore = null;
		}
	}
	
	private void showLoadMoreLayout() {
		mLayoutFooterLoadMore = LayoutInflater.from(this).inflate(R.layout.layout_sns_new_message_list_footer, null);
		TextView textHint = (TextView)mLayoutFooterLoadMore.findViewById(R.id.order_empty);
		textHint.setText("查看历史消息");
		// The click loads the next page, whose result comes back through onModelDidLoadPage with a
		// pageIndex above 0, which removes this footer.
		mLayoutFooterLoadMore.setOnClickListener(v -> ((MessageListModel)getModel()).loadNextPage());
		getListView().addFooterView(mLayoutFooterLoadMore);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_common_list);
		setTitle("新消息");
		
		// Defaults to 1 when the extra is missing; the same value goes to the handler, the model
		// and the detail screen.
		mForumType = getIntent().getIntExtra("forum_type", 1);
		mFeedActionCommonHandler = new FeedActionCommonHandler(this, mForumType);
	}
	
	@Override
	protected BaseListAdapter onCreateAdapter() {
		return new MessageListAdapter();
	}
	@Override
	protected ListModel onCreateModel() {
		// 20 messages per request.
		return new MessageListModel(20);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mFeedActionCommonHandler.destroy();
	}
	
	@Override
	protected void onItemClick(View view, int position, Object object) {
		CommunityService.Message message = (CommunityService.Message)object;
		Intent intent = new Intent(this, FeedDetailActivity.class);
		intent.putExtra("newsId", message.news_id);
		intent.putExtra("forum_type", mForumType);
		startActivity(intent);
	}

	@Override
	public void onModelDidLoadPage(int pageIndex, List pagedObjects, boolean hasNextPage) {
		super.onModelDidLoadPage(pageIndex, pagedObjects, hasNextPage);
		// Only the first page shows the load-more footer; any later page hides it again.
		if (pageIndex == 0) {
			getListView().setPullLoadEnable(false);
			getListView().showFooterLine();
			
			MessageListModel model = (MessageListModel)getModel();
			if (model.isHasNextPage()) {
				showLoadMoreLayout();
			}
		} else {
			hideLoadMoreLayout();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mFeedActionCommonHandler.stop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mFeedActionCommonHandler.start();
	}
}
