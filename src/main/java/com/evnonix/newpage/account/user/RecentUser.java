/*
 * Serializable user held by NewAccount: identity and head image fields, profile fields, a few
 * counters, and nested car, driver, auth and match records. isFillDone reports whether the profile
 * is complete.
 */
package com.evnonix.newpage.account.user;

import com.evnonix.model.Location;
import com.evnonix.page.user.model.HomeTown;
import com.evnonix.utils.StringValidator;

import java.io.Serializable;
import java.util.List;

public class RecentUser implements Serializable {

    public long id;
    public int city_id;
    public String name;
    /**
     * 0 by default. Migration in NewAccountStore copies the old value, which is 1 or 2.
     */
    public int sex = 0;
    public String mobile;
    public String bdcode;
    public String headimg;
    public String headimg_checking;
    public int headimg_state;
    public String headimg_reason;
    //business
    public long birthday;
    public List<String> companys;
    public long trade_id;
    public String trade_name;
    public String position;
    public String school_name;
    public int school_id;
    public String hobby;
    public HomeTown hometown;
    public String intro;
    public Location company_location;
    public Location home_location;
    public List<String> tags;
    public int user_match_notify;
    public VoiceInfo voice_intro;
    public String[] photos;
    //misc
    public int is_social;
    public int emotional_state;
    public String rate;
    public int order_count;

    public UserCar car;
    public UserAsDriver driver;
    public UserAuth auth;
    public UserMatch match;

    /**
     * True only when every one of these holds: birthday is non-zero; trade_name, position,
     * school_name, hobby and intro are not blank; companys has at least one entry; hometown exists
     * with a non-blank province_name. For example, a fully filled profile with an empty companys
     * list returns false. tags, photos and locations are not checked.
     */
    public boolean isFillDone() {
        if (birthday != 0 && !StringValidator.isBlank(trade_name) && !StringValidator.isBlank(position)
                && companys != null && companys.size() > 0 && !StringValidator.isBlank(school_name)
                && hometown != null && !StringValidator.isBlank(hometown.province_name)
                && !StringValidator.isBlank(hobby) && !StringValidator.isBlank(intro)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Because this is a non-static inner class, each instance keeps a reference to its enclosing
     * RecentUser.
     */
    public class VoiceInfo implements Serializable {
        public String url;
        public int length;
    }

}
