package com.evnonix.newpage.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;

import com.evnonix.AppTestCase;
import com.evnonix.R;
import com.evnonix.api.CommunityService;
import com.evnonix.app.AppProxy;
import com.evnonix.newpage.community.activity.HomeFeedListActivity;
import com.evnonix.newpage.navigation.activity.NavigationActivity;
import com.evnonix.newpage.welcome.WelcomeActivity;
import com.evnonix.stub.server.CommunityArea;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Community screens as the user goes through them: an activity started from another one pauses
 * it (so only the front screen's handler listens on the app bus), a result goes back to the
 * screen that asked for it. Pictures on the media hosts (image URLs of uploads and seed data) are
 * loaded through the stand-in backend as the HTTP proxy, as a device would through its proxy setting.
 */
public abstract class CommunityTestCase extends AppTestCase {
    protected static final String ME = "13800000001";
    protected static final String OTHER = "13800000002";

    private final Map<Activity, ActivityController<?>> controllers = new HashMap<>();
    private final Set<Activity> stopped = new HashSet<>();

    /**
     * Picasso keeps one instance per process. A load of an earlier test whose delivery the looper
     * reset dropped stays "in flight" there, and a later load of the same picture joins it forever.
     */
    @Before
    public void freshImageLoader() throws ReflectiveOperationException {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /** Closes what the test left open: the app's singletons outlive a test (bus subscribers, listeners). */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : controllers.values()) {
            if (stopped.contains(controller.get())) {
                controller.destroy();
            } else {
                controller.pause().stop().destroy();
            }
        }
        controllers.clear();
        stopped.clear();
    }

    protected CommunityArea community() {
        return server.area(CommunityArea.class);
    }

    /** The app's own client of the community API, as the account signed in last. */
    protected CommunityService api() {
        return AppProxy.getInstance().getApiRestAdapter().create(CommunityService.class);
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The app from its launcher: the welcome screen, then the navigation hub. */
    protected NavigationActivity startApp() {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        idleFor(3000);
        welcome.findViewById(R.id.tv_jump).performClick();
        return open(welcome, NavigationActivity.class);
    }

    /** The group feed as the Discovery tab opens it. */
    protected HomeFeedListActivity openGroup(int position) {
        NavigationActivity navigation = startApp();
        navigation.getJazzyNavGroup().getChildAt(1).performClick();
        ListView groups = (ListView) navigation.findViewById(R.id.lv_items);
        waitFor(() -> groups.getCount() > 0);
        tapRow(groups, position);
        HomeFeedListActivity feed = open(navigation, HomeFeedListActivity.class);
        waitFor(() -> feed.getAdapter().getCount() > 0);
        return feed;
    }

    /** Opens the screen that {@code from} started last; {@code from} goes to the background. */
    protected <T extends Activity> T open(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getName() + " but got " + next);
        }
        if (controllers.containsKey(from)) {
            controllers.get(from).pause().stop();
            stopped.add(from);
        }
        return start(expected, delivered(next));
    }

    /** The intent as the system hands it over: through a parcel, so extras are copies. */
    private static Intent delivered(Intent intent) {
        if (intent == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** Closes a finished screen and brings back the one below, handing it the result if it asked. */
    protected void back(Activity finished, Activity below) {
        if (!finished.isFinishing()) {
            throw new AssertionError(finished.getClass().getSimpleName() + " did not finish");
        }
        shadowOf(below).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                delivered(shadowOf(finished).getResultIntent()));
        controllers.remove(finished).pause().stop().destroy();
        controllers.get(below).restart().resume();
        stopped.remove(below);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits while the clock runs: image loads are batched on Picasso's dispatcher thread with a
     * delay, which passes only as the (paused) clock advances.
     */
    protected void waitWithClock(java.util.function.BooleanSupplier condition) {
        waitFor(() -> {
            idleFor(100);
            return condition.getAsBoolean();
        });
    }

    /** Taps the adapter row at the position (headers not counted). */
    protected void tapRow(ListView list, int position) {
        int index = position + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row view the list shows for the adapter position (headers not counted), laid out. */
    protected View row(ListView list, int position) {
        int index = position + list.getHeaderViewsCount();
        return list.getAdapter().getView(index, null, list);
    }

    /** The list's last footer (the load-more footer of a RefreshListView). */
    protected static View footer(ListView list) {
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /** Clicks the shown view whose text is exactly the given one. */
    protected static void clickText(View root, String text) {
        View view = viewWithText(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls the stand-in backend directly, as another device would: a JSON body, a ticket. */
    protected JsonObject call(String path, String json, String ticket) throws IOException {
        HttpURLConnection connection = (HttpURLConnection)
                new URL("http://127.0.0.1:" + server.getPort() + path).openConnection(java.net.Proxy.NO_PROXY);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        connection.setRequestProperty("clientAuth", "{\"ticket\":\"" + ticket + "\"}");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Signs a user in on another device and answers the ticket. */
    protected String signIn(String mobile) throws IOException {
        call("/v3/user/verification_code", "{\"mobile\":\"" + mobile + "\"}", "");
        return call("/v3/user/login", "{\"mobile\":\"" + mobile + "\",\"code\":\""
                + server.getVerificationCode(mobile) + "\"}", "").get("ticket").getAsString();
    }
}
