/*
 * Shows a focusable menu popup with shield, report, cancel-focus and delete-friend rows, inflated
 * from view_page_menu, and turns each row tap into a call on the hosting activity after dismissing
 * itself. Only one of the two activity fields is set, by whichever constructor ran. Shield and
 * report reach either activity, while cancel-focus and delete-friend only reach
 * UserMainNewPageActivity. The visibility of those two rows comes from the user's relation state,
 * read once during construction or later through the public setters.
 */
package com.evnonix.newpage.mine.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evnonix.R;
import com.evnonix.newpage.mine.activity.UserMainNewPageActivity;
import com.evnonix.newpage.mine.activity.UserMainPageActivity;

public class MainPagePopupWindow extends PopupWindow {
    private UserMainPageActivity mContext;
    private UserMainNewPageActivity mNewContext;
    private View mMenuView;

    private LinearLayout shieldLinear;
    private LinearLayout reportLinear;
    private LinearLayout cancelLinear;
    private LinearLayout deleteLinear;


    /**
     * The activity is stored before initViews runs, so initViews can read its mUser and set the
     * visibility of the two relation rows.
     */
    public MainPagePopupWindow(UserMainNewPageActivity context) {
        super(context);
        mNewContext = context;
        initViews(context);
        handleMenu();
    }

    /**
     * mNewContext stays null here, so initViews leaves the cancel-focus and delete-friend rows as
     * the layout defines them, and tapping them only dismisses the popup.
     */
    public MainPagePopupWindow(UserMainPageActivity context) {
        super(context);
        mContext = context;
        initViews(context);
        handleMenu();
    }

    private void actionCancelFocus() {
        dismiss();
        if (mNewContext != null) {
            mNewContext.actionCancelFocus();
        }
    }

    private void actionDeleteFriend() {
        dismiss();
        if (mNewContext != null) {
            mNewContext.actionDeleteFriend();
        }
    }

    private void handleMenu() {
        shieldLinear.setOnClickListener(v -> jumpToShield());
        reportLinear.setOnClickListener(v -> jumpToReport());
        cancelLinear.setOnClickListener(v -> actionCancelFocus());
        deleteLinear.setOnClickListener(v -> actionDeleteFriend());
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.view_page_menu, null);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable, together with a non-null background, lets a touch outside the popup or
        // the back key dismiss it.
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        shieldLinear = (LinearLayout) mMenuView.findViewById(R.id.action_shield);
        reportLinear = (LinearLayout) mMenuView.findViewById(R.id.action_report);
        cancelLinear = (LinearLayout) mMenuView.findViewById(R.id.action_cancel_focus);
        deleteLinear = (LinearLayout) mMenuView.findViewById(R.id.action_delete_friend);

        if (mNewContext != null) {
            // When mUser is null, both relation rows keep their layout visibility until the
            // setters are called.
            if (mNewContext.mUser != null) {
                setCancelFocusVisibility(mNewContext.mUser.relation.focus_state);
                setDeleteFriendVisibility(mNewContext.mUser.relation.friendState);
            }
        }
    }

    private void jumpToReport() {
        dismiss();
        if (mNewContext != null) {
            mNewContext.goReport();
        }
        if (mContext != null) {
            mContext.goReport();
        }
    }

    private void jumpToShield() {
        dismiss();
        if (mNewContext != null) {
            mNewContext.goShield();
        }
        if (mContext != null) {
            mContext.goShield();
        }
    }

    /**
     * Only 1 shows the row; 0, 2 or any other value hides it with GONE, so it takes no space in
     * the menu.
     */
    public void setCancelFocusVisibility(int attentionState) {
        if (attentionState == 1) {
            cancelLinear.setVisibility(View.VISIBLE);
        } else {
            cancelLinear.setVisibility(View.GONE);
        }
    }

    /**
     * Only 2 shows the delete-friend row; for example, a friendState of 1 hides it.
     */
    public void setDeleteFriendVisibility(int attentionState) {
        if (attentionState == 2) {
            deleteLinear.setVisibility(View.VISIBLE);
        } else {
            deleteLinear.setVisibility(View.GONE);
        }
    }
}
