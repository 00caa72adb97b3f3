package com.norravia.bean;

/**
 * An error reply of the framework's JSON API ("error_response": code and msg), as FailHandler
 * reads it; code 0 and a null message when the reply carried none.
 */
public class ErrorBean {
	public int error_code;
	public String error_message;
}
