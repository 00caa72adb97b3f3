/*
 * Image view bound through a ViewDataBinder helper. It accepts several image source types as its
 * view value and reports the current Drawable back. Uri and String sources are loaded through
 * Picasso, and the rest are set directly.
 */
package com.evnonix.view.widget.vo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.evnonix.view.data.ValueObject;

public class TTImageView extends ImageView implements ViewVO, ViewValueBinder {
    private ViewDataBinder mDataBinder = new ViewDataBinder(this);

    /**
     * With no AttributeSet, initAttrs is skipped, so any field must be given through setField.
     */
    public TTImageView(Context context) {
        super(context);
    }

    public TTImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDataBinder.initAttrs(context, attrs);
    }

    public TTImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDataBinder.initAttrs(context, attrs);
    }

    @Override
    public void bindData() {
        mDataBinder.bindData();
    }

    @Override
    public void collectData() {

    }

    @Override
    public String getField() {
        return mDataBinder.getField();
    }

    @Override
    public ValueObject getVO() {
        return mDataBinder.getVO();
    }

    @Override
    public Object getValue() {
        return mDataBinder.getValue();
    }

    @Override
    public Object getViewValue() {
        // The drawable currently shown, or null when none is set.
        Drawable drawable = getDrawable();
        return drawable;
    }

    @Override
    public void setField(String field) {
        mDataBinder.setField(field);
    }

    @Override
    public void setVO(ValueObject vo) {
        mDataBinder.setVO(vo);
    }

    @Override
    public void setViewValue(Object value) {
        // Null clears the image.
        if (value == null) {
            setImageDrawable(null);
        } else if (value instanceof Drawable) {
            setImageDrawable((Drawable) value);
        } else if (value instanceof Bitmap){
            setImageBitmap((Bitmap) value);
        } else if (value instanceof Uri) {
            // Picasso loads asynchronously, so the image arrives after this call returns.
            Picasso.with(getContext()).load((Uri) value).into(this);
        } else if (value instanceof String) {
            // Strings are parsed into a Uri first and then loaded the same way as Uri values.
            Picasso.with(getContext()).load(Uri.parse(value.toString())).into(this);
        } else if (value instanceof Integer) {
            // Integers are taken as drawable resource ids.
            setImageResource((int)value);
        } else {
            // Any other type, such as a Long, throws ClassCastException.
            throw new ClassCastException("不支持的图片资源类型");
        }
    }
}
