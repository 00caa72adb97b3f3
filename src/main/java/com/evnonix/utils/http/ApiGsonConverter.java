/*
 * Rejects API replies that report failure before they are mapped to their target type. Each
 * failure becomes an ApiIssueException inside a ConversionException, which ApiErrorHandler later
 * unwraps.
 */
package com.evnonix.utils.http;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evnonix.utils.exception.ApiIssueException;
import com.evnonix.utils.exception.ApiResponseDataException;

import retrofit.converter.ConversionException;

public final class ApiGsonConverter extends BaseJsonConverter
{
  public ApiGsonConverter(Gson gson)
  {
    super(gson);
  }

    @Override
    protected final void checkBody(JsonObject json)
    throws ConversionException {
        // A nested "error" object is checked before the code/msg shape and must carry requestUrl,
        // error_code and error_message.
        JsonElement error = json.get("error");
        if ((error != null) && (error.isJsonObject())) {
            JsonObject errorObject = error.getAsJsonObject();
            throw new ConversionException(new ApiIssueException(errorObject.get("requestUrl").getAsString(), errorObject.get("error_code").getAsInt(), errorObject.get("error_message").getAsString()));
        }
        if ((json.has("code")) && (json.has("msg"))) {
            JsonElement codeElement = json.get("code");
            JsonElement msgElement = json.get("msg");
            // Code 0 means success: {"code":0,"msg":"ok"} passes, while {"code":6,"msg":"x"}
            // throws with code 6, which ApiErrorHandler treats as an invalid ticket.
            if ((codeElement != null) && (msgElement != null) && (codeElement.getAsInt() != 0))
                throw new ConversionException(new ApiIssueException(json, codeElement.getAsInt(), msgElement.getAsString()));
        }
    }

    @Override
    protected final void onParseError(String body, Throwable cause) throws ConversionException {
        // The URL is left empty here; ApiErrorHandler fills it in from the request.
        throw new ConversionException(new ApiResponseDataException("", body, cause.getMessage(), cause));
    }
}
