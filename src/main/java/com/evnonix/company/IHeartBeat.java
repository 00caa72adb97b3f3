package com.evnonix.company;

/**
 * 心跳On-off 接口类
 *
 */
public interface IHeartBeat {
    // 启动心跳
    void start();

    // 关闭心跳
    void stop();
}
