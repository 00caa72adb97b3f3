/*
 * Draws a custom title bar for legacy screens in place of the support action bar, which onCreate
 * hides. buildTitle finds the bar's views inside a given included layout, sets the middle text and
 * wires the left button to callLeftBackClick. Depending on the type, it then shows a close icon
 * and a right image or right text wired to callRightIconClick. Subclasses override
 * callRightIconClick and onIKnowDialogDismiss to react to taps and dialog dismissal. Static
 * helpers also cover Gson serialisation and unchecked view lookup.
 */
package com.evnonix.deprecated;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.utils.ActivityStack;
import com.evnonix.utils.DeviceUtils;
import com.evnonix.utils.StringValidator;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.ViewCache;
import com.evnonix.utils.http.JsonBody;
import com.evnonix.view.dialog.CustomDialogFactory;

/**
 * This is a legacy class you should not use.
 */
public class TTBaseActivity extends BaseActivity {
    //常用关键字
    public static final int TYPE_NORMAL = 1;//中间标题　无按钮
    public static final int TYPE_NORMAL_ICON = 2;//中间标题　右边按钮为image
    public static final int TYPE_CLOSE = 3;//中间标题 关闭按钮
    public static final int TYPE_CLOSE_ICON = 4;//中间标题 关闭按钮 右边按钮为image
    public static final int TYPE_NORMAL_TEXT = 5;//中间标题　右边按钮为string内容
    public static final int TYPE_CLOSE_TEXT = 6;//中间标题 关闭按钮　右边按钮为string内容
    //global fields
    private TextView midTitle;
    /**
     * Set by buildTitle; the getters return null until it has run.
     */
    private ImageView leftIcon;
    private ImageView rightIcon;
    private TextView rightText;

    //get json
    public static <T> JsonBody buildHttpString(T model) {
        // Wraps the Gson JSON of the model in a request body.
        return new JsonBody(TTBaseActivity.buildJsonString(model));
    }

    public static <T> String buildJsonString(T model) {
        return GsonHolder.gson.toJson(model);
    }

    /**
     * Fails at once with a message naming the expected include, when layoutId does not resolve to
     * a view.
     */
    private void checkIncludeBase(LinearLayout layout) {
        if (layout == null) {
            throw new RuntimeException("Your content must include a layout named " +
                    "tt_base_title_include");
        }
    }

    //r.id find views
    public static <T extends View> T get(Activity activity, int viewId) {
        // The cast is unchecked, so the caller's target type decides it, and a mismatch throws
        // ClassCastException where the result is assigned; a null activity gives null.
        return activity != null ? (T) activity.findViewById(viewId) : null;
    }

    public static <T extends View> T get(View view, int viewId) {
        // The lookup goes through ViewCache, keyed on the given parent view.
        return (T) ViewCache.findViewCached(view, viewId);
    }

