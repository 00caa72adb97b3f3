/*
 * A shared Gson that decodes Message through its own MessageDeserializer; every other type uses
 * Gson's default mapping.
 */
package com.evnonix.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evnonix.push.message.Message;

public final class GsonHolder {

	public static final Gson gson = new GsonBuilder()
			.registerTypeAdapter(Message.class, new Message.MessageDeserializer())
			.create();

}
