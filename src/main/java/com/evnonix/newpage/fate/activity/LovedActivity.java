/*
 * Lists the people the current user follows, one row per friend showing avatar, name, age, sex
 * icon and the common entries joined into one line. The list is fetched in a single request
 * through FriendManager. It is reloaded whenever a FollowEvent arrives on mBus, to which the
 * activity is subscribed from onCreate until onDestroy. Tapping the avatar opens the profile page;
 * tapping the row opens a conversation.
 */
package com.evnonix.newpage.fate.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.evnonix.R;
import com.evnonix.api.FriendService;
import com.evnonix.common.activity.BaseListViewActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.common.adapter.BaseListAdapter;
import com.evnonix.common.adapter.PageListAdapter;
import com.evnonix.common.model.IModel;
import com.evnonix.common.model.PageRequestModel;
import com.evnonix.model.Friend;
import com.evnonix.newpage.fate.model.FollowEvent;
import com.evnonix.newpage.im.FriendManager;
import com.evnonix.newpage.im.activity.ConversationActivity;
import com.evnonix.newpage.mine.activity.UserMainNewPageActivity;
import com.evnonix.utils.DateUtils;
import com.evnonix.view.widget.UserHeadView;

import java.util.List;

import rx.Observable;

public class LovedActivity extends BaseListViewActivity {
    boolean followMe = true;
    private BaseListAdapter.OnBindViewListener<Friend> mBindViewListener = new BaseListAdapter.OnBindViewListener<Friend>() {
        @Override public void onBindView(int position, View convertView, final Friend friend) {
            UserHeadView userHeadView = (UserHeadView) convertView.findViewById(R.id.view_head);
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tvMessage = (TextView) convertView.findViewById(R.id.tv_message);
            TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            TextView tvAge = (TextView) convertView.findViewById(R.id.tv_age);
            ImageView sexView = (ImageView) convertView.findViewById(R.id.image_sex);
            tvTime.setText(DateUtils.formatChatTime(friend.create_time));
            // Only sex 1 gets the man icon; any other value shows the woman icon.
            if (friend.sex == 1) {
                sexView.setImageResource(R.drawable.icon_man);
            } else {
                sexView.setImageResource(R.drawable.icon_woman);
            }
            // An age of -1 means no age is known, so the text is left empty rather than showing a
            // number.
            if (friend.age != -1) {
                tvAge.setText(friend.age + "岁");
            } else {
                tvAge.setText("");
            }

            userHeadView.setUserData(friend.name, friend.sex, friend.headimg);
            tvName.setText(friend.name);
            // common may be null or empty, in which case array2String returns an empty string.
            tvMessage.setText(array2String(friend.common));
            userHeadView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    UserMainNewPageActivity.launch(LovedActivity.this, friend.id);
                }
            });
        }
    };

    /**
     * Appends a space after every entry, so {"a","b"} gives "a b " with a trailing space; null or
     * empty input gives "".
     */
    private String array2String(String[] s) {
        String string = "";
        if (s != null && s.length > 0) {
            for (String temp : s) {
                string += temp + " ";
            }
        }
        return string;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same key name as FollowActivity but reads it as a boolean, so an int stored
        // under that key leaves the default true in place.
        followMe = getIntent().getBooleanExtra("followType", true);
        String title = "我关注的人";
        setToolbar(ToolbarStyle.RETURN_TITLE, title);
        setContentView(R.layout.activity_follow);
        ButterKnife.inject(this);
        getListView().setPullLoadEnable(true);
        getListView().setPullRefreshEnable(true);
        // Must stay paired with the unregister in onDestroy, or the bus keeps a reference to the
        // finished activity and still calls onFollowChanged on it.
        mBus.register(this);
    }

    public static void launch(Context context, boolean followMe) {
        Intent intent = new Intent(context, LovedActivity.class);
        intent.putExtra("followType", followMe);
        context.startActivity(intent);
    }

    @Override protected BaseListAdapter onCreateAdapter() {
        FollowAdapter adapter = new FollowAdapter(this);
        adapter.setBindViewListener(mBindViewListener);
        return adapter;
    }

    @Override protected IModel onCreateModel() {
        return new FollowRequestModel();
    }

    private class FollowRequestModel extends PageRequestModel<Friend> {
        public FollowRequestModel() {
            super(20);
        }

        @Override
        protected Observable createPageLoadRequest(int pageIndex, int pageSize) {
            // Always requests the I-follow list; the paging arguments are ignored and
            // checkHasNextPage returns false, so each load returns the full list.
            return FriendManager.getInstance().requestIFollow();
        }

        @Override protected List<Friend> objectsFromResponse(Object response) {
            return ((FriendService.FriendResult) response).friends;
        }

        @Override protected boolean checkHasNextPage(Object response, List<Friend> data) {
            return false;
        }

        @Override protected void onLoadSuccess(Object obj) {
            super.onLoadSuccess(obj);
        }
    }

    @Subscribe
    public void onFollowChanged(FollowEvent event) {
        // Refetches the whole list after any FollowEvent so the rows reflect the change.
        reload();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        mBus.unregister(this);
    }

    @Override protected void onItemClick(View view, int position, Object object) {
        final Friend friend = (Friend) object;
        // Unlike FollowActivity, no read state is changed before the conversation opens.
        ConversationActivity.launch(this, friend.id + "", friend.name, friend.topic, null);
    }

    class FollowAdapter extends PageListAdapter {

        public FollowAdapter(Context context) {
            super(context);
        }

        @Override protected View onCreateView(int position, Object object, ViewGroup parent) {
            // Inflates listitem_loved, which holds the age and sex views that the bind listener
            // looks up.
            return LayoutInflater.from(mContext).inflate(R.layout.listitem_loved, parent, false);
        }
    }
}
