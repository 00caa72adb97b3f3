package com.evnonix.newpage.mine.model;

import java.io.Serializable;

/**
 * 车辆信息 car
 *
 */
public class SeekCar implements Serializable {
    /**
     * A field missing from the response stays null.
     */
    public String image;//车辆图片URL地址
    public String model;//车辆类别
    public String number;//车牌号
}
