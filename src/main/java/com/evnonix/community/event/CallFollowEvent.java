/*
 * Event holding a target id and an int origin value, both set by its one constructor.
 */
package com.evnonix.community.event;

public class CallFollowEvent {
	public int from;
	public long targetid;

	/**
	 * Takes targetid first and from second, the reverse of the field order.
	 */
	public CallFollowEvent(long targetid, int from) {
		this.targetid = targetid;
		this.from = from;
	}

}
