/*
 * Contract for an endpoint: an id and info, init, sending data through an interface, and receiving
 * requests on it through a handler.
 */
package com.ec.bpm.communication;

import java.io.Closeable;

/**
 * 服务端点接口
 */
public interface IEndpoint extends Closeable {

    //服务端点唯一标识
    String getId();

    void init();

    //服务端点信息
    EndpointInfo getInfo();

    /*
    数据订购方使用：
     */
    Object send(Interface endpointInterface, Object data);

    //判断是否存在可用的数据订购方
    boolean isReceiving(Interface endpointInterface);

    /*数据提供方需要实现：*/
    //开启接收数据请求
    void startReceiving(Interface endpointInterface, IInterfaceHandler handler);

    boolean isReceivingSupported();


    /**
     * By default there is no proxy.
     */
    default Endpoint createProxy() {
        return null;
    }
}
