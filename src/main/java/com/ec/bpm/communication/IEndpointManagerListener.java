package com.ec.bpm.communication;

/**
 * Endpoint变化 监听器
 */
public interface IEndpointManagerListener {

    //添加成功后回调方法
    void onEndpointAdded(EndpointManager manager, Endpoint endpoint);

    //移除成功后回调方法
    void onEndpointRemoved(EndpointManager manager, Endpoint endpoint);
}
