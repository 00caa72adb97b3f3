/*
 * Base activity that builds a shared title bar from an included layout and supplies helpers for
 * toasts, generic view lookup and a one-button notice dialog. A subclass calls buildTitle with a
 * type constant and the id of the included container. buildTitle caches the title views in fields,
 * sends left clicks to callLeftBackClick (hide keyboard, then killSelf) and sends right icon or
 * text clicks to the empty callRightIconClick hook. setTitle mirrors into the bar once it is
 * built. onCreate registers the activity with ActivityTracker and onDestroy unregisters it.
 */
package com.evnonix;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonix.tool.ActivityTracker;
import com.evnonix.utils.DeviceUtils;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.StringUtils;
import com.evnonix.utils.ViewUtils;

public class TTBaseActivity extends BaseActivity {

    /**
     * These are set only by buildTitle and are null until it runs, so the getters, setTitle and
     * hideKeyboard can see null before then.
     */
    private TextView midTitle;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private TextView rightText;

    // 1: 只显示标题，没有别的标志
    public final static int TYPE_NORMAL = 1;
    // 2: 显示标题和右侧图标
    public final static int TYPE_NORMAL_ICON = 2;
    // 3: 显示标题，左侧为关闭标志
    public final static int TYPE_CLOSE = 3;
    // 4: 显示标题，左侧为关闭标志，有右侧图标
    public final static int TYPE_CLOSE_ICON = 4;
    // 5: 显示标题和右侧文本
    public final static int TYPE_NORMAL_TEXT = 5;
    // 6: 显示标题和右侧文本

    public final static int TYPE_CLOSE_TEXT = 6;


