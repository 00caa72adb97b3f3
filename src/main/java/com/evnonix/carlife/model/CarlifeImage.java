/*
 * All three strings are read by field name from JSON.
 */
package com.evnonix.carlife.model;

import java.io.Serializable;

/**
 * 车辆详情 图片信息
 */
public class CarlifeImage implements Serializable {
    public String url;
    public String title;
    public String desc;

}
