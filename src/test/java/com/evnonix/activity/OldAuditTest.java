/*
 * Drives the older car-audit screen through a full submit-then-refuse cycle, then checks two
 * smaller screen states. The first test picks a photo for each side through the image preview
 * screen, submits, and checks the server's car record and uploaded file; after a refused review it
 * checks the failed screen's labels and their top-to-bottom order. The second test puts two stored
 * images on the server's car record before the screen opens and expects both slots to show the
 * loaded bitmap. The third only checks that the papers screen lays out both photo slots.
 */
package com.evnonix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnonix.AppTestCase;
import com.evnonix.R;
import com.evnonix.fragment.CarAuditCheckingFragment;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.page.activity.ImagePreviewActivity;
import com.evnonix.stub.server.MediaArea;
import com.evnonix.stub.server.UploadArea;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import javax.imageio.ImageIO;

import org.junit.Test;

/** The driver's audits in the older screens: car photos through the preview screen, then review. */
public class OldAuditTest extends AppTestCase {

    @Test
    public void carPhotosPickedThroughThePreviewGoToReview() throws Exception {
        NewAccount account = loginAs("13800000001");
        UserCarAuditActivity audit = launch(UserCarAuditActivity.class, null);
        // The side image views belong to the "audit" fragment, so nothing is clicked until that
        // fragment is attached.
        waitFor(() -> audit.getSupportFragmentManager().findFragmentByTag("audit") != null);

        // Index 0 is the left slot and 1 the right, and the check on the next lines requires the
        // "isfromcar" extra to carry that same index.
        int[] sides = {R.id.aduit_left_img, R.id.aduit_right_img};
        String[] uploaded = new String[2];
        for (int side = 0; side < 2; side++) {
            audit.findViewById(sides[side]).performClick();
            // The request intent is kept because the audit screen's result must be delivered under
            // this same request at the end of the loop.
            Intent open = shadowOf(audit).getNextStartedActivityForResult().intent;
            assertEquals(side, open.getIntExtra("isfromcar", -1));
            ImagePreviewActivity preview = launch(ImagePreviewActivity.class, open);
            preview.findViewById(R.id.select_photo).performClick();
            Intent pick = shadowOf(preview).getNextStartedActivity();
            // A real 400x300 JPEG written to a temp file, so the preview receives a decodable
            // image through a file Uri rather than an empty file.
            File photo = File.createTempFile("car", ".jpg");
            photo.deleteOnExit();
            ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", photo);
            shadowOf(preview).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            waitFor(preview::isFinishing);
            // The Uri the preview returns is taken as the uploaded URL; the entry for side 1 is
            // later compared with the server's stored image url.
            uploaded[side] = shadowOf(preview).getResultIntent().getData().toString();
            // Passes the preview's result code and data back to the audit screen, as the system
            // would when the preview finishes.
            shadowOf(audit).receiveResult(open, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        }
        audit.findViewById(R.id.btn_car_audit).performClick();

        waitFor(() -> audit.getSupportFragmentManager().findFragmentByTag("auditchecking") != null);
        assertTrue(audit.getSupportFragmentManager().findFragmentByTag("auditchecking") instanceof CarAuditCheckingFragment);
        JsonObject car = server.getUser(account.user.id).getAsJsonObject("car");
        // A submitted audit leaves image_state at 1 on the server's car record.
        assertEquals(1, car.get("image_state").getAsInt());
        assertEquals(uploaded[1], car.getAsJsonArray("images").get(1).getAsJsonObject().get("url").getAsString());
        assertTrue(server.area(UploadArea.class).file(uploaded[1].replaceAll(".*/", "")).length > 0);

        // refused, the photos are asked for again: each label names its photo and stands above it
        server.review(account.user.id, false);
        // A fresh launch after the refusal opens the "auditfailed" fragment instead of "audit".
        UserCarAuditActivity refused = launch(UserCarAuditActivity.class, null);
        waitFor(() -> refused.getSupportFragmentManager().findFragmentByTag("auditfailed") != null);
        // Idles in 100 ms steps until the last image has a laid-out height; before layout every
        // top and bottom reads 0 and the order check would prove nothing.
        waitFor(() -> {
            idleFor(100);
            return refused.findViewById(R.id.drivebook_image).getHeight() > 0;
        });
        // Expected top-to-bottom order: label, image, label, image.
        int[] column = {R.id.licence_tv, R.id.licence_image, R.id.drivebook_tv, R.id.drivebook_image};
        assertEquals("爱车45度照", ((TextView) refused.findViewById(column[0])).getText().toString());
        assertEquals("爱车正面照", ((TextView) refused.findViewById(column[2])).getText().toString());
        // Three comparisons (i = 1 to 3), each requiring a view's bottom to be at or above the
        // next view's top.
        for (int i = 1; i < column.length; i++) {
            assertTrue(refused.findViewById(column[i - 1]).getBottom() <= refused.findViewById(column[i]).getTop());
        }
    }

    @Test
    public void storedCarPhotosAreShownWhenTheScreenOpens() throws Exception {
        NewAccount account = loginAs("13800000003");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // One 400x300 JPEG is built in memory and stored twice, once under each side key; store
        // returns the url put in each image entry.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        JsonArray images = new JsonArray();
        for (String key : new String[]{"car-left", "car-right"}) {
            JsonObject image = new JsonObject();
            image.addProperty("url", server.area(MediaArea.class).store(key, jpeg.toByteArray()));
            images.add(image);
        }
        // The "car" object from server.getUser is edited in place to hold both images with
        // image_state 0 before the screen opens.
        JsonObject car = server.getUser(account.user.id).getAsJsonObject("car");
        car.add("images", images);
        car.addProperty("image_state", 0);

        UserCarAuditActivity audit = launch(UserCarAuditActivity.class, null);
        waitFor(() -> audit.getSupportFragmentManager().findFragmentByTag("audit") != null);
        for (int side : new int[]{R.id.aduit_left_img, R.id.aduit_right_img}) {
            waitFor(() -> {
                idleFor(100);
                Drawable shown = ((ImageView) audit.findViewById(side)).getDrawable();
                // The slot passes only once it holds a BitmapDrawable 800 pixels wide, twice the
                // 400-pixel source.
                return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == 800;
            });
        }
    }

    @Test
    public void thePapersScreenShowsBothPhotoSlotsToTap() {
        loginAs("13800000002");
        UserPaperAuditActivity papers = launch(UserPaperAuditActivity.class, null);
        // the layout pass runs on the frame clock
        waitFor(() -> {
            idleFor(100);
            // The slot is null-checked because findViewById can return null before the view
            // exists.
            android.view.View slot = papers.findViewById(R.id.aduit_right_img);
            return slot != null && slot.getHeight() > 0;
        });
        // The left slot is checked only after the right slot has a height, since both belong to
        // the same layout pass.
        assertTrue(papers.findViewById(R.id.aduit_left_img).getHeight() > 0);
    }
}
