package com.evnonix.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.evnonix.app.AppProxy;
import com.evnonix.service.BaseResponse;
import com.evnonix.service.CompanyService;

import java.util.LinkedHashSet;
import java.util.Set;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 通讯录上传：读取手机通讯录里的电话号码，通过 company_sns/add_phone_book 同步到服务器，
 * 结果通知给一个监听器（求邀请页面等它的结果再加载邀请人）。
 */
public class ContactUploader {

    /**
     * All callbacks arrive on the main thread.
     */
    public interface ContactUploaderListener {
        /**
         * Nothing was sent: the phone book went up already in this run, or it holds no number.
         */
        void onUploaded();

        /**
         * Reading the phone book (e.g. no READ_CONTACTS permission) or the request failed.
         */
        void onError(Throwable e);

        /**
         * The server took the numbers.
         */
        void onSuccess();
    }

    private final ContentResolver contentResolver;
    private CompanyService companyService;
    private ContactUploaderListener listener;
    /**
     * Set once an upload succeeds, so later calls in the same run do not send the phone book again.
     */
    private boolean uploaded;

    public ContactUploader(Context context) {
        this.contentResolver = context.getContentResolver();
    }

    public void setContactUploaderListener(ContactUploaderListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the numbers off the main thread and posts them comma separated, each number kept to
     * its digits and a leading '+', repeats dropped.
     */
    public void uploadContact() {
        if (uploaded) {
            if (listener != null) {
                listener.onUploaded();
            }
            return;
        }
        if (companyService == null) {
            companyService = AppProxy.getInstance().getApiRestAdapter().create(CompanyService.class);
        }
        Observable.defer(() -> Observable.just(readMobiles()))
                .subscribeOn(Schedulers.io())
                .flatMap(mobiles -> TextUtils.isEmpty(mobiles)
                        ? Observable.<BaseResponse>just(null)
                        : companyService.uploadContacts(mobiles))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response == null) {
                        if (listener != null) {
                            listener.onUploaded();
                        }
                    } else {
                        uploaded = true;
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                }, throwable -> {
                    if (listener != null) {
                        listener.onError(throwable);
                    }
                });
    }

    private String readMobiles() {
        Set<String> mobiles = new LinkedHashSet<>();
        Cursor cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String number = cursor.getString(0);
                    if (number != null) {
                        number = number.trim();
                        String digits = number.replaceAll("[^0-9]", "");
                        if (!digits.isEmpty()) {
                            mobiles.add(number.startsWith("+") ? "+" + digits : digits);
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return TextUtils.join(",", mobiles);
    }
}
