/*
 * A horizontal bar of navigation items built from NavItemBean data, in which one item at a time is
 * shown checked with END_COLOR text and the rest with TEXT_START_COLOR. Each NavItem's mView is
 * added as a child while the NavItem itself is kept in navItems, so child order and list order
 * stay paired. A click either moves the check through setCheckedIndex, which notifies
 * OnItemChangedListener, or, for any item but the first while AccountManager reports no login,
 * goes to OnInterceptorClickListener instead. During a swipe, changeNavItemChecked cross-fades two
 * neighbouring items by a progress value.
 */
package com.evnonix.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.navigation.model.NavItem;
import com.evnonix.newpage.navigation.model.NavItemBean;

import java.util.ArrayList;
import java.util.List;

public class JazzyNavGroup extends LinearLayout {

    /**
     * NavItem objects in the same order as their views among this layout's children, as long as
     * children are added only through the add methods below.
     */
    private ArrayList<NavItem> navItems = new ArrayList<NavItem>();
    private OnItemChangedListener onItemChangedListener;
    private OnInterceptorClickListener onInterceptorClickListener;
    /**
     * Last index passed to setCheckedIndex; it is 0 before setCheckedIndex has run.
     */
    private int checkedIndex = 0;
    private static final int TEXT_START_COLOR = Color.parseColor("#333333");
    private static final int END_COLOR = Color.parseColor("#fe4c40");

    private static final int TEXT_START_R = Color.red(TEXT_START_COLOR);
    private static final int TEXT_START_G = Color.green(TEXT_START_COLOR);
    private static final int TEXT_START_B = Color.blue(TEXT_START_COLOR);
    /**
     * Per-channel distance from the start color to the end color, used by getNewColor to
     * interpolate; channels run 0 to 255, so each difference lies between -255 and 255.
     */
    private static final int TEXT_DIF_R = Color.red(END_COLOR) - TEXT_START_R;
    private static final int TEXT_DIF_G = Color.green(END_COLOR) - TEXT_START_G;
    private static final int TEXT_DIF_B = Color.blue(END_COLOR) - TEXT_START_B;


    public JazzyNavGroup(Context context) {
        super(context);
        initNavGroup();
    }

