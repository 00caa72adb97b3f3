// Stand-in for the Baidu wallet SDK's PayCallBack: the answer to BaiduPay.doPay.
package com.baidu.android.pay;

public interface PayCallBack {

    void onPayResult(int statusCode, String payDesc);

    boolean isHideLoadingDialog();
}
