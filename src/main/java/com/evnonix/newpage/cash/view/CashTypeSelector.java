/*
 * A full-width drop-down for choosing which category of cash records to show. The constructor
 * inflates the menu and gives each row a click listener. The empty row, the cover area and outside
 * touches only close the window. Each category row dismisses the window, then its helper reports a
 * category code to the callback and recolors the five check labels so only the chosen one stands
 * out. setSelectorPosition uses the same helpers to restore a selection, so it fires
 * onCashSelected too. Every dismissal calls onWindowDismiss.
 */
package com.evnonix.newpage.cash.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.newpage.cash.model.ICashCallBack;
import com.evnonix.utils.ViewCache;

public class CashTypeSelector extends PopupWindow {

    /**
     * Kept for setSelectorPosition; the click listeners capture the constructor's final parameter,
     * which is this same callback.
     */
    private ICashCallBack callBack;
    private Context mContext;
    private View mMenuView;
    private LinearLayout total;
    private LinearLayout income;
    private LinearLayout expend;
    private LinearLayout taked;
    private LinearLayout refund;
    private LinearLayout empty;
    private TextView totalCheck;
    private TextView incomeCheck;
    private TextView expendCheck;
    private TextView takedCheck;
    private TextView refundCheck;

    @SuppressWarnings("deprecation")
    public CashTypeSelector(Context context, final ICashCallBack iCashCallBack) {
        super(context);
        mContext = context;
        callBack = iCashCallBack;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout params are ignored; the width and height
        // set below decide the size.
        mMenuView = inflater.inflate(R.layout.menu_take_cash, null);
        // Full screen width in pixels, read once at construction, so later rotation does not
        // resize the window.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // 设置视图
        this.setContentView(mMenuView);
        // 设置宽度
        this.setWidth(screenWidth);
        // 设置高度
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗口可获取焦点
        this.setFocusable(true);
        // 背景，点击弹出窗体之外区域关闭弹出窗体
        ColorDrawable colorBackground = new ColorDrawable(100000000);
        this.setBackgroundDrawable(colorBackground);
        // 设置弹出窗体显示时的动画
        this.setAnimationStyle(R.style.scale_alphy_Anim);
        // The rows are the click targets; the TextViews found next carry the color that marks the
        // selection.
        total = (LinearLayout) mMenuView.findViewById(R.id.cash_total);
        income = (LinearLayout) mMenuView.findViewById(R.id.cash_income);
        expend = (LinearLayout) mMenuView.findViewById(R.id.cash_expend);
        taked = (LinearLayout) mMenuView.findViewById(R.id.cash_taked);
        refund = (LinearLayout) mMenuView.findViewById(R.id.cash_refund);
        empty = (LinearLayout) mMenuView.findViewById(R.id.cash_empty);

        totalCheck = (TextView) mMenuView.findViewById(R.id.check_total);
        incomeCheck = (TextView) mMenuView.findViewById(R.id.check_income);
        expendCheck = (TextView) mMenuView.findViewById(R.id.check_expend);
        // This id is spelled check_tacked, while the row is cash_taked; both must match the layout
        // as written.
        takedCheck = (TextView) mMenuView.findViewById(R.id.check_tacked);
        refundCheck = (TextView) mMenuView.findViewById(R.id.check_refund);


        total.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                totalChecked(iCashCallBack);
            }
        });

        income.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                incomeChecked(iCashCallBack);
            }
        });

        expend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                expendChecked(iCashCallBack);
            }
        });

        taked.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                takedChecked(iCashCallBack);

            }
        });
        refund.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                refundChecked(iCashCallBack);
            }
        });

        // Reports no category and leaves the highlight as it was.
        empty.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        //点击空白区时关闭popupWindow
        ViewCache.findViewCached(mMenuView, R.id.take_cash_cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //弹窗消失时通知回调
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iCashCallBack.onWindowDismiss();
            }
        });

    }

    /**
     * Code 2 is the expend row. Each helper sets all five colors explicitly, so the earlier
     * highlight is cleared without tracking which one it was.
     */
    private void expendChecked(ICashCallBack iCashCallBack) {
        iCashCallBack.onCashSelected(2);
        totalCheck.setTextColor(Color.parseColor("#333333"));
        incomeCheck.setTextColor(Color.parseColor("#333333"));
        expendCheck.setTextColor(Color.parseColor("#E74C3C"));
        takedCheck.setTextColor(Color.parseColor("#333333"));
        refundCheck.setTextColor(Color.parseColor("#333333"));
    }


    private void incomeChecked(ICashCallBack iCashCallBack) {
        iCashCallBack.onCashSelected(1);
        totalCheck.setTextColor(Color.parseColor("#333333"));
        incomeCheck.setTextColor(Color.parseColor("#E74C3C"));
        expendCheck.setTextColor(Color.parseColor("#333333"));
        takedCheck.setTextColor(Color.parseColor("#333333"));
        refundCheck.setTextColor(Color.parseColor("#333333"));
    }

    private void refundChecked(ICashCallBack iCashCallBack) {
        iCashCallBack.onCashSelected(4);
        totalCheck.setTextColor(Color.parseColor("#333333"));
        incomeCheck.setTextColor(Color.parseColor("#333333"));
        expendCheck.setTextColor(Color.parseColor("#333333"));
        takedCheck.setTextColor(Color.parseColor("#333333"));
        refundCheck.setTextColor(Color.parseColor("#E74C3C"));
    }

    private void takedChecked(ICashCallBack iCashCallBack) {
        iCashCallBack.onCashSelected(3);
        totalCheck.setTextColor(Color.parseColor("#333333"));
        incomeCheck.setTextColor(Color.parseColor("#333333"));
        expendCheck.setTextColor(Color.parseColor("#333333"));
        takedCheck.setTextColor(Color.parseColor("#E74C3C"));
        refundCheck.setTextColor(Color.parseColor("#333333"));
    }

    /**
     * Code 0 is the total row; the codes run 0 to 4 in row order: total, income, expend, taked,
     * refund.
     */
    private void totalChecked(final ICashCallBack iCashCallBack) {
        iCashCallBack.onCashSelected(0);
        totalCheck.setTextColor(Color.parseColor("#E74C3C"));
        incomeCheck.setTextColor(Color.parseColor("#333333"));
        expendCheck.setTextColor(Color.parseColor("#333333"));
        takedCheck.setTextColor(Color.parseColor("#333333"));
        refundCheck.setTextColor(Color.parseColor("#333333"));
    }

    /**
     * A position outside 0 to 4 falls through the switch and changes nothing. Example: position 3
     * highlights the taked label and calls onCashSelected(3), so restoring state also triggers the
     * callback's reaction.
     */
    public void setSelectorPosition(int position) {
        switch (position) {
            case 0:
                totalChecked(callBack);
                break;
            case 1:
                incomeChecked(callBack);
                break;
            case 2:
                expendChecked(callBack);
                break;
            case 3:
                takedChecked(callBack);
                break;
            case 4:
                refundChecked(callBack);
                break;
        }
    }
}
