/*
 * Shows one unpaged list of friend entries for the relationship view chosen by the followType
 * intent extra: people following the user, recent visitors, or, for any other value, people the
 * user follows. FollowRequestModel picks the matching FriendManager request. After a successful
 * load it sends a read request through MessageLocalService for that category. Rows show a red dot
 * while read_state is 0. Tapping the avatar or the row clears the dot locally, redraws the list,
 * and opens the profile or a conversation.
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

import com.evnonix.R;
import com.evnonix.api.FriendService;
import com.evnonix.api.MessageLocalService;
import com.evnonix.common.activity.BaseListViewActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.common.adapter.BaseListAdapter;
import com.evnonix.common.adapter.PageListAdapter;
import com.evnonix.common.model.IModel;
import com.evnonix.common.model.PageRequestModel;
import com.evnonix.model.Friend;
import com.evnonix.newpage.im.FriendManager;
import com.evnonix.newpage.im.activity.ConversationActivity;
import com.evnonix.newpage.mine.activity.UserMainNewPageActivity;
import com.evnonix.utils.DateUtils;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.http.JsonBody;
import com.evnonix.view.widget.UserHeadView;

import java.util.List;

import rx.Observable;

public class FollowActivity extends BaseListViewActivity {
    /**
     * Compared against FriendType values by isFollowMe and isVisit; 7 is only the fallback used
     * when the intent carries no followType extra.
     */
    int followType = 7;
    /**
     * Binds one Friend row. The red dot uses INVISIBLE rather than GONE, so the row keeps the same
     * layout whether or not the dot is shown.
     */
    private BaseListAdapter.OnBindViewListener<Friend> mBindViewListener = new BaseListAdapter.OnBindViewListener<Friend>() {
        @Override public void onBindView(int position, View convertView, final Friend friend) {
            UserHeadView userHeadView = (UserHeadView) convertView.findViewById(R.id.view_head);
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tvMessage = (TextView) convertView.findViewById(R.id.tv_message);
            TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.red_point);

            tvTime.setText(DateUtils.formatChatTime(friend.create_time));
            if (friend.read_state == 0) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }

            userHeadView.setUserData(friend.name, friend.sex, friend.headimg);
            tvName.setText(friend.name);
            tvMessage.setText(friend.content);
            userHeadView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Marks the entry read in memory only and redraws the list so the dot
                    // disappears before the profile opens; no request is sent from here.
                    friend.read_state = 1;
                    getAdapter().notifyDataSetChanged();
                    UserMainNewPageActivity.launch(FollowActivity.this, friend.id);
                }
            });
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        followType = getIntent().getIntExtra("followType", 7);
        String title = null;
        // Only the follow-me type gets the first title; every other type, including the I-follow
        // fallback, gets the visitor title.
        if (isFollowMe()) {
            title = "关注我的人";
        } else {
            title = "最近来访";
        }
        setToolbar(ToolbarStyle.RETURN_TITLE, title);
        setContentView(R.layout.activity_follow);
        ButterKnife.inject(this);
        getListView().setPullLoadEnable(true);
        getListView().setPullRefreshEnable(true);
    }

    /**
     * Stores type under the followType key that onCreate reads; pass a FriendType value so that
     * isFollowMe or isVisit can match it.
     */
    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, FollowActivity.class);
        intent.putExtra("followType", type);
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
            // 20 is the page size handed to the base model, but createPageLoadRequest does not
            // forward it to the request.
            super(20);
        }

        @Override
        protected Observable createPageLoadRequest(int pageIndex, int pageSize) {
            // pageIndex and pageSize are ignored, so every load fetches the whole list for the
            // current type, and checkHasNextPage reports that there is no next page.
            if (isFollowMe()) {
                return FriendManager.getInstance().requestFollowMe();
            } else if (isVisit()) {
                return FriendManager.getInstance().requestVisit();
            } else {
                return FriendManager.getInstance().requestIFollow();
            }
        }

        @Override protected List<Friend> objectsFromResponse(Object response) {
            // Assumes each of the three requests yields a FriendService.FriendResult; any other
            // response type throws ClassCastException.
            return ((FriendService.FriendResult) response).friends;
        }

        @Override protected boolean checkHasNextPage(Object response, List<Friend> data) {
            return false;
        }

        @Override protected void onLoadSuccess(Object obj) {
            // The base class handles the loaded data first; the read request is sent only after a
            // successful load.
            super.onLoadSuccess(obj);
            MessageLocalService messageService = mRestAdapter.create(MessageLocalService.class);
            // Maps the list type to the reset code: follow-me gives 1, visit gives 2, and the
            // I-follow fallback also gives 1.
            int resetType = 0;
            if (isFollowMe()) {
                resetType = 1;
            } else if (isVisit()) {
                resetType = 2;
            } else {
                resetType = 1;
            }
            // 不管是我关注谁还是关注我的人 都算作已读
            MessageLocalService.ReadRequest readRequest = new MessageLocalService.ReadRequest(resetType);
            // The result is not observed and errors are ignored; the list is shown whether or not
            // this call succeeds.
            messageService.loadRead(new JsonBody(GsonHolder.gson.toJson(readRequest)))
                    .subscribe(result -> {}, throwable -> {});
        }
    }

    @Override protected void onItemClick(View view, int position, Object object) {
        final Friend friend = (Friend) object;
        // As with the avatar click, read_state is cleared locally before the conversation opens;
        // the id is converted to a String for ConversationActivity.
        friend.read_state = 1;
        getAdapter().notifyDataSetChanged();
        ConversationActivity.launch(this, friend.id + "", friend.name, friend.topic, null);
    }

    private boolean isVisit() {
        // Compares with the enum's numeric value because followType arrives as a plain int extra.
        return followType == FriendService.FriendRequest.FriendType.VISIT.value();
    }

    private boolean isFollowMe() {
        return followType == FriendService.FriendRequest.FriendType.FOLLOW_ME.value();
    }


    /**
     * Supplies only the row layout; the data binding comes from mBindViewListener, attached in
     * onCreateAdapter.
     */
    class FollowAdapter extends PageListAdapter {

        public FollowAdapter(Context context) {
            super(context);
        }

        @Override protected View onCreateView(int position, Object object, ViewGroup parent) {
            return LayoutInflater.from(mContext).inflate(R.layout.listitem_follow, parent, false);
        }
    }
}
