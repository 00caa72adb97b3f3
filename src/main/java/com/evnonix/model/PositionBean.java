/*
 * Serializable edited-address entry whose equality and hash both use name, location and address
 * together, so it can serve as a set element or map key.
 */
package com.evnonix.model;

import java.io.Serializable;

/** 编辑地址信息处理 */
public class PositionBean implements Serializable {

	public String name;

	public String location;

	public String address;

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		PositionBean that = (PositionBean) o;

		// All three fields must be non-null here and in hashCode, or a NullPointerException is
		// thrown.
		if (!address.equals(that.address))
			return false;
		if (!location.equals(that.location))
			return false;
		return name.equals(that.name);

	}

	@Override
	public int hashCode() {
		int result = name.hashCode();
		// Each field is folded in with the multiplier 31, so fields holding the same values in a
		// different order give different hashes.
		result = 31 * result + location.hashCode();
		result = 31 * result + address.hashCode();
		return result;
	}

	@Override
	public String toString() {
		return "PositionBean{" + "name='" + name + '\'' + ", location='" + location + '\'' + ", address='" + address
				+ '\'' + '}';
	}
}
