/*
 * Checks writing a post with photos. addPhoto walks the image sheet: it opens it, starts a content
 * picker, feeds back a generated JPEG and waits for the sheet to close. The test adds a landscape
 * and a portrait photo and deletes the first in the preview. It leaves with a saved draft, reopens
 * it and sends it. Finally it checks that the stored post points at the media host, that the file
 * exists in the upload area, and that the surviving photo is portrait.
 */
package com.evnonix.newpage.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evnonix.R;
import com.evnonix.newpage.community.activity.HomeFeedListActivity;
import com.evnonix.newpage.community.activity.ImageDetailScanActivity;
import com.evnonix.newpage.community.activity.NewsImagePreviewActivity;
import com.evnonix.newpage.community.activity.SubmitNewsActivity;
import com.evnonix.stub.server.MediaArea;
import com.evnonix.stub.server.UploadArea;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SubmitNewsTest extends CommunityTestCase {

    /** A photo in the album: a JPEG file of the given size. */
    private static Uri photo(Activity activity, String name, int width, int height) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return Uri.fromFile(file);
    }

    /** Picks a photo from the album through the image sheet; it is uploaded and comes back. */
    private void addPhoto(SubmitNewsActivity submit, Uri photo) {
        int before = grid(submit).getChildCount();
        // With only the add tile in the grid (1 child), the small add button is the one shown;
        // once photos exist the other add button is used.
        submit.findViewById(before == 1 ? R.id.small_add_img : R.id.add_img).performClick();
        NewsImagePreviewActivity sheet = open(submit, NewsImagePreviewActivity.class);
        sheet.findViewById(R.id.select_photo).performClick();
        Intent pick = shadowOf(sheet).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // receiveResult delivers the file URI to the sheet as if the picker had returned it.
        shadowOf(sheet).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        waitFor(sheet::isFinishing);
        back(sheet, submit);
    }

    private static ViewGroup grid(SubmitNewsActivity submit) {
        return (ViewGroup) submit.findViewById(R.id.news_imgs_view);
    }

    /**
     * Clicks the button with that text in the most recently shown dialog.
     */
    private static void answer(String button) {
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
    }

    @Test
    public void newPostWithUploadedPhotosPreviewedDeletedAndKeptAsDraft() throws Exception {
        loginAs(ME);
        HomeFeedListActivity feed = openGroup(0);
        feed.findViewById(R.id.btn_sns_home_new_feed).performClick();
        SubmitNewsActivity submit = open(feed, SubmitNewsActivity.class);

        addPhoto(submit, photo(submit, "a.jpg", 400, 300));
        addPhoto(submit, photo(submit, "b.jpg", 300, 400));
        // 3 children: two photos plus the add tile.
        assertEquals(3, grid(submit).getChildCount());
        grid(submit).getChildAt(0).performClick();
        ImageDetailScanActivity scan = open(submit, ImageDetailScanActivity.class);
        // The title reads position/total, so deleting one of two photos turns 1/2 into 1/1, and
        // the grid drops to one photo plus the add tile.
        assertEquals("1/2", scan.getTitle().toString());
        scan.getToolbarWrapper().getRightButton().performClick();
        answer("删除");
        assertEquals("1/1", scan.getTitle().toString());
        scan.finish();
        back(scan, submit);
        assertEquals(2, grid(submit).getChildCount());

        // leaving keeps a draft, which the next visit shows again
        ((EditText) submit.findViewById(R.id.content_text)).setText("夜景");
        // The back key raises the leave prompt; answering 存 keeps text and photos as a draft.
        submit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        answer("存");
        back(submit, feed);
        feed.findViewById(R.id.btn_sns_home_new_feed).performClick();
        submit = open(feed, SubmitNewsActivity.class);
        assertEquals("夜景", ((EditText) submit.findViewById(R.id.content_text)).getText().toString());
        assertEquals(2, grid(submit).getChildCount());

        submit.getToolbarWrapper().getRightButton().performClick();
        // submit is reassigned above, so it cannot be used in a lambda; sent is the effectively
        // final copy that waitFor needs.
        SubmitNewsActivity sent = submit;
        waitFor(sent::isFinishing);
        back(submit, feed);
        assertTrue(texts(row(feed.getListView(), 1)).contains("夜景"));
        // Reads the post that the stub stored under id 1000.
        JsonObject image = community().news(1000).getAsJsonArray("images").get(0).getAsJsonObject();
        String src = image.get("src").getAsString();
        assertTrue(src, src.startsWith("http://" + MediaArea.IMAGE_HOST + "/"));
        // The file name after the last slash of src must exist in the upload area, which shows the
        // photo was uploaded and not just linked.
        byte[] stored = server.area(UploadArea.class).file(src.substring(src.lastIndexOf('/') + 1));
        assertNotNull(stored);
        // The photo at index 0 (a.jpg, 400x300) was deleted, so the kept image is b.jpg at
        // 300x400, which makes w smaller than h.
        assertTrue(image.get("w").getAsInt() < image.get("h").getAsInt());
    }
}