    //build base title bar type
    public void buildTitle(int type, int layoutId, String midTxt, int resImg) {
        // Only types 1 to 4 are handled here; types 5 and 6 leave the bar untouched in this
        // overload.
        if (type <= 4) {
            LinearLayout include = (LinearLayout) TTBaseActivity.get(this, layoutId);
            checkIncludeBase(include);
            LinearLayout backBtn = TTBaseActivity.get(include, R.id.tt_base_left_back);
            leftIcon = TTBaseActivity.get(include, R.id.tt_base_left_back_arrow);
            midTitle = TTBaseActivity.get(include, R.id.tt_base_title);
            rightIcon = TTBaseActivity.get(include, R.id.tt_base_right_icon);
            midTitle.setText(midTxt);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    callLeftBackClick();
                }
            });
            // The right icon keeps the layout's own visibility unless the type is an icon type.
            switch (type) {
                case TYPE_NORMAL_ICON:
                    rightIcon.setVisibility(View.VISIBLE);
                    try {
                        // If setting the image throws, the icon is hidden again, but the click
                        // listener below is still attached.
                        rightIcon.setImageResource(resImg);
                    } catch (Exception e) {
                        rightIcon.setVisibility(View.GONE);
                    }
                    rightIcon.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            callRightIconClick();
                        }
                    });
                    break;
                case TYPE_CLOSE:
                    // Close types swap the back arrow for a close icon; a tap still calls
                    // callLeftBackClick.
                    leftIcon.setImageResource(R.drawable.icon_close);
                    break;
                case TYPE_CLOSE_ICON:
                    leftIcon.setImageResource(R.drawable.icon_close);
                    rightIcon.setVisibility(View.VISIBLE);
                    try {
                        rightIcon.setImageResource(resImg);
                    } catch (Exception e) {
                        rightIcon.setVisibility(View.GONE);
                    }
                    rightIcon.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            callRightIconClick();
                        }
                    });
                    break;
                case TYPE_NORMAL:
                default:
                    break;
            }
        }
    }

    public void buildTitle(int type, int layoutId, String midTxt, String rightTxt) {
        // A null right text with types 1 to 4 falls back to the image overload with resource 0.
        // Types 5 and 6 build a text bar, and a non-null text with any other type does nothing.
        if (rightTxt == null && type <= 4) {
            buildTitle(type, layoutId, midTxt, 0);
        } else if (type == TYPE_NORMAL_TEXT || type == TYPE_CLOSE_TEXT) {
            LinearLayout include = (LinearLayout) TTBaseActivity.get(this, layoutId);
            checkIncludeBase(include);
            LinearLayout backBtn = TTBaseActivity.get(include, R.id.tt_base_left_back);
            leftIcon = TTBaseActivity.get(include, R.id.tt_base_left_back_arrow);
            midTitle = TTBaseActivity.get(include, R.id.tt_base_title);
            rightText = TTBaseActivity.get(include, R.id.tt_base_right_text);
            midTitle.setText(midTxt);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    callLeftBackClick();
                }
            });
            switch (type) {
                case TYPE_CLOSE_TEXT:
                    // TYPE_CLOSE_TEXT sets the close icon and then falls into the text setup of
                    // TYPE_NORMAL_TEXT.
                    leftIcon.setImageResource(R.drawable.icon_close);
                    // falls through to set up the right text
                case TYPE_NORMAL_TEXT:
                    // Blank text hides the label and leaves it without a click listener.
                    if (StringValidator.isBlank((CharSequence) rightTxt)) {
                        rightText.setVisibility(View.GONE);
                    } else {
                        rightText.setVisibility(View.VISIBLE);
                        rightText.setText(rightTxt);
                        rightText.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                callRightIconClick();
                            }
                        });
                    }
                    break;
            }
        }
    }

    protected void callLeftBackClick() {
        // The keyboard is hidden before killSelf finishes the screen, or opens the navigation
        // screen first when this is the task root.
        hideKeyboard();
        this.killSelf();
    }

    /**
     * Does nothing by default; subclasses override it to handle taps on the right icon or the
     * right text.
     */
    protected void callRightIconClick() {

    }

    public ImageView getLeftIcon() {
        return leftIcon;
    }

    public TextView getMidTitle() {
        return midTitle;
    }

    public ImageView getRightIcon() {
        return rightIcon;
    }

    public TextView getRightText() {
        return rightText;
    }

    protected void hideKeyboard() {
        DeviceUtils.hideKeyboard(this);
        DeviceUtils.hideKeyboard(this, getMidTitle());
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // This class draws its own bar, so the action bar is hidden; any exception while
            // hiding it is swallowed.
            getSupportActionBar().hide();
        } catch (Exception e) {
        }

        ActivityStack.push(this);
    }

    @Override protected void onDestroy() {
        ActivityStack.pop(this);
        super.onDestroy();
    }

    /**
     * Empty hook; it receives the flag given to showIKnowDialog, so a subclass can tell dialogs
     * apart.
     */
    protected synchronized void onIKnowDialogDismiss(int typeFlag) {
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Copies the title into the custom bar, but only after buildTitle has set midTitle.
        if (midTitle != null) midTitle.setText(title);
    }

    protected synchronized void showIKnowDialog(String message, final int typeFlag) {
        // Shows an alert with an empty title and a single confirm button. The first callback does
        // nothing, and the second forwards typeFlag to onIKnowDialogDismiss.
        CustomDialogFactory.showAlertDialog(this,
                true,
                "",
                message,
                "我知道了", alertDialog -> {
                }, alertDialog -> {
                    onIKnowDialogDismiss(typeFlag);
                });
    }

    public void showToast(String text) {
        toast(text, android.widget.Toast.LENGTH_SHORT);
    }

    public void showToast(Throwable throwable) {
        // Goes through handleError, so a toast appears only for an unhandled HttpIssueException or
        // for a RetrofitError; other errors are only logged.
        handleError(throwable);
    }

}
