/*
 * Decides whether the user may follow others by combining profile checks from UserCenterManager
 * and OrderIntroManager with follow-limit thresholds held in a FollowLimitStatus. The status is
 * read from FollowLimitCache once, when the singleton is built, and is replaced and re-cached by
 * updateFollowStatus. isNeedPerfect works out which activities the user still has to visit and
 * stores that list, which getNeedPerfect then returns. When the real-name switch for following is
 * on, both isCanFollow and isNeedPerfect add a real-name check.
 */
package com.evnonix.company;

import android.app.Activity;
import com.evnonix.page.activity.PhotoStateActivity;
import com.evnonix.activity.UserCarAuditActivity;
import com.evnonix.activity.UserPaperAuditActivity;
import com.evnonix.company.model.FollowLimitStatus;
import com.evnonix.order.introduction.OrderIntroManager;
import com.evnonix.usercenter.RealNameSwitcher;
import com.evnonix.page.usercenter.UserCenterManager;
import com.evnonix.page.usercenter.activity.PersonalInfoActivity;
import com.evnonix.usercenter.activity.RealNameAuthActivity;

import java.util.ArrayList;

public class RelationShipManager {

    /**
     * Built lazily by getInstance, so the cache is read the first time any caller asks for the
     * manager.
     */
    private static RelationShipManager relationShipManager;

    private FollowLimitCache cache;

    /**
     * May be null when nothing was cached; every isShow check then returns false, so all three
     * threshold checks pass.
     */
    private FollowLimitStatus status;

    /**
     * Null until isNeedPerfect first returns true; a later call that returns false leaves the
     * earlier list in place.
     */
    private ArrayList<Class<? extends Activity>> needPerfect;

    private RelationShipManager() {
        cache = new FollowLimitCache();
        // Threshold checks use the last saved limits until updateFollowStatus supplies fresh ones.
        status = cache.loadCachedStatus();
    }

    public static RelationShipManager getInstance() {
        if (relationShipManager == null) {
            relationShipManager = new RelationShipManager();
        }
        return relationShipManager;
    }

    public ArrayList<Class<? extends Activity>> getNeedPerfect() {
        return needPerfect;
    }

    public FollowLimitStatus getStatus() {
        return status;
    }

    //是否可以关注
    public boolean isCanFollow() {
        // The two branches differ only in the isAuthed requirement, which applies only while the
        // real-name switch for following is on.
        if(isRealNameNeed()) {
            return !isPersonalInfoNeed() && UserCenterManager.getInstance().isAuthed() && UserCenterManager.getInstance().isPhotoCompleted() && UserCenterManager.getInstance().isCompletedPaperWork() && UserCenterManager.getInstance().isCompletedCarImage() && isCompletedAcceptTimes() && isCompletedStar() && isComplainIllegal();
        }else {
            return !isPersonalInfoNeed() && UserCenterManager.getInstance().isPhotoCompleted() && UserCenterManager.getInstance().isCompletedPaperWork() && UserCenterManager.getInstance().isCompletedCarImage() && isCompletedAcceptTimes() && isCompletedStar() && isComplainIllegal();
        }
    }

    //是否需要车辆证件照
    public boolean isCarImageNeed() {
        return UserCenterManager.getInstance().isNeedCarImage();
    }

    //是否投诉违规
    public boolean isComplainIllegal() {
        // Passes while the complaint count stays at or below the limit, the reverse of the other
        // two checks: limit 3 with status 2 or 3 passes, and status 4 fails.
        return !isShowComplain() || (status != null && status.complain.limit >= status.complain.status);
    }

    //是否达到接单次数要求
    public boolean isCompletedAcceptTimes() {
        // Passes once the order count reaches the limit: limit 10 with status 10 passes, and
        // status 9 fails.
        return !isShowAcceptTimes() || (status != null && status.take_order.limit <= status.take_order.status);
    }

