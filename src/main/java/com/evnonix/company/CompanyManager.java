/*
 * Holds one lazily created CompanyManager whose list is seeded from CompanyCache and replaced by
 * updateCompanyList, which also writes the new list through to the cache. getCompanyList returns
 * null until a cache entry or an update exists. Updating with null clears the in-memory list but
 * keeps the stored copy, because the cache skips null.
 */
package com.evnonix.company;

import com.evnonix.service.CompanyService.CompanyList;

/**
 * 公司列表管理类，用来管理公司的列表
 *
 */
public class CompanyManager {
    private static CompanyManager companyManager;
    private CompanyCache companyCache;
    private CompanyList companyList;

    private CompanyManager() {
        companyCache = new CompanyCache();
        companyList = companyCache.loadCachedCompanyList();
    }

    public static CompanyManager getInstance() {
        if (companyManager == null) {
            companyManager = new CompanyManager();
        }
        return companyManager;
    }

    /**
     * 返回当前缓存的公司列表信息
     *
     * @return 公司列表
     */
    public CompanyList getCompanyList() {
        return companyList;
    }

    /**
     * 更新公司数据列表
     *
     * @param companyList 需要更新的公司列表数据
     */
    public void updateCompanyList(CompanyList companyList) {
        this.companyList = companyList;
        companyCache.cacheCompanyList(this.companyList);
    }
}
