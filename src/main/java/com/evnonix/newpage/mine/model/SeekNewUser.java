package com.evnonix.newpage.mine.model;

import com.evnonix.api.BaseResponse;
import com.evnonix.api.UserService;

import java.io.Serializable;

/**
 * 用户信息; response
 *
 */
public class SeekNewUser extends BaseResponse implements Serializable {
    /**
     * Response of /v3/user/infos. A section missing from the JSON leaves its field null, so
     * readers must check each one.
     */
    public Relation relation;//个人关系
    public String[] photos;//个人主页照片 集合

    public UserService.MatchFriends basic;//个人基本信息 basic
    public SeekNewVerify verify;//个人认证信息
    public SeekNewDetail detail;// 个人信息特色点
    public SeekComment comment;//评论信息 【【好评、中评、差评】】
    public SeekCar car;//车辆信息
    public SeekNewOrder order;// 订单信息


}
