package com.evnonix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.evnonix.api.UserService;
import com.evnonix.app.AppProxy;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.city.CityManager;
import com.evnonix.stub.server.StubServer;
import com.evnonix.utils.http.JsonBody;
import com.evnonix.utils.position.UserLocationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app as the manifest declares it (TTYCApplication) against the stand-in backend on
 * loopback, and drives its screens the way a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer().start();
        // This machine is the app's HTTP proxy, as a device's proxy setting would make it: the hosts
        // the app names (Baidu's web API, the media and analytics hosts) reach the stand-in;
        // loopback stays direct.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // An installed package is signed; Robolectric's package has no signature of its own.
        android.content.Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new android.content.pm.Signature[] {new android.content.pm.Signature("3082010a0282010100")};
    }

    @After
    public void stopServer() {
        // The app's pollers (the older screens' IM) outlive a test: signed out, they stop instead of
        // calling the next test's backend with this test's ticket.
        AccountManager.getInstance().logout();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    /**
     * Signs in with the code the backend sent, the way LoginActivity does, and stores the account
     * in the app's AccountManager.
     */
    protected NewAccount loginAs(String mobile) {
        UserService service = AppProxy.getInstance().getApiRestAdapter().create(UserService.class);
        service.getVerCode(new JsonBody("{\"mobile\":\"" + mobile + "\"}")).toBlocking().first();
        NewAccount account = service.login(new JsonBody("{\"mobile\":\"" + mobile + "\",\"code\":\""
                + server.getVerificationCode(mobile) + "\"}")).toBlocking().first();
        AccountManager.getInstance().login(account);
        return account;
    }

    /** Runs the main looper until the condition holds, letting background requests finish. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Starts the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getName() + " but got " + next);
        }
        return launch(expected, next);
    }

    /** The shown view whose text is exactly the given one, or null. */
    protected static View viewWithText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = viewWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts that the view tree shows, in order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** The texts that the screen shows. */
    protected static String shown(Activity activity) {
        return texts(activity.getWindow().getDecorView()).toString();
    }

    /** Clicks the list row that shows the text. */
    protected static void clickRow(AbsListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (viewWithText(row, text) != null) {
                list.performItemClick(row, list.getPositionForView(row), 0);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The device is put back in Beijing and, where another city was current, located there again. */
    protected void putBackInBeijing() {
        LocationClient.setMockLocation(new BDLocation(39.915119, 116.403963, 40f, BDLocation.TypeNetWorkLocation));
        if (!"北京".equals(CityManager.getInstance().getCurrentCityName())) {
            UserLocationManager.getInstance().startLocate();
            waitFor(() -> "北京".equals(CityManager.getInstance().getCurrentCityName()));
        }
    }
}
