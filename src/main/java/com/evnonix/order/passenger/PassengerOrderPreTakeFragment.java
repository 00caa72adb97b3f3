/*
 * Shows the screen where a passenger confirms boarding. initViews fills the top-image, position
 * and driver-info sections, then handleActionBtn wires the action button to a confirmation dialog.
 * Confirming in the dialog calls confirmOrder through a BookOrderService built from restAdapter,
 * wrapped in asyncRequest, with a loading dialog shown around the call. The result either opens
 * CommentActivity or shows a toast. The alertDialogCarry field is shared across clicks so that
 * only one confirmation dialog is open at a time.
 */
package com.evnonix.order.passenger;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.evnonix.deprecated.BaseFragment;
import com.evnonix.R;
import com.evnonix.newpage.comment.activity.CommentActivity;
import com.evnonix.model.Order;
import com.evnonix.service.BookOrderService;
import com.evnonix.utils.ErrorMessages;

import rx.android.schedulers.AndroidSchedulers;

public class PassengerOrderPreTakeFragment extends BaseFragment {
    /**
     * Holds the most recent confirmation dialog. It is checked on each click and dismissed by both
     * dialog buttons.
     */
    AlertDialog alertDialogCarry;

    public PassengerOrderPreTakeFragment() {
        super();
    }

    private void handleActionBtn(View view, final Order order) {
        // The service is created once for each initViews call and captured by the click handlers
        // below.
        final BookOrderService service = this.restAdapter.create(BookOrderService.class);
        Button mBtnAction = PassengerViewHolder.get(view, R.id.action_button);

        mBtnAction.setOnClickListener((View v) -> {
            // A new dialog is built only when none exists or the last one is no longer showing, so
            // extra taps while it is open do nothing.
            if (alertDialogCarry == null || !alertDialogCarry.isShowing()) {
                alertDialogCarry = new AlertDialog.Builder(PassengerOrderPreTakeFragment.this.getActivity()).create();
                // show() runs before getWindow().setContentView, so the custom layout replaces the
                // content the dialog creates when it is first shown.
                alertDialogCarry.show();
                Window window = alertDialogCarry.getWindow();
                window.setContentView(R.layout.dialog_confirm_take);
                final View btnLeftCancel = window.findViewById(R.id.left_cancel_btn);
                btnLeftCancel.setOnClickListener((View vCancel) -> alertDialogCarry.dismiss());
                final View btnRightCancel = window.findViewById(R.id.right_cancel_btn);
                // The confirm button closes the dialog before showing the loading dialog, so the
                // two never appear together.
                btnRightCancel.setOnClickListener((View vClick) -> {
                    alertDialogCarry.dismiss();
                    PassengerOrderPreTakeFragment.this.showLoadingDialog(null, true);
                    // observeOn(mainThread) makes startActivity, toast and hideLoadingDialog in
                    // both callbacks run on the UI thread.
                    PassengerOrderPreTakeFragment.this.asyncRequest(
                            () -> service
                                    .confirmOrder(order.bookorder.id)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                            o -> {
                                                Order returnedOrder = o;
                                                // Only currentstate 23 leads to the comment screen;
                                                // any other returned state shows a fixed short
                                                // toast. The loading dialog is hidden afterwards on
                                                // both branches.
                                                if (returnedOrder.bookorder.currentstate == 23) {
                                                    // The comment screen gets the order captured when
                                                    // the views were built, not returnedOrder.
                                                    Intent i = new Intent(getActivity(), CommentActivity.class);
                                                    //passing object
                                                    i.putExtra("orderId", order.bookorder.id);
                                                    //start new activity
                                                    startActivity(i);
                                                } else {
                                                    PassengerOrderPreTakeFragment.this.toast("确认乘车失败", Toast.LENGTH_SHORT);
                                                }
                                                PassengerOrderPreTakeFragment.this.hideLoadingDialog();
                                            },
                                            o -> {
                                                // On failure the loading dialog is hidden first,
                                                // then the message from ErrorMessages.getMessage is
                                                // toasted.
                                                Throwable throwable = o;
                                                PassengerOrderPreTakeFragment.this.hideLoadingDialog();
                                                PassengerOrderPreTakeFragment.this.toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
                                            }
                                    )
                    );
                });
            }
        });
    }

    /**
     * Same guards as the other order fragments: missing arguments, a null order or a detached
     * fragment leave the layout untouched and the action button unwired.
     */
    private void initViews(View view) {
        if (this.getArguments() == null) {
            return;
        }

        final Order order = (Order) this.getArguments().getSerializable("order");
        if (order == null || this.getActivity() == null) {
            return;
        }

        PassengerViewHolder holder = new PassengerViewHolder(this.getActivity(), order);

        holder.buildTopImageLinear(view.findViewById(R.id.passenger_top_include));
        holder.buildPositionLinear(view.findViewById(R.id.passenger_position_include));
        holder.buildPersonInfoLinear(view.findViewById(R.id.passenger_driverinfo_include));
        // The button is wired only after the sections are built, and only when an order is
        // present.
        this.handleActionBtn(view, order);
    }

    public static PassengerOrderPreTakeFragment newInstance(Order order) {
        PassengerOrderPreTakeFragment fragment = new PassengerOrderPreTakeFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_passenger_order_pre_take, null);
        this.initViews(view);
        return view;
    }
}
