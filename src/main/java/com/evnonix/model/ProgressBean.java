/*
 * Serializable progress data holding a total time, a remaining time and a further time value.
 */
package com.evnonix.model;

import java.io.Serializable;

/** 我的行程进度pb控制信息model */
public class ProgressBean implements Serializable {

	/** 总时间 */
	public long totalTimes;

	/** 相差时间 */
	public long remainTimes;

	public long time;
}
