/*
 * Lets the driver answer a passenger's request to cancel an order. initViews fills the shared
 * sections, shows a remote-configured hint, and wires two buttons. Refuse opens a confirmation
 * dialog that leads to goRefuse. Agree opens a dialog showing the passenger's cancel reason that
 * leads to goAgree. Both calls send OrderService.cancelApply with the booking id from the
 * arguments and a decision code, then ask the host OrderDispatchActivity to reload the order on
 * success or toast a message on failure.
 */
package com.evnonix.order.driver;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonix.deprecated.BaseFragment;
import com.evnonix.R;
import com.evnonix.model.Order;
import com.evnonix.order.OrderDispatchActivity;
import com.evnonix.service.OrderService;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.RemoteConfig;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;

public class DriverOrderPassengerApplyCancelFragment extends BaseFragment {

    /**
     * Static, so it is shared by every instance. It is set only in newInstance; goAgree and
     * goRefuse take the booking id from the arguments instead.
     */
    private static Order staticOrder;
    /**
     * Created on first use in goAgree or goRefuse from the inherited restAdapter, then reused for
     * later requests.
     */
    private OrderService orderService;

    /**
     * True while the agree confirmation dialog is open, so repeated taps on agree do not stack
     * dialogs. Only the agree button checks this flag.
     */
    private boolean isDialogShow = false;

    private void initViews(View v) {

        if (getArguments() != null) {
            final Order order = (Order) getArguments().getSerializable("order");
            if (order != null) {
                DriverViewHolder holder = new DriverViewHolder(getActivity(), order);
                holder.buildTopImageLinear(v.findViewById(R.id.driver_top_include));
                holder.buildPositionLinear(v.findViewById(R.id.driver_position_include));
                holder.buildPersonInfoLinear(v.findViewById(R.id.driver_person_include));

                final TextView hintTex = (TextView) DriverViewHolder.get(v, R.id.driver_order_apply_cancel_hint);
                HashMap<String, String> configs = RemoteConfig.getConfigs();
                // The hint text is replaced only when the remote config holds this key; otherwise
                // the text from the layout stays.
                if (!configs.isEmpty() && configs.containsKey("driver_read_tip_when_passenger_cancel")) {
                    hintTex.setText(configs.get("driver_read_tip_when_passenger_cancel"));
                }


                final Button btnRefuse = (Button) DriverViewHolder.get(v, R.id.btn_refuse);
                final Button btnAgree = (Button) DriverViewHolder.get(v, R.id.btn_agree);
                btnRefuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Refusing always goes through a confirmation dialog first; nothing is
                        // sent until its right button is pressed.
                        showRefruseDialog();
                    }
                });

