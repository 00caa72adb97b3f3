/*
 * Renders OrderMessage items in the conversation UI and opens an order details screen when one is
 * tapped. newView inflates the item layout and keeps its subviews in a ViewHolder stored as the
 * view's tag. bindView reads that tag and fills the order card, passenger name and avatar from the
 * message's parsed order. The tap handler picks a driver or passenger role from the message
 * direction and launches the matching details screen from the top activity. The list summary is a
 * fixed label.
 */
package com.evnonix.newpage.im.message;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.model.NewOrder;
import com.evnonix.model.OrderDetailSource;
import com.evnonix.model.Role;
import com.evnonix.newpage.order.activity.OrderDetailsActivity;
import com.evnonix.newpage.order.view.OrderItemView;
import com.evnonix.utils.ActivityStack;
import com.evnonix.view.widget.UserHeadView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = OrderMessage.class, showProgress = false, showPortrait = false, centerInHorizontal = true)
public class OrderMessageProvider extends IContainerItemProvider.MessageProvider<OrderMessage> {

    private static final String SUMMARY = "[乘客%1$s向您约车，%2$s从%3$s到%4$s，%5$s元]";

    /**
     * Caches the three subviews looked up in newView so that bindView does not search the layout
     * on each bind.
     */
    class ViewHolder {

        TextView mTextViewOrderFrom = null;
        UserHeadView mUserHeadView = null;
        OrderItemView mOrderItemView = null;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_order_message, group, false);
        ViewHolder holder = new ViewHolder();

        holder.mUserHeadView = (UserHeadView) view.findViewById(R.id.cv_head);
        holder.mTextViewOrderFrom = (TextView) view.findViewById(R.id.tv_order_from);
        holder.mOrderItemView = (OrderItemView) view.findViewById(R.id.view_order_item);
        // The order card's location tip type and message visibility are set once here. The time
        // visibility is set on every bind in bindView.
        holder.mOrderItemView.setLocationTipShowType(OrderItemView.LocationTipShowType.NONE);
        holder.mOrderItemView.setMessageVisible(false);

        // bindView casts this tag back to ViewHolder, so any view passed to bindView must come
        // from newView.
        view.setTag(holder);

        return view;
    }

    @Override
    public void bindView(View view, int i, OrderMessage orderMessage, UIMessage uiMessage) {
        NewOrder order = orderMessage.getOrder();

        // getOrder returns null for a missing or unparsable order, and the item is then left as it
        // was.
        if (order != null) {
            ViewHolder holder = (ViewHolder) view.getTag();

            holder.mOrderItemView.setTimeVisible(true);
            holder.mOrderItemView.setOrder(order);

            // The name text and the avatar both come from the order's passenger, not from the
            // message sender's user info.
            holder.mTextViewOrderFrom.setText(order.passenger.name);
            holder.mUserHeadView.setUserData(order.passenger.name, order.passenger.sex, order.passenger.portraitURL);
        }
    }

    @Override
    public Spannable getContentSummary(OrderMessage orderMessage) {
        if (orderMessage != null) {
            return new SpannableString("[一条约车消息]");
        }

        return null;
    }

    @Override
    public void onItemClick(View view, int i, OrderMessage orderMessage, UIMessage uiMessage) {
        // A received order message makes this user the driver, and a sent one makes the user the
        // passenger. For example, a message with direction RECEIVE opens the driver details with
        // source ORDERS_IM.
        Role role = uiMessage.getMessageDirection() == Message.MessageDirection.RECEIVE ? Role.DRIVER : Role.PASSENGER;

        if (role == Role.PASSENGER) {
            // getOrder parses the JSON again here, so the details screen gets a new NewOrder with
            // useTime already multiplied back.
            OrderDetailsActivity.launchForPassenger(ActivityStack.getTopActivity(), orderMessage.getOrder());
        } else if (role == Role.DRIVER) {
            OrderDetailsActivity.launchForDriver(ActivityStack.getTopActivity(), orderMessage.getOrder(),
                    OrderDetailSource.ORDERS_IM);
        }
    }

    @Override
    public void onItemLongClick(View view, int i, OrderMessage orderMessage, UIMessage uiMessage) {
    }
}
