/*
 * Device helpers for dp-to-pixel conversion, showing and hiding the soft keyboard, and a device id
 * kept in a hidden file named .ttycid. saveDeviceId writes the same id to the app files directory,
 * several system directories and each public media directory. getDeviceId reads those places in
 * the same order and returns the first value longer than 10 characters, so a copy at any one
 * location is enough. Reads and writes catch their exceptions, so a missing or failing location is
 * skipped.
 */
package com.evnonix.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evnonix.TTYCApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.http.util.EncodingUtils;

public final class DeviceUtils {
    
    public static int dpToPx(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5, which truncates to 28 instead of 27.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5F);
    }
    
    public static String getDeviceId() {
        // An id of 10 characters or fewer counts as absent, so a short or empty file at one
        // location falls through to the next. If even the last location, DCIM, gives nothing
        // usable, the result is null.
        String deviceId = null;
        deviceId = readDeviceIdFile(TTYCApplication.getInstance().getFilesDir());
        if(deviceId == null || deviceId.length() <= 10){
            deviceId = readDeviceIdFile(Environment.getExternalStorageDirectory());
            if(deviceId == null || deviceId.length() <= 10){
                deviceId = readDeviceIdFile(Environment.getRootDirectory());
                if(deviceId == null || deviceId.length() <= 10){
                    deviceId = readDeviceIdFile(Environment.getDataDirectory());
                    if(deviceId == null || deviceId.length() <= 10){
                        deviceId = readDeviceIdFile(Environment.getDownloadCacheDirectory());
                        if(deviceId == null || deviceId.length() <= 10){
                            deviceId = readDeviceIdFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC));
                            if(deviceId == null || deviceId.length() <= 10){
                                deviceId = readDeviceIdFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PODCASTS));
                                if(deviceId == null || deviceId.length() <= 10){
                                    deviceId = readDeviceIdFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES));
                                    if(deviceId == null || deviceId.length() <= 10){
                                        deviceId = readDeviceIdFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS));
                                        if(deviceId == null || deviceId.length() <= 10){
                                            deviceId = readDeviceIdFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS));
                                            if(deviceId == null || deviceId.length() <= 10){
                                                deviceId = readDeviceIdFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
                                                if(deviceId == null || deviceId.length() <= 10){
                                                    deviceId = readDeviceIdFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES));
                                                    if(deviceId == null || deviceId.length() <= 10){
                                                        deviceId = readDeviceIdFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
                                                        if(deviceId == null || deviceId.length() <= 10){
                                                            deviceId = readDeviceIdFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
                                                            if(deviceId == null || deviceId.length() <= 10){
                                                                // Discards a short value read from DCIM so callers
                                                                // only ever see null or an id longer than 10
                                                                // characters.
                                                                deviceId = null;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return deviceId;
    }
    
    private static String readDeviceIdFile(File dirFile) {
        String deviceId = null;
        try {
            // A null directory throws here, inside the try, and is caught, so that location yields
            // null.
            String filePath = dirFile.getAbsolutePath() + "/.ttycid";
            File f = new File(filePath);
            if (f.exists()) {
                FileInputStream in = new FileInputStream(f);
                int length;
                byte[] buffer;
                int size;
                try {
                    // available() is taken as the file size, and the content is accepted only if a
                    // single read filled the whole buffer. An empty file or a short read returns
                    // null.
                    length = in.available();
                    buffer = new byte[length];
                    size = in.read(buffer);
                } finally {
                    // The stream is closed before the length check, so it is released on both
                    // success and failure.
                    in.close();
                }

                if (length != 0 && length == size) {
                    // Bytes are decoded as UTF-8 with no trimming, so any trailing whitespace in
                    // the file becomes part of the id and counts toward its length.
                    String code = EncodingUtils.getString(buffer, "UTF-8");
                    deviceId = code;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return deviceId;
    }
    
    public static void hideKeyboard(Activity activity) {
        // getCurrentFocus returns null when no view has focus, and the overload below then does
        // nothing.
        View view = activity.getCurrentFocus();
        hideKeyboard(activity, view);
    }
    
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both the view and its window token must be non-null; a view not attached to a window has
        // no token, and the call is skipped.
        if (view != null) {
            IBinder binder = view.getWindowToken();
            if (binder != null) {
                imm.hideSoftInputFromWindow(binder, 0);
            }
        }
    }
    
    public static void showKeyboard(Context context, EditText edit) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
    
    private static void writeDeviceIdFile(File dirFile, String deviceId) {
        try {
            // Skips a directory that is null or does not exist rather than creating it. An
            // existing file is truncated and overwritten.
            if (dirFile != null && dirFile.exists()) {
                String filePath = dirFile.getAbsolutePath() + "/.ttycid";
                File f = new File(filePath);
                FileOutputStream out = new FileOutputStream(f);
                try {
                    byte[] buffer = EncodingUtils.getBytes(deviceId, "UTF-8");

                    out.write(buffer);
                } finally {
                    out.close();
                }
            }
        } catch (Exception e) {
            // A failure, such as a directory that is not writable, is only printed, and the caller
            // moves on to the next location.
            e.printStackTrace();
        }
    }
    
    public static void saveDeviceId(String deviceId) {
        // Writes in the same order that getDeviceId reads. Each call handles its own errors, so
        // one failed location never stops the rest.
        writeDeviceIdFile(TTYCApplication.getInstance().getFilesDir(), deviceId);
        writeDeviceIdFile(Environment.getExternalStorageDirectory(), deviceId);
        writeDeviceIdFile(Environment.getRootDirectory(), deviceId);
        writeDeviceIdFile(Environment.getDataDirectory(), deviceId);
        writeDeviceIdFile(Environment.getDownloadCacheDirectory(), deviceId);
        
        writeDeviceIdFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), deviceId);
        writeDeviceIdFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PODCASTS), deviceId);
        writeDeviceIdFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), deviceId);
        writeDeviceIdFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS), deviceId);
        writeDeviceIdFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS), deviceId);
        writeDeviceIdFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), deviceId);
        writeDeviceIdFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), deviceId);
        writeDeviceIdFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), deviceId);
        writeDeviceIdFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), deviceId);
    }
    
}
