/*
 * Two-call lifecycle for a repeating background sync: start begins it, stop ends it.
 */
package com.evnonix.newpage.community.utils;

/**
 *
 * 心跳的开启与停止，由{@link HeartBeatManager}实现
 *
 */
public interface IHeartBeat {
    void start();

    void stop();
}
