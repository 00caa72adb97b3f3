/*
 * Shows a paged list of community messages for one forum type, and opens a news detail or a
 * sender's page from it. onCreate builds the service and reads the type that newInstance stored in
 * the arguments; onActivityCreated fetches the first page and adds a footer whose click calls
 * tryLoadMore for the next page. Both requests deliver on the main thread, where the success
 * handlers record the id of the last message as the cursor for the next request and the failure
 * handlers reset state and toast an error. The fields loading, allLoading and startId together
 * decide whether another page may be requested.
 */
package com.evnonix.community.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.evnonix.BaseListFragment;
import com.evnonix.R;
import com.evnonix.newpage.login.activity.LoginActivity;
import com.evnonix.utils.exception.HttpIssueException;
import com.evnonix.community.activity.NewsDetailActivity;
import com.evnonix.newpage.community.activity.UserMainPageActivity;
import com.evnonix.service.CommunityService;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.ImageUrlUtils;
import com.evnonix.utils.StringUtils;
import com.evnonix.utils.DateUtils;
import com.evnonix.view.RoundUserHeadView;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class NewMessagesFragment extends BaseListFragment {
    CommunityService communityService;
    private View footer;
    /**
     * True while a request is in flight; it blocks a second load-more until a handler clears it.
     */
    private boolean loading;
    private int mForumType;
    private TextView tvLoadMore;
    /**
     * Cursor sent with each request; 0 asks for the first page, and tryLoadMore refuses to run
     * while it is still 0, so an empty first page disables paging.
     */
    private long startId = 0;
    private int pageSize = 10;
    /**
     * Set when the server reports no further pages, that is when result.has is false.
     */
    private boolean allLoading = false;

    /**
     * Restores the footer label and the loading flag before anything else, so the user can tap the
     * footer to retry whatever the error was.
     */
    private void onLoadMoreFailed(Throwable e) {
        this.tvLoadMore.setText("查看更多");
        this.loading = false;
        e.printStackTrace();
        // the session was taken over by another login: ask the user to log in again
        if(e instanceof HttpIssueException && ((HttpIssueException)e).code == 6 && ((HttpIssueException)e).message.equals("获取用户信息失败")) {
            this.toast("您的账号已在别处登录，请重新登录", Toast.LENGTH_LONG);
            this.startActivity(new Intent(this.getActivity(), LoginActivity.class));
        }
        else {
            this.toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Appends a page to the existing adapter. Only a non-empty page moves startId, so after an
     * empty page the next request sends the same cursor again. The footer's final visibility
     * follows result.has alone, since the second if/else overrides whatever the first one set.
     */
    private void onMoreMessagesLoaded(CommunityService.MessagesResult result) {
        this.allLoading = !result.has;
        if(result.messages != null && result.messages.size() > 0) {
            this.startId = result.messages.get(result.messages.size() - 1).id;
            ((MessageAdapter) this.getListAdapter()).add(result.messages);
        }
        else {
            this.footer.findViewById(R.id.footer).setVisibility(View.VISIBLE);
        }

        if(result.has) {
            this.footer.findViewById(R.id.footer).setVisibility(View.VISIBLE);
        }
        else {
            this.footer.findViewById(R.id.footer).setVisibility(View.GONE);
        }

        this.tvLoadMore.setText("查看更多");
        this.loading = false;
    }

    /**
     * Handles the first page by replacing the adapter; a null list gives a count of 0 through
     * getCount. The footer is shown only when more pages exist, and otherwise keeps its visibility
     * as inflated.
     */
    private void onMessagesLoaded(CommunityService.MessagesResult result) {
        this.loading = false;
        this.allLoading = !result.has;
        this.setListAdapter(new MessageAdapter(this, result.messages));
        this.getListView().setDividerHeight(0);
        this.getListView().setSelector(this.getResources().getDrawable(R.drawable.list_selector));
        // Example: a page with message ids 50, 42 and 37 leaves startId at 37, the value passed on
        // the next getMessages call.
        if(result.messages != null && result.messages.size() > 0) {
            this.startId = result.messages.get(result.messages.size() - 1).id;
        }
        if(!this.allLoading) {
            this.footer.findViewById(R.id.footer).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike onLoadMoreFailed, this handler makes no login redirect and leaves the footer text
     * unchanged.
     */
    private void onLoadFailed(Throwable e) {
        this.loading = false;
        this.toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
    }

    /**
     * Called from the adapter when a sender's head is tapped; the forum type travels as an extra
     * next to the user id and name.
     */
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

    /**
     * Stores the forum type in the arguments bundle, which onCreate reads back, so the fragment is
     * meant to be created through this method.
     */
    public static NewMessagesFragment newInstance(int type) {
        NewMessagesFragment fragment = new NewMessagesFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    final void tryLoadMore() {
        // All three guards must pass: paging is not finished, no request is running, and a first
        // page has set a cursor.
        if(!this.allLoading && !this.loading && this.startId != 0) {
            this.tvLoadMore.setText("加载中...");
            this.loading = true;
            // Unlike the first load, this request is wrapped in needLogin.
            this.asyncRequest(() -> this.needLogin(() -> this.communityService.getMessages(this.startId, this.pageSize))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onMoreMessagesLoaded, this::onLoadMoreFailed));
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.loading = true;
        // The request starts before the footer exists. Its result is delivered through observeOn
        // on the main thread, which is busy running this method, so footer and tvLoadMore are
        // assigned before onMessagesLoaded uses them.
        this.asyncRequest(() -> this.communityService.getMessages(this.startId, this.pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMessagesLoaded, this::onLoadFailed));
        this.footer = this.getLayoutInflater(savedInstanceState).inflate(R.layout.layout_sns_new_message_list_footer, null);
        this.tvLoadMore = (TextView) this.footer.findViewById(R.id.order_empty);
        // This first label is replaced after any load-more attempt by the text that
        // onMoreMessagesLoaded and onLoadMoreFailed set.
        this.tvLoadMore.setText("查看历史消息");
        this.footer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                NewMessagesFragment.this.tryLoadMore();
            }
        });
        // The footer is added here, before onMessagesLoaded sets the adapter once the main thread
        // is free.
        this.getListView().addFooterView(this.footer);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // restAdapter is the inherited field; the service must exist before onActivityCreated
        // issues the first request.
        this.communityService = this.restAdapter.create(CommunityService.class);
        this.mForumType = this.getArguments().getInt("type");
    }

    public void onListItemClick(ListView listView, View view, int position, long id) {
        Intent intent = new Intent(this.getActivity(), NewsDetailActivity.class);
        // id comes from MessageAdapter.getItemId, so it is the message's news_id and not the
        // message's own id.
        intent.putExtra("newsId", id);
        intent.putExtra("forum_type", this.mForumType);
        this.getActivity().startActivity(intent);
    }

    /**
     * Keeps the list it is given, so add appends into the same list that the first page returned,
     * and notifyDataSetChanged then redraws the rows.
     */
    private static class MessageAdapter extends BaseAdapter {
        final NewMessagesFragment fragment;
        List<CommunityService.Message> messageList;

        MessageAdapter(NewMessagesFragment fragment, List<CommunityService.Message> messageList) {
            super();
            this.fragment = fragment;
            this.messageList = messageList;
        }

        final void onHeadClick(long userId, String name, View view) {
            this.fragment.goToUserMainPage(userId, name);
        }

        public void add(List<CommunityService.Message> list) {
            this.messageList.addAll(list);
            this.notifyDataSetChanged();
        }

        public int getCount() {
            return this.messageList == null ? 0 : this.messageList.size();
        }

        public CommunityService.Message getItem(int position) {
            return this.messageList.get(position);
        }

        public long getItemId(int position) {
            return this.messageList.get(position).news_id;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row and looks up its child views only when there is no view to recycle; a
            // recycled row reuses the holder stored in its tag.
            if(convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_new_sns_message, parent, false);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.head = (RoundUserHeadView) convertView.findViewById(R.id.head);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.comment_time = (TextView) convertView.findViewById(R.id.comment_time);
                holder.content_text = (TextView) convertView.findViewById(R.id.content_text);
                holder.news_img = (ImageView) convertView.findViewById(R.id.news_img);
                holder.target_content = (TextView) convertView.findViewById(R.id.target_content);
                holder.favour_icon = (ImageView) convertView.findViewById(R.id.favour_icon);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            CommunityService.Message message = this.messageList.get(position);
            holder.head.updateWithPerson(message.from_user);
            holder.head.setTextSize(16f);
            long userId = message.from_user.id;
            String userName = message.from_user.name;
            // The id and name are copied into locals, and the listener is replaced on every bind,
            // so a recycled view opens the sender of the current position.
            holder.head.setOnClickListener(view -> onHeadClick(userId, userName, view));
            switch(message.type) {
                case 1:
                    holder.name.setText(message.from_user.name);
                    holder.content_text.setText(message.content);
                    holder.favour_icon.setVisibility(View.GONE);
                    holder.content_text.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // For example, with sender "abc" the text is "abc回复xyz", and span 3 to 5 grays the
                    // two characters of 回复.
                    if(message.to_user.id != this.fragment.userController.getUser().id) {
                        SpannableString text = new SpannableString(message.from_user.name + "回复" + message.to_user.name);
                        text.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), message.from_user.name.length(), message.from_user.name.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.name.setText(text);
                        holder.content_text.setText(message.content);
                        holder.favour_icon.setVisibility(View.GONE);
                        holder.content_text.setVisibility(View.VISIBLE);
                    }
                    else {
                        // replies to the current user are shown as "me"
                        message.to_user.name = "我";
                        SpannableString text = new SpannableString(message.from_user.name + "回复" + message.to_user.name);
                        text.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), message.from_user.name.length(), message.from_user.name.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.name.setText(text);
                        holder.content_text.setText(message.content);
                        holder.favour_icon.setVisibility(View.GONE);
                        holder.content_text.setVisibility(View.VISIBLE);
                    }
                    break;
                // Type 3 rows show the icon in place of the message content.
                case 3:
                    holder.name.setText(message.from_user.name);
                    holder.favour_icon.setVisibility(View.VISIBLE);
                    holder.content_text.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            holder.comment_time.setText(DateUtils.formatRelativeTime(message.time));
            // With no target image the row shows the target text; otherwise it hides that text and
            // loads a 300 by 300 thumbnail of the image with Picasso.
            if(StringUtils.isEmpty(message.target_image)) {
                holder.news_img.setVisibility(View.GONE);
                holder.target_content.setVisibility(View.VISIBLE);
                holder.target_content.setText(message.target_content);
            }
            else {
                holder.news_img.setVisibility(View.VISIBLE);
                holder.target_content.setVisibility(View.GONE);
                Picasso.with(this.fragment.getActivity()).load(ImageUrlUtils.getThumbnailUrl(message.target_image, 300, 300)).into(holder.news_img);
            }

            return convertView;
        }
    }

    /**
     * Caches a row's child views in its tag, so getView skips the findViewById lookups when it
     * rebinds a recycled row.
     */
    private static class ViewHolder {
        TextView comment_time;
        TextView content_text;
        ImageView favour_icon;
        RoundUserHeadView head;
        TextView name;
        ImageView news_img;
        TextView target_content;
    }
}
