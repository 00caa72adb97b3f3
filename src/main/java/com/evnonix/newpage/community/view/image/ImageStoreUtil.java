package com.evnonix.newpage.community.view.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps to files.
 */
public class ImageStoreUtil {

    /**
     * Writes the bitmap to path (PNG for a ".png" name, else JPEG), creating missing folders. With
     * toAlbum the media scanner is told about the file, so it shows in the phone's album.
     */
    public static File storeBitmap(Context context, Bitmap bitmap, String path, boolean toAlbum) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            bitmap.compress(format, 100, out);
        } finally {
            out.close();
        }
        if (toAlbum && context != null) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        return file;
    }
}
