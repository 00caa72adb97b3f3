/*
 * Exercises the head photo flow end to end: the photo is picked from the gallery, cropped,
 * uploaded into the backend's upload area and put under review, and the Mine tab and photo screen
 * then show that review state. Two tests check that the save answer and a failed upload key
 * request are handled on the main thread. Two more seed a photo already under review on the
 * backend and then reject or approve it. cropAPickedPhotoAs chains the shared steps: sign in, open
 * the Mine tab, open the photo screen, and answer its gallery pick into the cropper.
 */
package com.evnonix.newpage.mine;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.evnonix.R;
import com.evnonix.newpage.account.AccountHelper;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.navigation.activity.NavigationActivity;
import com.evnonix.page.activity.PhotoCropActivity;
import com.evnonix.page.activity.PhotoStateActivity;
import com.evnonix.stub.server.UploadArea;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AvatarTest extends MineTestCase {

    @Test
    public void headPhotoIsPickedCroppedUploadedAndGoesToReview() throws Exception {
        NewAccount account = loginAs("13800000031");
        NavigationActivity navigation = openMineTab();
        // clickAndFollow clicks the photo on the Mine tab and opens the PhotoStateActivity that
        // the click started; with no photo yet, the "photo less" block is the one shown.
        PhotoStateActivity state = clickAndFollow(navigation, R.id.dcpv_mine_photo, PhotoStateActivity.class);
        assertEquals(View.VISIBLE, state.findViewById(R.id.ll_photo_less).getVisibility());

        // select_photo starts a gallery pick, pickFromGallery answers it with a new 400x300 JPEG,
        // and the state screen then starts the cropper, which follow opens.
        state.findViewById(R.id.select_photo).performClick();
        pickFromGallery(state);
        PhotoCropActivity crop = follow(state, PhotoCropActivity.class);
        crop.findViewById(R.id.photo_crop_sure).performClick();
        // The upload and the save run asynchronously; the cropper finishing marks the save answer
        // as handled, so the backend is only read after it.
        waitFor(crop::isFinishing);

        JsonObject user = server.getUser(account.user.id);
        // The backend records state 1 for the new photo; the screens opened below show this as
        // under review.
        assertEquals(1, user.get("headimg_state").getAsInt());
        String url = user.get("headimg_checking").getAsString();
        assertEquals(url, AccountManager.getInstance().getAccount().user.headimg_checking);
        assertEquals(true, server.area(UploadArea.class).file(url.replaceAll(".*/", "")).length > 0);

        // the Mine tab covers the photo and its screen says it is under review
        NavigationActivity again = openMineTab();
        // Opening the tab again rebuilds it from the account, which now holds a checking photo, so
        // the cover shows again.
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_mine_cover).getVisibility());
        PhotoStateActivity reviewing = clickAndFollow(again, R.id.dcpv_mine_photo, PhotoStateActivity.class);
        // The reason text is filled after an asynchronous fetch, so the test waits for it before
        // comparing the under-review message.
        waitFor(() -> reviewing.findViewById(R.id.tv_reason).getVisibility() == View.VISIBLE);
        assertEquals("头像审核中，不要着急哦！", textOf(reviewing, R.id.tv_reason));
        assertEquals(View.GONE, reviewing.findViewById(R.id.ll_photo).getVisibility());
    }

    @Test
    public void theHeadPhotoSavesAnswerIsHandledOnTheMainThread() throws Exception {
        PhotoCropActivity crop = cropAPickedPhotoAs("13800000034");
        // the answer updates the account, finishes the screen and hides its dialog: UI work
        List<Thread> updatedOn = new CopyOnWriteArrayList<>();
        AccountManager.AccountManagerListener listener = new AccountManager.AccountManagerListener() {
            public void onLogin(NewAccount account) {
            }

            public void onLogout() {
            }

            public void onUpdate(NewAccount account) {
                updatedOn.add(Thread.currentThread());
            }
        };
        AccountManager.getInstance().addListener(listener);
        crop.findViewById(R.id.photo_crop_sure).performClick();
        waitFor(crop::isFinishing);
        // AccountManager is a singleton, so the listener is removed before asserting, so it cannot
        // record updates from later tests.
        AccountManager.getInstance().removeListener(listener);
        // Exactly one update, made on the main looper's thread; an update from a worker thread, or
        // a second update, fails this.
        assertEquals(Collections.singletonList(Looper.getMainLooper().getThread()), updatedOn);
    }

    @Test
    public void aFailedUploadKeyRequestIsShownOnTheMainThread() throws Exception {
        PhotoCropActivity crop = cropAPickedPhotoAs("13800000035");
        // the backend cannot be reached: the upload key request fails, the dialog goes and a toast says so
        server.stop();
        crop.findViewById(R.id.photo_crop_sure).performClick();
        // The loading dialog is taken right after the click, while it is the latest one, so the
        // wait can follow that same dialog until it is hidden.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    /** Signs in, opens the head photo screen from the Mine tab and picks a photo into the cropper. */
    private PhotoCropActivity cropAPickedPhotoAs(String phone) throws Exception {
        loginAs(phone);
        PhotoStateActivity state = clickAndFollow(openMineTab(), R.id.dcpv_mine_photo, PhotoStateActivity.class);
        state.findViewById(R.id.select_photo).performClick();
        pickFromGallery(state);
        return follow(state, PhotoCropActivity.class);
    }

    @Test
    public void aRejectedHeadPhotoShowsTheReasonAndCanBeReplaced() {
        // signIn writes a checking photo with state 1 into the backend's copy of the user, then
        // signs in again so the app's account carries it.
        NewAccount account = signIn("13800000032", user -> {
            user.addProperty("headimg_checking", "http://image-media.example/first");
            user.addProperty("headimg_state", 1);
        });
        // Rejecting here makes the backend hold a failure reason, which the photo screen fetches
        // when it opens.
        server.review(account.user.id, false);
        PhotoStateActivity state = clickAndFollow(openMineTab(), R.id.dcpv_mine_photo, PhotoStateActivity.class);
        // Waiting for the prefix first lets the asynchronous fetch land; the exact reason is then
        // compared.
        waitFor(() -> textOf(state, R.id.tv_reason).startsWith("审核失败原因"));
        assertEquals("审核失败原因：审核未通过", textOf(state, R.id.tv_reason));
        // After a rejection the photo block is shown again, so a new photo can be chosen.
        assertEquals(View.VISIBLE, state.findViewById(R.id.ll_photo).getVisibility());
    }

    @Test
    public void anApprovedHeadPhotoDropsTheReviewMessageWhenItsScreenComesBack() {
        NewAccount account = signIn("13800000033", user -> {
            user.addProperty("headimg_checking", "http://image-media.example/first");
            user.addProperty("headimg_state", 1);
        });
        // The activity is built through a controller rather than launched, so the test can drive
        // pause and resume itself.
        ActivityController<PhotoStateActivity> state = Robolectric.buildActivity(PhotoStateActivity.class).setup();
        waitFor(() -> state.get().findViewById(R.id.tv_reason).getVisibility() == View.VISIBLE);
        server.review(account.user.id, true);
        // Resuming makes the screen read the state again; the approval done while paused should
        // give image state 2 and hide the review message.
        state.pause().resume();
        waitFor(() -> AccountHelper.getInstance().getImageState() == 2);
        assertEquals(View.GONE, state.get().findViewById(R.id.tv_reason).getVisibility());
        assertEquals(View.VISIBLE, state.get().findViewById(R.id.ll_photo).getVisibility());
    }
}
