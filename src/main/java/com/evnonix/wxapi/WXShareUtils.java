/*
 * Shares a web link to WeChat and reports shares to the server through ShareService.
 * shareLinkFromEvent stores its event in the static mShareEvent, builds a webpage message with a
 * thumbnail, sends it, then calls report(int, int). That report retries a queued record through
 * RecordHelper on success, or queues a new record on failure. report(RecordBean) resends one
 * queued record and removes it on success. reportShare later confirms the result from mShareEvent
 * and then clears it; getShareType reads its type in between.
 */
package com.evnonix.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.evnonix.R;
import com.evnonix.api.ShareService;
import com.evnonix.app.AppProxy;
import com.evnonix.utils.FileUtils;
import com.evnonix.utils.TimeUtils;
import com.evnonix.wxapi.share.record.RecordBean;
import com.evnonix.wxapi.share.record.RecordHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;

import rx.android.schedulers.AndroidSchedulers;

public class WXShareUtils {

    /**
     * One share request. In shareLinkFromEvent, type 1 picks the timeline and any other value
     * picks a friend session; comeFrom is sent to the server as the share's source.
     */
    public static class URIShareEvent {
        public int type, comeFrom;
        public String title, desc, link, imgUrl;

        public URIShareEvent(int type, int comeFrom, String title, String content, String link, String imgUrl) {
            this.type = type;
            this.comeFrom = comeFrom;
            this.title = title;
            this.desc = content;
            this.link = link;
            this.imgUrl = imgUrl;
        }
    }

    /**
     * Holds one pending share only: each shareLinkFromEvent call replaces it, and reportShare
     * clears it once the confirm call answers, on success or error.
     */
    private static URIShareEvent mShareEvent;

    /**
     * 返回微信分享动作：微信朋友圈，微信好友，微信收藏夹
     */
    public static String getSceneString(int shareType) {
        String share;

        // 1 maps to the timeline, 0 to a friend and 2 to favorites; any other value throws
        // IllegalArgumentException.
        if (shareType == 1) {
            share = "微信朋友圈";
        } else if (shareType == 0) {
            share = "微信好友";
        } else if (shareType == 2) {
            share = "微信收藏夹";
        } else {
            throw new IllegalArgumentException("参数scene非法");
        }

        return share;
    }

    /**
     * Bitmap图片转成byte[]
     */
    public static byte[] bmpToByteArray(final Bitmap bitmap, final boolean needRecycler) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // For PNG the quality argument of Bitmap.compress is ignored, so the output is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling here is fine because the compressed bytes are already in the stream.
        if (needRecycler) {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int getShareType(){
        // With no pending share this returns 0, which is the same value as the friend scene.
        return mShareEvent == null ? 0 : mShareEvent.type;
    }


    /**
     * Reports a share that belongs to no order, so notifyId is its source. On success, the next
     * cached record is retried. On failure, a record without an order id is queued so RecordHelper
     * can retry it later.
     */
    public static void report(int shareType, final int notifyId) {
        AppProxy.getInstance().restAdapter().create(ShareService.class)
                .shareApp(shareType, notifyId)
                .subscribe(response -> {
                    // On success, the signed-in user's oldest queued record is retried.
                    RecordHelper.helper().checkFailed();
                }, e -> {
                    // Order id 0 marks a share with no order. cache() also stamps the current user
                    // id, or -1 when logged out, and the time.
                    RecordHelper.helper()
                            .type(shareType)
                            .order(0)
                            .from(notifyId)
                            .cache();
                });
    }

    /**
     * 异常时提供给分享失败处理处理之用
     */
    public static void report(final RecordBean recordBean) {
        AppProxy.getInstance().restAdapter().create(ShareService.class)
                .shareApp(recordBean.type, recordBean.orderid, "", recordBean.from)
                .subscribe(response -> {
                    // Errors are ignored, so the record stays queued for a later checkFailed.
                    RecordHelper.helper().remove(recordBean);
                }, e -> {
                });
    }

    /**
     * 返回分享结果给服务器
     */
    public static void reportShare(final int errCode) {
        // Without a pending share, for example after a confirm has already finished, nothing is
        // sent.
        if (mShareEvent == null) return;

        AppProxy.getInstance().restAdapter().create(ShareService.class)
                .shareConfirm(mShareEvent.type, 0L, errCode, mShareEvent.comeFrom)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    mShareEvent = null;
                }, e -> {
                    mShareEvent = null;
                });
    }

    public static void shareLinkFromEvent(Context context, URIShareEvent shareEvent) {
        // The event is stored before the install check, so it stays pending even when WeChat is
        // missing.
        mShareEvent = shareEvent;
        IWXAPI iWxApi = WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID_PLACEHOLDER");
        iWxApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");

        //1.是否安装微信
        if (!iWxApi.isWXAppInstalled() || !iWxApi.isWXAppSupportAPI()) {
            Toast.makeText(context, "您还没有安装微信哦！", Toast.LENGTH_SHORT).show();
            return;
        }

        String link = shareEvent.link;
        String title = shareEvent.title;
        String desc = shareEvent.desc;
        String imgUrl = shareEvent.imgUrl;
        byte[] imgBytes = null;

        //2.图片
        File cacheFile;
        // A missing or empty URL (the page may leave imgUrl out) skips the disk cache lookup.
        if (imgUrl != null && imgUrl.length() > 0) {
            cacheFile = ImageLoader.getInstance().getDiskCache().get(imgUrl);
        } else {
            cacheFile = null;
        }
        // When no bytes come back (null), the app icon is compressed and used as the thumbnail
        // instead.
        imgBytes = FileUtils.readFileBytes(cacheFile);
        if (imgBytes == null) {
            Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
            imgBytes = bmpToByteArray(defaultBitmap, true);
            defaultBitmap.recycle();
        }

        //3.分享
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = link;
        WXMediaMessage weixinMsg = new WXMediaMessage(webpageObject);
        weixinMsg.title = title;
        weixinMsg.description = desc;
        weixinMsg.thumbData = imgBytes;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current timestamp serves as the transaction id of this request.
        req.transaction = String.valueOf(TimeUtils.getTimestamp());
        req.message = weixinMsg;
        // Only type 1 goes to the timeline; type 0, type 2 and any other type go to a friend
        // session.
        req.scene = shareEvent.type == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        iWxApi.sendReq(req);


        //4.分享结果上表至服务器
        report(shareEvent.type, shareEvent.comeFrom);
    }
}
