// Part of the stand-in backend (stubs/server): checks the server over real HTTP.
package com.evnonix.stub.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class StubServerTest {

    private static final String MOBILE = "13800138000";

    private StubServer server;
    private String apiHeader;

    @Before
    public void setUp() throws IOException {
        server = new StubServer().start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JsonObject post(String path, String json, String ticket) throws IOException {
        HttpURLConnection connection = (HttpURLConnection)
                new URL("http://127.0.0.1:" + server.getPort() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        connection.setRequestProperty("clientAuth", "{\"ticket\":\"" + ticket + "\"}");
        connection.setRequestProperty("clientInfo", "{\"cityid\":131}");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        apiHeader = connection.getHeaderField("api");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(body);
        }
        return new JsonParser().parse(body.toString("UTF-8")).getAsJsonObject();
    }

    private JsonObject login() throws IOException {
        post("/v3/user/verification_code", "{\"mobile\":\"" + MOBILE + "\"}", "");
        String code = server.getVerificationCode(MOBILE);
        return post("/v3/user/login", "{\"mobile\":\"" + MOBILE + "\",\"code\":\"" + code + "\"}", "");
    }

    @Test
    public void loginWithTheRequestedCodeGivesAnAccount() throws IOException {
        JsonObject account = login();
        assertFalse(account.get("ticket").getAsString().isEmpty());
        JsonObject user = account.getAsJsonObject("user");
        assertTrue(user.get("id").getAsLong() > 0);
        assertEquals(MOBILE, user.get("mobile").getAsString());
        assertEquals(131, user.get("city_id").getAsInt());

        String ticket = account.get("ticket").getAsString();
        JsonObject updated = post("/v3/user/update", "{\"name\":\"张三\",\"sex\":2,\"returnself\":1}", ticket);
        assertEquals("张三", updated.get("name").getAsString());
        assertEquals(2, post("/v3/user/self", "", ticket).get("sex").getAsInt());
    }

    @Test
    public void wrongCodeGivesAnApiError() throws IOException {
        post("/v3/user/verification_code", "{\"mobile\":\"" + MOBILE + "\"}", "");
        String wrong = String.format("%04d", (Integer.parseInt(server.getVerificationCode(MOBILE)) + 1) % 10000);
        JsonObject error = post("/v3/user/login", "{\"mobile\":\"" + MOBILE + "\",\"code\":\"" + wrong + "\"}", "");
        assertEquals("1", apiHeader);
        assertEquals(ApiError.BAD_CODE, error.get("code").getAsInt());
        assertNotNull(error.get("msg").getAsString());
    }

    @Test
    public void callsWithoutAValidTicketAreRefused() throws IOException {
        JsonObject error = post("/v3/user/self", "", "no-such-ticket");
        assertEquals("1", apiHeader);
        assertEquals(ApiError.TICKET_INVALID, error.get("code").getAsInt());
    }

    @Test
    public void optionsAreSentOnlyWhenChanged() throws IOException {
        JsonObject options = post("/v3/sys/options", "{\"last_modified\":0}", "");
        assertNotNull(options.getAsJsonObject("global"));
        long modified = options.get("last_modified").getAsLong();
        assertFalse(post("/v3/sys/options", "{\"last_modified\":" + modified + "}", "").has("global"));
    }
}
