/*
 * Shows a paged list of friends filtered by one relation type, read from the launching intent, and
 * lets the user lift a block on an entry. The type set in processIntent goes to both the list
 * model, which builds the request from it, and the adapter, which passes it to each row view. Rows
 * report taps back to the activity through the listener interface. A cancel sends an unshield
 * request and, on success, drops the entry from the model's list locally instead of reloading.
 */
package com.evnonix.newpage.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.api.BaseResponse;
import com.evnonix.api.FriendService;
import com.evnonix.app.AppProxy;
import com.evnonix.common.activity.BaseListViewActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.common.adapter.BaseListAdapter;
import com.evnonix.common.adapter.PageListAdapter;
import com.evnonix.common.model.IModel;
import com.evnonix.common.model.PageRequestModel;
import com.evnonix.model.Friend;
import com.evnonix.newpage.im.view.FriendsRelationView;
import com.evnonix.newpage.mine.activity.UserMainNewPageActivity;
import com.evnonix.utils.CollectionUtils;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class FriendsRelationActivity extends BaseListViewActivity implements FriendsRelationView.OnBlockCancelListener {

    @InjectView(R.id.ll_notice)
    LinearLayout mLayoutNotice;
    @InjectView(R.id.tv_notice)
    TextView mTextViewNotice;

    /**
     * Defaults to the type for value 4, the same fallback processIntent uses when the intent has
     * no "type" extra.
     */
    private FriendService.FriendRequest.FriendType targetType = FriendService.FriendRequest.FriendType.valueOf(4);

    public static void launch(Activity activity, FriendService.FriendRequest.FriendType type){
        Intent intent = new Intent(activity, FriendsRelationActivity.class);
        // Only the int value travels in the intent; processIntent turns it back into a FriendType.
        intent.putExtra("type",type.value());
        activity.startActivity(intent);
    }

    private void processIntent(){
        targetType=FriendService.FriendRequest.FriendType.valueOf(getIntent().getIntExtra("type", 4));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so targetType already holds the intent's value if the base
        // class builds its adapter or model during its own onCreate.
        processIntent();
        super.onCreate(savedInstanceState);
        setToolbar(ToolbarStyle.RETURN_TITLE, getTitleWithType());
        setContentView(R.layout.activity_friend_relation);
        ButterKnife.inject(this);
        // Must follow ButterKnife.inject, since showNotice touches the injected notice views.
        handleNotice();
    }

    private void handleNotice(){
       if(targetType== FriendService.FriendRequest.FriendType.BLOCK){
           showNotice(true, "");
       }
    }

    private void showNotice(boolean show, CharSequence noticeText){
        mLayoutNotice.setVisibility(show ? View.VISIBLE : View.GONE);
        // An empty text only changes visibility, and the TextView keeps the text it already has,
        // as with the empty string handleNotice passes.
        if (!TextUtils.isEmpty(noticeText)) {
            mTextViewNotice.setText(noticeText);
        }
    }

    public CharSequence getTitleWithType() {
        if(targetType==FriendService.FriendRequest.FriendType.BLOCK){
            return "屏蔽列表";
        }
        return "屏蔽列表";
    }

    @Override
    protected BaseListAdapter onCreateAdapter() {
        return new FriendsRelationAdapter(this, targetType);
    }

    @Override
    protected IModel onCreateModel() {
        return new FriendsRelationModel(targetType);
    }

    private class FriendsRelationModel extends PageRequestModel<Friend> {
        private FriendService.FriendRequest.FriendType type;

        public FriendsRelationModel(FriendService.FriendRequest.FriendType type) {
            super(200);
            this.type = type;
        }

        @Override
        protected boolean checkHasNextPage(Object response, List<Friend> objects) {
            // More pages are requested only while the server reports has_more as 1; any other
            // value ends paging.
            return ((FriendService.FriendResult) response).page.has_more == 1;
        }

        @Override
        protected List<Friend> objectsFromResponse(Object response) {
            return ((FriendService.FriendResult) response).friends;
        }

        @Override
        protected Observable createPageLoadRequest(int start, int limit) {
            // The request is built from the relation type alone; start and limit are not passed to
            // the server.
            return AppProxy.getInstance().getApiRestAdapter().create(FriendService.class).getFriends(buildHttpString(new FriendService.FriendRequest(type)));
        }
    }

    private class FriendsRelationAdapter extends PageListAdapter<Friend> {
        private FriendService.FriendRequest.FriendType type;

        private FriendsRelationAdapter(Context context, FriendService.FriendRequest.FriendType type) {
            super(context);
            this.type = type;
        }

        @Override
        protected View onCreateView(int position, Friend object, ViewGroup parent) {
            FriendsRelationView view = new FriendsRelationView(mContext, type);
            // Each row reports head taps and cancels to the activity, which handles them in
            // onHeadClicked and onCancel.
            view.setBlockCancelListener(FriendsRelationActivity.this);
            return view;
        }
    }

    @Override
    public void onHeadClicked(Friend item) {
        UserMainNewPageActivity.launch(this, item.id);
    }

    @Override
    public void onCancel(final Friend item) {
        showLoadingDialog("", true);
        addSubscription(AppProxy.getInstance().restAdapter().create(FriendService.class)
                .dealFriend(buildHttpString(new FriendService.DealFriendRequest(item.id, FriendService.DealFriendRequest.Type.UNSHIELD)))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseResponse>() {
            @Override
            public void call(BaseResponse response) {
                hideLoadingDialog();
                //实际后台已经处理,只简单将该条信息移除,不做处理
                ((PageRequestModel)getModel()).getObjects().remove(item);
                // After the local removal, an empty list switches to the empty view instead of
                // redrawing an empty adapter; otherwise the adapter is told its data changed.
                if(CollectionUtils.isEmpty(((PageRequestModel) getModel()).getObjects())){
                    showEmptyView();
                }else{
                    getAdapter().notifyDataSetChanged();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }
        }));
    }
}
