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

	/**
	 * Fields of the old /v1/route/passenger_send_param answer: the price of each car
	 * class (economy, comfort, luxury) as PriceFormatter.format takes it, the taxi estimate (0 when
	 * none), and the id of the city priced.
	 */
	public int jingji;
	public int shushi;
	public int haohua;
	public int texi;
	public int city_id;
}
