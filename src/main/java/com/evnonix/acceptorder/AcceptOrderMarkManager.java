/*
 * Keeps one Order in a single lazily created instance, so code that sets the order and code that
 * reads it later share the same value.
 */
package com.evnonix.acceptorder;

import com.evnonix.model.Order;

public class AcceptOrderMarkManager {
    private static AcceptOrderMarkManager markManager;
    private Order order;

    public static AcceptOrderMarkManager getInstance() {
        if (markManager == null)
            markManager = new AcceptOrderMarkManager();
        return markManager;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }
}
