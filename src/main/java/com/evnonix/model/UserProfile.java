/*
 * Describes a driver profile parsed by Gson, with each field's JSON key given by its annotation,
 * and prints all but one of its fields through toString. It has two fields that User lacks, a
 * route count and a car list. User.profileFormUser never sets them and User.createFromProfile
 * never reads them.
 */
package com.evnonix.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 司机用户信息。
 */
public class UserProfile {

    /**
     * Serialized by constant name, so only the JSON strings male and female map to a value. The
     * User converters turn any non-male value, including null, into female.
     */
    public enum Sex {
        male, female
    }

    public long id;

    @SerializedName("familyname")
    public String familyName;

    public Sex sex;

    public String mobile;

    @SerializedName("drive_licence")
    public String driverLicenceImageUrl;

    @SerializedName("drive_book")
    public String driveBookImageUrl;

    @SerializedName("headimg_checked")
    public String headImageChecked; //头像,状态：已审核通过的;

    @SerializedName("headimg_checking")
    public String headImageChecking; //状态：待审核的头像

    @SerializedName("reason_headimg")
    public String reasonHeadImage; //状态：审核失败原因，头像失败的原因

    @SerializedName("licence_state")
    public int licenceState;

    @SerializedName("driver_state")
    public int driverState;

    @SerializedName("reason_licence")
    public String reasonLicence;

    @SerializedName("reason_driver")
    public String reasonDriver;

    @SerializedName("reason_carimage")
    public String reasonCarImage;

    @SerializedName("bdcode")
    public String bdCode;

    @SerializedName("headimg_check_state")
    public int headImageCheckState;

    @SerializedName("car_image_state")
    public int carImageState;

    @SerializedName("trade_id")
    public long tradeId;

    @SerializedName("trade_name")
    public String tradeName;

    @SerializedName("company_name")
    public String companyName;

    @SerializedName("repast_place")
    public String repastPlace;

    @SerializedName("car_image")
    public List<CarImg> carImages;

    @SerializedName("carry")
    public int acceptOrderCount;

    /**
     * Read from JSON but left out of toString and not carried over by User.createFromProfile.
     */
    @SerializedName("driver_route_count")
    public int driverRouteCount;

    /**
     * With no annotation, Gson uses the key cars for this list.
     */
    public List<Car> cars;

    @SerializedName("city_id")
    public int cityId;

    @Override
    public String toString() {
        // Builds a one-line dump of the fields in declaration order, quoting string values and
        // labelling cityId as city_id. Null fields print as null, and the lists print through
        // their own toString.
        return "UserProfile{" +
                "id=" + id +
                ", familyName='" + familyName + '\'' +
                ", sex=" + sex +
                ", mobile='" + mobile + '\'' +
                ", driverLicenceImageUrl='" + driverLicenceImageUrl + '\'' +
                ", driveBookImageUrl='" + driveBookImageUrl + '\'' +
                ", headImageChecked='" + headImageChecked + '\'' +
                ", headImageChecking='" + headImageChecking + '\'' +
                ", reasonHeadImage='" + reasonHeadImage + '\'' +
                ", licenceState=" + licenceState +
                ", driverState=" + driverState +
                ", reasonLicence='" + reasonLicence + '\'' +
                ", reasonDriver='" + reasonDriver + '\'' +
                ", reasonCarImage='" + reasonCarImage + '\'' +
                ", bdCode='" + bdCode + '\'' +
                ", headImageCheckState=" + headImageCheckState +
                ", carImageState=" + carImageState +
                ", tradeId=" + tradeId +
                ", tradeName='" + tradeName + '\'' +
                ", companyName='" + companyName + '\'' +
                ", repastPlace='" + repastPlace + '\'' +
                ", carImages=" + carImages +
                ", acceptOrderCount=" + acceptOrderCount +
                ", cars=" + cars +
                ", city_id=" + cityId +
                '}';
    }
}
