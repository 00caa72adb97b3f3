// Stand-in for the WeChat SDK's IWXAPIEventHandler: receives WeChat's answer in the app's
// wxapi.WXEntryActivity.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onResp(BaseResp resp);
}
