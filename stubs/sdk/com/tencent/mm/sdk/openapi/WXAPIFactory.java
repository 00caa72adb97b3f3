// Stand-in for the WeChat SDK's WXAPIFactory. There is no WeChat app: the api reports it as not
// installed unless wxAppInstalled is set, and sendReq keeps each request in sentRequests and
// answers true. A share (SendMessageToWX.Req) is confirmed at once: WeChat opens the app's
// <package>.wxapi.WXEntryActivity with errCode 0. No other reply comes back, so a payment stays
// unpaid.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {

    public static volatile boolean wxAppInstalled = false;
    public static final List<BaseReq> sentRequests = Collections.synchronizedList(new ArrayList<>());
    private static final String EXTRA_ERR_CODE = "wx_resp_err_code";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return wxAppInstalled;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return wxAppInstalled;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                sentRequests.add(req);
                if (req instanceof SendMessageToWX.Req) {
                    String app = context.getPackageName();
                    context.startActivity(new Intent().setComponent(new ComponentName(app, app + ".wxapi.WXEntryActivity"))
                            .putExtra(EXTRA_ERR_CODE, 0).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
