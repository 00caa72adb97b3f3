/*
 * Distinct int codes for entry sources. The twelve values cover 1 to 12 once each but are not
 * declared in numeric order, so check the existing values before adding a new code.
 */
package com.evnonix.page.usercenter;

public class FromType {

    public final static int TYPE_NATURE = 1;
    public final static int TYPE_ICON = 2;
    public final static int TYPE_CAR = 7;
    public final static int TYPE_PAPER = 8;  //证件
    public final static int TYPE_DEPOSIT = 3;   //充值
    public final static int TYPE_PUBLISH_ROUTE = 4;  //发布线路
    public final static int TYPE_PAY_FAILED = 5;
    public final static int TYPE_IM = 6;
    public final static int TYPE_CALL_CAR = 9;    //打车
    public final static int TYPE_ACCEPT_ORDER = 10;    //首页接单
    public final static int TYPE_OPEN_COMPANY = 11;
    public final static int TYPE_PUSH = 12;    //推送
}
