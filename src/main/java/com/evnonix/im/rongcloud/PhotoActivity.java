/*
 * Shows a photo with the SDK photo fragment from its layout, taking the photo and thumbnail URIs
 * from the launching intent. initView must run before initData, since initData loads the photo
 * into the fragment that initView finds.
 */
package com.evnonix.im.rongcloud;

import android.net.Uri;
import android.os.Bundle;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;

import io.rong.imkit.tools.PhotoFragment;

public class PhotoActivity extends TTBaseActivity {

    PhotoFragment mPhotoFragment;
    Uri mUri;
    Uri mDownloaded;

    protected void initData() {

        Uri url = getIntent().getParcelableExtra("photo");
        Uri thumbnail = getIntent().getParcelableExtra("thumbnail");
        mUri = url;
        // Without a "photo" URI nothing is loaded; the thumbnail may still be null when passed in.
        if (url != null) {
            mPhotoFragment.initPhoto(url, thumbnail, new PhotoFragment.PhotoDownloadListener() {
                @Override
                public void onDownloadError() {

                }

                @Override
                public void onDownloaded(Uri file) {
                    // Keeps the local file URI of the finished download in a field.
                    mDownloaded = file;
                }
            });
        }
    }

    protected void initView() {

        // Takes the first fragment the manager holds, so the photo fragment from the layout must
        // be the first one added.
        mPhotoFragment = (PhotoFragment) getSupportFragmentManager().getFragments().get(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.de_ac_photo);

        buildTitle(5,
                R.id.title_bar,
                "\u793a\u4f8b\u5e94\u7528",
                null);

        initView();
        initData();
    }

}
