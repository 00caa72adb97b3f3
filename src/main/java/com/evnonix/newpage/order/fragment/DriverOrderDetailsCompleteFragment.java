/*
 * Shows a completed order to the driver: either the comment block or a button that opens the
 * comment page, chosen by isShowComment. The fragment is registered on the app's Otto bus only
 * between onViewCreated and onDestroyView. So a Comment event posted while the view exists updates
 * the order in place: text and score are copied in, the status is replaced, UI values are rebuilt
 * and rebound, and the activity title follows the new status name.
 */
package com.evnonix.newpage.order.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.otto.Subscribe;
import com.evnonix.R;
import com.evnonix.app.AppProxy;
import com.evnonix.model.Role;
import com.evnonix.newpage.comment.activity.CommentActivity;
import com.evnonix.newpage.mine.model.Comment;
import com.evnonix.view.widget.vo.TTLinearLayout;

public class DriverOrderDetailsCompleteFragment extends BaseOrderDetailsFragment {
    @InjectView(R.id.btn_comment)
    Button mButtonComment;
    @InjectView(R.id.ll_comment)
    TTLinearLayout mLayoutComment;

    /**
     * Only the comment button is wired to this listener; it opens the comment page in the driver
     * role for the current order.
     */
    private View.OnClickListener mClickListener = v -> {
        switch (v.getId()) {
            case R.id.btn_comment: {
                CommentActivity.launchCommentPage(getActivity(), Role.DRIVER, getOrderDetailsVO().order);
                break;
            }
            default:
                break;
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_order_details_driver_complete;
    }

    /**
     * The two views are mutually exclusive: after each data change exactly one of the comment
     * block and the comment button is visible.
     */
    @Override
    public void notifyDataChanged() {
        super.notifyDataChanged();

        // 更新评论信息
        mLayoutComment.setVisibility(
                getOrderDetailsVO().isShowComment()
                        ? View.VISIBLE
                        : View.GONE
        );

        // 更新评论按钮
        mButtonComment.setVisibility(
                !getOrderDetailsVO().isShowComment()
                        ? View.VISIBLE
                        : View.GONE
        );
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the base teardown stops receiveComment from reaching views that are
        // being released.
        AppProxy.getInstance().getBus().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Injection comes first so the fields used by the listener and by notifyDataChanged are
        // set.
        ButterKnife.inject(this, view);
        super.onViewCreated(view, savedInstanceState);

        mButtonComment.setOnClickListener(mClickListener);

        AppProxy.getInstance().getBus().register(this);
    }

    @Subscribe
    public void receiveComment(Comment comment) {
        // Copies the submitted comment into the order's driver comment, so rebuilt UI values
        // include it.
        getOrderDetailsVO().order.driverComment.comment = comment.content;
        getOrderDetailsVO().order.driverComment.score = comment.score;

        // Forces the order to a fixed status code and name without a server round trip.
        getOrderDetailsVO().order.orderStatus.current = 23;
        getOrderDetailsVO().order.orderStatus.name = "搭乘完成";
        // initUIValue must run after the order fields change and before bindData, or the rebound
        // views show the old status.
        getOrderDetailsVO().initUIValue();

        bindData();

        /* 显示评论并隐藏评论按钮 */
        mLayoutComment.setVisibility(View.VISIBLE);
        mButtonComment.setVisibility(View.GONE);
        getActivity().setTitle(getOrderDetailsVO().order.orderStatus.name);
    }

}
