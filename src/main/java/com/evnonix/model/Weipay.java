/*
 * Serializable holder of seven string fields, passed around as one object with no logic.
 */
package com.evnonix.model;

import java.io.Serializable;

public class Weipay  implements  Serializable {
    public String app_id;
    public String time_stamp;
    public String nonce_str;
    public String partner_id;
    public String prepay_id;
    public String sign;
    public String package_value;
}
