package com.evnonix.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The older screens' paths of the stand-in backend answer from the same state as the newer ones. */
public class OldAreasTest {

    private static final String ROUTE = "startname=Home&endname=Office&start_district=A&end_district=B"
            + "&startcity=131&endcity=131&start_lat=39.92&start_lng=116.45&end_lat=39.98&end_lng=116.31";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JsonObject call(String method, String path, String ticket, String params) throws Exception {
        boolean json = params.startsWith("{");
        URL url = new URL("http://127.0.0.1:" + server.getPort() + path + (method.equals("GET") ? "?" + params : ""));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection(java.net.Proxy.NO_PROXY);
        connection.setRequestMethod(method);
        connection.setRequestProperty("clientAuth", "{\"ticket\":\"" + ticket + "\"}");
        if (!method.equals("GET")) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", json ? "application/json" : "application/x-www-form-urlencoded");
            connection.getOutputStream().write(params.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return new JsonParser().parse(out.toString("UTF-8")).getAsJsonObject();
    }

    /** Logs in through the old path, with the code the old path asked for. */
    private String login(String mobile) throws Exception {
        assertTrue(call("GET", "/v1/mobile/get_mobile_code", "", "mobile=" + mobile).get("success").getAsBoolean());
        JsonObject account = call("GET", "/v2/user/login", "", "mobile=" + mobile + "&code=" + server.getVerificationCode(mobile));
        assertEquals(mobile, account.getAsJsonObject("user").get("mobile").getAsString());
        return account.get("ticket").getAsString();
    }

    private static long id(JsonObject order, String key) {
        return order.getAsJsonObject("bookorder").get(key).getAsLong();
    }

    @Test
    public void aBookedOrderGoesFromTheDriversRouteToAcceptedAndRated() throws Exception {
        String driver = login("13800000001");
        String passenger = login("13800000002");
        // the old login's ticket serves the newer paths for the same account
        assertEquals("13800000001", call("POST", "/v3/user/self", driver, "{}").get("mobile").getAsString());

        call("POST", "/v1/route/driver_send", driver, ROUTE + "&starttime=28800000&endtime=64800000&startstate=1&endstate=1"
                + "&carmodel_id=1001&car_color=w&carnum_front=" + URLEncoder.encode("京A", "UTF-8") + "&carnum_back=1&family_name=W&sex=1");
        assertEquals(2, call("GET", "/v1/driver/route_list", driver, "").get("count").getAsInt());
        assertEquals(2, call("GET", "/v2/user/user_info", driver, "type=4").getAsJsonObject("user_business")
                .get("driver_route_count").getAsInt());

        long use = System.currentTimeMillis() + 7200000;
        JsonObject sent = call("POST", "/v1/route/passenger_send", passenger, ROUTE + "&usetime=" + use + "&continueCall=0");
        long orderId = id(sent.getAsJsonObject("bookorder"), "id");
        assertEquals(11, call("POST", "/v1/route/passenger_send", passenger, ROUTE + "&usetime=" + use + "&continueCall=0")
                .get("code").getAsInt());
        assertEquals(1, call("GET", "/v1/passenger/home", passenger, "").get("deal").getAsInt());
        assertEquals(1, call("POST", "/v3/order/list_passenger", passenger, "{}").getAsJsonArray("results").size());

        JsonObject pushed = call("GET", "/v1/driver/bookorder_list", driver, "type=1&pageindex=1&pagesize=10")
                .getAsJsonArray("results").get(0).getAsJsonObject();
        long match = id(pushed, "route_match_id");
        JsonObject user = server.getUser(call("GET", "/v2/user/user_info", driver, "type=0").get("id").getAsLong());
        user.getAsJsonObject("auth").addProperty("state", 2);
        user.getAsJsonObject("driver").addProperty("state", 2);
        assertEquals(0, call("POST", "/v1/driver/receive_bookorder", driver, "route_match_id=" + match).get("rt").getAsInt());
        assertEquals(OrderArea.PAYING, call("GET", "/v1/route/driver_match_query", driver, "match_id=" + match)
                .get("current_state").getAsInt());

        server.area(OrderArea.class).paid(server.area(OrderArea.class).order(orderId));
        assertEquals(OrderArea.COMPLETE, id(call("GET", "/v1/passenger/confirm_bookorder", passenger,
                "bookorderid=" + orderId), "currentstate"));
        call("POST", "/v1/comment/send_driver", passenger, "bookorder_id=" + orderId + "&content=fine&score=5&effects=x");
        call("POST", "/v1/comment/send_passenger", driver, "bookorder_id=" + orderId + "&content=&effect_type=t10");
        assertEquals(1, call("GET", "/v1/comment/driver_list", passenger, "driver_id=10001&page_index=1&page_size=10")
                .get("allnum").getAsInt());
        assertTrue(call("GET", "/v1/comment/get_passenger", passenger, "bookorder_id=" + orderId)
                .getAsJsonArray("effects").get(0).getAsJsonObject().get("mark").getAsBoolean());
        assertEquals(1, call("GET", "/v1/driver/home", driver, "").get("carry").getAsInt());
    }

    @Test
    public void aCheckedWorkAddressOpensTheCompanyCircleWithWorkmates() throws Exception {
        String first = login("13800000001");
        String second = login("13800000002");
        for (String ticket : new String[] {first, second}) {
            call("POST", "/v1/company_sns/add_email", ticket, "email_prefix=u" + ticket.hashCode() + "&company_id=1");
            long me = call("GET", "/v2/user/user_info", ticket, "type=1").get("id").getAsLong();
            call("POST", "/v1/company_sns/auth_email", ticket, "code=" + server.area(OldCompanyArea.class).emailCode(me));
            assertEquals(2, call("GET", "/v1/company_sns/open_status", ticket, "").get("company_email").getAsInt());
        }
        assertEquals(1, call("GET", "/v1/company_sns/my_workmates", first, "page_index=1").get("total").getAsInt());
        assertTrue(call("GET", "/v1/sns/pant", first, "").get("company_sns_send_news").getAsBoolean());
    }
}
