/*
 * Holds a driver's account fields as a Serializable Gson model and converts between it and two
 * other shapes. createFromProfile and profileFormUser map field by field to and from UserProfile.
 * createFromUserBean fills it from a UserBean whose data is split into nested userBase and
 * userCheck parts. Each converter builds and returns a new object, and no state is shared between
 * calls.
 */
package com.evnonix.model;

import com.google.gson.annotations.SerializedName;
import com.evnonix.page.user.model.UserBean;

import java.io.Serializable;
import java.util.List;

public class User  implements Serializable {

    /**
     * Gson reads and writes these constants by name, so the JSON values are the strings male and
     * female. This enum is separate from UserProfile.Sex and the converters map between them
     * explicitly.
     */
    public enum Sex {
        male, female
    }

    public long id;

    public String familyname;

    public Sex sex;

    public String mobile;

    @SerializedName("drive_licence")
    public String drivelicen;

    @SerializedName("drive_book")
    public String drivebook;

    @SerializedName("headimg_checked")
    public String headimg; //头像,状态：已审核通过的;

    public String headimg_checking; //状态：待审核的头像

    public String reason_headimg; //状态：审核失败原因，头像失败的原因

    @SerializedName("licence_state")
    public int licenceState;

    @SerializedName("driver_state")
    public int driverState;

    /**
     * Stored under the JSON key carry, the same key UserProfile.acceptOrderCount uses; the blank
     * line does not detach the annotation from the field.
     */
    @SerializedName("carry")

    public int accept_order_times;

    @SerializedName("reason_licence")
    public String reasonLicence;

    @SerializedName("reason_driver")
    public String reasonDriver;

    public String reason_carimage;

    /**
     * The JSON key bdcode maps to ttid here and to bdCode in UserProfile.
     */
    @SerializedName("bdcode")
    public String ttid;

    public int headimg_check_state;

    public int car_image_state;

    public List<CarImg> car_image;

    public long trade_id;

    public String trade_name;

    public String company_name;

    public String repast_place;

    public int city_id;

    /**
     * Requires a non-null profile, since its fields are read without a check. Any sex other than
     * male, including null, becomes female. car_image receives the same list object as
     * profile.carImages, not a copy.
     */
    public static User createFromProfile(UserProfile profile) {
        User user = new User();
        user.id = profile.id;
        user.familyname = profile.familyName;
        user.sex = (profile.sex == UserProfile.Sex.male) ? Sex.male : Sex.female;
        user.mobile = profile.mobile;
        user.drivelicen = profile.driverLicenceImageUrl;
        user.drivebook = profile.driveBookImageUrl;
        user.headimg = profile.headImageChecked;
        user.headimg_checking = profile.headImageChecking;
        user.reason_headimg = profile.reasonHeadImage;
        user.licenceState = profile.licenceState;
        user.driverState = profile.driverState;
        user.reasonLicence = profile.reasonLicence;
        user.reasonDriver = profile.reasonDriver;
        user.reason_carimage = profile.reasonCarImage;
        user.ttid = profile.bdCode;
        user.headimg_check_state = profile.headImageCheckState;
        user.car_image_state = profile.carImageState;
        user.trade_id = profile.tradeId;
        user.trade_name = profile.tradeName;
        user.company_name = profile.companyName;
        user.repast_place = profile.repastPlace;
        user.car_image = profile.carImages;
        user.accept_order_times = profile.acceptOrderCount;
        user.city_id = profile.cityId;
        return user;
    }

    /**
     * A null bean yields a User with only default values: id 0, null strings and a null sex. Sex
     * follows the UserSex codes: 2 becomes female and every other value, such as 1 or -1, becomes
     * male. company_name, repast_place and accept_order_times are never set here. The trade fields
     * keep their defaults when userBase is null, and the check fields keep theirs when userCheck
     * is null.
     */
    public static User createFromUserBean(UserBean bean) {
        User user = new User();
        if (bean != null) {
            user.id = bean.id;
            user.familyname = bean.family_name;
            if (bean.sex == 2) {
                user.sex = Sex.female;
            } else {
                user.sex = Sex.male;
            }
            user.mobile = bean.mobile;
            user.ttid = bean.bdcode;
            user.city_id = bean.city_id;

            if (bean.userBase != null) {
                user.trade_id = bean.userBase.trade_id;
                user.trade_name = bean.userBase.trade_name;
            }

            if (bean.userCheck != null) {
                user.drivelicen = bean.userCheck.drive_licence;
                user.drivebook = bean.userCheck.drive_book;
                user.headimg = bean.userCheck.headimg_checked;
                user.licenceState = bean.userCheck.licence_state;
                user.driverState = bean.userCheck.driver_state;
                user.reasonLicence = bean.userCheck.reason_licence;
                user.reasonDriver = bean.userCheck.reason_driver;
                user.headimg_check_state = bean.userCheck.headimg_check_state;
                user.car_image_state = bean.userCheck.car_image_state;
                user.headimg_checking = bean.userCheck.headimg_checking;
                user.reason_carimage = bean.userCheck.reason_carimage;
                user.reason_headimg = bean.userCheck.reason_headimg;
                user.car_image = bean.userCheck.car_image;
            }
        }
        return user;
    }

    /**
     * Mirror of createFromProfile: a null sex maps to female. driverRouteCount and cars stay at 0
     * and null because User has no such fields, so a profile round-tripped through User loses
     * them.
     */
    public static UserProfile profileFormUser(User user) {
        UserProfile userProfile = new UserProfile();
        userProfile.id = user.id;
        userProfile.familyName = user.familyname;
        userProfile.sex = (user.sex == Sex.male) ? UserProfile.Sex.male : UserProfile.Sex.female;
        userProfile.mobile = user.mobile;
        userProfile.driverLicenceImageUrl = user.drivelicen;
        userProfile.driveBookImageUrl = user.drivebook;
        userProfile.headImageChecked = user.headimg;
        userProfile.headImageChecking = user.headimg_checking;
        userProfile.reasonHeadImage = user.reason_headimg;
        userProfile.licenceState = user.licenceState;
        userProfile.driverState = user.driverState;
        userProfile.reasonLicence = user.reasonLicence;
        userProfile.reasonDriver = user.reasonDriver;
        userProfile.reasonCarImage = user.reason_carimage;
        userProfile.bdCode = user.ttid;
        userProfile.headImageCheckState = user.headimg_check_state;
        userProfile.carImageState = user.car_image_state;
        userProfile.tradeId = user.trade_id;
        userProfile.tradeName = user.trade_name;
        userProfile.companyName = user.company_name;
        userProfile.repastPlace = user.repast_place;
        userProfile.carImages = user.car_image;
        userProfile.acceptOrderCount = user.accept_order_times;
        userProfile.cityId = user.city_id;

        return userProfile;
    }
}
