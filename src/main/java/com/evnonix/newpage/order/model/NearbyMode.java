/*
 * Three different int codes, 0, 1 and 2, for the start, end and other modes.
 */
package com.evnonix.newpage.order.model;

public interface NearbyMode
{
	public static final int MODE_NEARBY_START = 0x00;
	public static final int MODE_NEARBY_END = 0x01;
	public static final int MODE_NEARBY_OTHER = 0x02;
}
