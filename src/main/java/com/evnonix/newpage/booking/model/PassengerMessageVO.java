/*
 * Pairs one message template text with whether the passenger selected it.
 */
package com.evnonix.newpage.booking.model;

import com.evnonix.view.data.ValueObject;

public class PassengerMessageVO extends ValueObject {
    public String message;
    public boolean checked;
}
