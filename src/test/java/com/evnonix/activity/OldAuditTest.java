package com.evnonix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.evnonix.AppTestCase;
import com.evnonix.R;
import com.evnonix.fragment.CarAuditCheckingFragment;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.page.activity.ImagePreviewActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

/** The driver's audits in the older screens: car photos through the preview screen, then review. */
public class OldAuditTest extends AppTestCase {

    @Test
    public void carPhotosPickedThroughThePreviewGoToReview() {
        NewAccount account = loginAs("13800000001");
        UserCarAuditActivity audit = launch(UserCarAuditActivity.class, null);
        waitFor(() -> audit.getSupportFragmentManager().findFragmentByTag("audit") != null);

        int[] sides = {R.id.aduit_left_img, R.id.aduit_right_img};
        for (int side = 0; side < 2; side++) {
            audit.findViewById(sides[side]).performClick();
            Intent preview = shadowOf(audit).getNextStartedActivityForResult().intent;
            assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
            assertEquals(side, preview.getIntExtra("isfromcar", -1));
            // what the preview answers once its upload is done: the picture's address
            shadowOf(audit).receiveResult(preview, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("http://image-media.example/car" + side + ".jpg")));
        }
        audit.findViewById(R.id.btn_car_audit).performClick();

        waitFor(() -> audit.getSupportFragmentManager().findFragmentByTag("auditchecking") != null);
        assertTrue(audit.getSupportFragmentManager().findFragmentByTag("auditchecking") instanceof CarAuditCheckingFragment);
        JsonObject car = server.getUser(account.user.id).getAsJsonObject("car");
        assertEquals(1, car.get("image_state").getAsInt());
        assertEquals("http://image-media.example/car1.jpg",
                car.getAsJsonArray("images").get(1).getAsJsonObject().get("url").getAsString());
    }
}
