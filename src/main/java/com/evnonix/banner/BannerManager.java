/*
 * Keeps one shared instance holding a handled flag for each role and posts a BannerEvent on the
 * app's Otto bus for every role whose flag is false. notifyNewMessage clears both flags before
 * posting, so both roles get an event. Only the public setters can set a flag to true.
 */
package com.evnonix.banner;

import com.squareup.otto.Bus;
import com.evnonix.app.AppContainer;

public class BannerManager {
	private static BannerManager bannerManager;
	private boolean isDriverHandled = false;
	private boolean isPassengerHandled = false;

	private Bus mBus;

	private BannerManager() {
		mBus = AppContainer.getInstance().getBus();
	}

	/**
	 * The first call builds the instance and takes the bus from AppContainer. Later calls return
	 * that same instance.
	 */
	public static BannerManager newInstance() {
		if (bannerManager == null) {
			bannerManager = new BannerManager();
		}
		return bannerManager;
	}

	public boolean isDriverHandled() {
		return isDriverHandled;
	}

	public boolean isPassengerHandled() {
		return isPassengerHandled;
	}

	/**
	 * Flags are never set true here, so each call posts again for a role until a caller marks it
	 * handled.
	 */
	public void notifyBannerChanged() {
		if (!isDriverHandled()) {
			setDriverHandled(false);
			// role 1: driver
			mBus.post(new BannerEvent(1));
		}
		if (!isPassengerHandled()) {
			setPassengerHandled(false);
			// role 0: passenger
			mBus.post(new BannerEvent(0));
		}
	}

	public void notifyNewMessage() {
		setDriverHandled(false);
		setPassengerHandled(false);
		notifyBannerChanged();
	}

	public void setDriverHandled(boolean isDriverHandled) {
		this.isDriverHandled = isDriverHandled;
	}

	public void setPassengerHandled(boolean isPassengerHandled) {
		this.isPassengerHandled = isPassengerHandled;
	}

}