    //是否达到评价星级要求
    public boolean isCompletedStar() {
        // Same direction as the order check: limit 4 with status 4 passes, and status 3 fails.
        return !isShowStar() || (status != null && status.comment_avg.limit <= status.comment_avg.status);
    }

    //是否需要提交用户认证信息
    public boolean isNeedAuth() {
        return UserCenterManager.getInstance().isNeedAuth();
    }

    //是否需要完善资料
    public boolean isNeedPerfect() {

        // Same switch that isRealNameNeed reads; when it is on, real-name auth joins the list of
        // missing steps.
        if(RealNameSwitcher.isOpen(RealNameSwitcher.RealNameFrom.Follow)) {
            if (!isPersonalInfoNeed() && !isPhotoNeed() && !isPaperWorkNeed() && !isCarImageNeed() && !isNeedAuth()) {
                return false;
            } else {
                // The order of the adds fixes the order of the list: personal info, photo,
                // real-name auth, paper work, then car image.
                ArrayList<Class<? extends Activity>> needArrayList = new ArrayList<>();
                if (isPersonalInfoNeed()) {
                    needArrayList.add(PersonalInfoActivity.class);
                }
                if (isPhotoNeed()) {
                    needArrayList.add(PhotoStateActivity.class);
                }
                if (isNeedAuth()) {
                    needArrayList.add(RealNameAuthActivity.class);
                }
                if (isPaperWorkNeed()) {
                    needArrayList.add(UserPaperAuditActivity.class);
                }
                if (isCarImageNeed()) {
                    needArrayList.add(UserCarAuditActivity.class);
                }
                // A fresh list is stored on each call, so a list a caller took earlier is not
                // changed.
                setNeedPerfect(needArrayList);
                return true;
            }
        }else {
            // With the switch off, real-name auth is never listed, even if isNeedAuth would return
            // true.
            if (!isPersonalInfoNeed() && !isPhotoNeed() && !isPaperWorkNeed() && !isCarImageNeed()) {
                return false;
            } else {
                ArrayList<Class<? extends Activity>> needArrayList = new ArrayList<>();
                if (isPersonalInfoNeed()) {
                    needArrayList.add(PersonalInfoActivity.class);
                }
                if (isPhotoNeed()) {
                    needArrayList.add(PhotoStateActivity.class);
                }
                if (isPaperWorkNeed()) {
                    needArrayList.add(UserPaperAuditActivity.class);
                }
                if (isCarImageNeed()) {
                    needArrayList.add(UserCarAuditActivity.class);
                }
                setNeedPerfect(needArrayList);
                return true;
            }
        }
    }

    //是否需要证件资料
    public boolean isPaperWorkNeed() {
        return UserCenterManager.getInstance().isNeedPaperWork();
    }

    // 是否需要个人信息
    public boolean isPersonalInfoNeed() {
        return UserCenterManager.getInstance().hasProfileRedNotice();
    }

    //是否需要个人照
    public boolean isPhotoNeed() {
        return OrderIntroManager.getInstance().isNeedPhoto();
    }

    public boolean isRealNameNeed() {
        return RealNameSwitcher.isOpen(RealNameSwitcher.RealNameFrom.Follow);
    }

    //是否需要显示接单次数
    public boolean isShowAcceptTimes() {
        // Only a need value of 1 turns the check on; any other value, or a null status, hides it
        // and makes isCompletedAcceptTimes pass.
        return status != null && status.take_order.need == 1;
    }

    //是否显示违规提醒
    public boolean isShowComplain() {
        return status != null && status.complain.need == 1;
    }

    //是否显示评价提醒
    public boolean isShowStar() {
        return status != null && status.comment_avg.need == 1;
    }

    public void setNeedPerfect(ArrayList<Class<? extends Activity>> needPerfect) {
        this.needPerfect = needPerfect;
    }

    /**
     * Persisting the status lets the constructor load it on the next start, before any fresh
     * update arrives.
     */
    public void updateFollowStatus(FollowLimitStatus status) {
        this.status = status;
        cache.cacheFollowLimit(status);
    }
}