    public JazzyNavGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initNavGroup();
    }

    public JazzyNavGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initNavGroup();
    }

    /**
     * Blends linearly from TEXT_START_COLOR at progress 0 to END_COLOR at progress 1, truncating
     * each channel toward zero. For red at 0.5: start 0x33 = 51, end 0xfe = 254, difference 203,
     * so (int) 101.5 + 51 = 152.
     */
    private static int getNewColor(float progress) {
        int newR = (int) (TEXT_DIF_R * progress) + TEXT_START_R;
        int newG = (int) (TEXT_DIF_G * progress) + TEXT_START_G;
        int newB = (int) (TEXT_DIF_B * progress) + TEXT_START_B;

        return Color.rgb(newR, newG, newB);
    }

    private void initNavGroup() {
        setOrientation(HORIZONTAL);
    }

    /**
     * True only when no account is logged in and the item is not the first, so clicks on index 0
     * always reach setCheckedIndex.
     */
    private boolean isNeedInterceptor(final int index) {
        return !AccountManager.getInstance().isAccountLogin() && index != 0;
    }

    /**
     * Inserts the view at position index among the children and the NavItem at the same position
     * in navItems, keeping both in step; the click handler uses this same index for the
     * interception check and for setCheckedIndex.
     */
    public void addNavItem(final int index,NavItemBean navitem) {
        final NavItem navItem = new NavItem(getContext());
        navItem.setup(navitem);
        navItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果未登录-----
                // ---如果点击的是 第一个的话 正常处理
                // ---如果不是第一个的话 拦截点击事件 让登录页面启动 点击
                // 其他情况 正常处理
                if (isNeedInterceptor(index)) {
                    // With no interceptor listener registered, an intercepted click is dropped and
                    // the checked item stays as it is.
                    if (onInterceptorClickListener != null) {
                        onInterceptorClickListener.onClicked(index);
                    }
                } else {
                    // Also reached for the item that is already checked, which re-applies the
                    // colors and notifies the listener again.
                    setCheckedIndex(index);
                }

            }
        });
        addView(navItem.mView, index);
        navItems.add(index, navItem);
    }

    /**
     * Appends at the end; index is read from navItems.size() before the add, so it equals the new
     * item's position, e.g. the third item appended to an empty group gets 2.
     */
    public void addNavItem(NavItemBean navitem) {
        final NavItem navItem = new NavItem(getContext());
        navItem.setup(navitem);
        final int index = navItems.size();
        navItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果未登录-----
                // ---如果点击的是 第一个的话 正常处理
                // ---如果不是第一个的话 拦截点击事件 让登录页面启动 点击
                // 其他情况 正常处理
                if (isNeedInterceptor(index)) {
                    if (onInterceptorClickListener != null) {
                        onInterceptorClickListener.onClicked(index);
                    }
                } else {
                    setCheckedIndex(index);
                }
            }
        });
        addView(navItem.mView);
        navItems.add(navItem);
    }

    /**
     * Appends every bean in order after the existing items; a null or empty list adds nothing.
     */
    public void addNavItems(List<NavItemBean> navitems) {
        if (navitems != null && navitems.size() != 0) {
            for (NavItemBean navItemBean : navitems) {
                addNavItem(navItemBean);
            }
        }
    }

    /**
     * Applies one frame of a swipe between oldIndex and newIndex, where progress 0 means fully at
     * oldIndex and 1 fully at newIndex.
     */
    public void changeNavItemChecked(int oldIndex, int newIndex, float progress) {
        // Values within 0.1 of either end snap to that end, so 0.93 is treated as 1.0 and 0.07 as
        // 0.0.
        if (progress >= 0.9) {
            progress = 1.0f;
        } else if (progress <= 0.1) {
            progress = 0.0f;
        }
        NavItem preNavItem;
        NavItem currentNavItem;
        // Both indices must address existing items, otherwise nothing changes, as when a pager on
        // its last page passes a newIndex one past the end.
        if (oldIndex >= 0 && oldIndex < navItems.size() && newIndex >= 0 && newIndex < navItems.size()) {
            preNavItem = navItems.get(oldIndex);
            currentNavItem = navItems.get(newIndex);
            // The two layers of each item fade in opposite directions and the two items mirror
            // each other: at progress 0.3 the old item has above 0.3 and behind 0.7, the new item
            // above 0.7 and behind 0.3.
            preNavItem.mImageViewAbove.setAlpha(progress);
            preNavItem.mImageViewBehind.setAlpha(1 - progress);
            currentNavItem.mImageViewAbove.setAlpha(1 - progress);
            currentNavItem.mImageViewBehind.setAlpha(progress);

            // The old item's text moves from END_COLOR toward TEXT_START_COLOR as progress grows
            // and the new item's moves the other way, matching the colors setCheckedIndex gives at
            // progress 0 and 1.
            int preColor = getNewColor(1 - progress);
            int currentColor = getNewColor(progress);
            preNavItem.mTextViewNavName.setTextColor(preColor);
            currentNavItem.mTextViewNavName.setTextColor(currentColor);
        } else {
            return;
        }
    }

    public void clearAllNavItemNewsCount() {
        for (int i = 0; i < navItems.size(); i++) {
            navItems.get(i).setNewsCount(0);
        }
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }


    /**
     * Marks only the item at checkedIndex as checked and resets all others, then stores the index
     * and notifies the listener on every call, even when the index is unchanged. An index with no
     * item unchecks every item but is still stored and reported.
     */
    public void setCheckedIndex(int checkedIndex) {
        for (int i = 0; i < navItems.size(); i++) {
            if (i == checkedIndex) {
                navItems.get(i).setChecked(true);
                navItems.get(i).mTextViewNavName.setTextColor(END_COLOR);
            } else {
                navItems.get(i).setChecked(false);
                navItems.get(i).mTextViewNavName.setTextColor(TEXT_START_COLOR);
            }
        }
        this.checkedIndex = checkedIndex;
        if (onItemChangedListener != null) {
            onItemChangedListener.onItemChanged(getCheckedIndex());
        }
    }

    /**
     * Reads navItems directly, so an index outside 0 to size - 1 throws IndexOutOfBoundsException.
     */
    public void setNavItemNewsCount(int index, int count) {
        navItems.get(index).setNewsCount(count);
    }

    /**
     * Same index rule as setNavItemNewsCount.
     */
    public void setNavItemRedPointVisable(int index, boolean isShow) {
        navItems.get(index).setRedPointVisable(isShow);
    }

    /**
     * Clears navItems and all child views before re-adding, so the new items get indices from 0; a
     * null or empty list leaves the current items in place, and checkedIndex is not reset.
     */
    public void setNavItems(List<NavItemBean> navitems) {
        if (navitems != null && navitems.size() != 0) {
            navItems.clear();
            removeAllViews();
            addNavItems(navitems);
        }
    }

    public void setOnInterceptorClickListener(OnInterceptorClickListener onInterceptorClickListener) {
        this.onInterceptorClickListener = onInterceptorClickListener;
    }

    public void setOnItemChangedListener(OnItemChangedListener onItemChangedListener) {
        this.onItemChangedListener = onItemChangedListener;
    }

    public interface OnItemChangedListener {
        public void onItemChanged(int checkedIndex);
    }

    public interface OnInterceptorClickListener {
        public void onClicked(int intercptorItemIndex);
    }

}
