/*
 * Shows a passenger order while the driver is awaited; the action button asks for confirmation and
 * then calls confirmOrder on a BookOrderService built from the inherited restAdapter. initViews
 * fills three sections through a PassengerViewHolder, then calls handleActionBtn. The response
 * goes back to the main thread: a returned state of 23 opens CommentActivity, and any other state
 * or an error shows a toast. alertDialogCarry is shared across clicks so that only one
 * confirmation dialog is open at a time.
 */
package com.evnonix.order.passenger;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.evnonix.deprecated.BaseFragment;
import com.evnonix.R;
import com.evnonix.newpage.comment.activity.CommentActivity;
import com.evnonix.model.Order;
import com.evnonix.service.BookOrderService;
import com.evnonix.utils.ErrorMessages;

import rx.android.schedulers.AndroidSchedulers;

public class PassengerOrderPayWaitDriverFragment extends BaseFragment {

    /**
     * Holds the last confirmation dialog so a tap while it is still showing does not open a second
     * one.
     */
    AlertDialog alertDialogCarry;

    private void handleActionBtn(View view, Order order){
        // The service is created once per binding, before any click, and the listeners below
        // capture it.
        BookOrderService service = restAdapter.create(BookOrderService.class);
        Button buttonView = PassengerViewHolder.get(view, R.id.action_button);
        buttonView.setOnClickListener(v ->{
            // A fresh dialog is built whenever there is none yet or the previous one has been
            // dismissed.
            if( alertDialogCarry == null || ! alertDialogCarry.isShowing() ){
                alertDialogCarry = new AlertDialog.Builder(getActivity()).create();
                // show() comes before setContentView because AlertDialog installs its own content
                // when first shown, which would replace a layout set earlier.
                alertDialogCarry.show();
                alertDialogCarry.getWindow().setContentView(R.layout.dialog_confirm_take);
                // The left button only closes the dialog, with no request made.
                alertDialogCarry.getWindow().findViewById(R.id.left_cancel_btn).setOnClickListener(view1 -> {
                    alertDialogCarry.dismiss();
                });
                alertDialogCarry.getWindow().findViewById(R.id.right_cancel_btn).setOnClickListener(view1 -> {
                    // The confirmation dialog is dismissed before the loading dialog appears, so
                    // the two never overlap.
                    alertDialogCarry.dismiss();
                    showLoadingDialog(null, true);
                    // observeOn moves results to the main thread before the callbacks touch
                    // dialogs, toasts or start activities.
                    asyncRequest( () ->
                        service.confirmOrder(order.bookorder.id)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(bookOrder->{
                                    // Only currentstate 23 on the returned order counts as
                                    // confirmed; for example, a returned 22 shows the failure
                                    // toast and the user stays on this screen.
                                    if(bookOrder.bookorder.currentstate == 23){
                                        Intent intent = new Intent(getActivity(), CommentActivity.class);
                                        // The id comes from the original order, not from the
                                        // response object.
                                        intent.putExtra("orderId", order.bookorder.id);
                                        startActivity(intent);
                                    }else{
                                        toast("确认乘车失败",Toast.LENGTH_SHORT);
                                    }
                                    // The loading dialog is hidden on both result branches, after
                                    // navigation or the toast.
                                    hideLoadingDialog();
                                }, throwable -> {
                                    // On error the loading dialog is also hidden, and
                                    // ErrorMessages turns the throwable into the toast text.
                                    hideLoadingDialog();
                                    toast(ErrorMessages.getMessage(throwable), Toast.LENGTH_SHORT);
                                })
                    );
                });
            }
        });
    }

    /**
     * Binds the three included sections and the action button from the "order" argument. If the arguments, the
     * order or the host activity is missing, nothing is filled.
     */
    private void initViews(View view) {

        if(getArguments() != null) {
            Order order = (Order) getArguments().getSerializable("order");
            if(order != null && getActivity() != null) {
                PassengerViewHolder orderViewHolder = new PassengerViewHolder(getActivity(), order);
                orderViewHolder.buildTopImageLinear(view.findViewById(R.id.passenger_top_include));

                orderViewHolder.buildPositionLinear(view.findViewById(R.id.passenger_position_include));

                orderViewHolder.buildPersonInfoLinear(view.findViewById(R.id.passenger_driverinfo_include));

                // The button is only wired when the order and activity passed the checks above, so
                // an unbound screen has an inert button.
                handleActionBtn(view, order);
            }
        }
    }

    public static PassengerOrderPayWaitDriverFragment newInstance(Order order) {
        PassengerOrderPayWaitDriverFragment fragment = new PassengerOrderPayWaitDriverFragment();
        Bundle args = new Bundle();
        // The key must match the "order" string that initViews reads.
        args.putSerializable("order", order);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is bound before it is returned, so the button is live as soon as the fragment
        // shows it.
        View view = inflater.inflate(R.layout.fragment_passenger_order_wait_driver, null);
        initViews(view);
        return view;
    }
}
