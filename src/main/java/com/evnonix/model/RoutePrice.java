package com.evnonix.model;

import java.io.Serializable;

public class RoutePrice implements Serializable {

	public static class Price implements Serializable {
		public int distance;

		public int taxi;

		public int subsidy;

		public int total;
	}

	public int distance;

	/**
	 * The nested Price stays null when its key is absent.
	 */
	public Price price;
}
