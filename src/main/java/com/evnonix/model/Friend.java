/*
 * Serializable record of another user that holds identity fields, their car and driver details, a
 * common-interest array, a read state, posted content with its time and topic, and a RelationType
 * of four int state flags.
 */
package com.evnonix.model;

import com.evnonix.newpage.account.user.UserAsDriver;
import com.evnonix.newpage.account.user.UserCar;

import java.io.Serializable;

public class Friend implements Serializable {
	
	/**
	 * 用户ID
	 */
	public long id;
	/**
	 * 姓名
	 */
	public String name;
	public int sex;
	/**
	 * 年龄
	 */
	public int age;
	/**
	 * 汽车信息
	 */
	public UserCar car;
	/**
	 *  车主信息
	 */
	public UserAsDriver driver;

	/**
	 * 头像
	 */
	public String headimg;
	/**
	 * 公共兴趣点
	 */
	public String[] common;
	public int read_state;
	/**
	 * 时间
	 */
	public long create_time;
	/**
	 * 动态内容
	 */
	public String content;
	/**
	 *  动态显示原因
	 */
	public String topic;

    public RelationType relation_state;
}
