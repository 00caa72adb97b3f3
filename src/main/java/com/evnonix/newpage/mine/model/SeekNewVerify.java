package com.evnonix.newpage.mine.model;

/**
 * 个人认证信息 verify
 */
public class SeekNewVerify {
    public String real_name;//真实姓名
    /**
     * An int code like SeekDriver.state in the /v3/user/detail response.
     */
    public int driverstate;//司机实名认证
}
