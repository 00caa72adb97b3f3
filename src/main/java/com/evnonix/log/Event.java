/*
 * Holds one statistics event in public fields. Constructors that take no time stamp the event with
 * the current time in seconds, those without a code use 0, and the name-only forms start with an
 * empty HashMap.
 */
package com.evnonix.log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 统计事件信息。
 */
public class Event implements Serializable {

    // 事件码
    public int code;
    // 事件名称
    public String name;
    // 触发时间
    public long time;
    // 描述内容
    public String content;
    // 变量值
    public Map params;
    public Event(String eventName) {
        this(eventName, new HashMap());
    }
    public Event(int code, String name, long time, String content, Map params) {
        this.code = code;
        this.name = name;
        this.time = time;
        this.content = content;
        this.params = params;
    }
    public Event(int code, String name, String content, Map params) {
        this(code, name, System.currentTimeMillis() / 1000, content, params);
    }
    public Event(String eventName, String content) {
        this(0, eventName, content, new HashMap());
    }
    public Event(String eventName, Map params) {
        this(0, eventName, "", params);
    }
    /**
     * Changes params in place and returns this for chaining; params must be non-null, which the
     * four- and five-argument constructors do not ensure.
     */
    public Event addParam(String key, Object value) {
        params.put(key, value);
        return this;
    }
}
