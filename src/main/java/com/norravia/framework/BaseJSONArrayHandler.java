package com.norravia.framework;

import org.json.JSONArray;

/**
 * A BaseJSONArrayHandler is responsible for parsing JSON arrays.
 * 
 * 
 */
public abstract class BaseJSONArrayHandler{

	/**
	 * Parses a JSONArray into a result object
	 * 
	 * @param ja JSONArray to be parsed
	 * @return The object that has been parsed from a JSONArray
	 */
	public abstract Object parseJSON(JSONArray ja);
         
}
