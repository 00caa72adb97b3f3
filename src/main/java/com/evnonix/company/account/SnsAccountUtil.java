/*
 * Gives display strings for the user's circle from the group of the SnsAccount: circle name,
 * position name and hint, and project name and hint. Each getter falls back to a fixed default
 * when there is no account, no group, or a group id of 0. Any exception is swallowed and the
 * default is returned, including the one thrown when getSnsAccount has only started a fetch and
 * returns null.
 */
package com.evnonix.company.account;

import com.evnonix.company.model.CircleBean;

public class SnsAccountUtil {

    public static String getCircleName() {
        String circleName = "行业圈";
        try {
            // getSnsAccount may start a network load and return null; reading group then throws
            // NullPointerException, which the catch below turns into the default.
            CircleBean circleBean = SnsAccountManager.getInstance().getSnsAccount().group;
            // A group id of 0 counts as no circle, so the default name is kept.
            if (circleBean != null && circleBean.id != 0) {
                circleName = circleBean.title;
            }
        } catch (Exception e) {
            //ignore
        }
        return circleName;
    }

    public static String getPosition() {
        String position = "职位名称";
        try {
            CircleBean circleBean = SnsAccountManager.getInstance().getSnsAccount().group;
            // The same account lookup and id-0 rule as getCircleName; only the field that is read
            // differs.
            if (circleBean != null && circleBean.id != 0) {
                position = circleBean.position_name;
            }
        } catch (Exception e) {
            //ignore
        }
        return position;
    }

    public static String getPositionHint() {
        String positionHint = "请输入您的职位，如产品经理";
        try {
            CircleBean circleBean = SnsAccountManager.getInstance().getSnsAccount().group;
            // A group with a non-zero id replaces the default with its own hint, whatever that
            // hint holds.
            if (circleBean != null && circleBean.id != 0) {
                positionHint = circleBean.position_hint;
            }
        } catch (Exception e) {
            //ignore
        }
        return positionHint;
    }

    public static String getProject() {
        String project = "产品线";
        try {
            CircleBean circleBean = SnsAccountManager.getInstance().getSnsAccount().group;
            if (circleBean != null && circleBean.id != 0) {
                project = circleBean.project_name;
            }
        } catch (Exception e) {
            //ignore
        }
        return project;
    }

    public static String getProjectHint() {
        String projectHint = "请填写您所在的产品线，如百度地图";
        try {
            CircleBean circleBean = SnsAccountManager.getInstance().getSnsAccount().group;
            // The project hint follows the same fallback rules as the other four getters.
            if (circleBean != null && circleBean.id != 0) {
                projectHint = circleBean.project_hint;
            }
        } catch (Exception e) {
            //ignore
        }
        return projectHint;
    }
}
