package com.evnonix.newpage.mine.model;

import com.evnonix.api.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 用户信息; response
 *
 */
public class SeekUser extends BaseResponse implements Serializable {
    /**
     * Response of /v3/user/detail. The flat order_count and rate match SeekNewOrder's fields in
     * /v3/user/infos.
     */
    public long id;//用户ID
    public String headimg;//用户头像
    public String name;//用户名称
    public String mobile;//用户手机号
    public int sex;//用户性别
    public String intro;//用户个性签名
    public List<String> tags;//用户标签
    public int order_count;//乘客平均订单用户; order_count
    public String rate;//乘客被接单成功（被抢单）率 百分数; rate
    public Relation relation;

    public SeekCar car;//车辆信息
    public SeekComment comment;//评论信息 【【好评、中评、差评】】
    public SeekDriver driver;//司机信息
}
