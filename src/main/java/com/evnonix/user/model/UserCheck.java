/*
 * Review status of a user's uploaded material. UserCenterManager compares the int state fields
 * with ReviewState values and treats a non-empty headimg_checked as an approved photo; the string
 * fields and the car image list sit alongside them.
 */
package com.evnonix.user.model;

import com.evnonix.model.CarImg;

import java.io.Serializable;
import java.util.List;

public class UserCheck implements Serializable {
    public int headimg_check_state;
    public int driver_state;
    public int licence_state;
    public int car_image_state;
    public int auth_state;
    public String first_name;
    public String second_name;
    public String headimg_checked;
    public String headimg_checking;
    public String drive_licence;
    public String drive_book;
    public String idcard;
    public String reason_headimg;
    public String reason_driver;
    public String reason_licence;
    public String reason_carimage;
    public List<CarImg> car_image;
}
