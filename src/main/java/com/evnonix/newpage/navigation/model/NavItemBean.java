/*
 * Holds the two icon resource ids and the name that NavItem.setup applies to one tab.
 */
package com.evnonix.newpage.navigation.model;

public class NavItemBean {
	public int aboveResId;
	public int behindResId;
	public CharSequence navName;

	public NavItemBean(int aboveResId, int behindResId, CharSequence navName) {
		this.aboveResId = aboveResId;
		this.behindResId = behindResId;
		this.navName = navName;
	}
}
