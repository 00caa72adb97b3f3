/*
 * Declares what an order-details holder exposes: the viewer's role, the detail source and view
 * object, and methods to request, announce and apply order updates.
 */
package com.evnonix.newpage.order.presenter;

import com.evnonix.model.NewOrder;
import com.evnonix.model.OrderDetailSource;
import com.evnonix.model.Role;
import com.evnonix.newpage.order.model.OrderDetailsVO;

public interface OrderDetailsSubject {

    Role getRole();

    OrderDetailSource getSource();

    OrderDetailsVO getOrderDetailsVO();

    void requestUpdate();

    void notifyUpdate();

    void updateOrder(NewOrder newOrder);
}
