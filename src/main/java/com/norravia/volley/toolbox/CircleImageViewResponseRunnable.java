package com.norravia.volley.toolbox;

import com.norravia.volley.toolbox.ImageLoader.ImageContainer;

class CircleImageViewResponseRunnable implements Runnable {

    final CircleImageViewListener listener;
    private final ImageContainer response;

    CircleImageViewResponseRunnable(CircleImageViewListener listener, ImageContainer response) {
        this.listener = listener;
        this.response = response;
    }

    @Override
    public void run() {
        // Replays the same response with isImmediate false, so the listener applies the image now
        // instead of posting again.
        this.listener.onResponse(this.response, false);
    }
}