                btnAgree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isDialogShow) {
                            showAgreeConfirmDialog(order);
                        }
                    }
                });
            }
        }
    }


    public static DriverOrderPassengerApplyCancelFragment newInstance(Order order) {
        DriverOrderPassengerApplyCancelFragment f = new DriverOrderPassengerApplyCancelFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);
        f.setArguments(bundle);
        // This overwrites the shared static on every call, so it holds the order from the most
        // recent newInstance.
        staticOrder = order;
        return f;
    }

    private void showRefruseDialog() {
        final Dialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.show();
        // The content is replaced only after show(), because AlertDialog installs its own layout
        // when it is first shown, and that layout would replace one set earlier.
        alertDialog.getWindow().setContentView(R.layout.dialog_cancel_apply);
        ((TextView) alertDialog.getWindow().findViewById(R.id.title)).setText("您真的要拒绝乘客吗？");
        ((TextView) alertDialog.getWindow().findViewById(R.id.left_cancel_btn)).setText("再想想");
        ((TextView) alertDialog.getWindow().findViewById(R.id.right_cancel_btn)).setText("拒绝");

        // The left button only closes the dialog, so the request is left unanswered.
        alertDialog.getWindow().findViewById(R.id.left_cancel_btn).setOnClickListener(view -> alertDialog.dismiss());
        alertDialog.getWindow().findViewById(R.id.right_cancel_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // The dialog is dismissed before the request starts, so the loading dialog in
                // goRefuse is the only dialog on screen.
                goRefuse();
            }
        });
    }

    private void showAgreeDialog() {
        final Dialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.show();
        alertDialog.getWindow().setContentView(R.layout.dialog_cancel_apply);
        ((TextView) alertDialog.getWindow().findViewById(R.id.title)).setText("订单取消后车费将全部退还乘客");
        ((TextView) alertDialog.getWindow().findViewById(R.id.left_cancel_btn)).setText("再想想");
        ((TextView) alertDialog.getWindow().findViewById(R.id.right_cancel_btn)).setText("确定");

        alertDialog.getWindow().findViewById(R.id.left_cancel_btn).setOnClickListener(view -> alertDialog.dismiss());
        alertDialog.getWindow().findViewById(R.id.right_cancel_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                goAgree();
            }
        });
    }


    private void showAgreeConfirmDialog(Order order) {
        // The flag is set before the dialog appears and is cleared only by the dismiss listener
        // below.
        isDialogShow = true;
        final Dialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.show();
        alertDialog.getWindow().setContentView(R.layout.dialog_cancel_apply_confirm);
        ((TextView) alertDialog.getWindow().findViewById(R.id.title)).setText("订单取消后车费将全部退还乘客");
        ((TextView) alertDialog.getWindow().findViewById(R.id.message)).setText(order.bookorder.apply_cancel_reason);
        ((TextView) alertDialog.getWindow().findViewById(R.id.left_cancel_btn)).setText("关闭");
        ((TextView) alertDialog.getWindow().findViewById(R.id.right_cancel_btn)).setText("确定");

        alertDialog.getWindow().findViewById(R.id.left_cancel_btn).setOnClickListener(view -> alertDialog.dismiss());
        alertDialog.getWindow().findViewById(R.id.right_cancel_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                goAgree();
            }
        });
        // A dismiss listener fires on every kind of dismissal, whether from either button, back or
        // a touch outside, so the flag is always cleared and agree can be pressed again.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isDialogShow = false;
            }
        });
    }

    // 2 = driver agrees to the passenger's cancel request
    private void goAgree() {
        // The loading dialog is shown before the request and is hidden in each result branch
        // below.
        showLoadingDialog("提交中···", false);
        if (orderService == null) {
            orderService = restAdapter.create(OrderService.class);
        }
        // The id comes from the fragment's own arguments, not from staticOrder, so each instance
        // acts on the order it was created with.
        orderService.cancelApply(((Order) getArguments().getSerializable("order")).bookorder.id,
                2).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(result -> {
                    if (result.success) {
                        // The UI is touched only while the fragment is still attached. The host
                        // must be an OrderDispatchActivity for the cast to succeed, and
                        // updateOrder reloads the order so the screen can move to its next state.
                        if (getActivity() != null) {
                            hideLoadingDialog();
                            ((OrderDispatchActivity) getActivity()).updateOrder();
                        }
                    } else {
                        hideLoadingDialog();
                        // When the server reports failure, its ret_msg is shown to the driver.
                        toast(result.ret_msg, Toast.LENGTH_SHORT);
                    }
                }, e -> {
                    // Network or parsing errors are turned into a user-facing message by
                    // ErrorMessages, but only while an activity is attached.
                    if (getActivity() != null) {
                        hideLoadingDialog();
                        toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
                    }
                });

    }


    // 1 = driver refuses the passenger's cancel request
    private void goRefuse() {
        // Follows the same flow as goAgree and differs only in the decision code sent to
        // cancelApply.
        showLoadingDialog("提交中···", false);
        if (orderService == null) {
            orderService = restAdapter.create(OrderService.class);
        }
        orderService.cancelApply(((Order) getArguments().getSerializable("order")).bookorder.id,
                1).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(result -> {
                    if (result.success) {
                        if (getActivity() != null) {
                            hideLoadingDialog();
                            ((OrderDispatchActivity) getActivity()).updateOrder();
                        }
                    } else {
                        // On failure the loading dialog is hidden and the server's message is shown.
                        hideLoadingDialog();
                        toast(result.ret_msg, Toast.LENGTH_SHORT);
                    }
                }, e -> {
                    if (getActivity() != null) {
                        hideLoadingDialog();
                        toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
                    }
                });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, as in the other driver order screens; initViews runs before
        // the view is returned, so the buttons are wired before the user can see them.
        View v = inflater.inflate(R.layout.fragment_driver_order_passenger_apply_cancel, null);
        initViews(v);
        return v;
    }


}
