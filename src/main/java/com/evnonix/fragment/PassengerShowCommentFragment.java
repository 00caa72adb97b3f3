/*
 * Shows a passenger's submitted trip comment read-only: star score, free text, impression tags and
 * yes/no answers for each comment item. onCreate reads the role argument and onCreateView inflates
 * the layout and binds the views. onActivityCreated builds the comment service and reads the order
 * id and driver name from the hosting activity's intent. It then requests the comment, which
 * arrives on the main thread in setInfo. setInfo fills every section and sizes the item list to
 * its rows, so the views must exist before a response comes back.
 */
package com.evnonix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonix.deprecated.BaseFragment;
import com.evnonix.R;
import com.evnonix.newpage.login.activity.LoginActivity;
import com.evnonix.utils.exception.HttpIssueException;
import com.evnonix.view.widget.autoFitLayout.CustomListView;
import com.evnonix.service.CommentService;
import com.evnonix.utils.ErrorMessages;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class PassengerShowCommentFragment extends BaseFragment {
    private RatingBar rating;
    private CustomListView customListView;
    private TextView title;
    private LinearLayout contentLayout;
    private LinearLayout impressionsLayout;
    private TextView content;
    private ListView commentItems;
    private CommentService commentService;
    /**
     * Read from the fragment arguments set by newInstance. 0 selects
     * the "impression of driverName" title, and any other value selects the passenger-name title.
     */
    private int role;
    /**
     * Order id taken from the activity intent extra "bookorderid"; it is 0 when the extra is
     * absent.
     */
    private long id;
    /**
     * Used only for the impressions title when role is 0.
     */
    private String driverName;
    private TextView shareTv;

    private void initViews(View view) {
        rating = (RatingBar) view.findViewById(R.id.rating);
        commentItems = (ListView) view.findViewById(R.id.comment_items);
        content = (TextView) view.findViewById(R.id.rating_content_edit);
        title = (TextView) view.findViewById(R.id.impressions_title);
        customListView = (CustomListView) view.findViewById(R.id.impressions);
        shareTv = (TextView) view.findViewById(R.id.psg_com_tv);
        contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
        impressionsLayout = (LinearLayout) view.findViewById(R.id.impressions_layout);
        // The share text stays hidden for the whole life of this screen.
        shareTv.setVisibility(View.GONE);
    }

    /**
     * Stores the role under "role", the key onCreate reads back.
     */
    public static PassengerShowCommentFragment newInstance(int r) {
        PassengerShowCommentFragment fragment = new PassengerShowCommentFragment();
        Bundle args = new Bundle();
        args.putInt("role", r);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fills the screen from one comment; sections with no data are hidden instead of shown empty.
     */
    private void setInfo(CommentService.PassengerComment comment) {
        rating.setRating(comment.score);
        // isEmpty is true for both null and "", so either hides the text section.
        if (TextUtils.isEmpty(comment.content)) {
            contentLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            content.setText(comment.content);
        }
        // effects must be non-null because size() is called on it; an empty list hides the whole
        // impressions block, title included.
        if (comment.effects.size() == 0) {
            impressionsLayout.setVisibility(View.GONE);
        } else {
            if (role == 0) {
                title.setText("对"+driverName+"的印象");
            } else {
                title.setText(comment.passenger_name+"对我的印象");
            }
            // Each effect becomes a checked, non-clickable checkbox appended to customListView.
            // Nothing removes earlier children, so every call to setInfo adds another set.
            for (String effect : comment.effects) {
                CheckBox checkBox = (CheckBox) CheckBox.inflate(getActivity(), R.layout.comment_checkbox, null);
                checkBox.setText(effect);
                checkBox.setChecked(true);
                checkBox.setClickable(false);
                checkBox.setHeight(getResources().getDimensionPixelSize(R.dimen.apprise_impression_height));
                customListView.addView(checkBox);
            }
        }
        // The adapter must be set before the height pass, which reads it back from the ListView.
        commentItems.setAdapter(new CommentItemListAdapter(comment.items));
        setListViewHeightBasedOnChildren(commentItems);
        // Together with the immediate requestLayout below, this lays out the impression container
        // once now and again after about 300 ms; the 100 ms ticks do nothing.
        new CountDownTimer(300,100) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                customListView.requestLayout();
            }
        }.start();
        customListView.requestLayout();

    }

    /**
     * Returns the request for the current order id without subscribing; the subscription is made
     * in onActivityCreated.
     */
    private Observable<CommentService.PassengerComment> showComment() {
        return commentService.getPassengerComment(id);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The service is created before asyncRequest runs, because showComment calls it.
        commentService = restAdapter.create(CommentService.class);
        id = getActivity().getIntent().getLongExtra("bookorderid",0);
        driverName = getActivity().getIntent().getStringExtra("name");
        // The request runs inside needLogin and switches to the main thread before setInfo or any
        // toast touches views.
        asyncRequest(() ->
                        needLogin(() ->
                            showComment()
                        )
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        comment ->
                                                setInfo(comment),
                                        error -> {
                                            // Every error gives feedback. Code 6 with
                                            // exactly this message opens the login screen, and
                                            // every other error shows its mapped message.
                                            if (error instanceof HttpIssueException) {
                                                // Only this exact code and message pair redirects to
                                                // login; code 6 with any other message falls through
                                                // to the generic toast.
                                                if (((HttpIssueException) error).code == 6 && ((HttpIssueException) error).message.equals("获取用户信息失败")) {
                                                    toast("您的账号已在别处登录，请重新登录", Toast.LENGTH_LONG);
                                                    LoginActivity.launchLoginPage(getActivity());
                                                } else {
                                                    toast(ErrorMessages.getMessage(error), Toast.LENGTH_SHORT);
                                                }
                                            } else {
                                                toast(ErrorMessages.getMessage(error), Toast.LENGTH_SHORT);
                                            }
                                        }
                                )
        );
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments role keeps its default of 0, which selects the driver-name title.
        if (getArguments() != null) {
            role = getArguments().getInt("role");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_passenger_comment, null);
        initViews(view);

        return view;
    }

    /**
     * Sets the ListView height from a fixed row size instead of the rows' own measured heights.
     * The total is rows × comment_item_list_size, plus top and bottom padding, plus one divider
     * between each pair of rows. For example, 3 rows at 40 px, no padding and a 1 px divider give
     * 120 + 0 + 2 = 122 px.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += getResources().getDimensionPixelOffset(R.dimen.comment_item_list_size); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getPaddingTop() + listView.getPaddingBottom())
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Read-only list adapter: each row shows an item name and a radio group preset from the item's
     * state.
     */
    private class CommentItemListAdapter extends BaseAdapter {
        private List<CommentService.CommentItem> items;

        public CommentItemListAdapter(List<CommentService.CommentItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list is treated as empty, so the list shows no rows.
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
            Holder holder;
            // The first use inflates the row against its parent and caches the two child views in
            // a Holder tag; recycled rows reuse them.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item_list_disable, parent, false);
                holder = new Holder();
                convertView.setTag(holder);
                holder.name = (TextView) convertView.findViewById(R.id.comment_item_text);
                holder.radioGroup = (RadioGroup) convertView.findViewById(R.id.comment_choose);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.name.setText(items.get(position).name);
            CommentService.CommentItem comments = new CommentService.CommentItem();
            comments.name = items.get(position).name;
            // A state of 1 checks radio_yes, and any other value checks radio_no, so exactly one
            // answer is always shown.
            if (items.get(position).state == 1) {
                holder.radioGroup.check(R.id.radio_yes);
            } else {
                holder.radioGroup.check(R.id.radio_no);
            }
            return convertView;
        }
    }

    static class Holder {
        TextView name;
        RadioGroup radioGroup;
    }
}
