package com.evnonix.community.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnonix.BaseListFragment;
import com.evnonix.R;
import com.evnonix.newpage.login.activity.LoginActivity;
import com.evnonix.utils.exception.HttpIssueException;
import com.evnonix.community.activity.NewsDetailActivity;
import com.evnonix.newpage.community.activity.UserMainPageActivity;
import com.evnonix.service.CommunityService;
import com.evnonix.utils.ErrorMessages;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Paged list of community messages. The first page loads when the activity is created. Later pages
 * load from the footer, each one continuing from the last message id seen.
 */
public class NewMessagesFragment extends BaseListFragment {
    CommunityService communityService;
    private View footer;
    private boolean loading;
    private int mForumType;
    private TextView tvLoadMore;
    private long startId = 0;
    private int pageSize = 10;
    private boolean allLoading = false;

    /**
     * Restores the footer label and clears the loading flag so a tap on the footer can retry.
     */
    private void onLoadMoreFailed(Throwable e) {
        this.tvLoadMore.setText("查看更多");
        this.loading = false;
        e.printStackTrace();
        // the session was taken over by another login: ask the user to log in again
        if(e instanceof HttpIssueException && ((HttpIssueException)e).code == 6 && ((HttpIssueException)e).message.equals("获取用户信息失败")) {
            this.toast("您的账号已在别处登录，请重新登录", 1);
            this.startActivity(new Intent(this.getActivity(), LoginActivity.class));
        }
        else {
            this.toast(ErrorMessages.getMessage(e), 0);
        }
    }

    /**
     * startId advances only when messages arrive, so an empty page leaves the cursor where it was.
     * allLoading follows result.has and blocks further requests once the server reports no more.
     */
    private void onMoreMessagesLoaded(CommunityService.MessagesResult result) {
        this.allLoading = !result.has;
        if(result.messages != null && result.messages.size() > 0) {
            this.startId = result.messages.get(result.messages.size() - 1).id;
            ((NewMessagesFragment$MessageAdapter) this.getListAdapter()).add(result.messages);
        }
        else {
            this.footer.findViewById(R.id.footer).setVisibility(0);
        }

        // This decides the footer's final visibility and overrides the empty-list branch above.
        // For example, an empty page with has false ends up GONE.
        if(result.has) {
            this.footer.findViewById(R.id.footer).setVisibility(0);
        }
        else {
            this.footer.findViewById(R.id.footer).setVisibility(8);
        }

        this.tvLoadMore.setText("查看更多");
        this.loading = false;
    }

    private void onMessagesLoaded(CommunityService.MessagesResult result) {
        this.loading = false;
        this.allLoading = !result.has;
        // add() later appends to result.messages itself, so this list object stays the adapter's
        // backing store.
        this.setListAdapter(new NewMessagesFragment$MessageAdapter(this, result.messages));
        this.getListView().setDividerHeight(0);
        this.getListView().setSelector(this.getResources().getDrawable(R.drawable.list_selector));
        if(result.messages != null && result.messages.size() > 0) {
            this.startId = result.messages.get(result.messages.size() - 1).id;
        }
        // The footer stays hidden unless the first page reports more data.
        if(!this.allLoading) {
            this.footer.findViewById(R.id.footer).setVisibility(0);
        }
    }

    private void onLoadFailed(Throwable e) {
        this.loading = false;
        this.toast(ErrorMessages.getMessage(e), 0);
    }

    final void goToUserMainPage(long userId, String name) {
        // user 202 has no main page to open
        if(userId != 202) {
            Intent intent = new Intent(this.getActivity(), UserMainPageActivity.class);
            intent.putExtra("userId", userId);
            intent.putExtra("userName", name);
            intent.putExtra("forum_type", this.mForumType);
            this.startActivity(intent);
        }
    }

    public static NewMessagesFragment newInstance(int type) {
        NewMessagesFragment fragment = new NewMessagesFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    final void tryLoadMore() {
        // loading blocks a second request while one is pending. A startId of 0 means no page has
        // set a cursor yet.
        if(!this.allLoading && !this.loading && this.startId != 0) {
            this.tvLoadMore.setText("加载中...");
            this.loading = true;
            this.asyncRequest(() -> this.needLogin(() -> this.communityService.getMessages(this.startId, this.pageSize))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onMoreMessagesLoaded, this::onLoadMoreFailed));
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.loading = true;
        // The result is delivered through the main-thread scheduler, so it runs after this method
        // returns and finds footer and tvLoadMore already set.
        this.asyncRequest(() -> this.communityService.getMessages(this.startId, this.pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMessagesLoaded, this::onLoadFailed));
        this.footer = this.getLayoutInflater(savedInstanceState).inflate(R.layout.layout_sns_new_message_list_footer, null);
        this.tvLoadMore = (TextView) this.footer.findViewById(R.id.order_empty);
        this.tvLoadMore.setText("查看历史消息");
        this.footer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                NewMessagesFragment.this.tryLoadMore();
            }
        });
        // The footer is added before onMessagesLoaded sets the adapter. On older platform
        // versions, addFooterView throws once an adapter is set.
        this.getListView().addFooterView(this.footer);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.communityService = this.restAdapter.create(CommunityService.class);
        // Expects the arguments set by newInstance. The type is passed on to the pages opened from
        // this list.
        this.mForumType = this.getArguments().getInt("type");
    }

    public void onListItemClick(ListView listView, View view, int position, long id) {
        Intent intent = new Intent(this.getActivity(), NewsDetailActivity.class);
        // id comes from the adapter's getItemId, which is the message's news_id, so this opens the
        // news the message refers to.
        intent.putExtra("newsId", id);
        intent.putExtra("forum_type", this.mForumType);
        this.getActivity().startActivity(intent);
    }
}
