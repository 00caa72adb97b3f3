/*
 * Carries a role number on the bus: 1 for driver, 0 for passenger.
 */
package com.evnonix.banner;

public class BannerEvent {

	private int role;

	public BannerEvent(int role) {
		this.role = role;
	}

	public int getRole() {
		return role;
	}

}
