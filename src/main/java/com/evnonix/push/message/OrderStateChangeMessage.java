package com.evnonix.push.message;

/**
 * Built by MessageDeserializer for any type from 2 to 13 inclusive.
 */
public class OrderStateChangeMessage extends OrderRelationMessage {

    /**
     * The state-change types sent to the driver of the order (the notify screens then open the
     * order in the driver's role): 5, the passenger did not pay in time, and 8, the passenger paid.
     * Sorted ascending, for Arrays.binarySearch.
     */
    public static final int[] DRIVER_TYPES = {5, 8};
}
