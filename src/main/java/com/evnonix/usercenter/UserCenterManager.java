/*
 * Answers status questions about the logged-in account, which it reads fresh from the account
 * manager on every call, and refreshes that account from UserService. The review checks compare
 * UserCheck states with ReviewState.Pass or InProgress. hasRedNotice combines them with the
 * profile and family-name checks. Most queries return false when there is no account.
 */
package com.evnonix.usercenter;

import com.evnonix.keys.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.model.ReviewState;
import com.evnonix.service.UserService;
import com.evnonix.user.model.UserBean;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.StringUtils;

import rx.Observable;
import rx.functions.Action1;

public class UserCenterManager {

    private static UserCenterManager userCenterManager;

    /**
     * Created once from the shared Retrofit instance in the private constructor, and getInstance
     * builds the manager on its first call.
     */
    private UserService userService;

    private UserCenterManager(){
        userService = AppContainer.getInstance().getRetrofit().create(UserService.class);
    }

    public static UserCenterManager getInstance(){
        if(userCenterManager == null){
            userCenterManager = new UserCenterManager();
        }
        return userCenterManager;
    }


    /**
     * 是否需要显示红点
     */
    public boolean hasRedNotice(){
        // Drivers must also have approved car and licence images. For example, a driver whose
        // car_image_state is not Pass still gets a red dot when everything else is done, while a
        // non-driver in the same state does not.
        if(isDriver()){
            if(hasProfileRedNotice() || shouldFillFamilyName()
                    || hasRealNameAuthRedNotice() || hasCarImageRedNotice() || hasLicenceImageRedNotice()){
                return true;
            }else{
                return false;
            }
        }else{
            if(hasProfileRedNotice() || shouldFillFamilyName()
                    || hasRealNameAuthRedNotice()){
                return true;
            }else{
                return false;
            }
        }
    }

    private boolean shouldFillFamilyName(){
        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        if(account == null){
            return false;
        }

        // Here and below, the account must have a user and, where one is read, a userBase or
        // userCheck, because these are dereferenced directly.
        return StringUtils.isEmpty(account.user.family_name);
    }

    public boolean hasProfileRedNotice(){
        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        if(account == null){
            return false;
        }

        // True when any single profile field is missing, not only when the profile is blank.
        return !account.user.userBase.isFillDone();
    }


    public boolean hasLicenceImageRedNotice(){
        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        if(account == null){
            return false;
        }

        // Any state other than Pass counts, including InProgress, so a licence still under review
        // keeps the dot.
        return account.user.userCheck.licence_state != ReviewState.Pass.getValue();
    }

    public boolean hasCarImageRedNotice(){
        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        if(account == null){
            return false;
        }

        return account.user.userCheck.car_image_state != ReviewState.Pass.getValue();
    }

    public boolean hasRealNameAuthRedNotice(){
        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        if(account == null){
            return false;
        }

        return account.user.userCheck.auth_state != ReviewState.Pass.getValue();
    }

    /**
     * 是否是车主
     * @return 车主返回true，否则返回false
     */
    public boolean isDriver(){
        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        if(CollectionUtils.isEmpty(account)){
            return false;
        }

        // Driver status means driver_state equals Pass, so an application that is still in
        // progress does not count.
        if(account.user.userCheck.driver_state == ReviewState.Pass.getValue()){
            return true;
        }else {
            return false;
        }
    }

    /**
     * 通过实名认证
     */
    public boolean isAuthed(){
        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        if(account == null){
            return false;
        }

        if(account.user.userCheck.auth_state == ReviewState.Pass.getValue()){
            return true;
        }else {
            return false;
        }
    }

    /**
     * 需要进行实名认证
     * @return 需要返回true，否则返回false
     */
    public boolean isNeedAuth(){
        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        if(account == null){
            return false;
        }

        // True for states other than Pass and InProgress, so while a review is pending neither
        // isAuthed nor isNeedAuth is true.
        if(account.user.userCheck.auth_state != ReviewState.Pass.getValue() && account.user.userCheck.auth_state != ReviewState.InProgress.getValue()){
            return true;
        }else {
            return false;
        }
    }

    /**
     * 头像是否通过审核
     */
    public boolean isPhotoCompleted(){
        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        if(CollectionUtils.isEmpty(account)){
            return false;
        }

        // Approval is taken from headimg_checked being non-empty, not from headimg_check_state.
        if(!StringUtils.isEmpty(account.user.userCheck.headimg_checked) ){
            return true;
        }else {
            return false;
        }
    }

    /**
     * 证件照是否通过了
     */
    public boolean isCompletedPaperWork(){
        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        if(account == null){
            return false;
        }

        if(account.user.userCheck.licence_state == ReviewState.Pass.getValue()){
            return true;
        }else {
            return false;
        }
    }

    /**
     * 需要生成证件照
     */
    public boolean isNeedPaperWork(){
        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        if(account == null){
            return false;
        }

        // Same rule as isNeedAuth, applied to licence_state.
        if(account.user.userCheck.licence_state != ReviewState.Pass.getValue() && account.user.userCheck.licence_state != ReviewState.InProgress.getValue()){
            return true;
        }else {
            return false;
        }
    }

    /**
     * 车辆照是否通过了
     */
    public boolean isCompletedCarImage(){
        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        if(account == null){
            return false;
        }

        if(account.user.userCheck.car_image_state == ReviewState.Pass.getValue()){
            return true;
        }else {
            return false;
        }
    }

    public boolean isNeedCarImage(){
        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        if(account == null){
            return false;
        }

        // Same rule, applied to car_image_state: nothing is needed while the images are approved
        // or under review.
        if(account.user.userCheck.car_image_state != ReviewState.Pass.getValue() && account.user.userCheck.car_image_state != ReviewState.InProgress.getValue()){
            return true;
        }else {
            return false;
        }
    }


    public void loadFromNet() {
        // Without a login no request is made, and the stored account stays as it is.
        if (!AppContainer.getInstance().getAccountManager().isAccountLogin()) {
            return;
        }


        // On success the fetched bean goes to updateAccount, so later queries in this class see
        // the new states.
        Observable<UserBean> detail = userService.getUserDetail(15);
        detail.subscribe(new Action1<UserBean>() {
            @Override
            public void call(UserBean userBean) {
                AppContainer.getInstance().getAccountManager().updateAccount(userBean);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                //不处理，保持原来的对象
            }
        });
    }

}
