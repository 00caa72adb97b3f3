/*
 * Tests the driver papers screen reached from the Mine tab's profile entry. In the first test, the
 * driving licence, the registration book and the car photo are each chosen from the gallery
 * through their PaperAuditView row and submitted. Each is then uploaded and set to state 1, and
 * the screen opened again shows them under review with no submit button. The second test seeds old
 * papers, rejects the licence with a reason, and checks that submitting is refused until a new
 * licence is chosen. choosePhoto waits for the upload dialog after each pick, and stateOf reads a
 * row's state text.
 */
package com.evnonix.newpage.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.evnonix.R;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.mine.activity.PaperAuditActivity;
import com.evnonix.newpage.mine.activity.UserDatumActivity;
import com.evnonix.newpage.mine.view.PaperAuditView;
import com.evnonix.stub.server.UploadArea;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PaperAuditTest extends MineTestCase {

    @Test
    public void licenceRegistrationAndCarPhotosAreUploadedAndGoToReview() throws Exception {
        // The backend's driver state is set to 1 before the second sign-in.
        NewAccount account = signIn("13800000041", user -> user.getAsJsonObject("driver").addProperty("state", 1));
        UserDatumActivity datum = clickAndFollow(openMineTab(), R.id.ll_mine_info, UserDatumActivity.class);
        PaperAuditActivity papers = clickAndFollow(datum, R.id.ll_datum_licence, PaperAuditActivity.class);

        // The three paper rows are filled one after another; each pick is uploaded behind its own
        // dialog, so choosePhoto waits for each to close.
        for (int id : new int[] {R.id.pav_licence, R.id.pav_book, R.id.pav_car}) {
            choosePhoto(papers, id);
        }
        papers.findViewById(R.id.btn_submit).performClick();
        waitFor(papers::isFinishing);

        JsonObject user = server.getUser(account.user.id);
        JsonObject car = user.getAsJsonObject("car");
        JsonObject driver = user.getAsJsonObject("driver");
        // The driver licence, the car's licence (the registration book row) and the car photo
        // URLs; each one's last path segment must name a non-empty uploaded file.
        for (String url : new String[] {driver.get("license").getAsString(), car.get("license").getAsString(),
                car.get("image").getAsString()}) {
            assertTrue(server.area(UploadArea.class).file(url.replaceAll(".*/", "")).length > 0);
        }
        assertEquals(1, driver.get("license_state").getAsInt());
        assertEquals(1, car.get("license_state").getAsInt());
        assertEquals(1, car.get("image_state").getAsInt());

        // under review: nothing to take or choose, no submit
        PaperAuditActivity reviewing = clickAndFollow(datum, R.id.ll_datum_licence, PaperAuditActivity.class);
        // The row states are filled asynchronously, so the car row is polled until it reads under
        // review.
        waitFor(() -> "审核中".equals(stateOf(reviewing, R.id.pav_car)));
        assertEquals(View.GONE, reviewing.findViewById(R.id.btn_submit).getVisibility());
    }

    @Test
    public void aRejectedPaperMustBeUploadedAgain() throws Exception {
        NewAccount account = signIn("13800000042", user -> {
            user.getAsJsonObject("driver").addProperty("state", 1);
            user.getAsJsonObject("driver").addProperty("license", "http://image-media.example/old-licence");
            user.getAsJsonObject("car").addProperty("license", "http://image-media.example/old-book");
            user.getAsJsonObject("car").addProperty("image", "http://image-media.example/old-car");
        });
        // Order matters: the licence state is set first, the review then rejects it, and the
        // reason is written afterwards so it is the text the papers screen shows; signing in again
        // brings all of it into the app's account.
        server.getUser(account.user.id).getAsJsonObject("driver").addProperty("license_state", 1);
        server.review(account.user.id, false);
        server.getUser(account.user.id).getAsJsonObject("driver").addProperty("license_reason", "照片模糊");
        loginAs("13800000042");

        UserDatumActivity datum = clickAndFollow(openMineTab(), R.id.ll_mine_info, UserDatumActivity.class);
        // The profile screen shows a generic rejection message, while the papers screen shows the
        // specific reason.
        assertEquals("审核未通过", textOf(datum, R.id.tv_paper_reason));
        PaperAuditActivity papers = clickAndFollow(datum, R.id.ll_datum_licence, PaperAuditActivity.class);
        assertEquals("失败原因：照片模糊", textOf(papers, R.id.tv_reason));
        papers.findViewById(R.id.btn_submit).performClick();
        // Submitting with the rejected licence still in place is refused, with a toast asking for
        // the driving licence again.
        assertEquals("请重新上传驾驶证", ShadowToast.getTextOfLatestToast());

        // Only the licence is replaced; the car papers keep their old URLs and submitting now goes
        // through.
        choosePhoto(papers, R.id.pav_licence);
        papers.findViewById(R.id.btn_submit).performClick();
        waitFor(papers::isFinishing);
        assertEquals(1, server.getUser(account.user.id).getAsJsonObject("driver").get("license_state").getAsInt());
    }

    /**
     * Clicks the row's choose view, answers its gallery pick, and waits for the latest dialog (the
     * upload's) to be hidden.
     */
    private void choosePhoto(PaperAuditActivity papers, int paperId) throws Exception {
        papers.findViewById(paperId).findViewById(R.id.tv_choose).performClick();
        pickFromGallery(papers);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The state text lives in tv_state inside the given paper row, so it is looked up within that
     * PaperAuditView.
     */
    private static String stateOf(Activity activity, int paperId) {
        return ((android.widget.TextView) ((PaperAuditView) activity.findViewById(paperId))
                .findViewById(R.id.tv_state)).getText().toString();
    }
}
