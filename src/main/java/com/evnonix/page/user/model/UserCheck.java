/*
 * Serializable review record. It holds int state fields for auth, driver, licence, car image and
 * head image, reason strings for head image, licence, driver and car image, and the related
 * document and image fields.
 */
package com.evnonix.page.user.model;

import com.evnonix.model.CarImg;

import java.io.Serializable;
import java.util.List;

public class UserCheck  implements Serializable {
	public String idcard;
	public int auth_state;
	public String first_name;
	public String second_name;
	public int driver_state;
	public int licence_state;
	public int car_image_state;
	public String reason_headimg;
	public String reason_licence;
	public String reason_driver;
	public String reason_carimage;
	public int headimg_check_state;
	public String drive_licence;
	public String drive_book;
	public List<CarImg> car_image;
	public String headimg_checked;
	public String headimg_checking;

}
