package com.evnonix.newpage.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.evnonix.AppTestCase;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.navigation.activity.NavigationActivity;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;

/** Helpers of the Mine part's tests: a signed-in profile as the backend holds it, the Mine tab. */
public abstract class MineTestCase extends AppTestCase {

    /** Signs in, lets the backend's copy of the user be changed, and signs in again to fetch it. */
    protected NewAccount signIn(String mobile, Consumer<JsonObject> profile) {
        NewAccount account = loginAs(mobile);
        profile.accept(server.getUser(account.user.id));
        return loginAs(mobile);
    }

    /** The navigation screen with its Mine tab chosen. */
    protected NavigationActivity openMineTab() {
        NavigationActivity navigation = launch(NavigationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class));
        navigation.getJazzyNavGroup().setCheckedIndex(3);
        idleFor(500);
        return navigation;
    }

    /** Clicks the view and starts the activity that the click started. */
    protected <T extends Activity> T clickAndFollow(Activity activity, int viewId, Class<T> expected) {
        return clickAndFollow(activity, activity.findViewById(viewId), expected);
    }

    protected <T extends Activity> T clickAndFollow(Activity activity, View view, Class<T> expected) {
        view.performClick();
        idleFor(100);
        return follow(activity, expected);
    }

    /** Hands the result that a finished activity set back to the one that started it for result. */
    protected void deliverResult(Activity from, Activity started) {
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
                shadowOf(started).getResultIntent());
        idleFor(100);
    }

    protected static String textOf(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /** Answers the gallery pick that the activity started last with a new 400x300 photo. */
    protected void pickFromGallery(Activity activity) throws IOException {
        Intent pick = shadowOf(activity).getNextStartedActivity();
        if (!Intent.ACTION_GET_CONTENT.equals(pick.getAction())) {
            throw new AssertionError("expected a gallery pick but got " + pick);
        }
        File photo = File.createTempFile("photo", ".jpg");
        photo.deleteOnExit();
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idleFor(100);
    }
}
