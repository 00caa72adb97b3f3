/*
 * Event object carrying a single integer mask.
 */
package com.evnonix.order.event;

public class MaskedEvent {
    public int mask;

    public MaskedEvent(int mask) {
        this.mask = mask;
    }
}
