/*
 * Key, value, type and hint entry; DepositDetailResult.content holds a list of these.
 */
package com.evnonix.takecash;

import java.io.Serializable;

public class DepositHint  implements Serializable {
    public String key;
    public String value;
    public int type;
    public String hint;
}
