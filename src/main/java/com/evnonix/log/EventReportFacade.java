/*
 * Gives the app static calls for collecting analytics and error events and for starting their
 * upload. The first use of the class runs a static block that builds two EventReportManagers from
 * TTYCApplication.mContext. General events are cached under the key event and uploaded through
 * AnalyseCenterReportHandler chained to TalkingDataReportHandler, while errors are cached under
 * error and uploaded through ErrorReportHandler. The collect methods only build an Event and cache
 * it, and nothing is sent until report, reportEvents or reportErrors runs. Page timing uses a
 * stack: markPageShowTimeInterval pushes an entry and collectEventForPageShowTimeInterval pops it.
 */
package com.evnonix.log;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evnonix.TTYCApplication;
import com.evnonix.push.message.Message;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.TimeUtils;
import com.evnonix.utils.exception.BaseException;
import com.evnonix.utils.exception.ReportContent;
import com.evnonix.utils.exception.ReportException;

import java.lang.reflect.Method;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReportFacade {
    /**
     * Times in this class are milliseconds from System.currentTimeMillis, unlike Event.time, which
     * holds seconds.
     */
    private static class PageShowIntervalInfo {
        public String pageClassName;
        public long pageResumeTime;
        public long pagePauseTime;

        /**
         * A resume at 1000 and a pause at 4500 give a duration of 3500 ms.
         */
        public long getDuration() {
            return pagePauseTime - pageResumeTime;
        }
    }

    // 通用事件缓存KEY
    private static final String CACHEKEY_GENERAL = "event";
    // 错误事件缓存KEY
    private static final String CACHEKEY_ERROR = "error";

    private static EventReportManager mGeneralEventReportManager;
    private static EventReportManager mErrorEventReportManager;

    /**
     * Each mark pushes one entry, and each interval collection pops at most one.
     */
    private static Stack<PageShowIntervalInfo> mPageStack = new Stack<>();

    static {
        // The context must be set before this class is first used, because both caches read
        // SharedPreferences from it while the class initialises.
        Context context = TTYCApplication.mContext;
        initGeneralEventReportManager(context);
        initErrorEventReportManager(context);
    }

    public static void collectError(BaseException error) {
        if (error != null) {
            Class<? extends BaseException> errorClass = error.getClass();
            // Only exception classes annotated with ReportException are reported, and the
            // annotation supplies the event code.
            ReportException errorAnnotation = errorClass.getAnnotation(ReportException.class);
            if (errorAnnotation != null) {
                Method contentGetter = getExceptionContentMethod(errorClass);
                Object errorContent = null;
                try {
                    // If no annotated getter was found, or the call throws, control lands in the
                    // catch and the content below becomes an empty string.
                    errorContent = contentGetter.invoke(error);
                } catch (Exception e) {
                }

                // Error events carry an empty name and null params, because ErrorReportHandler
                // sends only code, time and content.
                Event event = new Event(errorAnnotation.code(), "", errorContent == null ? "" : errorContent.toString(), null);
                mErrorEventReportManager.collect(event);
            }
        }
    }

    public static void collectEvent(Event event) {
        mGeneralEventReportManager.collect(event);
    }

    /**
     * 采集数据统计信息（app_active）
     */
    public static void collectEventForAppActive() {
        mGeneralEventReportManager.collect(new Event("app_active"));
    }

    /**
     * 采集数据统计信息（appstart）
     */
    public static void collectEventForAppStart() {
        mGeneralEventReportManager.collect(new Event("appstart"));
    }

    /**
     * 采集数据统计信息（page_show）
     */
    public static void collectEventForPageShow(String pageName) {
        mGeneralEventReportManager.collect(new Event("page_show").addParam("name", pageName));
    }

    public static void collectEventForPageShowTimeInterval(String pageClassName) {
        if (!mPageStack.empty()) {
            PageShowIntervalInfo pageShowInfo = mPageStack.pop();
            // The top entry is popped before this check, so on a name mismatch it is discarded and
            // no event is collected; only the most recent mark can be paired.
            if (pageShowInfo.pageClassName.equals(pageClassName)) {
                pageShowInfo.pagePauseTime = System.currentTimeMillis();

                Event event = new Event("page_show_timeInterval");
                event.addParam("page_startTime", pageShowInfo.pageResumeTime)
                        .addParam("page_duration", pageShowInfo.getDuration())
                        .addParam("page_name", pageShowInfo.pageClassName);
                mGeneralEventReportManager.collect(event);
            }
        }
    }

    /**
     * The message is parsed as JSON where possible, then each extra pair is added and replaces any
     * field of the same name. The whole object is sent as one string param, and the tm param is in
     * seconds.
     */
    public static void collectEventForPush(long pushId, String event, String message, KeyValue... moreInfos) {
        JSONObject detailInfo = toJson(message);
        if (moreInfos != null && moreInfos.length > 0) {
            for (KeyValue keyValue : moreInfos) {
                try {
                    detailInfo.put(keyValue.key.toString(), keyValue.value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        Event pushEvent = new Event("push_event");
        long currentTimestamp = TimeUtils.now() / 1000;
        pushEvent.addParam("id", pushId)
                .addParam("event", event)
                .addParam("tm", currentTimestamp)
                .addParam("detail", detailInfo.toString());
        mGeneralEventReportManager.collect(pushEvent);
    }

    public static void collectEventForPush(Message pushMessage, String event, KeyValue... moreInfos) {
        String pushMessageJson = GsonHolder.gson.toJson(pushMessage);
        // The message is serialised with Gson, so its fields become the base of the detail object.
        collectEventForPush(pushMessage.id, event, pushMessageJson, moreInfos);
    }

    public static void collectEventForPushOpened(Activity activity) {
        if (activity != null && activity.getIntent() != null) {
            String openFrom = activity.getIntent().getStringExtra("openFrom");
            if (!TextUtils.isEmpty(openFrom)) {
                // Only sources 1 and 2 produce an open_source push event, and the source is added
                // as an extra detail field.
                if (openFrom.equals("1") || openFrom.equals("2")) {
                    long pushId = activity.getIntent().getLongExtra("pushId", 0);
                    String pushMessage = activity.getIntent().getStringExtra("message");
                    EventReportFacade.collectEventForPush(pushId, "open_source", pushMessage, new KeyValue("source", openFrom));
                }

                // The extra is removed whenever it is non-empty, so a later call on the same
                // intent reports nothing.
                activity.getIntent().removeExtra("openFrom");
            }
        }
    }

    private static Method getExceptionContentMethod(Class<?> errorClass) {
        Method contentGetter = null;

        // getMethods returns only public methods, inherited ones included, so the content getter
        // must be public. The first annotated method found is used, and the order of the array is
        // not specified.
        Method[] methods = errorClass.getMethods();
        if (methods != null && methods.length != 0) {
            for (Method method : methods) {
                ReportContent contentAnnotation = method.getAnnotation(ReportContent.class);
                if (contentAnnotation != null) {
                    contentGetter = method;
                    break;
                }
            }
        }

        return contentGetter;
    }

    private static void initErrorEventReportManager(Context context) {
        mErrorEventReportManager = new EventReportManager();

        // 创建错误日志缓存策略
        SharedPreferencesCache errorCacheStrategy = new SharedPreferencesCache(context, CACHEKEY_ERROR);
        mErrorEventReportManager.setCacheStrategy(errorCacheStrategy);

        // 创建错误日志上报处理器
        ErrorReportHandler errorReportHandler = new ErrorReportHandler(context);
        mErrorEventReportManager.setReportHandler(errorReportHandler);
    }

    private static void initGeneralEventReportManager(Context context) {
        mGeneralEventReportManager = new EventReportManager();

        // 创建一般事件日志缓存策略
        SharedPreferencesCache generalCacheStrategy = new SharedPreferencesCache(context, CACHEKEY_GENERAL);
        mGeneralEventReportManager.setCacheStrategy(generalCacheStrategy);

        // 创建一般事件日志上报处理器
        TalkingDataReportHandler talkingDataReportHandler = new TalkingDataReportHandler(context);
        // The TalkingData handler is passed as the parent, so one report on the general manager
        // builds both streams from the same event list and merges them.
        AnalyseCenterReportHandler analyseCenterReportHandler = new AnalyseCenterReportHandler(context, talkingDataReportHandler);
        mGeneralEventReportManager.setReportHandler(analyseCenterReportHandler);
    }

    /**
     * Call this when a page resumes; the matching interval collection on pause must pass the same
     * class name.
     */
    public static void markPageShowTimeInterval(String pageClassName) {
        PageShowIntervalInfo pageShowInfo = new PageShowIntervalInfo();
        pageShowInfo.pageClassName = pageClassName;
        pageShowInfo.pageResumeTime = System.currentTimeMillis();
        mPageStack.push(pageShowInfo);
    }

    /**
     * Each manager's handler drops the call if its own upload is still in flight.
     */
    public static void report() {
        // 上报统计事件
        reportEvents();
        // 上报错误事件
        reportErrors();
    }

    public static void reportErrors() {
        mErrorEventReportManager.report();
    }

    public static void reportEvents() {
        mGeneralEventReportManager.report();
    }

    private static JSONObject toJson(String detailInfo) {
        JSONObject detailJsonObject;
        // Empty or malformed input yields an empty object, so callers can always add fields to it.
        if (TextUtils.isEmpty(detailInfo)) {
            detailJsonObject = new JSONObject();
        } else {
            try {
                detailJsonObject = new JSONObject(detailInfo);
            } catch (JSONException e) {
                e.printStackTrace();
                detailJsonObject = new JSONObject();
            }
        }

        return detailJsonObject;
    }
}
