/*
 * A tab button of a navigation bar that stacks two icons and crossfades between them by alpha to
 * show the checked state. It has a name label and a badge that is either a number or a red dot.
 * Every constructor inflates the layout into itself and binds the child views, so setup can be
 * called right after construction, with icons and name given directly or through a NavItemBean.
 */
package com.evnonix.newpage.navigation.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;

/**
 * 导航选项
 */
public class NavItem extends RelativeLayout {
    @InjectView(R.id.img_nav_item_above)
    public ImageView mImageViewAbove;

    @InjectView(R.id.img_nav_item_behind)
    public ImageView mImageViewBehind;

    @InjectView(R.id.tv_nav_item_name)
    public TextView mTextViewNavName;

    @InjectView(R.id.tv_nav_item_news)
    public TextView mTextViewNewsNum;

    @InjectView(R.id.img_nav_item_news)
    public ImageView mImageViewNews;

    /**
     * Inflating with this as root attaches the layout and returns this, so mView is the NavItem
     * itself.
     */
    public View mView;

    public NavItem(Context context) {
        super(context);
        initViews();
    }

    public NavItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NavItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.nav_item_layout, this);
        ButterKnife.inject(this, mView);
    }

    /**
     * Checked shows the behind icon and hides the above one; unchecked does the reverse.
     */
    public void setChecked(boolean checked) {
        if (checked) {
            mImageViewAbove.setAlpha(0.0f);
            mImageViewBehind.setAlpha(1.0f);
        } else {
            mImageViewAbove.setAlpha(1.0f);
            mImageViewBehind.setAlpha(0.0f);
        }
    }

    /**
     * Hides the red dot first so the number and the dot never show together. Zero or a negative
     * count hides the number, and counts over 99 show as 99+; e.g. 150 gives "99+".
     */
    public void setNewsCount(int newsCount) {
        mImageViewNews.setVisibility(View.GONE);
        if (newsCount <= 0) {
            mTextViewNewsNum.setVisibility(View.GONE);
        } else {
            mTextViewNewsNum.setText(newsCount > 99 ? "99+" : String.valueOf(newsCount));
            mTextViewNewsNum.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Showing the dot also hides the number, but hiding the dot leaves the number as it was.
     */
    public void setRedPointVisable(boolean visable) {
        mImageViewNews.setVisibility(visable ? View.VISIBLE : View.GONE);
        if (visable)
            mTextViewNewsNum.setVisibility(View.GONE);
    }

    /**
     * Resets to the unchecked look and gives the item weight 1, so items in a horizontal
     * LinearLayout share its leftover width equally.
     */
    public void setup(int aboveResId, int behindResId, CharSequence navName) {
        mImageViewAbove.setImageResource(aboveResId);
        mImageViewBehind.setImageResource(behindResId);

        mTextViewNavName.setText(navName);
        mImageViewAbove.setAlpha(1.0f);
        mImageViewBehind.setAlpha(0.0f);

        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight=1.0f;
        mView.setLayoutParams(params);
    }

    public void setup(NavItemBean navItemBean) {
        setup(navItemBean.aboveResId, navItemBean.behindResId,
                navItemBean.navName);
    }
}
