package com.norravia.framework;

import org.json.JSONObject;

/**
 * A BaseHandler is responsible for parsing JSON objects.
 * 
 * 
 */
public abstract class BaseHandler  {

    /**
     * Parses a JSONObject into a result object
     *
     * @param jo JSONObject to be parsed
     * @return The object that has been parsed from a JSONObject
     */
    public abstract Object parseJSON(JSONObject jo);
}
