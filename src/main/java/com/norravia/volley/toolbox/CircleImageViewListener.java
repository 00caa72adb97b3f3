package com.norravia.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norravia.volley.VolleyError;
import com.norravia.volley.toolbox.ImageLoader.ImageContainer;
import com.norravia.volley.toolbox.ImageLoader.ImageListener;

class CircleImageViewListener implements ImageListener {

    final CircleImageView circleImageView;
    private final boolean isInLayoutPass;

    CircleImageViewListener(CircleImageView circleImageView, boolean isInLayoutPass) {
        this.circleImageView = circleImageView;
        this.isInLayoutPass = isInLayoutPass;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // An id of 0 means no error image is set, and the view keeps whatever it already shows.
        if (this.circleImageView.mErrorImageId != 0) {
            if(this.circleImageView.isRound) {
                // Round mode decodes the resource into a bitmap so getCircleBitmap can clip it;
                // setImageResource would show it unclipped.
                Bitmap errorBitmap = BitmapFactory.decodeResource(this.circleImageView.getResources(), this.circleImageView.mErrorImageId);
                errorBitmap = CircleImageView.getCircleBitmap(errorBitmap);
                this.circleImageView.setImageBitmap(errorBitmap);
            }
            else
                this.circleImageView.setImageResource(this.circleImageView.mErrorImageId);
        }
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        // An immediate response during a layout pass is posted for later, because setting the
        // image here would request layout inside layout.
        if (isImmediate && this.isInLayoutPass) {
            this.circleImageView.post(new CircleImageViewResponseRunnable(this, response));
        } else if (response.getBitmap() != null) {
            if(this.circleImageView.isRound) {
                Bitmap bitmap = response.getBitmap();
                bitmap = CircleImageView.getCircleBitmap(bitmap);
                this.circleImageView.setImageBitmap(bitmap);
            }else
                this.circleImageView.setImageBitmap(response.getBitmap());
        } else if (this.circleImageView.mDefaultImageId != 0) {
            if(this.circleImageView.isRound){
                Bitmap defaultBitmap = BitmapFactory.decodeResource(this.circleImageView.getResources(), this.circleImageView.mDefaultImageId);
                defaultBitmap = CircleImageView.getCircleBitmap(defaultBitmap);
                this.circleImageView.setImageBitmap(defaultBitmap);
            }
            else
                this.circleImageView.setImageResource(this.circleImageView.mDefaultImageId);
        }
    }
}
