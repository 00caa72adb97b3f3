/*
 * Circle-masked avatar view that passes the user's name initial, gender, current size and picture
 * URL to a HeadImageLoader. It then shows whatever bitmap or drawable the loader's callback
 * supplies while loading, on success or on error. When enabled, it also draws a male or female
 * icon in the bottom-right corner inside the padding. The icon bounds are recomputed in onLayout,
 * and the icon is chosen from the sex stored by setUserData.
 */
package com.evnonix.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.evnonix.R;
import com.evnonix.utils.HeadImageLoader;
import com.evnonix.view.widget.vo.TTCircleMaskImageView;

public class UserHeadView extends TTCircleMaskImageView {
    private Drawable mMaleDrawable;
    private Drawable mFemaleDrawable;
    private boolean mShowSexIcon = false;
    /**
     * Stays -1 until setUserData; only 1 and 2 draw an icon.
     */
    private int mSex = -1;
    /**
     * One loader kept for the view's life; every setUserData call sets all its fields again before
     * load.
     */
    private HeadImageLoader mImageBuilder;

    public UserHeadView(Context context) {
        super(context);
        init();
    }

    public UserHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * A null or empty name gives an empty initial; otherwise the first UTF-16 char is returned.
     */
    private String getFamilyFirstName(String name) {
        return TextUtils.isEmpty(name) ? "" : name.substring(0, 1);
    }

    private void init() {
        mImageBuilder = new HeadImageLoader().setContext(getContext());
        mMaleDrawable = getResources().getDrawable(R.drawable.icon_man);
        mFemaleDrawable = getResources().getDrawable(R.drawable.icon_woman);
    }

    /**
     * Places the drawable at its intrinsic size in the bottom-right corner, inside the padding.
     * For example, a 100x100 view with right and bottom padding 4 and a 20x20 icon gets bounds
     * (76,76,96,96).
     */
    private void setSexDrawableBound(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        int left = getWidth() - getPaddingRight() - width;
        int top = getHeight() - getPaddingBottom() - height;
        drawable.setBounds(left, top, left + width, top + height);
    }

    public boolean isShowSexIcon() {
        return mShowSexIcon;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isShowSexIcon()) {
            // 1 = male, 2 = female
            if (mSex == 1) {
                mMaleDrawable.draw(canvas);
            } else if (mSex == 2) {
                mFemaleDrawable.draw(canvas);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bounds are refreshed only when size or position changed, which includes the first
        // layout.
        if (changed) {
            setSexDrawableBound(mMaleDrawable);
            setSexDrawableBound(mFemaleDrawable);
        }
    }

    /**
     * Does not trigger a redraw; the change shows on the next draw.
     */
    public void setShowSexIcon(boolean showSexIcon) {
        mShowSexIcon = showSexIcon;
    }

    /**
     * Width and height are read at call time, so calling before the first layout passes 0 for
     * both. The callback shows the placeholder while loading, the bitmap on success and the
     * loader's drawable on error.
     */
    public void setUserData(String name, int sex, String url) {
        mSex = sex;

        HeadImageLoader.ImageCallback callback = new HeadImageLoader.ImageCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                setImageBitmap(bitmap);
            }

            @Override
            public void onError(Drawable drawable) {
                setImageDrawable(drawable);
            }

            @Override
            public void onLoading(Drawable placeholder) {
                setImageDrawable(placeholder);
            }
        };

        mImageBuilder.setName(getFamilyFirstName(name))
                .setGender(sex)
                .setWidth(getWidth())
                .setHeight(getHeight())
                .setUrl(url)
                .setCallback(callback)
                .load();
    }
}
