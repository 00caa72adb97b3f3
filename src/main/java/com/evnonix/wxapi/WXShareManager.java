/*
 * Holds one shared record of the current share's type, source and order id, and reports a finished
 * share through a REST ShareService. Callers set these values through the setters, then call
 * report(). When an order id is set, a failed report is cached through RecordHelper, and
 * report(RecordBean) resends it later; each success removes the cache entry. The order id is
 * loaded from and saved to persistent storage, so it outlives the process.
 */
package com.evnonix.wxapi;

import com.evnonix.app.AppContainer;
import com.evnonix.service.ShareService;
import com.evnonix.share.record.RecordBean;
import com.evnonix.wxapi.share.record.RecordHelper;
import com.evnonix.utils.AppUtils;

import rx.functions.Action1;

public class WXShareManager {

    private static WXShareManager wxShareManager;

    /**
     * The id starts from the persisted value rather than 0, so an order set before a restart is
     * still reported.
     */
    private long bookorderId = AppUtils.loadBookorderId();
    /**
     * Both stay 0 until their setters are called.
     */
    private int shareType, shareFrom;
    private ShareService shareService;

    private WXShareManager() {
        shareService = AppContainer.getInstance().getRestAdapter().create(ShareService.class);
    }

    /**
     * The instance is created on the first call; every later call returns the same instance and
     * its state.
     */
    public static WXShareManager getInstance() {
        if (wxShareManager == null) {
            wxShareManager = new WXShareManager();
        }
        return wxShareManager;
    }

    public long getBookorderId() {
        return bookorderId;
    }


    public int getShareFrom() {
        return shareFrom;
    }

    public int getShareType() {
        return shareType;
    }

    public void report() {
        if (bookorderId != 0) {
            shareService.shareApp(shareType, bookorderId, "", shareFrom)
                    .subscribe(new Action1<ShareService.ShareResult>() {
                        @Override
                        public void call(ShareService.ShareResult shareResult) {
                            RecordHelper.helper().remove(bookorderId);//成功了清除对应缓存
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            RecordHelper.helper().type(shareType).order(bookorderId).from(shareFrom).cache();//不成功就缓存下来。
                        }
                    });
        } else {
            // Without an order id nothing is cached, so success and failure are both ignored.
            shareService.shareApp(shareType, shareFrom)
                    .subscribe(new Action1<ShareService.ShareResult>() {
                        @Override
                        public void call(ShareService.ShareResult shareResult) {

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
        }
    }

    public void report(final RecordBean bean) {
        shareService.shareApp(bean.type, bean.orderid, "", bean.from)
                .subscribe(new Action1<ShareService.ShareResult>() {
                    @Override
                    public void call(ShareService.ShareResult shareResult) {
                        RecordHelper.helper().remove(bean.orderid);//成功了清除对应缓存
                    }
                }, new Action1<Throwable>() {
                    // A failed resend leaves the cached record as it is, so it can be tried again.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    public void setBookorderId(long bookorderId) {
        this.bookorderId = bookorderId;
        // Saving here is what lets the field initializer restore the id in a new process.
        AppUtils.saveBookorderId(bookorderId);
    }

    public void setShareFrom(int shareFrom) {
        this.shareFrom = shareFrom;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }
}
