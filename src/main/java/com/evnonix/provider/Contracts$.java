/*
 * Declares an empty public class whose only member is a no-argument constructor.
 */
package com.evnonix.provider;

public class Contracts$ {

	public Contracts$() {
		super();
	}
}
