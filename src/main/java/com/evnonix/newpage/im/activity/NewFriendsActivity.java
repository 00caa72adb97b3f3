/*
 * Lists incoming friend requests and lets the user accept them. FriendRequestModel fetches the
 * request list in one call through FriendManager. Once the list loads, it marks those messages
 * read in both the Rong IM client and on the server. The bind listener fills each row and wires
 * its head and agree buttons. Accepting goes through handleAgree, which on success flips the
 * friend's state in memory, redraws the list, sends a notice message to the new friend over IM and
 * posts an AddedFriendEvent on the bus.
 */
package com.evnonix.newpage.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.api.BaseResponse;
import com.evnonix.api.FriendService;
import com.evnonix.api.MessageLocalService;
import com.evnonix.app.AppProxy;
import com.evnonix.common.activity.BaseListViewActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.common.adapter.BaseListAdapter;
import com.evnonix.common.adapter.PageListAdapter;
import com.evnonix.common.model.IModel;
import com.evnonix.common.model.PageRequestModel;
import com.evnonix.model.Friend;
import com.evnonix.newpage.im.FriendManager;
import com.evnonix.newpage.im.IMManager;
import com.evnonix.newpage.im.IMUserInfoManager;
import com.evnonix.newpage.im.model.AddedFriendEvent;
import com.evnonix.newpage.mine.activity.UserMainNewPageActivity;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.http.JsonBody;
import com.evnonix.view.widget.UserHeadView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.InformationNotificationMessage;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class NewFriendsActivity extends BaseListViewActivity{

    public static void launch(Context context){
        Intent intent = new Intent(context, NewFriendsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar(ToolbarStyle.RETURN_TITLE, getString(R.string.new_friend));
        setContentView(R.layout.activity_friends_new);
        ButterKnife.inject(this);
        // Both pull gestures are enabled, but because checkHasNextPage is always false the model
        // never reports a page beyond the first.
        getListView().setPullLoadEnable(true);
        getListView().setPullRefreshEnable(true);
    }


    @Override
    protected PageListAdapter onCreateAdapter() {
        FriendAdapter adapter = new FriendAdapter(this);
        // Row contents are filled by mBindViewListener, not by the adapter, which only inflates
        // the row layout.
        adapter.setBindViewListener(mBindViewListener);
        return adapter;
    }

    @Override
    protected IModel onCreateModel() {
        return new FriendRequestModel();
    }

    @Override
    protected void onItemClick(View view, int position, Object object) {
        UserMainNewPageActivity.launch(this,((Friend) object).id);
    }

    private class FriendRequestModel extends PageRequestModel<Friend> {

        public FriendRequestModel() {
            super(20);
        }

        @Override
        protected boolean checkHasNextPage(Object response, List<Friend> objects) {
            // Always false, so only one page is ever loaded; this matches createPageLoadRequest,
            // which ignores start and limit.
            return false;
        }

        @Override
        protected List<Friend> objectsFromResponse(Object response) {
            return ((FriendService.FriendResult) response).friends;
        }

        @Override
        protected Observable createPageLoadRequest(int start, int limit) {
            // The start and limit passed in are not used; each load makes the same request through
            // FriendManager.
            return FriendManager.getInstance().requestAddFriends();
        }

        @Override
        protected void onLoadSuccess(Object response) {
            // The base class's load handling runs first; the steps below only clear read status
            // and do not touch the list.
            super.onLoadSuccess(response);
            //读取申请列表内容后,设置该申请消息已读,清除未读消息数
            if(IMManager.isAvailable()){
                // Guarded by IMManager.isAvailable, so the Rong client is used only when the IM
                // layer reports it ready; the conversation cleared is the private one with target
                // id "0".
                RongIM.getInstance().getRongIMClient().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, "0");
            }
            //通知服务器将该类消息标记为已读
            MessageLocalService messageLocalService=mRestAdapter.create(MessageLocalService.class);
            MessageLocalService.ReadRequest readRequest = new MessageLocalService.ReadRequest(3);
            // No result is handled and errors are ignored; the call is only fired.
            messageLocalService.loadRead(new JsonBody(GsonHolder.gson.toJson(readRequest))).subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                }
            });
        }
    }

    private class FriendAdapter extends PageListAdapter<Friend>{

        private FriendAdapter(Context context) {
            super(context);
        }

        @Override
        protected View onCreateView(int position, Friend object, ViewGroup parent) {
            return LayoutInflater.from(mContext).inflate(R.layout.listitem_friend_new, parent, false);
        }
    }

    /**
     * Binds one row per friend and sets new click listeners on each bind, so every listener
     * captures the friend of the current bind.
     */
    private BaseListAdapter.OnBindViewListener<Friend> mBindViewListener = new BaseListAdapter.OnBindViewListener<Friend>() {
        @Override
        public void onBindView(int position, View view, final Friend friend) {
            final UserHeadView headView = (UserHeadView) view.findViewById(R.id.view_head);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            TextView tvMsg = (TextView) view.findViewById(R.id.tv_message);
            TextView tvAgree = (TextView)view.findViewById(R.id.tv_agree);
            TextView tvFriend=(TextView)view.findViewById(R.id.tv_friend);
            headView.setUserData(friend.name, friend.sex, friend.headimg);
            tvName.setText(friend.name);
            // State 2 marks an accepted request: the agree button is hidden and the added label is
            // shown, while any other state shows the agree button. Each branch sets both views, so
            // a row never keeps visibility left over from another friend.
            if (friend.relation_state.friend_state == 2) {
                tvAgree.setVisibility(View.GONE);
                tvFriend.setVisibility(View.VISIBLE);
                tvFriend.setText("已添加");
            } else {
                tvAgree.setVisibility(View.VISIBLE);
                tvFriend.setVisibility(View.GONE);
            }
            tvMsg.setText(friend.content);
            headView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserMainNewPageActivity.launch(NewFriendsActivity.this, friend.id);
                }
            });
            tvAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleAgree(friend);
                }
            });

        }
    };

    /**
     * Sends an AGREE deal request for the friend while a loading dialog is up; the success and
     * error callbacks each hide that dialog on the main thread.
     */
    private void handleAgree(final Friend friend) {
        showLoadingDialog(null,false);
        addSubscription(AppProxy.getInstance().restAdapter().create(FriendService.class)
                .dealFriend(buildHttpString(new FriendService.DealFriendRequest(friend.id, FriendService.DealFriendRequest.Type.AGREE))).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse baseResponse) {
                        hideLoadingDialog();
                        // Updates the friend object held by the list in place, so the redraw below
                        // rebinds its row with state 2 and shows the added label instead of the
                        // agree button.
                        friend.relation_state.friend_state = 2;
                        getAdapter().notifyDataSetChanged();
                        InformationNotificationMessage informationNotificationMessage = InformationNotificationMessage.obtain("你们已成为好友，开始聊天吧~");
                        informationNotificationMessage.setExtra(IMUserInfoManager.getInstance().encodeCurrentUserInfo(0, 1));
                        // The friend's id is turned into a string to serve as the private
                        // conversation target.
                        IMManager.getInstance().sendPrivateMessage(""+friend.id,informationNotificationMessage,"");
                        // Lets other bus subscribers learn of the new friend without a reload; the
                        // event carries the same Friend object.
                        mBus.post(new AddedFriendEvent(friend));
                        showToast("已添加到您的好友列表!");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoadingDialog();
                        // On failure the friend state is left unchanged, so the row keeps its
                        // agree button and the user can try again.
                        showToast("处理失败,请您稍后再试!");
                    }
                }));
    }

}
