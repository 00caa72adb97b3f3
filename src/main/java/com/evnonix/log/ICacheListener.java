/*
 * Callback through which the log cache hands back the log entities it has read.
 */
package com.evnonix.log;

import com.evnonix.log.cache.TTLogEntity;

import java.util.List;

public interface ICacheListener {
    void onRead(List<TTLogEntity> logEntities);
}
