package com.evnonix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 订单的基本数据
 */
public class BookOrder implements Serializable {

	public long id;

	/**
	 * Maps accept_id. Without the annotation Gson would look for acceptid.
	 */
	@SerializedName("accept_id")
	public long acceptid;

	/** 司机名字, route_match_id > 0, 才会有数据 */
	@SerializedName("accept_name")
	public String acceptname;

	public String endname;

	public long route_match_id;

	/** 预计金额 */
	public double show_totalprice;

	public double coupon_totalprice;

	public int currentstate;

	public String statename;

	/** 当前状态详细信息 */
	public String statename_detail;

	/** 当前状态描述信息 */
	public String startname;

	/**
	 * Order.getRemail_millis subtracts this from TimeUtils.currentTimeMillis(), so it is used as
	 * milliseconds.
	 */
	public long statetime;

	public long usetime;

	public int from;

	/**
	 * The JSON key is camelCase endBusinessName, unlike the snake_case keys around it.
	 */
	@SerializedName("endBusinessName")
	public String destBizDist;

	/** 乘客是否评论当前订单, 0: 是, 1: 否 */
	public int comment;

	/** 评论类型: 0 文字加星星, 1 tag标签 */
	public int comment_type;

	/** route_match_id > 0; 0:等待期，1:接单 */
	public int matchstate;

	/** 是否已经发送派单 0未发送, 1已经发送 */
	public int operatedo;

	/** 状态信息-取消订单 */
	public String operate_cancelreason;

	/** 可匹配的司马数量 */
	public int match_num;

	/** 可派送的司马数量 */
	public int push_drivernum;

	/** 进入等待期未支付, 只有大于0且为从"不在运营城市"回来才会有值 */
	public String willpay_cancelreason;

	public String othernamed;

	/**
	 * Read from driverStoPassengerS and kept as a string, unlike the int driverdistance.
	 */
	@SerializedName("driverStoPassengerS")
	public String distance;

	public String passenger_mark;

	/** 与司机距离 */
	public int driverdistance;

	/** 到达时间 */
	public int drivertime;

	/** 司机是否评论乘客 */
	public int driver_comment_passenger;

	/** 乘客是否接触同行状态 */
	public int receive_state;

	/** 接触同行状态信息 */
	public String refund_content;

	/** 接触同行状态金额 */
	public float refund_totalprice;

	/** 预估支付金额, coupon_totalprice > 0, 不显示该项 */
	public int advice_pay_amount;

	/** 司机申请取消理由 */
	public String apply_cancel_reason;

	/** 0同行 1有偿 */
	public int route_type;

	public int cityid;

	/** 加时费 */
	public int append_time;

	/** 加距离费 */
	public int append_distance;

	public long createtime;
}
