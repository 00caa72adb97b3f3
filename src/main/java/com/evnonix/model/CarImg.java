/*
 * Holder of one image url set by its constructor; unlike CarPic it is not Serializable.
 */
package com.evnonix.model;

/**
 * 用于显示车辆图片的类
 */
public class CarImg {
    public String url;

    public CarImg(String url) {
        this.url = url;
    }
}
