/*
 * Downloads an APK from a URL on a background thread into a fixed folder on external storage while
 * a modal progress dialog is shown, then asks the system to open the saved file as a package
 * archive. onPreExecute builds the dialog and keeps its ProgressBar. doInBackground runs
 * downloadApk, which streams the response to disk and publishes a percentage string per buffer
 * read; onProgressUpdate moves the bar to that value. onPostExecute dismisses the dialog and fires
 * the view intent only when downloadApk returned a path.
 */
package com.evnonix.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.Gravity;
import android.view.Window;
import android.widget.ProgressBar;

import com.evnonix.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ApkDownloadTask extends AsyncTask {

    /**
     * Base directory for both the file written in downloadApk and the file URI built in
     * onPostExecute, so the intent opens the same ttyc.apk that was written.
     */
    private File storageDir = Environment.getExternalStorageDirectory();

    Activity activity;
    String url;

    public ApkDownloadTask(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            // A null result means downloadApk caught an exception, so no install screen opens; the
            // dialog has already been dismissed above, so it does not stay on screen after a
            // failed download.
            if (result == null) {
                return;
            }

            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);// 设置动作
            intent.setDataAndType(Uri.parse("file://" + storageDir + "/ttycupdate/" + "ttyc.apk"),
                    "application/vnd.android.package-archive");
            activity.startActivity(intent);

        } catch (ActivityNotFoundException e) {

        }
    }

    private ProgressBar progressBar;

    private String downloadApk() {

        try {
            URL url = new URL(this.url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("GET");
            conn.setDoOutput(false);

            conn.connect();
            // Used only as the denominator of the percentage published for each chunk below.
            int fileLength = conn.getContentLength();

            String path = Environment.getExternalStorageDirectory() + "/ttycupdate/";
            File file = new File(path);
            if (!file.exists()) {
                // mkdirs also creates any missing parent folders, so the folder exists before the
                // FileOutputStream opens the file inside it.
                file.mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(new File(storageDir + "/ttycupdate/",
                    "ttyc.apk"));
            InputStream is = null;
            try {
                is = conn.getInputStream();

                byte buf[] = new byte[1024];
                int numread;
                long total = 0;
                // Each chunk publishes total*100/fileLength as a string before writing it; e.g.
                // 51200 of 204800 bytes gives "25", which onProgressUpdate parses back into an
                // int.
                while ((numread = is.read(buf)) != -1) {
                    total += numread;
                    // publishProgress() 这个方法会回调onProgressUpdate()
                    this.publishProgress(new String[]{"" + (int) (total * 100 / fileLength)});
                    fos.write(buf, 0, numread);
                }
            } finally {
                // The nested finally closes the output file even when closing the input stream
                // throws.
                try {
                    if (is != null) {
                        is.close();
                    }
                } finally {
                    fos.close();
                }
            }
            // The returned path only signals success to onPostExecute, which checks it for null
            // and builds its own URI from storageDir.
            return path + "ttyc.apk";

        } catch (Exception e) {
            // Any failure (bad URL, connection error, unwritable storage) becomes null, which
            // onPostExecute treats as nothing to install.
            return null;
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Runs on the AsyncTask worker thread; params are ignored because the URL comes from the
        // constructor.
        return downloadApk();
    }

    /**
     * 下载进度对话框
     */
    private AlertDialog dialog;

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // The custom layout is set on the window after show(), because an AlertDialog installs its
        // own content when first shown and would replace a layout set earlier.
        dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.view_down_load);
        window.setGravity(Gravity.CENTER);

        // Must be looked up here, before any onProgressUpdate call, which uses progressBar without
        // a null check; the max of 100 matches the percentage scale published in downloadApk.
        progressBar = (ProgressBar) dialog.getWindow().findViewById(R.id.progress);

        progressBar.setMax(100);
        dialog.setCancelable(false);// 不能按back取消
        dialog.setCanceledOnTouchOutside(false);// 触摸对话框以外的地方不取消对话框
    }

    @Override
    protected final void onProgressUpdate(Object[] progress) {
        // Each progress value is the one-element String array published in downloadApk, so index 0
        // holds the percentage text.
        String[] pp = (String[]) progress;
        progressBar.setProgress(Integer.parseInt(pp[0]));
    }
}
