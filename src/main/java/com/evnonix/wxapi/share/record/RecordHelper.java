package com.evnonix.wxapi.share.record;

import com.crashlytics.android.Crashlytics;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.wxapi.WXShareUtils;

import java.util.ArrayList;

/**
 * Process-wide singleton. The list is loaded from preferences once, on first use.
 */
public class RecordHelper {
    private static RecordHelper recordHelper;

    private RecordHelper() {
        list = cache.loadCache();
    }

    public static RecordHelper helper() {
        if (recordHelper == null) {
            recordHelper = new RecordHelper();
        }
        return recordHelper;
    }

    private RecordCache cache = new RecordCache();
    private int type;
    private long id;
    private ArrayList<RecordBean> list;
    private long from;

    /**
     * The builder setters keep their values between calls, so set type, order and from before each
     * cache().
     */
    public RecordHelper type(int type) {
        this.type = type;
        return recordHelper;
    }

    public RecordHelper order(long id) {
        this.id = id;
        return recordHelper;
    }

    public RecordHelper from(long from) {
        this.from = from;
        return recordHelper;
    }

    public void remove(long id) {
        try {

            if (!CollectionUtils.isEmpty(list)) {
                for (int i = 0; i < list.size(); i++) {
                    RecordBean recordBean = list.get(i);
                    if (recordBean.orderid == id) {
                        list.remove(i);
                        // stay on this index, the next entry has shifted into it
                        i--;
                    }
                }
                // After a removal, the signed-in user's next record is retried. Each successful retry calls
                // remove again, which works through the queue.
                checkFailed();
                if (CollectionUtils.isEmpty(list)) {
                    cache.clear();
                } else {
                    cache.cache(list);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Drops only the retried record, since records of shares without an order all carry order id
     * 0, then retries the next one and persists the rest like remove(long).
     */
    public void remove(RecordBean recordBean) {
        if (list != null && list.remove(recordBean)) {
            checkFailed();
            if (CollectionUtils.isEmpty(list)) {
                cache.clear();
            } else {
                cache.cache(list);
            }
        }
    }

    public void checkFailed() {
        try {
            // Only the oldest record of the signed-in user is retried, and only while logged in.
            if (CollectionUtils.isEmpty(list) || !AccountManager.getInstance().isAccountLogin()) {
                return;
            }

            for (RecordBean recordBean : list) {
                if (recordBean.userid == AccountManager.getInstance().getAccount().user.id) {
                    reUpload(recordBean);
                    break;
                }
            }
        } catch (Exception e) {
            String msg = e.getMessage();
            try {
                Crashlytics.log(msg);
            } catch (Exception e1) {
            }
        }
    }

    private void reUpload(RecordBean recordBean) {
        //因为userId是变化的，所以检测到用户存在，上传相应的cache及可以，防止用户A
        if (recordBean.userid == AccountManager.getInstance().getAccount().user.id) {
            WXShareUtils.report(recordBean);
        }
    }

    public void cache() {
        if (list == null) {
            list = new ArrayList<>();
        }
        RecordBean recordBean = new RecordBean();
        recordBean.type = type;
        recordBean.orderid = id;
        recordBean.from = from;
        // -1 marks a record created while logged out.
        recordBean.userid = AccountManager.getInstance().isAccountLogin() ? AccountManager.getInstance().getAccount().user.id : -1;
        recordBean.time = System.currentTimeMillis();
        list.add(recordBean);
        cache.cache(list);

    }
}
