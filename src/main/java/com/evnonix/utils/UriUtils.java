/*
 * Turns a uri into a file path: a file uri gives its path directly, a content uri is asked for the
 * media DATA column through the content resolver, and any other scheme gives null.
 */
package com.evnonix.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public final class UriUtils {

    /**
     * The file path behind a file:// or a media content:// uri, or null when there is none.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        // A null cursor means the provider gave no answer; an empty result also gives null,
        // otherwise the first row's one column is the path.
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // Closed in finally, so the cursor is released whether getString returns or throws.
            cursor.close();
        }
    }
}
