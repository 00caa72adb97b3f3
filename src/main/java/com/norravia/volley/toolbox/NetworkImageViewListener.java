package com.norravia.volley.toolbox;

import com.norravia.volley.VolleyError;
import com.norravia.volley.toolbox.ImageLoader.ImageContainer;
import com.norravia.volley.toolbox.ImageLoader.ImageListener;

class NetworkImageViewListener implements ImageListener {

    final NetworkImageView networkImageView;
    private final boolean isInLayoutPass;

    NetworkImageViewListener(NetworkImageView networkImageView, boolean isInLayoutPass) {
        this.networkImageView = networkImageView;
        this.isInLayoutPass = isInLayoutPass;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // An id of 0 means no error image is set, so the current image stays.
        if (this.networkImageView.mErrorImageId != 0) {
            this.networkImageView.setImageResource(this.networkImageView.mErrorImageId);
        }
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        // An immediate response during a layout pass is posted for later, so the image is not set
        // inside layout.
        if (isImmediate && this.isInLayoutPass) {
            this.networkImageView.post(new NetworkImageViewResponseRunnable(this, response));
        } else if (response.getBitmap() != null) {
            this.networkImageView.setImageBitmap(response.getBitmap());
        } else if (this.networkImageView.mDefaultImageId != 0) {
            this.networkImageView.setImageResource(this.networkImageView.mDefaultImageId);
        }
    }
}
