/*
 * Stores the community account and the company open status as Gson JSON strings through AppUtils
 * and reads them back. An empty string marks a cleared entry.
 */
package com.evnonix.company.account;

import com.evnonix.service.CompanyService;
import com.evnonix.utils.AppUtils;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.StringUtils;

public class SnsAccountCache {

    /**
     * A null input is skipped, so it never overwrites the stored JSON; only the clear methods
     * remove a saved value.
     */
    public void cacheOpenStatus(CompanyService.CompanyOpenStatus status) {
        if (status != null) {
            AppUtils.saveOpenStatusJson(GsonHolder.gson.toJson(status));
        }
    }

    public void cacheSnsAccount(SnsAccount account) {
        if (account != null) {
            AppUtils.saveSnsAccountJson(GsonHolder.gson.toJson(account));
        }
    }

    public void clearOpenStatus() {
        AppUtils.saveOpenStatusJson("");
    }

    public void clearSnsAccount() {
        AppUtils.saveSnsAccountJson("");
    }

    public SnsAccount loadCachedSnsAccount() {
        String json = AppUtils.getSnsAccountJson();
        // An empty stored string returns null instead of being parsed, which is how a cleared
        // entry reads back.
        if (!StringUtils.isEmpty(json)) {
            return GsonHolder.gson.fromJson(json, SnsAccount.class);
        }
        return null;
    }

    public CompanyService.CompanyOpenStatus loadOpenStatus() {
        String json = AppUtils.getOpenStatusJson();
        if (!StringUtils.isEmpty(json)) {
            return GsonHolder.gson.fromJson(json, CompanyService.CompanyOpenStatus.class);
        }
        return null;
    }

}
