package com.evnonix.model;

/**
 * 评价标签
 */
public class Message {
	/** 有偿多人 */
	public String type;
	/** id */
	public long id;
	/** 标签描述 */
	public String text;
	/** 发生时间戳 */
	public long tm;
}
