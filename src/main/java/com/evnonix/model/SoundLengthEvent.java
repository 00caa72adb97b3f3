/*
 * Event carrying one length string, which its constructor overwrites, null included.
 */
package com.evnonix.model;

/**
 * 获取录音时长事件
 *
 */
public class SoundLengthEvent {

	public String length = "";

	public SoundLengthEvent(String length) {
		this.length = length;
	}
}
