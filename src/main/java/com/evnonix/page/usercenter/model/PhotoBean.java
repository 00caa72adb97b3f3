/*
 * Holds one photo URL, which is set through the constructor.
 */
package com.evnonix.page.usercenter.model;

public class PhotoBean {
	public PhotoBean(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String photoUrl;
}
