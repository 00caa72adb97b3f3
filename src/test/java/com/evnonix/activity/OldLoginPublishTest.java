/*
 * Signs in a signed-out user through the older sign-in screens, from the phone, the texted code
 * and a family name, and checks where each screen goes next. The passenger screen gets a
 * CallCarRequest in its intent, and the test checks that the ride is booked and the order screen
 * opens. The driver screen gets two places and a time window, and the test checks that it opens
 * the licence upload screen. Both tests read the verification code from the stub server while
 * waiting, then check the name that the server stored with its honorific.
 */
package com.evnonix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.evnonix.R;
import com.evnonix.app.AppContainer;
import com.evnonix.callcar.model.CallCarRequest;
import com.evnonix.model.PlaceBean;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.order.RideTestCase;
import com.evnonix.order.OrderDispatchActivity;
import com.evnonix.stub.server.OrderArea;
import com.evnonix.utils.position.GeoLocation;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A signed-out user signs in with the phone code and gives a name and sex; then the ride is booked or the route goes on. */
public class OldLoginPublishTest extends RideTestCase {

    /**
     * Builds a place in Chaoyang, Beijing, with city id "1"; only the name and coordinates differ
     * between calls.
     */
    private static PlaceBean bean(String name, double latitude, double longitude) {
        PlaceBean bean = new PlaceBean();
        bean.name = name;
        bean.city = "北京";
        bean.cityid = "1";
        bean.district = "朝阳区";
        // GeoLocation takes longitude first, the reverse of this helper's own parameter order, so
        // the arguments are swapped here on purpose.
        bean.location = new GeoLocation(longitude, latitude);
        return bean;
    }

    /** The account managers outlive a test; these screens start signed out. */
    @Before
    public void signedOut() {
        AccountManager.getInstance().logout();
    }

    /**
     * The booking completes inside the sign-in flow, so the order must exist on the server once
     * the next screen starts.
     */
    @Test
    public void signsInNamesAndBooksTheRequest() {
        CallCarRequest request = new CallCarRequest();
        request.from = bean("望京SOHO", 39.9968, 116.4707);
        request.to = bean("中关村", 39.9836, 116.3164);
        // The pickup is 2 × 3600 × 1000 = 7,200,000 ms (two hours) after now, so the request is
        // always for a future time.
        request.usetime = System.currentTimeMillis() + 2 * 3600 * 1000L;
        request.route_type = "1";
        request.carmodel = "1";
        request.passenger_mark = "";
        LoginInfoMakeSureActivity screen = launch(LoginInfoMakeSureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginInfoMakeSureActivity.class).putExtra("request", request));

        ((EditText) screen.findViewById(R.id.phone_login)).setText("13800000021");
        // The code is sent asynchronously; the wait below polls the stub server until it has
        // issued one for this number.
        screen.findViewById(R.id.get_code).performClick();
        waitFor(() -> server.getVerificationCode("13800000021") != null);
        ((EditText) screen.findViewById(R.id.code)).setText(server.getVerificationCode("13800000021"));
        ((EditText) screen.findViewById(R.id.first_name)).setText("赵");
        // Choosing female is what makes the stored name "赵女士" rather than the family name alone.
        screen.findViewById(R.id.login_female).performClick();
        screen.findViewById(R.id.login).performClick();

        // A one-element array lets the lambda keep the started intent, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        // The wait both polls for the next started activity and captures it;
        // getNextStartedActivity consumes it, so it is read only once.
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        long me = AppContainer.getInstance().getAccountManager().getAccount().user.id;
        // The order is looked up by the id of the account that the sign-in just created, so it is
        // this test's order and no other.
        OrderArea.Order order = server.area(OrderArea.class).lastOrderOf(me);
        assertEquals(OrderDispatchActivity.class.getName(), next[0].getComponent().getClassName());
        // The default of 0 makes a missing "id" extra fail the check instead of throwing.
        assertEquals(order.id, next[0].getLongExtra("id", 0));
        assertEquals("望京SOHO", order.start.get("name").getAsString());
        assertEquals("赵女士", server.getUser(me).get("name").getAsString());
    }

    /**
     * No sex is clicked here, and the asserts below expect the male default: user_sex "1" and the
     * name "周先生".
     */
    @Test
    public void driverSignsInNamesAndGoesOnToThePapers() {
        LoginInfoMakeSureDriverActivity screen = launch(LoginInfoMakeSureDriverActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginInfoMakeSureDriverActivity.class)
                        .putExtra("startBean", bean("望京西园", 39.9950, 116.4680)).putExtra("endBean", bean("中关村大街", 39.9830, 116.3170))
                        .putExtra("startTime", 8 * 3600 * 1000L).putExtra("endTime", 18 * 3600 * 1000L));
        ((EditText) screen.findViewById(R.id.phone_login)).setText("13800000022");
        screen.findViewById(R.id.get_code).performClick();
        waitFor(() -> server.getVerificationCode("13800000022") != null);
        ((EditText) screen.findViewById(R.id.code)).setText(server.getVerificationCode("13800000022"));
        ((EditText) screen.findViewById(R.id.first_name)).setText("周");
        screen.findViewById(R.id.login).performClick();

        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(PublishUploadActivity.class.getName(), next[0].getComponent().getClassName());
        // The start place passes through sign-in unchanged into the upload screen's intent.
        assertEquals("望京西园", ((PlaceBean) next[0].getSerializableExtra("startBean")).name);
        assertEquals("1", next[0].getStringExtra("user_sex"));
        long me = AppContainer.getInstance().getAccountManager().getAccount().user.id;
        assertEquals("周先生", server.getUser(me).get("name").getAsString());
    }
}
