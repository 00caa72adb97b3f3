/*
 * Gives null-safe read access to the logged-in NewAccount. Each getter checks NewAccount.isEmpty,
 * and any nested part it needs, before reading a field, and otherwise returns a fixed default. The
 * account reference is taken from AccountManager when the singleton is first built. After that it
 * is replaced only through updateAccount, which AccountManager calls on login, update and logout.
 * Defaults differ by getter (empty string, null, 0, 1, "100%" or a preset MatchTime), and
 * isProfileCompleted depends on the null or zero ones.
 */
package com.evnonix.newpage.account;

import android.text.TextUtils;

import com.evnonix.model.Location;
import com.evnonix.newpage.account.user.MatchTime;
import com.evnonix.newpage.account.user.UserCar;
import com.evnonix.page.user.model.HomeTown;
import com.evnonix.utils.CollectionUtils;

import java.util.List;

/**
 * AccountHelper 帮助管理者辅助提取account中的数据
 */
public class AccountHelper {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile AccountHelper accountHelper = null;
    /**
     * Read from AccountManager once at construction, which creates AccountManager if it does not
     * exist yet; afterwards it changes only through updateAccount.
     */
    private NewAccount account = AccountManager.getInstance().getAccount();

    private AccountHelper() {
    }

    /**
     * The unsynchronized check skips the lock once the instance exists. The second check inside
     * the lock stops two threads that both saw null from creating two instances.
     */
    public static AccountHelper getInstance() {
        if (accountHelper == null) {
            synchronized (AccountHelper.class) {
                if (accountHelper == null) {
                    accountHelper = new AccountHelper();
                }
            }
        }
        return accountHelper;
    }


    public long getBirthDay() {
        if (!NewAccount.isEmpty(account)) {
            return account.user.birthday;
        }
        return 0;
    }

    /**
     * The book and car-image getters below need both a usable account and a car record; without
     * either they return an empty string or 0.
     */
    public String getBookReason() {
        if (!NewAccount.isEmpty(account) && account.user.car != null) {
            return account.user.car.license_reason;
        }
        return "";
    }

    public int getBookState() {

        if (!NewAccount.isEmpty(account) && account.user.car != null) {
            return account.user.car.license_state;
        }
        return 0;
    }

    public String getBookUrl() {
        if (!NewAccount.isEmpty(account) && account.user.car != null) {
            return account.user.car.license;
        }
        return "";
    }

    public String getCarImgReason() {
        if (!NewAccount.isEmpty(account) && account.user.car != null) {
            return account.user.car.image_reason;
        }
        return "";

    }

    public int getCarImgState() {
        if (!NewAccount.isEmpty(account) && account.user.car != null) {
            return account.user.car.image_state;
        }
        return 0;
    }

    public String getCarImgUrl() {
        if (!NewAccount.isEmpty(account) && account.user.car != null) {
            return account.user.car.image;
        }
        return "";

    }

    /**
     * Unlike most string getters here, the head image getters return null, not an empty string,
     * when no account is present.
     */
    public String getCheckedImgUrl() {
        if (!NewAccount.isEmpty(account)) {
            return account.user.headimg;
        }
        return null;

    }

    public String getCheckingImgUrl() {
        if (!NewAccount.isEmpty(account)) {
            return account.user.headimg_checking;
        }
        return null;
    }

    /**
     * An empty list is reported as null, the same as having no account, so callers see one kind of
     * absent value.
     */
    public List<String> getCompanys() {
        if (!NewAccount.isEmpty(account)  && !CollectionUtils.isEmpty(account.user.companys)) {
            return account.user.companys;

        }
        return null;
    }

    /**
     * Without an account or match settings this returns a new MatchTime(46800, 86340) on every
     * call, so changes made to it are not kept.
     */
    public MatchTime getDownMatchTime() {
        if (!NewAccount.isEmpty(account) && account.user.match != null) {
            return account.user.match.down_time;
        }
        return new MatchTime(46800, 86340);

    }

    public int getDriverState() {
        if (!NewAccount.isEmpty(account) && account.user.driver != null) {
            return account.user.driver.state;
        }
        return 0;
    }

    public int getEmotion() {
        if (!NewAccount.isEmpty(account)) {
            return account.user.emotional_state;
        }
        return 0;
    }

    /**
     * Only the no-account case gets "100%"; an account whose rate is null returns null.
     */
    public String getGoodRate() {
        if (!NewAccount.isEmpty(account)) {
            return account.user.rate;
        }
        return "100%";
    }

    /**
     * Empty and null hobby strings both become null, so isProfileCompleted treats them as missing.
     * getPosition, getSchool and getTradeName follow the same rule.
     */
    public String getHobby() {
        if (!NewAccount.isEmpty(account) && !TextUtils.isEmpty(account.user.hobby)) {
            return account.user.hobby;
        }
        return null;
    }

