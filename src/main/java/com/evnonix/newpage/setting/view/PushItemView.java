/*
 * Compound view for one push-setting option, an icon beside a label. Each constructor inflates
 * view_push_item into the view itself and binds both children, so setChecked and setText can be
 * called as soon as the view exists.
 */
package com.evnonix.newpage.setting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;

public class PushItemView extends LinearLayout{

    @InjectView(R.id.img_item_push)
    ImageView mImageViewItemPush;
    @InjectView(R.id.tv_item_push)
    TextView mTextViewItemPush;


    public PushItemView(Context context) {
        super(context);
        initViews();
    }

    public PushItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PushItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Passing this as the root attaches the layout's views to this LinearLayout; inject must run
     * after inflation, or the fields stay null and both setters throw.
     */
    private void initViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_push_item, this);
        ButterKnife.inject(this, rootView);
    }

    /**
     * Icon and text colour both follow the same flag, so the two never disagree.
     */
    public void setChecked(boolean isChecked) {
        mImageViewItemPush.setImageResource(isChecked ? R.drawable.btn_selected : R.drawable.btn_unselected);
        mTextViewItemPush.setTextColor(isChecked ? getResources().getColor(R.color.b) : getResources().getColor(R.color.c));
    }

    public void setText(CharSequence text) {
        mTextViewItemPush.setText(text);
    }
}
