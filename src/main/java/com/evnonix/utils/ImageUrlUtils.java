package com.evnonix.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

/**
 * Sized image URLs and rounded bitmaps. Images live on Qiniu (see QiniuPutAction), whose image
 * service scales on request: "url?imageView2/1/w/W/h/H" gives a W×H centre crop. A URL that
 * already has a query is returned unchanged.
 */
public final class ImageUrlUtils {

    public static String getImageUrl(String url, int width, int height) {
        if (TextUtils.isEmpty(url) || url.contains("?")) {
            return url;
        }
        return url + "?imageView2/1/w/" + width + "/h/" + height;
    }

    /**
     * The original image.
     */
    public static String getImageUrl(String url) {
        return url;
    }

    public static String buildUrl(String url, int width, int height) {
        return getImageUrl(url, width, height);
    }

    public static String getThumbnailUrl(String url, int width, int height) {
        return getImageUrl(url, width, height);
    }

    public static String getResizedUrl(String url, int width, int height) {
        return getImageUrl(url, width, height);
    }

    public static String getScaledUrl(String url, int width, int height) {
        return getImageUrl(url, width, height);
    }

    public static String getSizedUrl(String url, int width, int height) {
        return getImageUrl(url, width, height);
    }

    public static String getSizedImageUrl(String url, int width, int height) {
        return getImageUrl(url, width, height);
    }

    public static String resize(String url, int width, int height) {
        return getImageUrl(url, width, height);
    }

    public static String resizeUrl(String url, int width, int height) {
        return getImageUrl(url, width, height);
    }

    /**
     * A copy of the bitmap with its corners rounded to the given radius in pixels.
     */
    public static Bitmap roundCorners(Bitmap bitmap, float radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    public static Bitmap getRoundCornerBitmap(Bitmap bitmap, float radius) {
        return roundCorners(bitmap, radius);
    }

    public static Bitmap toRoundBitmap(Bitmap bitmap, float radius) {
        return roundCorners(bitmap, radius);
    }

    /**
     * Match-card photos: corners rounded by a twentieth of the shorter side.
     */
    public static Bitmap processBitmap(Bitmap bitmap) {
        return roundCorners(bitmap, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 20f);
    }
}
