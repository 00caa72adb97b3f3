/*
 * Shows a completed passenger order and lets the passenger rate the driver. The comment button
 * opens the comment page. The fragment listens on the app event bus from view creation until view
 * destruction. When a Comment arrives, it writes the comment into the order, sets the order
 * status, rebuilds the UI values and replaces the button with the comment block.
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
import com.evnonix.app.AppGlobalManager;
import com.evnonix.app.AppProxy;
import com.evnonix.model.Role;
import com.evnonix.newpage.comment.activity.CommentActivity;
import com.evnonix.newpage.mine.model.Comment;
import com.evnonix.view.widget.vo.TTLinearLayout;

public class PassengerOrderDetailsCompleteFragment extends BaseOrderDetailsFragment {

    @InjectView(R.id.btn_comment)
    Button mButtonComment;
    @InjectView(R.id.ll_comment)
    TTLinearLayout mLayoutComment;
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_comment:
                    CommentActivity.launchCommentPage(getActivity(), Role.PASSENGER, getOrderDetailsVO().order);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_order_details_passenger_complete;
    }

    @Override
    public void notifyDataChanged() {
        super.notifyDataChanged();

        // The comment block and the button are mutually exclusive. If isShowComment is true, the
        // block is shown and the button hidden, and if false, the reverse.
        mLayoutComment.setVisibility(getOrderDetailsVO().isShowComment() ? View.VISIBLE : View.GONE);
        mButtonComment.setVisibility(!getOrderDetailsVO().isShowComment() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ButterKnife.inject(this, view);
        super.onViewCreated(view, savedInstanceState);

        mButtonComment.setOnClickListener(mClickListener);
        mButtonComment.setText(AppGlobalManager.getInstance().getPrompt().passenger_comment_driver_button_text);
        // This registration pairs with the unregister in onDestroyView, so receiveComment can run
        // only while the bound views exist.
        AppProxy.getInstance().getBus().register(this);
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super.onDestroyView stops any Comment event from arriving once view
        // teardown has begun.
        AppProxy.getInstance().getBus().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void receiveComment(Comment comment) {
        // order.passengerComment must be non-null. The received content and score overwrite
        // whatever it held.
        getOrderDetailsVO().order.passengerComment.comment = comment.content;
        getOrderDetailsVO().order.passengerComment.score = comment.score;
        // Status code 23 and the fixed status name are set locally, with no new fetch.
        getOrderDetailsVO().order.orderStatus.current = 23;
        getOrderDetailsVO().order.orderStatus.name = "搭乘完成";
        // initUIValue recomputes the display values from the changed order before bindData pushes
        // them to the views.
        getOrderDetailsVO().initUIValue();
        bindData();

        mLayoutComment.setVisibility(View.VISIBLE);
        mButtonComment.setVisibility(View.GONE);

        // The activity title is set to the new status name.
        getActivity().setTitle(getOrderDetailsVO().order.orderStatus.name);
    }

}
