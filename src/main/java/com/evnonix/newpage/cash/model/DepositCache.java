/*
 * Keeps the user's last withdrawal details in one private SharedPreferences file under three keys:
 * the bank and the other account as Gson JSON strings, and the selected type as an int. Each
 * method opens the file through the static TTYCApplication.mContext, so that context has to be set
 * before any call. The cache methods write through an editor handed to EditorUtils.apply, the load
 * methods read the values back, and clearDepositCache removes all three keys in a single edit.
 */
package com.evnonix.newpage.cash.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.evnonix.TTYCApplication;
import com.evnonix.utils.EditorUtils;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.StringValidator;

/**
 * 缓存提现
 */
public class DepositCache {

	private static final String DEPOSIT_PREFERENCE_NAME = "ttyc_deposit_cache";

	private static final String DEPOSIT_BANK_CACHE_KEY = "bank_cache";
	private static final String DEPOSIT_ALIPAY_CACHE_KEY = "alipay_cache";
	private static final String DEPOSIT_TYPE_CACHE_KEY = "type_cache";

	public DepositCache() {
	}

	public void cacheBank(BankCacheBean bankBean) {
		// A null bean writes nothing, so the earlier cached value stays.
		if (bankBean != null) {
			SharedPreferences preferences = TTYCApplication.mContext.getSharedPreferences(DEPOSIT_PREFERENCE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			// Gson turns the bean into JSON, and loadBankCache parses it back into the same class.
			editor.putString(DEPOSIT_BANK_CACHE_KEY, GsonHolder.gson.toJson(bankBean));
			EditorUtils.apply(editor);
		}
	}
	
	public void cacheAlipay(AlipayCacheBean alipayBean) {
		if (alipayBean != null) {
			SharedPreferences preferences = TTYCApplication.mContext.getSharedPreferences(DEPOSIT_PREFERENCE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(DEPOSIT_ALIPAY_CACHE_KEY, GsonHolder.gson.toJson(alipayBean));
			EditorUtils.apply(editor);
		}
	}
	
	public void cacheType(int type){
		SharedPreferences preferences = TTYCApplication.mContext.getSharedPreferences(DEPOSIT_PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(DEPOSIT_TYPE_CACHE_KEY, type);
		EditorUtils.apply(editor);
	}
	
	public AlipayCacheBean loadAlipayCache(){
		SharedPreferences preferences = TTYCApplication.mContext.getSharedPreferences(DEPOSIT_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// A missing key reads as an empty string, so when nothing is cached the method returns
		// null rather than an empty bean.
		String json = preferences.getString(DEPOSIT_ALIPAY_CACHE_KEY, "");
		if (!StringValidator.isBlank(json)) {
			return GsonHolder.gson.fromJson(json, AlipayCacheBean.class);
		}
		return null;
	}
	
	public BankCacheBean loadBankCache(){
		SharedPreferences preferences = TTYCApplication.mContext.getSharedPreferences(DEPOSIT_PREFERENCE_NAME, Context.MODE_PRIVATE);
		String json = preferences.getString(DEPOSIT_BANK_CACHE_KEY, "");
		if (!StringValidator.isBlank(json)) {
			return GsonHolder.gson.fromJson(json, BankCacheBean.class);
		}
		return null;
	}
	
	public int loadType(){
		SharedPreferences preferences = TTYCApplication.mContext.getSharedPreferences(DEPOSIT_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// With no saved type the result is 1, including after clearDepositCache.
		return preferences.getInt(DEPOSIT_TYPE_CACHE_KEY, 1);
	}
	
	public void clearDepositCache(){
		SharedPreferences preferences = TTYCApplication.mContext.getSharedPreferences(DEPOSIT_PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(DEPOSIT_BANK_CACHE_KEY);
		editor.remove(DEPOSIT_ALIPAY_CACHE_KEY);
		// All three removals go into one editor, so they are applied together.
		editor.remove(DEPOSIT_TYPE_CACHE_KEY);
		EditorUtils.apply(editor);
	}

}
