package com.norravia.volley.toolbox;

import com.norravia.volley.toolbox.ImageLoader.ImageContainer;

class NetworkImageViewResponseRunnable implements Runnable {

    final NetworkImageViewListener listener;
    private final ImageContainer response;

    NetworkImageViewResponseRunnable(NetworkImageViewListener listener, ImageContainer response) {
        this.listener = listener;
        this.response = response;
    }

    @Override
    public void run() {
        // Passes false so the listener's onResponse sets the image rather than posting it again.
        this.listener.onResponse(this.response, false);
    }
}
