/*
 * Stores and reads the last used Alipay details, bank details and type in the private
 * SharedPreferences file ttyc_deposit_cache. The two beans are kept as Gson JSON strings and the
 * type as an int. Every method reaches the preferences through the static
 * TTYCApplication.mContext, so that context must be set before any call. Load methods return null,
 * or type 1, when nothing is stored, and clearDepositCache returns the store to that state.
 */
package com.evnonix.takecash;

import android.content.Context;
import android.content.SharedPreferences;

import com.evnonix.TTYCApplication;
import com.evnonix.utils.EditorUtils;
import com.evnonix.utils.JsonUtils;
import com.evnonix.utils.StringUtils;

public class DepositCache {

    private static final String DEPOSIT_PREFERENCE_NAME = "ttyc_deposit_cache";
    private static final String DEPOSIT_TYPE_CACHE_KEY = "type_cache";
    private static final String DEPOSIT_BANK_CACHE_KEY = "bank_cache";
    private static final String DEPOSIT_ALIPAY_CACHE_KEY = "alipay_cache";

    /**
     * A null bean is ignored and the stored value is kept, so this cannot erase it; use
     * clearDepositCache for that.
     */
    public void cacheAlipay(AlipayCacheBean alipayCacheBean) {
        if (alipayCacheBean != null) {

            Context context = TTYCApplication.mContext;
            SharedPreferences sharedPreferences = context.getSharedPreferences(DEPOSIT_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(DEPOSIT_ALIPAY_CACHE_KEY, JsonUtils.gson.toJson(alipayCacheBean));
            EditorUtils.commit(editor);
        }
    }

    /**
     * As with cacheAlipay, a null argument writes nothing.
     */
    public void cacheBank(BankCacheBean bankCacheBean) {
        if (bankCacheBean != null) {

            Context context = TTYCApplication.mContext;
            SharedPreferences sharedPreferences = context.getSharedPreferences(DEPOSIT_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(DEPOSIT_BANK_CACHE_KEY, JsonUtils.gson.toJson(bankCacheBean));
            EditorUtils.commit(editor);
        }
    }

    /**
     * Any int is stored without checks; loadType returns it unchanged.
     */
    public void cacheType(int type) {
        Context context = TTYCApplication.mContext;
        SharedPreferences sharedPreferences = context.getSharedPreferences(DEPOSIT_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(DEPOSIT_TYPE_CACHE_KEY, type);
        EditorUtils.commit(editor);
    }

    /**
     * All three keys are removed in one editor and committed together, after which the loads
     * return null, null and 1.
     */
    public void clearDepositCache() {
        Context context = TTYCApplication.mContext;
        SharedPreferences sharedPreferences = context.getSharedPreferences(DEPOSIT_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(DEPOSIT_BANK_CACHE_KEY);
        editor.remove(DEPOSIT_ALIPAY_CACHE_KEY);
        editor.remove(DEPOSIT_TYPE_CACHE_KEY);
        EditorUtils.commit(editor);
    }

    /**
     * Both a missing key and an empty string give null; otherwise the JSON is parsed into a new
     * bean on each call.
     */
    public AlipayCacheBean loadAlipayCache() {

        Context context = TTYCApplication.mContext;
        SharedPreferences sharedPreferences = context.getSharedPreferences(DEPOSIT_PREFERENCE_NAME, Context.MODE_PRIVATE);
        String alipayCacheJson = sharedPreferences.getString(DEPOSIT_ALIPAY_CACHE_KEY, "");

        return StringUtils.isEmpty(alipayCacheJson) ? null : JsonUtils.gson.fromJson(alipayCacheJson, AlipayCacheBean.class);
    }

    public BankCacheBean loadBankCache() {

        Context context = TTYCApplication.mContext;
        SharedPreferences sharedPreferences = context.getSharedPreferences(DEPOSIT_PREFERENCE_NAME, Context.MODE_PRIVATE);
        String bankCacheJson = sharedPreferences.getString(DEPOSIT_BANK_CACHE_KEY, "");

        return StringUtils.isEmpty(bankCacheJson) ? null : JsonUtils.gson.fromJson(bankCacheJson, BankCacheBean.class);
    }

    public int loadType() {

        Context context = TTYCApplication.mContext;
        SharedPreferences sharedPreferences = context.getSharedPreferences(DEPOSIT_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // 1 is the default when no type was stored or after a clear.
        return sharedPreferences.getInt(DEPOSIT_TYPE_CACHE_KEY, 1);
    }
}
