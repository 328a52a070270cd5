package com.ec.bpm.communication;

import javax.ws.rs.core.MultivaluedMap;

/**
 * 服务端点监听器
 */
public interface IEndpointListener {

    //初始化事件
    void initialized(Endpoint endpoint);

    //接收请求时触发
    void beforeHandling(Endpoint self, Interface endpointInterface, MultivaluedMap<String, String> attributes, Object data);

    //响应请求后触发
    void afterHandling(Endpoint self, Interface endpointInterface, MultivaluedMap<String, String> attributes, Object data, Object value);

    //发送请求前触发
    void beforeSending(Endpoint self, Interface endpointInterface, Object data);

    //接收响应后触发
    void afterSending(Endpoint self, Interface endpointInterface, Object sendData, Object returnValue);

    //开启接收数据请求时触发
    void onStartReceiving(Endpoint self, Interface endpointInterface);
}
