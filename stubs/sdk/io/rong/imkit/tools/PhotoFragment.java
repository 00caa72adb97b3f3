// Stand-in for the RongCloud IM SDK (io.rong.imkit.tools.PhotoFragment): shows one photo of a
// chat. Local (file/content) photos are shown; remote ones would need a download, which this
// stand-in reports as an error.
package io.rong.imkit.tools;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class PhotoFragment extends Fragment {
    private ImageView mImageView;

    public interface PhotoDownloadListener {
        void onDownloadError();

        void onDownloaded(Uri file);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mImageView = new ImageView(inflater.getContext());
        return mImageView;
    }

    public void initPhoto(Uri uri, Uri thumbnail, PhotoDownloadListener listener) {
        String scheme = uri.getScheme();
        if ("file".equals(scheme) || "content".equals(scheme)) {
            if (mImageView != null) {
                mImageView.setImageURI(uri);
            }
            listener.onDownloaded(uri);
        } else {
            listener.onDownloadError();
        }
    }
}
