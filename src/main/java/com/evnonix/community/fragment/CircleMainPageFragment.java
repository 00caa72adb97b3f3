package com.evnonix.community.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonix.BaseListFragment;
import com.evnonix.R;
import com.evnonix.TTYCApplication;
import com.evnonix.community.activity.NewMessagesActivity;
import com.evnonix.community.activity.NewsDetailActivity;
import com.evnonix.deprecated.BaseActivity.SubscriptionRequest;
import com.evnonix.newpage.community.activity.ShowImagesActivity;
import com.evnonix.newpage.community.activity.UserMainPageActivity;
import com.evnonix.newpage.login.activity.LoginActivity;
import com.evnonix.page.user.UserController;
import com.evnonix.service.CommunityService;
import com.evnonix.service.CommunityService.HideResult;
import com.evnonix.service.CommunityService.NewsDetail;
import com.evnonix.service.CommunityService.NewsListResult;
import com.evnonix.service.CommunityService.PantResult;
import com.evnonix.service.CommunityService.TTYCImage;
import com.evnonix.service.CommunityService.TopNews;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.LoginUtils;
import com.evnonix.utils.exception.HttpIssueException;
import com.evnonix.view.LoadingView;
import com.evnonix.view.RoundUserHeadView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * <p/>
 * 信息流
 * <p>
 */
public class CircleMainPageFragment extends BaseListFragment {
    ImageView refreash;
    LoadingView refreashing;
    View header;
    ListView tops;
    View footer;
    TextView footerText;
    CountDownTimer countDownTimer;
    
    long startId = 0;
    int pageSize = 10;
    private List<NewsDetail> newses = new ArrayList<NewsDetail>();
    
    long replyId = 0;
    int newsSort = 0;
    long commentId = 0;
    CommunityService communityService;
    /**
     * 标记是否正在加载
     */
    boolean loading = false;
    /**
     * 全部加载完成
     */
    boolean allLoading = false;
    boolean isTop = true;
    
