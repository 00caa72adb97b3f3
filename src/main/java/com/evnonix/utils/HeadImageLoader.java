/*
 * Loads a user head image through Picasso and delivers it to a callback, configured by chained
 * setters and started with load(). load enforces a minimum size of 160 pixels per side and builds
 * a sized url. Picasso's prepare, failure and success events reach the callback through the inner
 * target. With no url, the default bitmap for the gender goes straight to onSuccess. A gender of 2
 * selects the female default, and any other value, including an unset 0, selects the male one.
 */
package com.evnonix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.evnonix.R;

/***
 * 用户头像和昵称加载器
 * 
 */
public final class HeadImageLoader {
    private String url;

    public interface ImageCallback {
        public void onLoading(Drawable placeHolder);

        public void onError(Drawable errorHolder);

        public void onSuccess(Bitmap bitmap);
    }

    /**
     * Forwards each Picasso event unchanged to the callback held by the enclosing loader.
     */
    private final class PicassoTarget implements Target {

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            callback.onError(errorDrawable);
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            callback.onSuccess(bitmap);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            callback.onLoading(placeHolderDrawable);
        }

    }

    private Context context;
    private int width;
    private int height;
    private String name;
    private int gender;
    private ImageCallback callback;
    /**
     * A single target is kept in a field so it stays reachable while Picasso, which holds targets
     * weakly, is loading. Reusing it also lets load() cancel the previous request.
     */
    private PicassoTarget target = new PicassoTarget();

    /**
     * Decodes a new bitmap on each call, so the placeholder and error drawables are separate
     * objects.
     */
    private Drawable defaultDrawable() {
        return new BitmapDrawable(context.getResources(), defaultBitmap());
    }

    private Bitmap defaultBitmap() {
        if (gender == 2) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_user_head_default_female);
        } else {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_user_head_default_male);
        }
    }

    public HeadImageLoader setContext(Context context) {
        this.context = context;
        return this;
    }

    public HeadImageLoader setWidth(int width) {
        this.width = width;
        return this;
    }

    public HeadImageLoader setHeight(int height) {
        this.height = height;
        return this;
    }

    public HeadImageLoader setUrl(String url) {
        this.url = url;
        return this;
    }

    public HeadImageLoader setName(String name) {
        this.name = name;
        return this;
    }

    public HeadImageLoader setGender(int gender) {
        this.gender = gender;
        return this;
    }

    public HeadImageLoader setCallback(ImageCallback callback) {
        this.callback = callback;
        return this;
    }

    public void load() {
        // Without a callback, nothing is loaded, since every result is delivered through it.
        if (this.callback != null) {
            // Sizes below 160, including an unset 0, are raised to 160: setWidth(100) still
            // requests and resizes to 160 wide.
            width = Math.max(width, 160);
            height = Math.max(height, 160);
            // Cancels any earlier request on this target so a late result from it cannot reach the
            // callback after the new load starts.
            Picasso.with(context).cancelRequest(target);
            if (!TextUtils.isEmpty(url)) {
                String url = ImageUrlUtils.buildUrl(this.url, width, height);
                // Both the placeholder and the error image are the gender default, handed to
                // onLoading and onError by Picasso.
                Picasso.with(context).load(url).placeholder(defaultDrawable()).error(defaultDrawable()).resize(width, height).into(target);
            } else {
                // Delivered synchronously on the calling thread, and onLoading is not called
                // first.
                this.callback.onSuccess(defaultBitmap());
            }
        }
    }
}
