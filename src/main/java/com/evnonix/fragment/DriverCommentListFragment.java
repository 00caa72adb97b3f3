/*
 * Shows a paged list of passenger comments, along with a summary of per-item yes/no counts,
 * impression tags, the number of raters and an average star rating. When the fragment resumes, it
 * resets paging, clears the list and requests page 1. That result fills the summary through
 * setInfo and seeds the main adapter. After that, scrolling near the end of the list requests the
 * following pages and appends them, with page, loading and allLoading shared between the two
 * request paths. The driverid intent extra chooses between the request without an id (zero) and a
 * given driver's comments, and also decides whether rows open an order screen.
 */
package com.evnonix.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.evnonix.deprecated.BaseFragment;
import com.evnonix.R;
import com.evnonix.newpage.login.activity.LoginActivity;
import com.evnonix.utils.exception.HttpIssueException;
import com.evnonix.custom.ImpressionAdapter;
import com.evnonix.view.widget.autoFitLayout.CustomListView;
import com.evnonix.order.OrderDispatchActivity;
import com.evnonix.service.CommentService;
import com.evnonix.utils.ErrorMessages;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class DriverCommentListFragment extends BaseFragment {
    /**
     * Main paged list. It carries a summary header view and a footer that becomes visible once a
     * page comes back empty.
     */
    private ListView comments;
    /**
     * Per-item count list inside the summary. Its height is set by
     * setListViewHeightBasedOnChildren.
     */
    private ListView commentItems;
    private CustomListView impressions;
    private TextView totalCommentText;
    private RatingBar totalComment;
    private TextView commentsSize;
    private CommentService commentService;
    private LinearLayout impressionLayout;
    CommentListAdapter commentListAdapter;
    private LinearLayout contentLayout;
    private TextView orderEmptyText;
    /**
     * Next page number to request. onResume resets it to 1 and each successful response increments
     * it, so after the first load it is 2.
     */
    int page = 1;
    private int pagecount = 10;
    /**
     * Set while a request is in flight so that onScroll does not start a second one. allLoading is
     * set once a page comes back empty and stops further paging until the next onResume.
     */
    boolean loading = false;
    boolean allLoading = false;
    View footer;
    /**
     * Driver id from the driverid intent extra. Zero selects the request without an id in
     * showComments.
     */
    private long id;
    private TextView mTextViewImpressionTitle;

    private String driverName;

    private String star;

    private void initViews(View view) {
        // The header and footer are added before setAdapter is called below, since ListView on
        // older Android releases accepts header views only before an adapter is set.
        comments = (ListView) view.findViewById(R.id.comments);
        comments.addHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.fragment_passenger_show_comment_list_header, null));
        footer = LayoutInflater.from(getActivity()).inflate(R.layout.activity_order_list_footer, null);
        footer.setOnClickListener(null);
        comments.addFooterView(footer);
        commentItems = (ListView) view.findViewById(R.id.comment_items);
        impressions = (CustomListView) view.findViewById(R.id.impressions);

        totalCommentText = (TextView) view.findViewById(R.id.total_comment_text);
        totalComment = (RatingBar) view.findViewById(R.id.total_comment);
        commentsSize = (TextView) view.findViewById(R.id.comments_size);
        impressionLayout = (LinearLayout) view.findViewById(R.id.impressions_layout);
        contentLayout = (LinearLayout) view.findViewById(R.id.content_list_layout);
        orderEmptyText = (TextView)view.findViewById(R.id.order_empty);
        mTextViewImpressionTitle = (TextView) view.findViewById(R.id.tv_impression_title);
        // The adapter starts with an empty list that addData appends to. Its id comes from the
        // same driverid extra as the fragment's id field.
        commentListAdapter = new CommentListAdapter(getActivity(), new ArrayList<CommentService.PassengerCommentInfo>(), getActivity().getIntent().getLongExtra("driverid", 0));
        comments.setAdapter(commentListAdapter);
        comments.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page when close to the end of the list
                if (!allLoading && !loading && firstVisibleItem + visibleItemCount >= totalItemCount - 5) {
                    // Page 1 is only requested by onResume, so scrolling does nothing until that
                    // first response moves page to 2. Example: with 10 rows plus header and
                    // footer, totalItemCount is 12, and firstVisibleItem 0 with 8 visible rows
                    // gives 8 >= 7, which triggers a load.
                    if (page == 1)
                        return;

                    loading = true;
                    // showComments reads page when it is called, so this requests the current page
                    // number. The result is passed through needLogin and asyncRequest and handled
                    // on the main thread.
                    asyncRequest(() -> needLogin(() -> showComments())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(list -> {
                                                // The counter advances even when the page is empty.
                                                // An empty page then sets allLoading and shows the
                                                // footer, which ends paging.
                                                page++;
                                                commentListAdapter.addData(list.comments);

                                                loading = false;
                                                if (list.comments != null && list.comments.size() != 0) {
                                                    footer.setVisibility(View.GONE);

                                                } else {
                                                    allLoading = true;
                                                    footer.setVisibility(View.VISIBLE);


                                                }

                                            }
                                            , e -> {
                                                loading = false;
                                                // Error code 6 with this exact message text leads to
                                                // a long toast and the login page. Any other error
                                                // shows a short toast built by ErrorMessages.
                                                // loading is reset first so a later scroll can retry
                                                // the same page, since page was not advanced.
                                                if (e instanceof HttpIssueException && ((HttpIssueException) e).code == 6 && ((HttpIssueException) e).message.equals("获取用户信息失败")) {
                                                    toast("您的账号已在别处登录，请重新登录", Toast.LENGTH_LONG);
                                                    LoginActivity.launchLoginPage(getActivity());
                                                } else {
                                                    toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
                                                }
                                            }
                                    ));

                }


            }
        });

    }

    /**
     * Creates the fragment with no arguments. It reads its inputs from the host activity's intent
     * instead.
     */
    public static DriverCommentListFragment newInstance() {
        DriverCommentListFragment fragment = new DriverCommentListFragment();

        return fragment;
    }

    /**
     * Fills the summary from the first page's response and seeds the main list with its comments.
     * It is called only from onResume, after clearData has emptied the adapter.
     */
    private void setInfo(CommentService.PassengerCommentList info) {
        // The impression title includes the driver's name only when the drivername extra was
        // supplied. Otherwise the layout's own text stays.
        if (driverName != null) {
            mTextViewImpressionTitle.setText("乘客对" + driverName + "的印象");
        }
        commentItems.setAdapter(new CommentItemListAdapter(info.items));
        setListViewHeightBasedOnChildren(commentItems);
        // With no impression tags, the whole impressions block is hidden.
        if (info.effects.size() == 0) {
            impressionLayout.setVisibility(View.GONE);

        } else {
            ImpressionAdapter impressionAdapter = new ImpressionAdapter(info.effects, getActivity());
            impressions.setAdapter(impressionAdapter);
            // The layout is requested now and again when the timer below finishes, about one
            // second later. Its 100 ms ticks do nothing.
            impressionAdapter.notifyCustomListView(impressions);
            // Re-layout the impressions once more after a short delay
            CountDownTimer timer = new CountDownTimer(1000, 100) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    impressions.requestLayout();
                }

            };
            timer.start();
            impressions.requestLayout();
        }

        // Shows the total count of raters with a unit suffix, and the average as the star rating.
        totalCommentText.setText(info.total + "人");
        totalComment.setRating(info.ave);
        // With no comments, the content block is hidden and the empty text is shown.
        if (info.comments.size() == 0) {
            contentLayout.setVisibility(View.GONE);
            orderEmptyText.setVisibility(View.VISIBLE);
        } else {
            // The header count shows info.allnum rather than the number of comments in this page.
            commentsSize.setText("" + info.allnum);
            commentListAdapter.addData(info.comments);
        }


    }

    /**
     * Builds the request for the current page with pagecount rows, and id zero uses the overload
     * without a driver id. commentService is created in onActivityCreated, so this must not run
     * before it.
     */
    final Observable<CommentService.PassengerCommentList> showComments() {
        if (id == 0) {
            return commentService.getPassengerCommentList(page, pagecount);
        } else {
            return commentService.getPassengerCommentList(id, page, pagecount);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView and before onResume, so the service and id
        // exist by the time the first request is made.
        commentService = restAdapter.create(CommentService.class);
        id = getActivity().getIntent().getLongExtra("driverid", 0);
        driverName = getActivity().getIntent().getStringExtra("drivername");
        // The title is changed only when a specific driver's comments are shown.
        if (id != 0) {
            getActivity().setTitle("\t\t乘客对他的评价");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and the adapter are wired here, before onActivityCreated supplies the service.
        View view = inflater.inflate(R.layout.fragment_passenger_show_comment_list, null);// 加载布局
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts from page 1 with an empty list, so returning to the screen reloads
        // instead of appending the same comments again. loading is set true to block
        // scroll-triggered loads until this response arrives.
        page = 1;
        loading = true;
        allLoading = false;
        commentListAdapter.clearData();
        asyncRequest(() -> needLogin(() -> showComments())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(list -> {
                            // setInfo appends this page's comments after the clear above. page
                            // then goes from 1 to 2, so the scroll listener starts with page 2.
                            setInfo(list);

                            loading = false;
                            if (list.comments != null && list.comments.size() != 0) {
                                footer.setVisibility(View.GONE);

                            } else {
                                allLoading = true;
                                footer.setVisibility(View.VISIBLE);


                            }
                            page++;
                        }
                        , e -> {
                            // Handles errors the same way as the paging path.
                            if (e instanceof HttpIssueException && ((HttpIssueException) e).code == 6 && ((HttpIssueException) e).message.equals("获取用户信息失败")) {
                                toast("您的账号已在别处登录，请重新登录", Toast.LENGTH_LONG);
                                LoginActivity.launchLoginPage(getActivity());
                            } else {
                                toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
                            }
                        }
                ));

    }

    /**
     * Binds the per-item yes/no counts, and a null list shows no rows.
     */
    private class CommentItemListAdapter extends BaseAdapter {
        private List<CommentService.PassengerCommentItem> items;

        public CommentItemListAdapter(List<CommentService.PassengerCommentItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are inflated once and reused through the Holder stored as the view tag.
            Holder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item_count_list, parent, false);
                holder = new Holder();
                convertView.setTag(holder);
                holder.name = (TextView) convertView.findViewById(R.id.comment_item_text);
                holder.yes = (TextView) convertView.findViewById(R.id.yes_count);
                holder.no = (TextView) convertView.findViewById(R.id.no_count);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.name.setText(items.get(position).name);

            CommentService.PassengerCommentItem item = items.get(position);
            holder.name.setText(item.name);
            // Both counts get the same unit suffix as the total.
            holder.yes.setText(item.yes + "人");
            holder.no.setText(item.no + "人");

            return convertView;

        }

    }

    /**
     * Cached child views of a count row.
     */
    static class Holder {
        TextView name;
        TextView yes;
        TextView no;
    }

    /**
     * Sets the list's height so every row shows without scrolling inside it. Each row counts as
     * the fixed comment_item_list_size dimension rather than its measured height, plus top and
     * bottom padding and one divider between each pair of rows. Example: 3 rows of 40 px, no
     * padding and 1 px dividers give 120 + 0 + 2 = 122 px.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += getResources().getDimensionPixelOffset(R.dimen.comment_item_list_size);
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getPaddingTop()
                + listView.getPaddingBottom() + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Adapter for the main comment list. It appends pages through addData and is emptied by
     * clearData, and both notify the ListView. Its id decides whether rows open an order.
     */
    class CommentListAdapter extends BaseAdapter {
        Context context;
        List<CommentService.PassengerCommentInfo> commentList;
        long id;

        public CommentListAdapter(Context context, List<CommentService.PassengerCommentInfo> list, long id) {
            this.context = context;
            this.commentList = list;
            this.id = id;
        }

        /**
         * Pages are appended in arrival order, and nothing removes repeated entries.
         */
        public void addData(List<CommentService.PassengerCommentInfo> list) {
            this.commentList.addAll(list);
            notifyDataSetChanged();
        }

        public void clearData() {
            this.commentList.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return commentList == null ? 0 : commentList.size();
        }

        @Override
        public Object getItem(int position) {
            return commentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Rows are inflated once and cached through ViewHolder in the tag, and recycled
                // rows are rebound below.
                convertView = View.inflate(context, R.layout.adapter_list_item_comment, null);

                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.passenger_icon);
                holder.name = (TextView) convertView.findViewById(R.id.passenger_name_comment);
                holder.time = (TextView) convertView.findViewById(R.id.deal_time);
                holder.contentText = (TextView) convertView.findViewById(R.id.content_text);
                holder.actionImg = (ImageView) convertView.findViewById(R.id.action_img);
                holder.item = (LinearLayout) convertView.findViewById(R.id.item_layout);
                holder.nameIcon = (TextView) convertView.findViewById(R.id.name_icon);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag(); // 重新获取ViewHolder
            }

            final CommentService.PassengerCommentInfo info = commentList.get(position);

            // An exception while binding the avatar, for example substring on an empty name,
            // clears the initial. The rest of the row is still filled in below.
            try {
                // With an icon URL, Picasso loads the image and the initial is hidden. Without
                // one, the first character of the name is shown on a coloured background, using
                // colour f when the name contains the given text and g otherwise.
                if (!TextUtils.isEmpty(info.icon)) {
                    Picasso.with(context).load(info.icon).into(holder.icon);
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.nameIcon.setVisibility(View.GONE);
                } else {
                    holder.icon.setVisibility(View.GONE);
                    holder.nameIcon.setVisibility(View.VISIBLE);
                    holder.nameIcon.setText(info.passenger_name.substring(0, 1));
                    if (info.passenger_name.contains("先生")) {
                        holder.nameIcon.setBackgroundColor(getResources().getColor(R.color.f));
                    } else {
                        holder.nameIcon.setBackgroundColor(getResources().getColor(R.color.g));
                    }
                }

            } catch (Exception e) {
                holder.nameIcon.setText("");
                holder.nameIcon.setBackgroundColor(getResources().getColor(R.color.g));
            }

            // Name, time (prefixed with a slash) and content are set for every row, including rows
            // where the avatar binding threw.
            holder.name.setText(info.passenger_name);
            holder.time.setText("/" + info.time);
            holder.contentText.setText(info.content);

            // For a given driver (id not zero), the action image is hidden and no click listener
            // is set here. For the list without an id, tapping a row opens OrderDispatchActivity
            // for that comment's bookorder_id with role 1.
            if (id != 0) {
                holder.actionImg.setVisibility(View.GONE);
            } else {
                holder.item.setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), OrderDispatchActivity.class);
                    intent.putExtra("id", info.bookorder_id);
                    intent.putExtra("role", 1);
                    startActivity(intent);
                });
            }

            return convertView;
        }

        /**
         * Cached child views of a comment row.
         */
        class ViewHolder {

            ImageView icon;
            TextView name;
            TextView time;
            TextView contentText;
            ImageView actionImg;
            LinearLayout item;
            TextView nameIcon;
        }
    }
}
