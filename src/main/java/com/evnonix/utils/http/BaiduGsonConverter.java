/*
 * Fails conversion of Baidu-style replies whose status is nonzero, using the status as the code
 * and the message as the text. Parse errors keep the base behaviour of wrapping the cause
 * directly.
 */
package com.evnonix.utils.http;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evnonix.utils.exception.BaiduIssueException;

import retrofit.converter.ConversionException;

public final class BaiduGsonConverter extends BaseJsonConverter
{
    public BaiduGsonConverter(Gson gson) {
        super(gson);
    }

    @Override
    protected final void checkBody(JsonObject json)
    throws ConversionException {
        JsonElement statusElement ;
        JsonElement messageElement;
        // Both keys must be present, so a reply with a status but no message passes unchecked.
        if ((json.has("status")) && (json.has("message"))) {
            statusElement = json.get("status");
            messageElement = json.get("message");
            if ((statusElement != null) && (messageElement != null) && (statusElement.getAsInt() != 0))
                throw new ConversionException(new BaiduIssueException("", statusElement.getAsInt(), messageElement.getAsString()));
        }
    }

}
