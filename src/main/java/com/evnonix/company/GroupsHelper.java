/*
 * Attaches a click handler to a group entry view and routes the user by the GroupBean. Group id 2
 * leads to one of two company screens, other enterable groups open the group feed with the bean as
 * an extra, and closed groups show the bean's hint as a toast. getHelper lazily creates a shared
 * instance.
 */
package com.evnonix.company;

import android.content.Intent;
import android.view.View;

import com.evnonix.community.activity.CompanyHomeFeedListActivity;
import com.evnonix.newpage.community.activity.HomeFeedListActivity;
import com.evnonix.company.activity.SnsEntranceActivity;
import com.evnonix.company.activity.TradeCircleChoiceActivity;
import com.evnonix.newpage.community.model.GroupBean;
import com.evnonix.service.SystemService;
import com.evnonix.user.UserConfigManager;

public class GroupsHelper {
    private static GroupsHelper helper;

    public GroupsHelper() {
    }

    public static GroupsHelper getHelper() {
        if (helper == null) {
            helper = new GroupsHelper();
        }
        return helper;
    }

    /**
     * Both arguments are checked up front, so a missing bean or view fails when the handler is
     * attached rather than on click.
     */
    public void jump(SnsEntranceActivity activity, View view, GroupBean bean) {
        if (bean == null) {
            throw new IllegalArgumentException("bean can not be null");
        }
        if (view == null) {
            throw new IllegalArgumentException("attach() should be called before this");
        }

        view.setOnClickListener(v -> {
            // 分区 2 进入公司圈
            if (bean.id == 2) {
                if (bean.enter) {
                    // For an enterable group 2, the user config decides the screen. A
                    // company_sns_open value of 1 opens the company feed; a missing config or any
                    // other value opens the trade circle choice screen.
                    SystemService.UserSettingResult config = UserConfigManager.getInstance().getUserConfig();
                    if (config != null && config.company_sns_open == 1) {
                        activity.startActivity(new Intent(activity, CompanyHomeFeedListActivity.class));
                    } else {
                        activity.startActivity(new Intent(activity, TradeCircleChoiceActivity.class));
                    }
                } else {
                    activity.showToast(bean.hint);
                }
            } else if (bean.enter) {
                Intent intent = new Intent(activity, HomeFeedListActivity.class);
                intent.putExtra("group_bean", bean);
                activity.startActivity(intent);
            } else {
                activity.showToast(bean.hint);
            }
        });
    }
}