    /**
     * 删除新鲜事的广播监听
     **/
    private BroadcastReceiver deleteNewsReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            // The senders (news detail, user page) put the id under "news_id".
            long newsId = intent.getLongExtra("news_id", 0);
            deleteNews(newsId);
        }
    };

    /**
     * Sizes a ListView nested in the header so it shows every row without scrolling: each row is
     * measured unconstrained and the heights are summed, plus one divider between each pair of
     * rows. For 3 rows of 100px with divider 5, the height is 300 + 5 * 2 = 310. With no rows the
     * count term is -1, so the divider height should be 0 by then, as refreashList sets it. The
     * adapter must already be set.
     */
    private void autoFitHeight(ListView view) {
        int totalHeight = 0;
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            View item = view.getAdapter().getView(i, null, view);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = totalHeight + (view.getDividerHeight() * (view.getAdapter().getCount() - 1));
        view.setLayoutParams(params);
    }
    
    private void goHideNews(final NewsDetail newsDetail) {
        // The dialog is dismissed on both success and error. A path that skipped hideLoadingDialog
        // would leave it showing.
        showLoadingDialog("正在隐藏···", true);
        if (communityService == null) {
            communityService = restAdapter.create(CommunityService.class);
        }
        communityService.hideNews(newsDetail.news.id, 1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<HideResult>() {

            @Override
            public void call(HideResult result) {
                hideLoadingDialog();
                if (result.success) {
                    toast("隐藏成功！", Toast.LENGTH_SHORT);
                } else {
                    toast(result.ret_msg, Toast.LENGTH_SHORT);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                hideLoadingDialog();
                toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
            }
        });
        
    }
    
    /**
     * 跳转到用户主页顺便带上参数
     */
    final void goToUserMainPage(long uid, String username) {
        if (uid != 202) {
            Intent intent = new Intent(getActivity(), UserMainPageActivity.class);
            intent.putExtra("userId", uid);
            intent.putExtra("userName", username);
            startActivity(intent);
        }
    }
    
    /**
     * 开始加载
     */
    final void load() {
        refreash.setVisibility(View.GONE);
        refreashing.setVisibility(View.VISIBLE);
        // Stopping first restarts the animation cleanly when load is called while it is already
        // running.
        refreashing.stopAnim();
        refreashing.startAnim();
        footer.findViewById(R.id.footer).setVisibility(View.VISIBLE);
        footerText.setText("正在加载... ...");
    }
    
    public static CircleMainPageFragment newInstance() {
        CircleMainPageFragment f = new CircleMainPageFragment();
        return f;
    }
    
    /**
     * Register Delete News Bradcast Receiver
     */
    private void registerDeleteNewsReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("TTYC_DELETE_NEWS_BROADCAST");
        // Registered on the application context in onCreate and unregistered on the same context
        // in onDestroy. The two calls must stay paired, or unregisterReceiver throws or the
        // receiver leaks.
        TTYCApplication.mContext.registerReceiver(deleteNewsReceiver, intentFilter);
    }
    
    final void snsPant() {
        // Logged-out users get no poll, so the header keeps its last message tip.
        if (LoginUtils.isLoggedIn()) {
            if (communityService == null) {
                communityService = restAdapter.create(CommunityService.class);
            }
            asyncRequest(() -> communityService.pant().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PantResult>() {
                @Override
                public void call(PantResult result) {
                    if (result != null) {
                        if (result.message_count > 0) {
                            ((TextView) header.findViewById(R.id.new_message_tip)).setText(result.message_count + "条新消息");
                            header.findViewById(R.id.new_message_entrance).setVisibility(View.VISIBLE);
                        } else {
                            ((TextView) header.findViewById(R.id.new_message_tip)).setText("无新消息");
                            header.findViewById(R.id.new_message_entrance).setVisibility(View.GONE);
                        }
                        // Stores the permission flags from each poll so that other screens read
                        // the latest values.
                        LoginUtils.setSnsSendNews(result.sns_send_news);
                        LoginUtils.setSnsSendFavour(result.sns_send_favour);
                        LoginUtils.setSnsSendReply(result.sns_send_reply);
                        LoginUtils.setInternalUser(result.internal_user);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
                }
            }));
        }
    }
    
    /**
     * 结束加载
     */
    final void unload() {
        refreash.setVisibility(View.VISIBLE);
        refreashing.setVisibility(View.GONE);
        refreashing.stopAnim();
        footer.findViewById(R.id.footer).setVisibility(View.GONE);
        footerText.setText("没有更多了");
    }
    
    /**
     * 跳转到看大图的界面
     */
    final void viewImage(int index, ArrayList<TTYCImage> images) {
        Intent intent = new Intent(getActivity(), ShowImagesActivity.class);
        intent.putExtra("index", index);
        // The images travel as JSON in the "images" extra, which ShowImagesActivity reads.
        intent.putExtra("images", GsonHolder.gson.toJson(images));
        startActivity(intent);
    }

    /**
     * 取消点赞统一实现
     */
    void cancelFavour(long newsId) {
        communityService.favour(newsId, 2).observeOn(AndroidSchedulers.mainThread()).subscribe((result) -> {
            if (result.success) {
            } else {
                toast(result.rt_msg, Toast.LENGTH_SHORT);
            }
        }, (error) -> {
            toast(ErrorMessages.getMessage(error), Toast.LENGTH_SHORT);
        });
    }
    
    /**
     * 删除新鲜事在当前的adapter里面
     */
    void deleteNews(long newsId) {
        // Before the first page arrives there is no adapter, and the broadcast is ignored. Only
        // the first item with a matching id is removed.
        if (getListAdapter() != null) {
            NewsAdapter adapter = ((NewsAdapter) getListAdapter());
            for (int i = 0; i < adapter.getCount(); i++) {
                NewsDetail news = adapter.getItem(i);
                if (news.news.id == newsId) {
                    deleteNews(news);
                    break;
                }
            }
        } else {
            return;
        }
    }
    
    /**
     * Assumes the list adapter is the NewsAdapter set in refreashList.
     */
    void deleteNews(NewsDetail newsDetail) {
        ((NewsAdapter) getListAdapter()).remove(newsDetail);
    }

    /**
     * 点赞统一实现
     */
    void favour(long newsId) {
        // Favour uses flag 1 and cancelFavour uses 2. Both need communityService from onCreate.
        communityService.favour(newsId, 1).observeOn(AndroidSchedulers.mainThread()).subscribe((result) -> {
            if (result.success) {
            } else {
                toast(result.rt_msg, Toast.LENGTH_SHORT);
            }
        }, (error) -> {
            toast(ErrorMessages.getMessage(error), Toast.LENGTH_SHORT);
        });
    }

    /**
     * 是否在新鲜事页的顶部
     */
    public boolean getIsTop() {
        return isTop;
    }

	/**
	 * 返回顶部
	 */
	public void goToTop() {
		getListView().smoothScrollToPosition(0);
		// Set immediately rather than waiting for the scroll to end. onScroll confirms it once the
		// first item is visible.
		isTop = true;
	}
    
    /* (non-Javadoc)
     * @see android.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerDeleteNewsReceiver();
        communityService = restAdapter.create(CommunityService.class);
        // Polls snsPant once per interval from LoginUtils for a 60-second window. onFinish
        // restarts the timer, so it keeps polling until onPause or onDestroy cancels it.
        countDownTimer = new CountDownTimer(60 * 1000, LoginUtils.getPantInterval()) {
            @Override
            public void onTick(long millisUntilFinished) {
                snsPant();
            }
            
            @Override
            public void onFinish() {
                countDownTimer.start();
            }
        };
    }
    
    /* (non-Javadoc)
     * @see android.app.Fragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        TTYCApplication.mContext.unregisterReceiver(deleteNewsReceiver);
    }
    
    /* (non-Javadoc)
     * @see android.support.v4.app.ListFragment#onListItemClick(android.widget.ListView, android.view.View, int, long)
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    }
    
    @Override
    public void onPause() {
        countDownTimer.cancel();
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Its first tick polls at once, then one poll per pant step (onPause cancels it).
        countDownTimer.start();
    }
    
    /* (non-Javadoc)
     * @see android.app.Fragment#onViewCreated(android.view.View, android.os.Bundle)
     */
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header and footer are added while no adapter is set. On older Android versions
        // addHeaderView and addFooterView throw once an adapter is attached.
        getListView().setAdapter(null);
        refreash = (ImageView) getActivity().findViewById(R.id.title_icon);
        refreash.setOnClickListener((v) -> refreashList());
        refreashing = (LoadingView) getActivity().findViewById(R.id.refreashing_icon);
        refreashing.setImage(R.drawable.refreashing);
        header = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_news_header, null);
        getListView().addHeaderView(header);
        tops = (ListView) header.findViewById(R.id.tops);
		header.findViewById(R.id.new_message_entrance).setOnClickListener(
				(v) -> startActivity(new Intent(getActivity(), NewMessagesActivity.class)));
        footer = getLayoutInflater(savedInstanceState).inflate(R.layout.activity_order_list_footer, null);
        footer.setOnClickListener(null);
        footerText = (TextView) footer.findViewById(R.id.order_empty);
        getListView().addFooterView(footer);
        // 监听滚动: pages on from the last post's id near the end (PagingScrollListener)
        getListView().setOnScrollListener(new PagingScrollListener(this));
        refreashList();
    }
    
    /**
     * 刷新列表
     */
    public void refreashList() {
        if (!loading) {
            loading = true;
            startId = 0;
            load();
            // Each call asks from startId, which was just reset to 0. The response replaces the
            // whole list and its adapter rather than appending to it.
            asyncRequest(() -> communityService.getNewsList(startId, pageSize).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<NewsListResult>() {
                @Override
                public void call(NewsListResult result) {
                    newses = result.news_list;
                    setListAdapter(new NewsAdapter(CircleMainPageFragment.this, newses));
                    getListView().setDividerHeight(0);
                    getListView().setSelector(getResources().getDrawable(R.drawable.list_selector));
                    TopAdapter topAdapter = new TopAdapter(CircleMainPageFragment.this, result.top_news);
                    tops.setAdapter(topAdapter);
                    tops.setDividerHeight(0);
                    tops.setSelector(getResources().getDrawable(R.drawable.list_selector));
                    autoFitHeight(tops);
                    // loading is cleared on both the success and the error path. A path that
                    // missed it would block every later refresh.
                    loading = false;
                    if (result.news_list != null && result.news_list.size() > 0) {
                        // Keeps the id of the last item received as the cursor. It stays unchanged
                        // when the page is empty or null.
                        startId = result.news_list.get(result.news_list.size() - 1).news.id;
                    }
                    unload();
                    allLoading = !result.has;
                    if (!result.has) {
                        footer.findViewById(R.id.footer).setVisibility(View.VISIBLE);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    loading = false;
                    toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
                    // The refresh icon also comes back after a failure, so the user can retry.
                    unload();
                }
            }));
            
        }
        
    }
    
    /**
     * Tracks whether the list sits at the top, and starts paging when the user scrolls near the end.
     */
    private static class PagingScrollListener implements AbsListView.OnScrollListener {
        final CircleMainPageFragment fragment;

        PagingScrollListener(CircleMainPageFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView listview, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // isTop is true only while row 0 is the first one shown.
            if (firstVisibleItem == 0) {
                this.fragment.isTop = true;
            } else {
                this.fragment.isTop = false;
            }
            // Load the next page when the list is scrolled near its end
            if (!this.fragment.allLoading && !this.fragment.loading && firstVisibleItem + visibleItemCount >= totalItemCount - 3 && this.fragment.startId != 0L) {
                // loading is set before the request, so later scroll events cannot start a second
                // load. Example: with 20 items, 5 visible and the first visible at 12, 12+5=17 reaches
                // 20-3=17 and paging starts. A startId of 0 always blocks paging.
                this.fragment.loading = true;
                this.fragment.load();
                this.fragment.asyncRequest(NextPageRequest.create(this));
            }
        }

        /**
         * Results are delivered on the Android main thread because both handlers touch views and the
         * adapter.
         */
        final Subscription requestNextPage() {
            return this.fragment.needLogin(NextPageProvider.create(this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            NextPageResultAction.create(this),
                            NextPageErrorAction.create(this));
        }

        final Observable loadNextPage() {
            return this.fragment.communityService.getNewsList(this.fragment.startId, this.fragment.pageSize);
        }

        final void onNextPageLoaded(CommunityService.NewsListResult result) {
            this.fragment.unload();
            // allLoading follows result.has, so a page with has false stops all further paging.
            this.fragment.allLoading = !result.has;
            if (result.news_list != null && result.news_list.size() > 0) {
                // startId moves to the id of the last item received, so the next request continues
                // after it.
                this.fragment.startId = result.news_list.get(result.news_list.size() - 1).news.id;
                ((NewsAdapter) this.fragment.getListAdapter()).add(result.news_list);
            } else {
                // An empty or null list shows the footer and leaves startId unchanged.
                this.fragment.footer.findViewById(R.id.footer).setVisibility(View.VISIBLE);
            }
            if (!result.has) {
                this.fragment.footer.findViewById(R.id.footer).setVisibility(View.VISIBLE);
            }
            // loading is cleared after both success and error. Without that, onScroll would never
            // fetch again.
            this.fragment.loading = false;
        }

        final void onNextPageFailed(Throwable t) {
            t.printStackTrace();
            if (t instanceof HttpIssueException) {
                // Only this code with this exact message text opens LoginActivity. Other ApiExceptions
                // show the message from ErrorMessages. Any other Throwable is only printed.
                if (((HttpIssueException) t).code == 6 && ((HttpIssueException) t).message.equals("获取用户信息失败")) {
                    this.fragment.toast("您的账号已在别处登录，请重新登录", Toast.LENGTH_LONG);
                    Intent loginIntent = new Intent(this.fragment.getActivity(), LoginActivity.class);
                    this.fragment.startActivity(loginIntent);
                } else {
                    this.fragment.toast(ErrorMessages.getMessage(t), Toast.LENGTH_SHORT);
                }
            }
            this.fragment.loading = false;
            this.fragment.unload();
        }

        /**
         * Adapts the scroll listener to SubscriptionRequest. request() builds the next-page subscription by
         * calling requestNextPage on the captured listener.
         */
        private static final class NextPageRequest implements SubscriptionRequest {
            private final PagingScrollListener listener;

            private NextPageRequest(PagingScrollListener listener) {
                this.listener = listener;
            }

            /**
             * Each call builds a new instance. Nothing is cached or shared.
             */
            public static SubscriptionRequest create(PagingScrollListener listener) {
                return new NextPageRequest(listener);
            }

            @Override
            public final Subscription request() {
                return this.listener.requestNextPage();
            }
        }

        /**
         * Defers the news-list call until create() runs. startId and pageSize are read from the fragment
         * at that moment, not when this object is built.
         */
        private static final class NextPageProvider implements UserController.ObservableProvider {
            private final PagingScrollListener listener;

            private NextPageProvider(PagingScrollListener listener) {
                this.listener = listener;
            }

            public static UserController.ObservableProvider create(PagingScrollListener listener) {
                return new NextPageProvider(listener);
            }

            @Override
            public final Observable create() {
                return this.listener.loadNextPage();
            }
        }

        /**
         * Success callback for the next-page request. An emitted item that is not a
         * CommunityService.NewsListResult throws ClassCastException here.
         */
        private static final class NextPageResultAction implements Action1 {
            private final PagingScrollListener listener;

            private NextPageResultAction(PagingScrollListener listener) {
                this.listener = listener;
            }

            public static Action1 create(PagingScrollListener listener) {
                return new NextPageResultAction(listener);
            }

            @Override
            public final void call(Object t) {
                this.listener.onNextPageLoaded((CommunityService.NewsListResult) t);
            }
        }

        /**
         * Error callback for the next-page request. It hands the Throwable to onNextPageFailed, which also
         * clears the loading flag.
         */
        private static final class NextPageErrorAction implements Action1 {
            private final PagingScrollListener listener;

            private NextPageErrorAction(PagingScrollListener listener) {
                this.listener = listener;
            }

            public static Action1 create(PagingScrollListener listener) {
                return new NextPageErrorAction(listener);
            }

            @Override
            public final void call(Object t) {
                this.listener.onNextPageFailed((Throwable) t);
            }
        }
    }

    /**
     * Removes a news item when the broadcast arrives. If the news_id extra is missing, 0 is passed.
     */
    private static class DeleteNewsReceiver extends BroadcastReceiver {
        final CircleMainPageFragment fragment;

        DeleteNewsReceiver(CircleMainPageFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            this.fragment.deleteNews(intent.getLongExtra("news_id", 0L));
        }
    }

    /**
     * Lists the circle page's top news items. A tap on the avatar opens the author's page, and a tap
     * on the row body opens the news detail.
     */
    private static class TopAdapter extends BaseAdapter {
        final CircleMainPageFragment fragment;
        List<CommunityService.TopNews> messageList;

        TopAdapter(CircleMainPageFragment fragment, List<CommunityService.TopNews> messageList) {
            super();
            this.fragment = fragment;
            this.messageList = messageList;
        }

        final void onHeadClick(long userId, String name, View view) {
            this.fragment.goToUserMainPage(userId, name);
        }

        final void onNewsClick(CommunityService.TopNews news, View view) {
            Intent intent = new Intent(this.fragment.getActivity(), NewsDetailActivity.class);
            intent.putExtra("newsId", news.id);
            this.fragment.startActivity(intent);
        }

        /**
         * Appends to the list given to the constructor, so that list must accept additions.
         */
        public void add(List<CommunityService.TopNews> list) {
            this.messageList.addAll(list);
        }

        public int getCount() {
            // A null list counts as empty, so the list shows no rows.
            return this.messageList == null ? 0 : this.messageList.size();
        }

        public CommunityService.TopNews getItem(int position) {
            return this.messageList.get(position);
        }

        public long getItemId(int position) {
            return this.messageList.get(position).id;
        }

        /**
         * Rows are recycled, so the view and its holder may be reused. Every field and listener below
         * is therefore set again on each bind.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            TopHolder holder;
            if(convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_list_item_top_news, parent, false);
                holder = new TopHolder();
                convertView.setTag(holder);
                holder.head = (RoundUserHeadView) convertView.findViewById(R.id.head_icon);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.content_text = (TextView) convertView.findViewById(R.id.content_text);
                holder.topLinear = (LinearLayout) convertView.findViewById(R.id.sns_top_linear);
                holder.hasImages = (ImageView) convertView.findViewById(R.id.has_imgs);
            }
            else {
                holder = (TopHolder) convertView.getTag();
            }

            CommunityService.TopNews news = this.messageList.get(position);
            holder.head.updateWithPerson(news.user, true);
            // These are copied into locals so the listener keeps this row's author after the view is
            // reused for another item.
            long userId = news.user.id;
            String userName = news.user.name;
            holder.head.setOnClickListener(view -> onHeadClick(userId, userName, view));
            holder.name.setText(news.user.name);
            holder.content_text.setText(news.content);
            holder.topLinear.setOnClickListener(view -> onNewsClick(news, view));
            // The icon is GONE, taking no space, when the news has no images.
            if(news.has_image) {
                holder.hasImages.setVisibility(View.VISIBLE);
            }
            else {
                holder.hasImages.setVisibility(View.GONE);
            }

            convertView.requestLayout();
            return convertView;
        }

        /**
         * Click listener that keeps a user id and name and passes clicks to the adapter's onHeadClick.
         */
        private static final class TopHeadClick implements View.OnClickListener {
            private final TopAdapter adapter;
            private final long id;
            private final String name;

            private TopHeadClick(final TopAdapter adapter, final long id, final String name) {
                this.adapter = adapter;
                this.id = id;
                this.name = name;
            }

            private static View.OnClickListener createListener(final TopAdapter adapter, final long id, final String name) {
                return new TopHeadClick(adapter, id, name);
            }

            /**
             * Each call returns a new listener bound to the given user.
             */
            public static View.OnClickListener create(final TopAdapter adapter, final long id, final String name) {
                return createListener(adapter, id, name);
            }

            @Override
            public void onClick(final View v) {
                adapter.onHeadClick(id, name, v);
            }
        }

        /**
         * Click listener that keeps one TopNews and passes clicks to the adapter's onNewsClick.
         */
        private static final class TopNewsClick implements View.OnClickListener {
            private final TopAdapter adapter;
            private final TopNews news;

            private TopNewsClick(final TopAdapter adapter, final TopNews news) {
                this.adapter = adapter;
                this.news = news;
            }

            private static View.OnClickListener createListener(final TopAdapter adapter, final TopNews news) {
                return new TopNewsClick(adapter, news);
            }

            /**
             * Each call returns a new listener bound to the given news.
             */
            public static View.OnClickListener create(final TopAdapter adapter, final TopNews news) {
                return createListener(adapter, news);
            }

            @Override
            public void onClick(View view) {
                adapter.onNewsClick(news, view);
            }
        }
    }

    /**
     * Views of one top-news row, looked up once when the row is inflated.
     */
    private static class TopHolder {
        TextView content_text;
        ImageView hasImages;
        RoundUserHeadView head;
        TextView name;
        LinearLayout topLinear;
    }

    /**
     * Cached views of one circle post row. imageViews is created with each holder, so it is never null
     * and never shared between rows.
     */
    static class ViewHolder {
        ImageView carImg;
        TextView comment;
        LinearLayout commentClick;
        LinearLayout commentLinear;
        TextView commentStar;
        TextView content;
        ImageView coreDriver;
        LinearLayout del;
        TextView favour;
        LinearLayout favourClick;
        ImageView favourRadio;
        RoundUserHeadView head;
        LinearLayout hideLinear;
        ArrayList<ImageView> imageViews = new ArrayList<>();
        ImageView licenceImg;
        TextView name;
        LinearLayout newsLinear;
        TextView takeOrderCount;
        View takeOrderLine;
        LinearLayout takeOrderLinear;
        TextView time;
    }
}