    public HomeTown getHomeDown() {
        if (!NewAccount.isEmpty(account) && account.user.hometown != null) {
            return account.user.hometown;
        }
        return null;

    }

    public int getImageState() {
        if (!NewAccount.isEmpty(account)) {
            return account.user.headimg_state;
        }
        return 0;
    }

    public String getImgReason() {
        if (!NewAccount.isEmpty(account)) {
            return account.user.headimg_reason;
        }
        return "";

    }

    public String getLicenceReason() {
        if (!NewAccount.isEmpty(account) && account.user.driver != null) {
            return account.user.driver.license_reason;
        }
        return "";

    }

    public int getLicenceState() {
        if (!NewAccount.isEmpty(account) && account.user.driver != null) {
            return account.user.driver.license_state;
        }
        return 0;
    }


    public String getLicenceUrl() {
        if (!NewAccount.isEmpty(account) && account.user.driver != null) {
            return account.user.driver.license;
        }
        return null;
    }

    public Location getLocationCompany() {
        if (!NewAccount.isEmpty(account)) {
            return account.user.company_location;
        }
        return null;
    }

    public Location getLocationHome() {
        if (!NewAccount.isEmpty(account)) {
            return account.user.home_location;
        }
        return null;

    }

    public String getName() {
        if (!NewAccount.isEmpty(account)) {
            return account.user.name;
        }
        return "";
    }

    /**
     * A zero-length array is returned as null.
     */
    public String[] getPhotos() {
        if (!NewAccount.isEmpty(account) && account.user.photos != null && account.user.photos.length > 0) {
            return account.user.photos;
        }
        return null;
    }

    public String getPosition() {
        if (!NewAccount.isEmpty(account) && !TextUtils.isEmpty(account.user.position)) {
            return account.user.position;
        }
        return null;
    }

    public int getPushTimeType() {
        if (!NewAccount.isEmpty(account) && account.user.match != null) {
            return account.user.match.time_type;
        }
        return 1;
    }

    public int getRealNameAuthState() {
        if (!NewAccount.isEmpty(account) && account.user.auth != null) {
            return account.user.auth.state;
        }
        return 0;
    }

    public String getSchool() {
        if (!NewAccount.isEmpty(account) && !TextUtils.isEmpty(account.user.school_name)) {
            return account.user.school_name;
        }
        return null;
    }

    /**
     * Defaults to 1, the value UserSex.MALE uses.
     */
    public int getSex() {
        if (!NewAccount.isEmpty(account)) {
            return account.user.sex;
        }
        return 1;
    }

    /**
     * Needs both the voice_intro object and a non-empty url; otherwise it returns null.
     */
    public String getSoundUrl() {
        if (!NewAccount.isEmpty(account) && account.user.voice_intro != null
                && !TextUtils.isEmpty(account.user.voice_intro.url)) {
            return account.user.voice_intro.url;
        }
        return null;
    }

    public String getTradeName() {
        if (!NewAccount.isEmpty(account) && !TextUtils.isEmpty(account.user.trade_name)) {
            return account.user.trade_name;
        }
        return null;
    }

    /**
     * Same fallback rule as getDownMatchTime, here with MatchTime(0, 43140).
     */
    public MatchTime getUpMatchTime() {
        if (!NewAccount.isEmpty(account) && account.user.match != null) {
            return account.user.match.up_time;
        }
        return new MatchTime(0, 43140);


    }

    public UserCar getUserCar() {
        if (!NewAccount.isEmpty(account)) {
            return account.user.car;
        }
        return null;
    }

    public long getUserId() {
        if (!NewAccount.isEmpty(account)) {
            return account.user.id;
        }
        return 0;
    }

    /**
     * Any getter returning null or 0 here makes the result false. For example, a user with every
     * text field filled but birthday 0 is incomplete. The check stops at the first missing item,
     * and a missing account fails at getPhotos.
     */
    public boolean isProfileCompleted() {
        if (getPhotos() == null || getSoundUrl() == null || getBirthDay() == 0 ||
                getEmotion() == 0 || getTradeName() == null || getPosition() == null ||
                getCompanys() == null || getSchool() == null || getHomeDown() == null ||
                getHobby() == null) {
            return false;
        }
        return true;
    }

    /**
     * Defaults to open: with no account or no match settings it returns true, and otherwise only
     * enable == 1 counts as open.
     */
    public boolean isPushOpen() {
        return NewAccount.isEmpty(account) || account.user.match == null ||
                account.user.match.enable == 1;
    }

    /**
     * Defaults to closed: having no account returns false.
     */
    public boolean isSocialOpen() {
        return !NewAccount.isEmpty(account) && account.user.is_social == 1;
    }

    /**
     * Plain assignment; a null account makes every getter fall back to its default.
     */
    public void updateAccount(NewAccount account) {
        this.account = account;
    }

}
