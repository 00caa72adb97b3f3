/*
 * Shows a focusable popup menu of four company items, inflated from a layout and sized to half the
 * screen width. Both constructors inflate the views first and only then attach click listeners to
 * the four item views. Without a callback, each item closes the popup and starts an activity from
 * the stored context. With a callback, each item closes the popup and reports a fixed index from 0
 * to 3 instead, and every dismissal is reported as well.
 */
package com.evnonix.company.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evnonix.R;
import com.evnonix.company.account.SnsAccountManager;
import com.evnonix.company.activity.CodeAuthActivity;
import com.evnonix.company.activity.CompanyChoiceActivity;
import com.evnonix.company.activity.EditPositionActivity;
import com.evnonix.company.activity.InviteFriendActivity;
import com.evnonix.company.activity.MyWorkmateActivity;
import com.evnonix.utils.ViewCache;

public class SnsCompanyWindow extends PopupWindow {
    private Context mContext;
    private View mMenuView;
    private LinearLayout linearInvite;
    private LinearLayout linearWorkmate;
    private LinearLayout linearEditPosition;
    private LinearLayout linearChangeCompany;
    /**
     * Set only by the two-argument constructor; the one-argument constructor leaves it null.
     */
    private CompanyWindowCallBack callBack;


    public SnsCompanyWindow(Context context) {
        super(context);
        this.mContext = context;
        // initViews must run first because it assigns the four item fields; attaching listeners
        // before that would call setOnClickListener on null.
        initViews(context);
        setListener();
    }

    public SnsCompanyWindow(Context context, CompanyWindowCallBack callBack) {
        super(context);
        this.mContext = context;
        this.callBack = callBack;
        initViews(context);
        setListenerWithCallBack(callBack);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.menu_sns_company, null);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width of the display in pixels, halved with integer division below, so both 1080 and
        // 1081 give a popup 540 pixels wide.
        int w = metrics.widthPixels;
        // 设置弹出窗口的View
        this.setContentView(mMenuView);
        // 设置弹出窗口的宽度为屏幕宽度的一半
        this.setWidth(w / 2);
        // 设置弹出窗口的高度
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗口可获取焦点
        this.setFocusable(true);
        // 设置弹出窗口的透明背景
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // 设置弹出窗口动画效果
        this.setAnimationStyle(R.style.scale_alphy_Anim);
        // 查找菜单项
        linearInvite = (LinearLayout) ViewCache.findViewCached(mMenuView, R.id.company_invite);
        linearWorkmate = (LinearLayout) ViewCache.findViewCached(mMenuView, R.id.company_workmate);
        linearEditPosition = (LinearLayout) ViewCache.findViewCached(mMenuView, R.id.company_position);
        linearChangeCompany = (LinearLayout) ViewCache.findViewCached(mMenuView, R.id.company_change);
    }

    private void setListener() {

        /*
         * 邀请好友
		 */
        linearInvite.setOnClickListener((View view) -> {
                    // Each item closes the popup before starting its target activity.
                    dismiss();
                    Intent intent = new Intent(mContext, InviteFriendActivity.class);
                    mContext.startActivity(intent);
                }
        );

        /**
         * 我的同事
         */
        linearWorkmate.setOnClickListener((View view) -> {
                    dismiss();
                    Intent intent = new Intent(mContext, MyWorkmateActivity.class);
                    mContext.startActivity(intent);
                }
        );

        /**
         * 修改职位
         */
        linearEditPosition.setOnClickListener((View view) -> {
                    dismiss();
                    Intent intent = new Intent(mContext, EditPositionActivity.class);
                    mContext.startActivity(intent);
                }
        );

        /**
         * 修改公司
         */
        linearChangeCompany.setOnClickListener((View view) -> {
                    dismiss();
                    // Only when the account is present, its currentEmail is present and that
                    // email's state is exactly 1 does this open CodeAuthActivity; a null account,
                    // a null email or any other state opens CompanyChoiceActivity.
                    if (SnsAccountManager.getInstance().getSnsAccount() != null &&
                            SnsAccountManager.getInstance().getSnsAccount().currentEmail != null &&
                            SnsAccountManager.getInstance().getSnsAccount().currentEmail.state == 1) {

                        Intent intent = new Intent(mContext, CodeAuthActivity.class);
                        // Both branches send the same come_from extra; only the target activity
                        // differs.
                        intent.putExtra("come_from", "change_company");
                        mContext.startActivity(intent);

                    } else {

                        Intent intent = new Intent(mContext, CompanyChoiceActivity.class);
                        intent.putExtra("come_from", "change_company");
                        mContext.startActivity(intent);
                    }
                }
        );
    }

    private void setListenerWithCallBack(CompanyWindowCallBack callBack) {
        // Indices follow menu order: invite 0, workmate 1, edit position 2, change company 3.
        linearInvite.setOnClickListener((View view) -> {
                    // Since dismiss runs here, the dismiss listener set below also fires on every
                    // item click, not only when the popup is closed without a choice.
                    dismiss();
                    callBack.onWindowItemSelected(0);
                }
        );
        linearWorkmate.setOnClickListener((View view) -> {
                    dismiss();
                    callBack.onWindowItemSelected(1);
                }
        );
        linearEditPosition.setOnClickListener((View view) -> {
                    dismiss();
                    callBack.onWindowItemSelected(2);
                }
        );
        linearChangeCompany.setOnClickListener((View view) -> {
                    dismiss();
                    callBack.onWindowItemSelected(3);
                }
        );
        setOnDismissListener(() -> callBack.onWindowDismiss());
    }
}
