/*
 * Checks the image viewer of a post with two photos. uploaded stores a real JPEG in the stub media
 * area and returns the image object a post carries. The test opens the viewer from the feed and
 * moves to the second page. It checks the page indicator, then saves that page's photo through the
 * long-press menu and counts files in the app's directory.
 */
package com.evnonix.newpage.community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.widget.LinearLayout;

import com.evnonix.R;
import com.evnonix.newpage.community.activity.HomeFeedListActivity;
import com.evnonix.newpage.community.activity.ShowImagesActivity;
import com.evnonix.newpage.community.fragment.ScanImageFragment;
import com.evnonix.newpage.community.view.image.HackyViewPager;
import com.evnonix.newpage.community.view.image.PhotoView;
import com.evnonix.stub.server.MediaArea;
import com.evnonix.utils.FileUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ShowImagesTest extends CommunityTestCase {

    /** An uploaded photo on the media host, as a post carries it. */
    private JsonObject uploaded(String key) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        JsonObject image = new JsonObject();
        image.addProperty("src", server.area(MediaArea.class).store(key, jpeg.toByteArray()));
        image.addProperty("w", 400);
        image.addProperty("h", 300);
        return image;
    }

    @Test
    public void imagesOfAPostArePagedAndOneIsSavedToTheAlbum() {
        JsonArray images = new JsonArray();
        images.add(uploaded("river"));
        images.add(uploaded("bridge"));
        // User 503 posts both images in group 1; the post is row 1 because the pinned notice is
        // row 0.
        community().addNews(503, 1, "傍晚的河边", images);
        loginAs(ME);

        HomeFeedListActivity feed = openGroup(0);
        row(feed.getListView(), 1).findViewById(R.id.iv_sns_feed_content_image1).performClick();
        ShowImagesActivity show = open(feed, ShowImagesActivity.class);
        HackyViewPager pager = (HackyViewPager) show.findViewById(R.id.image_detail_viewpager);
        assertEquals(2, pager.getAdapter().getCount());

        pager.setCurrentItem(1);
        LinearLayout points = (LinearLayout) show.findViewById(R.id.point_linear);
        // After moving to page 1, the second indicator point must use the filled drawable.
        assertEquals(R.drawable.banner_point_fill, shadowOf(points.getChildAt(1).getBackground()).getCreatedFromResId());

        // instantiateItem returns the fragment for page 1, which gives access to its PhotoView.
        ScanImageFragment page = (ScanImageFragment) pager.getAdapter().instantiateItem(pager, 1);
        PhotoView photo = (PhotoView) page.getView().findViewById(R.id.img_detail);
        // The image loads asynchronously, so the test waits with the clock-driven wait until the
        // view has a drawable.
        waitWithClock(() -> photo.getDrawable() != null);
        // The file count before saving is the baseline; the save must add exactly one file to that
        // directory.
        File[] before = new File(FileUtils.getTTYCDir()).listFiles();
        photo.performLongClick();
        // Item 0 of the long-press menu is the save action that raises the toast.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("已保存图片到本地相册", lastToast());
        assertEquals(before.length + 1, new File(FileUtils.getTTYCDir()).listFiles().length);
    }
}
