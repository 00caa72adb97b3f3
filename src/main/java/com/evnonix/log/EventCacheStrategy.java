package com.evnonix.log;

import java.util.List;

/**
 * 统计事件缓存策略。
 */
public interface EventCacheStrategy {
    /**
     * 缓存事件。
     * @param event 事件信息
     */
    void cache(Event event);
    /**
     * 获取所有缓存的事件。
     * @return 所有的事件
     */
    List<Event> getEvents();
    /**
     * 清空事件缓存数据。
     */
    void clear();
}
