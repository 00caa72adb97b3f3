/*
 * Reports fixed-name analytics events for UI actions, each built by TalkingDataBuilder and sent
 * once. Every public method creates a new builder with a hard-coded event name. It may add a from
 * or to parameter, always adds the selected city, and then calls execute(). execute() reports to
 * TCAgent and then to AnalyseController.event, which forwards to CollectAgent and to the stats
 * service. One call therefore reaches three sinks.
 */
package com.evnonix.analyse;

import com.tendcloud.tenddata.TCAgent;
import com.evnonix.TTYCApplication;
import com.evnonix.city.CitySelectedManager;
import com.evnonix.app.AppContainer;
import com.evnonix.model.CityBean;
import com.evnonix.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

public class TalkingDataReporter {

    public static void myOrdersEntryEvent() {
        new TalkingDataBuilder("my_order_list_btn_click").appendCityParam().execute();
    }

    public static void nearbyOrdersEntryEvent() {
        new TalkingDataBuilder("nearby_order_list_btn_click").appendCityParam().execute();
    }

    public static void nearbyOrdersRepresentationEvent() {
        new TalkingDataBuilder("nearby_order_list_page_appear").appendCityParam().execute();
    }

    public static void workOrdersEntryEvent() {
        new TalkingDataBuilder("work_order_list_btn_click").appendCityParam().execute();
    }

    public static void workOrdersRepresentationEvent() {
        new TalkingDataBuilder("work_order_list_page_appear").appendCityParam().execute();
    }

    public static void orderRepresentationEvent(String param) {
        // param is stored as given under the from key; HashMap accepts null, so a null value is
        // sent as well.
        new TalkingDataBuilder("accept_order_page_appear").appendParams("from", param).appendCityParam().execute();
    }

    public static void orderClickEvent(String param) {
        new TalkingDataBuilder("accept_order_btn_click").appendParams("from", param).appendCityParam().execute();
    }

    public static void orderSuccessEvent(String param) {
        new TalkingDataBuilder("accept_order_success").appendParams("from", param).appendCityParam().execute();
    }

    public static void passengerCallEvent() {
        new TalkingDataBuilder("passenger_call").appendCityParam().execute();
    }

    public static void passengerPayDoneEvent() {
        new TalkingDataBuilder("passenger_pay_done").appendCityParam().execute();
    }

    public static void passengerScoreEntryEvent() {
        new TalkingDataBuilder("passenger_comment_list_btn_click").appendCityParam().execute();
    }

    public static void gonowOrdersEntryEvent() {
        new TalkingDataBuilder("go_now_order_list_btn_click").appendCityParam().execute();
    }

    public static void gonowOrdersRepresentationEvent() {
        new TalkingDataBuilder("go_now_order_list_page_appear").appendCityParam().execute();
    }

    public static void getCouponsEntryEvent() {
        new TalkingDataBuilder("get_coupon_btn_click").appendCityParam().execute();
    }

    public static void myCouponsEntryEvent() {
        new TalkingDataBuilder("my_coupon_btn_click").appendCityParam().execute();
    }

    public static void loginEvent() {
        new TalkingDataBuilder("login").appendCityParam().execute();
    }

    public static void applyDriverEvent() {
        new TalkingDataBuilder("apply_driver").appendCityParam().execute();
    }

    public static void pushClickEvent() {
        new TalkingDataBuilder("push_click").appendCityParam().execute();
    }

    public static void wxShareSuccessEvent(String to) {
        new TalkingDataBuilder("wx_share_success").appendParams("to", to).appendCityParam().execute();
    }

    public static void wxSharingEvent(String to) {
        new TalkingDataBuilder("wx_share_action").appendParams("to", to).appendCityParam().execute();
    }


    /**
     * Each builder is created, filled and executed within one static call, so params never carries
     * entries from one event into another.
     */
    private static class TalkingDataBuilder {
        private String event;
        private Map<String, Object> params = new HashMap<>();

        public TalkingDataBuilder(String event) {
            this.event = event;
        }

        /**
         * With no selected city, the city parameter is an empty string rather than absent, so
         * every event carries a city key.
         */
        public TalkingDataBuilder appendCityParam() {
            CityBean cityBean = CitySelectedManager.getInstance().getSelectedCity();
            String cityName = null != cityBean ? cityBean.shortname : "";
            appendParams("city", cityName);
            return this;
        }

        public TalkingDataBuilder appendParams(String key, String val) {
            // Putting an existing key replaces its value, so the last append for a key wins.
            params.put(key, val);
            return this;
        }

        /**
         * TCAgent is called first, then the backend, and the same params map instance is passed to
         * both.
         */
        public void execute() {
            //附带当前tm
            long tm = TimeUtils.currentTimeMillis();
            // The timestamp goes into the TCAgent label as tm:<millis>, while params go in as the
            // key-value map.
            TCAgent.onEvent(TTYCApplication.mContext, event, "tm:" + tm, params);

            //后台统计
            AppContainer.getInstance().getAnalyseController().event(event, params);
        }

    }

}
