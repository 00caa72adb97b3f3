/*
 * Builds a ToolbarWrapper for a BaseActivity from a ToolbarStyle. Every style shows a left button
 * that hides the keyboard and closes the activity: a back arrow for the RETURN styles and a close
 * icon for the CLOSE styles. Styles ending in TEXT, ICON or ICON_INNER_TEXT also show a right
 * button wired to the caller's listener, and rightButtonContent is read according to the style:
 * through toString for text, or as an Integer resource id for an icon or a background. The other
 * styles ignore both the content and the listener.
 */
package com.evnonix.common.activity;

import android.view.View;

import com.evnonix.R;

class ToolbarFactory {

    //返回按钮点击事件
    private static void callReturnClick(BaseActivity activity) {
        // Hides the keyboard before the activity is closed.
        activity.hideKeyboard();
        activity.killSelf();
    }

    /**
     * @param style              toolbar的样式
     * @param title              中间title
     * @param rightButtonContent 按钮的背景图id或者文字
     * @param onClickListener    按钮的点击事件
     */
    public static ToolbarWrapper createToolbar(final BaseActivity activity, ToolbarStyle style, CharSequence title, Object rightButtonContent, View.OnClickListener onClickListener) {
        // Each branch below either assigns this or throws, so a null wrapper is never returned.
        ToolbarWrapper toolbarWrapper = null;
        if (style == ToolbarStyle.RETURN_TITLE) {
            // No right button is shown, so rightButtonContent and onClickListener may be null
            // here.
            toolbarWrapper = new ToolbarWrapper(activity)
                    .setLeftButtonVisible(true)
                    .setLeftButtonText("")
                    .setLeftButtonIcon(R.drawable.back_black_arrow)
                    .setLeftButtonClickListener(v -> callReturnClick(activity))
                    .setRightButtonVisible(false)
                    .setTitle(title);
        } else if (style == ToolbarStyle.RETURN_TITLE_TEXT) {
            // rightButtonContent must be non-null because toString is called on it, and the icon
            // is cleared so that only the text shows.
            toolbarWrapper = new ToolbarWrapper(activity)
                    .setLeftButtonVisible(true)
                    .setLeftButtonText("")
                    .setLeftButtonIcon(R.drawable.back_black_arrow)
                    .setLeftButtonClickListener(v -> callReturnClick(activity))
                    .setRightButtonVisible(true)
                    .setRightButtonText(rightButtonContent.toString())
                    .setRightButtonIcon(null)
                    .setRightButtonClickListener(onClickListener)
                    .setTitle(title);
        } else if (style == ToolbarStyle.RETURN_TITLE_ICON) {
            // rightButtonContent must be an Integer drawable id; another type throws
            // ClassCastException, and null throws NullPointerException on unboxing.
            toolbarWrapper = new ToolbarWrapper(activity)
                    .setLeftButtonVisible(true)
                    .setLeftButtonText("")
                    .setLeftButtonIcon(R.drawable.back_black_arrow)
                    .setLeftButtonClickListener(v -> callReturnClick(activity))
                    .setRightButtonVisible(true)
                    .setRightButtonText("")
                    .setRightButtonIcon(((Integer) rightButtonContent).intValue())
                    .setRightButtonClickListener(onClickListener)
                    .setTitle(title);
        } else if(style == ToolbarStyle.RETURN_TITLE_ICON_INNER_TEXT) {
            // The same Integer is used as the button's background instead of its icon, with empty
            // text on top.
            toolbarWrapper = new ToolbarWrapper(activity)
                    .setLeftButtonVisible(true)
                    .setLeftButtonText("")
                    .setLeftButtonIcon(R.drawable.back_black_arrow)
                    .setLeftButtonClickListener(v -> callReturnClick(activity))
                    .setRightButtonVisible(true)
                    .setRightButtonText("")
                    .setRightButtonBackground((Integer) rightButtonContent)
                    .setRightButtonClickListener(onClickListener)
                    .setTitle(title);
        } else if (style == ToolbarStyle.CLOSE_TITLE) {
            // Matches RETURN_TITLE but with the close icon.
            toolbarWrapper = new ToolbarWrapper(activity)
                    .setLeftButtonVisible(true)
                    .setLeftButtonText("")
                    .setLeftButtonIcon(R.drawable.icon_close)
                    .setLeftButtonClickListener(v -> callReturnClick(activity))
                    .setRightButtonVisible(false)
                    .setTitle(title);
        } else if (style == ToolbarStyle.CLOSE_TITLE_TEXT) {
            // Matches RETURN_TITLE_TEXT but with the close icon, under the same non-null
            // requirement.
            toolbarWrapper = new ToolbarWrapper(activity)
                    .setLeftButtonVisible(true)
                    .setLeftButtonText("")
                    .setLeftButtonIcon(R.drawable.icon_close)
                    .setLeftButtonClickListener(v -> callReturnClick(activity))
                    .setRightButtonVisible(true)
                    .setRightButtonText(rightButtonContent.toString())
                    .setRightButtonIcon(null)
                    .setRightButtonClickListener(onClickListener)
                    .setTitle(title);
        } else if (style == ToolbarStyle.CLOSE_TITLE_ICON) {
            // Matches RETURN_TITLE_ICON but with the close icon, under the same Integer
            // requirement.
            toolbarWrapper = new ToolbarWrapper(activity)
                    .setLeftButtonVisible(true)
                    .setLeftButtonText("")
                    .setLeftButtonIcon(R.drawable.icon_close)
                    .setLeftButtonClickListener(v -> callReturnClick(activity))
                    .setRightButtonVisible(true)
                    .setRightButtonText("")
                    .setRightButtonIcon(((Integer) rightButtonContent).intValue())
                    .setRightButtonClickListener(onClickListener)
                    .setTitle(title);
        } else {
            // All seven enum values are handled above, so this branch is reached only when style
            // is null.
            throw new IllegalArgumentException("style参数非法，不支持该toolbar样式");
        }
        return toolbarWrapper;
    }
}
