/*
 * Stores a CompanyList as JSON through AppUtils and reads it back. Saving skips null, so an
 * existing entry survives. Loading returns null when the stored string is empty or absent,
 * otherwise the parsed list.
 */
package com.evnonix.company;

import com.evnonix.service.CompanyService.CompanyList;
import com.evnonix.utils.AppUtils;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.StringUtils;

/**
 * CompanyManager缓存类，用来缓存公司列表
 *
 */
public class CompanyCache {
    /**
     * 缓存公司列表
     *
     * @param companyList 需要缓存的公司列表
     */
    public void cacheCompanyList(CompanyList companyList) {
        if (companyList != null) {
            AppUtils.setCachedCompanyList(GsonHolder.gson.toJson(companyList));
        }
    }

    /**
     * 读取缓存的公司列表数据
     *
     * @return 公司列表数据
     */
    public CompanyList loadCachedCompanyList() {
        String cache = AppUtils.getCachedCompanyList();
        if (!StringUtils.isEmpty(cache)) {
            return GsonHolder.gson.fromJson(cache, CompanyList.class);
        }
        return null;
    }
}
