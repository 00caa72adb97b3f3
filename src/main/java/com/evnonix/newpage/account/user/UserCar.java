/*
 * Car record on RecentUser. Migration fills model_id, number prefix and suffix, color, image state
 * and reason, and license.
 */
package com.evnonix.newpage.account.user;

import java.io.Serializable;

public class UserCar implements Serializable {
    public String model; 
    public long model_id; 
    public String number; 
    public String number_prefix; 
    public String number_suffix; 
    public String color; 
    public String image; 
    public String image_reason;
    public int image_state; 
    public String license; 
    public int license_state; 
    public String license_reason;
}
