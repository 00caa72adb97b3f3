/*
 * Handles share events posted on an Otto bus by sending a web-page message to WeChat, either to
 * the timeline or to a chat. The thumbnail comes from the image loader's disk cache, which
 * ShareManager prefills, with the app icon as the fallback. Whether or not the send happens, the
 * share type and source are handed to WXShareManager and reported.
 */
package com.evnonix.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.evnonix.R;
import com.evnonix.analyse.TalkingDataReporter;
import com.evnonix.share.event.URIShareEvent;
import com.evnonix.utils.TimeUtils;
import com.evnonix.utils.FileUtils;
import com.evnonix.wxapi.WXShareUtils;
import com.evnonix.wxapi.WXShareManager;

public class URIShareEventObserver {
    private Context mContext;

    public URIShareEventObserver(Context context) {
        this.mContext = context;
    }

    @Subscribe
    public void onURIShareEvent(URIShareEvent event) {
        assert event != null;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
            String shareUrl = event.link;
            String shareTitle = event.title;
            String desc = event.desc;
            String imgUrl = event.imgUrl;
            // An empty imgUrl passes null instead of a cache file; when no bytes come back, the
            // drawable icon is converted to bytes and used as the thumbnail.
            byte[] imageData = FileUtils.readFileBytes(imgUrl.length() > 0 ? ImageLoader.getInstance().getDiskCache().get(imgUrl) : null);
            if (imageData == null) {
                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon);
                imageData = WXShareUtils.bmpToByteArray(bitmap, true);
                bitmap.recycle();
            }

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = shareTitle;
            msg.description = desc;
            msg.thumbData = imageData;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction tag.
            req.transaction = String.valueOf(TimeUtils.currentTimeMillis());
            req.message = msg;
            // Type 1 goes to the timeline; every other value goes to a single chat.
            req.scene = event.type == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
            // Talking Data
            TalkingDataReporter.wxSharingEvent(WXShareUtils.getSceneString(req.scene));
        } else {
            // 您还没有安装微信哦！
            Toast.makeText(mContext, "您还没有安装微信哦！", Toast.LENGTH_SHORT).show();
        }
        // Runs after both branches, so the report is made even when nothing could be sent.
        WXShareManager.getInstance().setShareType(event.type);
        WXShareManager.getInstance().setShareFrom(event.comeFrom);
        WXShareManager.getInstance().report();
    }
}
