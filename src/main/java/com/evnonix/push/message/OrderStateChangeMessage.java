package com.evnonix.push.message;

/**
 * Built by MessageDeserializer for any type from 2 to 13 inclusive.
 */
public class OrderStateChangeMessage extends OrderRelationMessage {

    /**
     * The state-change types sent to the driver of the order (the notify screens then open the
     * order in the driver's role). Types name the state the order moved to, as type 1 (a new
     * order) names state 1; the driver is told of what the passenger did or let lapse, as the
     * driver's order screens word it: 5 "…支付超时", 6 "…已取消支付" with the reason, 8 "…支付成功".
     * The passenger's news (2 the call timed out, 4 taken, pay now) opens in the passenger's role;
     * a driver offered the order learns of 2 and 3 from the map detail's match poll; 7 (服务取消)
     * concerns both sides and 9-13 name no state the code shows, so they keep the passenger's
     * role. Sorted ascending, for Arrays.binarySearch.
     */
    public static final int[] DRIVER_TYPES = {5, 6, 8};
}
