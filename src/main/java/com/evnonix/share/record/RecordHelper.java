/*
 * Keeps a singleton list of share records, loaded from RecordCache on first use and written back
 * after each change. Callers set the order, type and source through the chained setters, then call
 * cache to append a record stamped with the current user and time. remove drops every record of an
 * order, then re-reports the first remaining record owned by the logged-in user, so each remove
 * call resends at most one pending record.
 */
package com.evnonix.share.record;

import com.crashlytics.android.Crashlytics;
import com.evnonix.keys.AppContainer;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.wxapi.WXShareManager;

import java.util.ArrayList;

/**
 * 分享记录描述
 */
public class RecordHelper {
    private static RecordHelper recordHelper;
    private ArrayList<RecordBean> list;

    public static RecordHelper helper() {
        if (recordHelper == null) {
            recordHelper = new RecordHelper();
        }

        return recordHelper;
    }

    private RecordCache cache;
    /**
     * 分享对应的订单号
     */
    private long id;
    private int type;
    /**
     * 来源
     */
    private int from;

    private RecordHelper() {
        cache = new RecordCache();
        list = cache.loadCache();
    }

    /**
     * The id, type and from values persist between calls, so calling cache again without the
     * setters repeats them. A logged-out share gets userid -1, and checkFailed resends only
     * records whose userid equals the logged-in user's id.
     */
    public void cache() {
        if(list == null){
            list = new ArrayList<>();
        }
        RecordBean record = new RecordBean();
        record.type = type;
        record.orderid = id;
        record.from = from;

        if (AppContainer.getInstance().getAccountManager().isAccountLogin()) {
            record.userid = AppContainer.getInstance().getAccountManager().getAccount().user.id;
        }else{
            record.userid = -1;
        }

        record.time = System.currentTimeMillis();

        list.add(record);
        cache.cache(list);
    }

    /**
     * Re-sends only the oldest record of the logged-in user, and only while logged in. Any failure
     * is swallowed after a log attempt.
     */
    public void checkFailed() {
        try {
            if (!CollectionUtils.isEmpty(list)){
                if(AppContainer.getInstance().getAccountManager().isAccountLogin()){
                    for (RecordBean record : list) {
                        if (record.userid == AppContainer.getInstance().getAccountManager().getAccount().user.id) {
                            reUpload(record);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            String message = e.getMessage();
            try {
                Crashlytics.log(message);
            } catch (Exception logError) {
            }
        }
    }

    private void reUpload(RecordBean recordBean) {
        if(recordBean.userid == AppContainer.getInstance().getAccountManager().getAccount().user.id){
            WXShareManager.getInstance().report(recordBean);
        }
    }

    /**
     * Returns the static instance, which is this object because instances are only made by helper,
     * allowing chains such as helper().order(id).type(t).from(f).cache().
     */
    public RecordHelper from(int from) {
        this.from = from;
        return recordHelper;
    }

    public RecordHelper order(long id) {
        this.id = id;
        return recordHelper;
    }

    /**
     * checkFailed runs before the list is saved. An emptied list is cleared from storage, since
     * RecordCache.cache would skip it and leave the old records. Exceptions are dropped.
     */
    public void remove(long id) {
        try{
            if (!CollectionUtils.isEmpty(list)) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).orderid == id) {
                        list.remove(i);
                        // stay on this index, the next record has moved into it
                        i--;
                    }
                }
                checkFailed();
                if (CollectionUtils.isEmpty(list)) {
                    cache.clear();
                } else {
                    cache.cache(list);
                }
            }
        }catch (Exception e){
        }
    }

    public RecordHelper type(int type) {
        this.type = type;
        return recordHelper;
    }

}
