package com.evnonix.newpage.navigation;

import com.evnonix.view.widget.JazzyNavGroup;

/**
 * A tab of the navigation screen: it knows its index in the nav group and sets that item's badge.
 */
public interface INavigationBinder {

    JazzyNavGroup getJazzyNavGroup();

    void onResumeFragment();

    void setNewsNum(int num);

    void showRedPoint(boolean show);

    int indexInNavigation();
}