    public void showToast(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public void showToast(Throwable t) {
        toast(ErrorMessages.getMessage(t), Toast.LENGTH_SHORT);
    }

    /**
     * Fails fast when the lookup returned null, meaning the content has no view with the given
     * container id.
     */
    private void checkIncludeBase(LinearLayout l) {
        if (l == null) {
            throw new RuntimeException("Your content must include a layout named tt_base_title_include");
        }
    }

    /**
     * Try to get view from an activity object. This is just an alternative of
     * {@link Activity#findViewById(int)}
     *
     * @param id
     * @return view
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(Activity activity, int id) {
        // Returns null rather than throwing when no activity is given. The cast is unchecked, so a
        // wrong T only fails with ClassCastException at the caller's assignment.
        return activity != null ? (T) activity.findViewById(id) : null;
    }

    /**
     * Try to get view from a view
     *
     * @param view
     * @param id
     * @return view
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        return (T) ViewUtils.findView(view, id);
    }

    /**
     * Builds only types 1 to 4. Types 5 and 6 return at once and go through the String overload.
     * Each call looks the views up again and overwrites the cached fields.
     */
    public void buildTitle(int type, int id, String title, int rightIconResId) {
        if (type > 4) {
            return;
        }
        LinearLayout l = get(TTBaseActivity.this, id);
        checkIncludeBase(l);

        LinearLayout leftBack = get(l, R.id.tt_base_left_back);
        leftIcon = get(l, R.id.tt_base_left_back_arrow);
        midTitle = get(l, R.id.tt_base_title);
        rightIcon = get(l, R.id.tt_base_right_icon);

        midTitle.setText(title);
        // The left area always calls callLeftBackClick. Subclasses override it to change what back
        // does.
        leftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callLeftBackClick();
            }
        });
        switch (type) {
            // 仅仅标题
            case TYPE_NORMAL:
                break;
            // 标题+右侧图标和事件
            case TYPE_NORMAL_ICON:
                // If setting the resource throws, the icon is hidden again, but its click listener
                // is still attached below.
                rightIcon.setVisibility(View.VISIBLE);
                try {
                    rightIcon.setImageResource(rightIconResId);
                } catch (Exception e) {
                    rightIcon.setVisibility(View.GONE);
                }
                rightIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        callRightIconClick();
                    }
                });
                break;
            // 标题+左侧关闭
            case TYPE_CLOSE:
                // The close variant only swaps the left drawable. Clicking it still runs
                // callLeftBackClick.
                leftIcon.setImageResource(R.drawable.btn_white_no);
                break;
            // 标题+右侧图标和事件+左侧关闭
            case TYPE_CLOSE_ICON:
                // 设置关闭图标
                leftIcon.setImageResource(R.drawable.btn_white_no);
                // 设置右侧图标和事件
                rightIcon.setVisibility(View.VISIBLE);
                try {
                    rightIcon.setImageResource(rightIconResId);
                } catch (Exception e) {
                    rightIcon.setVisibility(View.GONE);
                }
                rightIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        callRightIconClick();
                    }
                });
                break;
        }
    }

    /**
     * A null rightText with type 1 to 4 delegates to the icon overload with resource 0. Types 5
     * and 6 build a text title. Any other mix does nothing: for example, type 2 with non-null
     * text, or type 7.
     */
    public void buildTitle(int type, int id, String title, String rightText) {
        // 如果设置的是右侧文本，则只有两种情况
        if (rightText == null && type <= 4) {
            buildTitle(type, id, title, 0);
        } else if (type == TYPE_NORMAL_TEXT || type == TYPE_CLOSE_TEXT) {

            LinearLayout l = get(TTBaseActivity.this, id);
            checkIncludeBase(l);

            LinearLayout leftBack = get(l, R.id.tt_base_left_back);
            leftIcon = get(l, R.id.tt_base_left_back_arrow);
            midTitle = get(l, R.id.tt_base_title);
            // this.rightText is the cached field, while the bare rightText below is the parameter
            // string.
            this.rightText = get(l, R.id.tt_base_right_text);
            if (type == TYPE_CLOSE_TEXT) {
                leftIcon.setImageResource(R.drawable.btn_white_no);
            }

            midTitle.setText(title);
            leftBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callLeftBackClick();
                }
            });
            // Both text types fall through to one branch. They differ only in the left icon set
            // above.
            switch (type) {
                // 标题+右侧文本事件
                case TYPE_NORMAL_TEXT:
                    // 标题+右侧文本事件
                case TYPE_CLOSE_TEXT:
                    // When StringUtils.isEmpty reports the text empty, the view is hidden and no
                    // listener is set, so callRightIconClick cannot fire from it.
                    if (StringUtils.isEmpty(rightText)) {
                        this.rightText.setVisibility(View.GONE);
                    } else {
                        this.rightText.setVisibility(View.VISIBLE);
                        this.rightText.setText(rightText);
                        this.rightText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                callRightIconClick();
                            }
                        });
                    }
                    break;

                default:
                    break;
            }
        }
    }

    // 左侧返回按钮的回调方法
    protected void callLeftBackClick() {
        // The keyboard is hidden before killSelf so it does not linger once the activity closes.
        hideKeyboard();
        killSelf();
    }

    protected void hideKeyboard() {
        DeviceUtils.hideKeyboard(this);
        // This call passes the title view, which is null if buildTitle never ran.
        DeviceUtils.hideKeyboard(this, getMidTitle());
    }

    public TextView getMidTitle() {
        return midTitle;
    }

    // 右侧图标或文字的回调方法
    protected void callRightIconClick() {

    }

    public ImageView getLeftIcon() {
        return leftIcon;
    }

    public ImageView getRightIcon() {
        return rightIcon;
    }

    public TextView getRightText() {
        return rightText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception from hiding the action bar is swallowed, so activities without one still
        // start.
        try {
            getSupportActionBar().hide();
        } catch (Exception e) {
        }

        // Registration here is paired with unregister in onDestroy. Subclasses overriding either
        // method must call super to keep the pair.
        ActivityTracker.register(this);
    }

    @Override
    protected void onDestroy() {
        ActivityTracker.unregister(this);
        super.onDestroy();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Also updates the custom bar once buildTitle has set midTitle. Before that, only the
        // window title changes.
        if (midTitle != null)
            midTitle.setText(title);
    }

    /**
     * dlg.show() runs before win.setContentView, because AlertDialog installs its own layout when
     * first shown and would replace an earlier one. The button dismisses the dialog and passes
     * requestCode on, so a subclass can tell which prompt closed.
     */
    protected synchronized void showIKnowDialog(String msg, final int requestCode) {

        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window win = dlg.getWindow();
        win = dlg.getWindow();
        win.setContentView(R.layout.dialog_map_confirm);
        TextView message = (TextView) win.findViewById(R.id.map_title);
        message.setText(msg);
        ((TextView) win.findViewById(R.id.map_btn)).setText("我知道了");
        win.findViewById(R.id.map_btn).setOnClickListener(view -> {
            dlg.dismiss();
            onIKnowDialogDismiss(requestCode);
        });

    }

    /**
     * Empty hook. Override it to react when the dialog for requestCode is dismissed.
     */
    protected synchronized void onIKnowDialogDismiss(int requestCode) {
    }
}
