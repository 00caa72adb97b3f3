/*
 * Checks how ApiGsonConverter turns a response body into a result or an error. A body with code 0
 * parses to BaseResponse. A non-zero code with msg, or an error object, becomes an
 * ApiIssueException. A body that is not JSON becomes an ApiResponseDataException. Errors reach the
 * caller wrapped in ConversionException, so failure unwraps the cause for the assertions.
 */
package com.evnonix.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evnonix.api.BaseResponse;
import com.evnonix.utils.exception.ApiIssueException;
import com.evnonix.utils.exception.ApiResponseDataException;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

import retrofit.converter.ConversionException;
import retrofit.mime.TypedByteArray;

public class ApiGsonConverterTest {
    private final ApiGsonConverter converter = new ApiGsonConverter(new Gson());

    private Object parse(String body) throws ConversionException {
        return converter.fromBody(new TypedByteArray("application/json; charset=UTF-8",
                body.getBytes(StandardCharsets.UTF_8)), BaseResponse.class);
    }

    /**
     * Returns the cause of the ConversionException and fails the test if parsing succeeds. The
     * last return is never reached, since fail throws, but Java requires it.
     */
    private Throwable failure(String body) {
        try {
            parse(body);
        } catch (ConversionException e) {
            return e.getCause();
        }
        fail("no error for " + body);
        return null;
    }

    @Test
    public void successBodyBecomesTheResultClass() throws Exception {
        BaseResponse response = (BaseResponse) parse("{\"code\":0,\"msg\":\"ok\"}");
        assertEquals(0, response.code);
    }

    @Test
    public void codeAndMessageBecomeAnApiIssue() {
        // Code 10007 with its msg maps to an ApiIssueException carrying that code and message.
        ApiIssueException error = (ApiIssueException) failure("{\"code\":10007,\"msg\":\"city not open\"}");
        assertEquals(10007, error.code);
        assertEquals("city not open", error.getMessage());
    }

    @Test
    public void errorObjectBecomesAnApiIssue() {
        ApiIssueException error = (ApiIssueException) failure(
                "{\"error\":{\"requestUrl\":\"/v3/user/self\",\"error_code\":6,\"error_message\":\"ticket invalid\"}}");
        assertEquals(6, error.code);
        // The error object's fields map by name: error_code to code and requestUrl to request.
        assertEquals("/v3/user/self", error.request);
    }

    @Test
    public void bodyThatIsNotJsonIsADataError() {
        assertTrue(failure("<html>bad gateway</html>") instanceof ApiResponseDataException);
    }
}
