/*
 * Builds a white v7 Toolbar in code rather than from XML. Inside is a full-size FrameLayout
 * holding three TextViews placed only by gravity: one at the left, one at the right and the title
 * in the centre. All three come from createButton, so they share padding, colour and centring, and
 * the title then gets a larger size. The class never attaches the toolbar anywhere; callers place
 * what getToolbar returns and drive it through the chained setters.
 */
package com.evnonix.common.activity;

import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A v7 Toolbar with a left button, a centred title and a right button. Each button is a TextView
 * that shows its text and, on its left, its icon. The setters return the wrapper so calls chain.
 */
public class ToolbarWrapper {

    private final Toolbar mToolbar;
    private final TextView mLeftButton;
    private final TextView mRightButton;
    private final TextView mTitle;

    public ToolbarWrapper(BaseActivity activity) {
        mToolbar = new Toolbar(activity);
        // Zero insets let the frame span the whole toolbar width, so the left button sits at the
        // very edge.
        mToolbar.setContentInsetsAbsolute(0, 0);
        mToolbar.setBackgroundColor(Color.WHITE);

        FrameLayout content = new FrameLayout(activity);
        mLeftButton = createButton(activity, content, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mRightButton = createButton(activity, content, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // The title is positioned on its own by centre gravity, so button widths do not push it
        // sideways.
        mTitle = createButton(activity, content, Gravity.CENTER);
        mTitle.setTextSize(18);
        // MATCH_PARENT on both axes makes every child's MATCH_PARENT height fill the toolbar
        // height.
        mToolbar.addView(content, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT));
    }

    private static TextView createButton(BaseActivity activity, FrameLayout parent, int gravity) {
        TextView view = new TextView(activity);
        // The horizontal padding is 12dp converted to pixels and truncated by the int cast; at
        // density 2.0 this is 24 px on each side.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(padding, 0, padding, 0);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.parseColor("#333333"));
        view.setTextSize(15);
        // Width wraps the text and icon, height fills the bar, and the gravity given decides where
        // the FrameLayout places the view.
        parent.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Returned as a plain View, so callers change text and icon only through the setters.
     */
    public View getLeftButton() {
        return mLeftButton;
    }

    public View getRightButton() {
        return mRightButton;
    }

    public ToolbarWrapper setTitle(CharSequence title) {
        mTitle.setText(title);
        return this;
    }

    public ToolbarWrapper setLeftButtonVisible(boolean visible) {
        // GONE hides the button and stops it taking clicks; because the children are placed by
        // gravity, the title does not move.
        mLeftButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ToolbarWrapper setLeftButtonText(String text) {
        mLeftButton.setText(text);
        return this;
    }

    public ToolbarWrapper setLeftButtonIcon(int iconId) {
        // An id of 0 clears the icon, and the icon is drawn left of the text.
        mLeftButton.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        return this;
    }

    public ToolbarWrapper setLeftButtonClickListener(View.OnClickListener listener) {
        mLeftButton.setOnClickListener(listener);
        return this;
    }

    public ToolbarWrapper setRightButtonVisible(boolean visible) {
        mRightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ToolbarWrapper setRightButtonText(String text) {
        mRightButton.setText(text);
        return this;
    }

    /**
     * null removes the icon.
     */
    public ToolbarWrapper setRightButtonIcon(Integer iconId) {
        mRightButton.setCompoundDrawablesWithIntrinsicBounds(iconId == null ? 0 : iconId, 0, 0, 0);
        return this;
    }

    public ToolbarWrapper setRightButtonBackground(int backgroundId) {
        // Replaces the button's background, including its padding if the drawable defines one.
        mRightButton.setBackgroundResource(backgroundId);
        return this;
    }

    public ToolbarWrapper setRightButtonClickListener(View.OnClickListener listener) {
        mRightButton.setOnClickListener(listener);
        return this;
    }
}
