/*
 * Holds a price string with a checked flag that starts as true.
 */
package com.evnonix.newpage.booking.model;

import com.evnonix.view.data.ValueObject;

public class CarTypePriceVO extends ValueObject {
    public boolean checked = true;
    public String price;
}
