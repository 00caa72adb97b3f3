/*
 * Keeps one process-wide copy of share content, seeded from ShareCache at construction and
 * refreshed from the server after each login. A refresh replaces the in-memory copy, writes it
 * back to the cache and has the image loader fetch every template image into its disk cache, where
 * URIShareEventObserver later reads thumbnails. Callers reach it through getInstance, which
 * creates it on first use.
 */
package com.evnonix.share;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evnonix.app.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.account.AccountManager;
import com.evnonix.service.ShareService;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.StringUtils;

/**
 * 分享内容管理
 */
public class ShareManager {
    private ShareCache cache;
    private ShareService.ShareContentResult shareContent;
    private AccountManager mAccountManager;
    private static ShareManager shareManager;
    private AccountManagerListenerImpl accountManagerListener = new AccountManagerListenerImpl();
    private ShareService shareService;

    /**
     * Registering the login listener here means any login after the first getInstance call
     * triggers loadFromNet; the cached copy is loaded before any network call, so getShareContent
     * has data straight away.
     */
    private ShareManager() {
        mAccountManager = AppContainer.getInstance().getAccountManager();
        mAccountManager.addListener(accountManagerListener);
        cache = new ShareCache();
        shareContent = cache.loadCachedShareContent();
        shareService = AppContainer.getInstance().getRestAdapter().create(ShareService.class);
    }

    public static ShareManager getInstance() {
        if (shareManager == null) {
            shareManager = new ShareManager();
        }
        return shareManager;
    }

    /**
     * Images are loaded with no listener only to fill the disk cache; an exception ends the loop
     * and is dropped.
     */
    private void notifyImageDownLoad() {
        if (getShareContent() != null && !CollectionUtils.isEmpty(getShareContent().content)) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true).build();
            try {
                for (ShareContentBean bean : getShareContent().content) {
                    if (!StringUtils.isEmpty(bean.text_share_image)) {
                        ImageLoader.getInstance().loadImage(bean.text_share_image, options, null);
                    }

                    if (!StringUtils.isEmpty(bean.image_share_thumb_url)) {
                        ImageLoader.getInstance().loadImage(bean.image_share_thumb_url, options, null);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public ShareService.ShareContentResult getShareContent() {
        return shareContent;
    }

    /**
     * Does nothing when logged out; request errors are ignored and leave the current content
     * unchanged.
     */
    public void loadFromNet() {
        if (AppContainer.getInstance().getAccountManager().isAccountLogin()) {
            shareService.getShareContent()
                    .subscribe(shareContentResult -> updateShareContent(shareContentResult),
                            throwable -> {
                            });
        }
    }

    /**
     * A null result clears the in-memory copy, but ShareCache skips writing it, so the old JSON
     * stays stored for the next start.
     */
    public void updateShareContent(ShareService.ShareContentResult shareContentResult) {
        shareContent = shareContentResult;
        cache.cacheShareContent(shareContentResult);
        notifyImageDownLoad();
    }

    private class AccountManagerListenerImpl implements AccountManager.AccountManagerListener {

        @Override
        public void onAccountDidLogin(Account account) {
            loadFromNet();
        }

        @Override
        public void onAccountDidLogout() {
        }

        @Override
        public void onAccountProfileUpdate(Account account) {
        }
    }
}
