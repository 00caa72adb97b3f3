/*
 * Answers per-group permission and hint questions from the group configuration HeartBeatManager
 * currently holds, using the first GroupBean whose id equals the given value.
 * FeedActionCommonHandler passes its forum type here. With no config, an empty group list or no
 * matching id, the boolean checks return true and the hint methods fall back to string resources.
 * For example, with groups {id 1, comment true} and {id 2, comment false}, canCommentAble(2) is
 * false while canCommentAble(3) is true.
 */
package com.evnonix.newpage.community.utils;

import com.evnonix.R;
import com.evnonix.TTYCApplication;
import com.evnonix.api.CommunityService;
import com.evnonix.newpage.community.model.GroupBean;
import com.evnonix.utils.CollectionUtils;

/**
 * Holds no state; every method repeats the same null, empty and first-match lookup over the
 * current groups.
 */
public class PermissionHelper {

    /**
     *
     * 是否可以进行评论操作
     *
     */
    public static boolean canCommentAble(int groupId) {
        // Read on each call, so a beat that lands later changes the answer with no caching here.
        CommunityService.GroupResult result = HeartBeatManager.getInstance().getGroups();

        if (result != null && !CollectionUtils.isEmpty(result.groups)) {
            for (GroupBean bean : result.groups) {
                if (bean.id == groupId) {
                    return bean.comment;
                }
            }

            // An id missing from a non-empty list is treated the same as having no config: the
            // action is allowed.
            return true;
        } else {

            return true;
        }
    }

    /**
     *
     * 是否可以进行点赞操作
     *
     */
    public static boolean canFavourAble(int groupId) {
        CommunityService.GroupResult result = HeartBeatManager.getInstance().getGroups();

        if (result != null && !CollectionUtils.isEmpty(result.groups)) {
            for (GroupBean groupsBean : result.groups) {
                if (groupsBean.id == groupId) {
                    return groupsBean.favour;
                }
            }

            return true;
        } else {

            return true;
        }
    }

    /**
     *
     * 在进行发表动态的时候使用
     *
     * @param groupId 每一个都有对应的Id
     * @return 是否可以发表这个动态
     */
    public static boolean canSubmitAble(int groupId) {
        CommunityService.GroupResult result = HeartBeatManager.getInstance().getGroups();
        // Only the first bean with this id counts, and its submit flag decides.
        if (result != null && !CollectionUtils.isEmpty(result.groups)) {
            for (GroupBean groupsBean : result.groups) {
                if (groupsBean.id == groupId) {

                    return groupsBean.submit;
                }
            }

            return true;
        } else {

            return true;
        }
    }

    /**
     *
     * 不可评论时的提示消息
     *
     */
    public static String commentUnableHint(int groupId) {
        CommunityService.GroupResult result = HeartBeatManager.getInstance().getGroups();

        if (result != null && !CollectionUtils.isEmpty(result.groups)) {
            for (GroupBean groupsBean : result.groups) {
                if (groupsBean.id == groupId) {

                    // A matched group's own hint is returned as it is; the resource text is used
                    // only when no group matches.
                    return groupsBean.commentHint;
                }
            }

            return TTYCApplication.mContext.getResources().getString(R.string.limit_sns_send_reply_content);
        } else {

            return TTYCApplication.mContext.getResources().getString(R.string.limit_sns_send_reply_content);
        }
    }

    /**
     *
     * 不可点赞时的提示消息
     *
     */
    public static String favourUnableHint(int groupId) {
        CommunityService.GroupResult result = HeartBeatManager.getInstance().getGroups();

        if (result != null && !CollectionUtils.isEmpty(result.groups)) {
            for (GroupBean groupsBean : result.groups) {
                if (groupsBean.id == groupId) {

                    return groupsBean.favourHint;
                }
            }

            return TTYCApplication.mContext.getResources().getString(R.string.limit_sns_send_favour_content);
        } else {

            return TTYCApplication.mContext.getResources().getString(R.string.limit_sns_send_favour_content);
        }
    }

    /**
     * 判断公司内部圈子
     *
     */
    public static boolean isInner(int groupId) {
        CommunityService.GroupResult result = HeartBeatManager.getInstance().getGroups();

        if (result != null && !CollectionUtils.isEmpty(result.groups)) {
            for (GroupBean groupsBean : result.groups) {
                if (groupsBean.id == groupId) {

                    // Returns the matched group's admin flag, and true for any group not found in
                    // the config.
                    return groupsBean.admin;
                }
            }

            return true;
        } else {

            return true;
        }
    }

    /**
     *
     * 不可发表动态时的提示消息
     *
     */
    public static String submitUnableHint(int groupId) {
        CommunityService.GroupResult result = HeartBeatManager.getInstance().getGroups();

        if (result != null && !CollectionUtils.isEmpty(result.groups)) {
            for (GroupBean groupsBean : result.groups) {
                if (groupsBean.id == groupId) {

                    return groupsBean.submitHint;
                }
            }

            return TTYCApplication.mContext.getResources().getString(R.string.limit_sns_send_news_content);
        } else {

            return TTYCApplication.mContext.getResources().getString(R.string.limit_sns_send_news_content);
        }
    }
}
