/*
 * Shows a driver's order while it waits for the passenger to pay, and polls the server every ten
 * seconds until the order leaves state 4. The order passed in through newInstance's arguments
 * fills three view sections via DriverViewHolder and supplies the id that obtainOrder polls. Each
 * poll goes through asyncRequest. Staying in state 4 or a non-HTTP failure posts message 0, whose
 * handler calls obtainOrder again. Any other state asks the hosting OrderDispatchActivity to
 * refresh. onDestroy removes pending message 0 so queued polls stop with the fragment.
 */
package com.evnonix.order.driver;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evnonix.deprecated.BaseActivity;
import com.evnonix.deprecated.BaseFragment;
import com.evnonix.R;
import com.evnonix.newpage.login.activity.LoginActivity;
import com.evnonix.utils.exception.HttpIssueException;
import com.evnonix.model.Order;
import com.evnonix.order.OrderDispatchActivity;
import com.evnonix.service.BookOrderService;
import com.evnonix.utils.ErrorMessages;

import rx.android.schedulers.AndroidSchedulers;

public class DriverOrderWaitPayFragment extends BaseFragment {

    /**
     * Book order id that obtainOrder polls; it stays -1 when the arguments hold no order, and then
     * no poll is started.
     */
    private long id = -1;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * delayed polls run on that thread.
     */
    private CallAgainHandler handler = new CallAgainHandler();
    private BookOrderService bookOrderService;

    private void initViews(View view) {
        if (getArguments() != null) {
            Order order = (Order) getArguments().getSerializable("order");
            if (order != null) {
                DriverViewHolder driverViewHolder = new DriverViewHolder(getActivity(), order);
                driverViewHolder.buildTopImageLinear(view.findViewById(R.id.driver_top_include));
                driverViewHolder.buildPositionLinear(view.findViewById(R.id.driver_position_include));
                driverViewHolder.buildPersonInfoLinear(view.findViewById(R.id.driver_person_include));
                // The id must be set before obtainOrder runs, because the request lambda reads it.
                id = order.bookorder.id;

                obtainOrder();
            }
        }
    }

    public static DriverOrderWaitPayFragment newInstance(Order order) {
        DriverOrderWaitPayFragment orderWaitPayFragment = new DriverOrderWaitPayFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);
        orderWaitPayFragment.setArguments(bundle);
        return orderWaitPayFragment;
    }

    private void obtainOrder() {
        // The service is created on the first poll and reused by every later poll.
        if (bookOrderService == null) {
            bookOrderService = restAdapter.create(BookOrderService.class);
        }

        BaseActivity.SubscriptionRequest asyncRequest = () -> needLogin(() -> bookOrderService.getBookOrder(id, 1, 1))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(order -> {
                    if (order.bookorder.currentstate == 4) {
                        // Still waiting for payment: poll again later
                        Message msg = handler.obtainMessage(0);
                        // 10 * 1000 = 10000 ms, so the next poll comes ten seconds after this
                        // response.
                        handler.sendMessageDelayed(msg, 10 * 1000);
                    } else {
                        // If the fragment is detached before the response arrives, the refresh is
                        // skipped. The cast requires the host to be OrderDispatchActivity.
                        if (getActivity() != null) {
                            ((OrderDispatchActivity) getActivity()).updateOrder();
                        }
                    }
                }, e -> {
                    if (e instanceof HttpIssueException) {
                        // Only code 6 with this exact message sends the user to login. Other API
                        // errors show a short toast. Non-API errors show nothing and poll again later.
                        if (((HttpIssueException) e).code == 6 && ((HttpIssueException) e).message.equals("获取用户信息失败")) {
                            toast("您的账号已在别处登录，请重新登录", Toast.LENGTH_LONG);
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        } else {
                            // HTTP errors schedule no message, so polling ends in both of these
                            // branches.
                            toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
                        }
                    } else {
                        Message msg = handler.obtainMessage(0);
                        handler.sendMessageDelayed(msg, 10 * 1000);
                    }
                });
        asyncRequest(asyncRequest);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's params are not resolved against a
        // container.
        View view = inflater.inflate(R.layout.fragment_driver_order_wait_pay, null);
        initViews(view);
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeMessages(0);
    }


    /**
     * A non-static inner class, so handleMessage can reach the fragment's handler and obtainOrder.
     */
    class CallAgainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops any other queued message 0 before polling, so duplicate posts cannot start two
            // extra polls.
            handler.removeMessages(0);
            obtainOrder();
        }
    }
}
