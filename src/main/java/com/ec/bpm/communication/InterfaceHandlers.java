/*
 * Checks that handlers run on incoming data; each failed check throws an exception built from the
 * interface's info.
 */
package com.ec.bpm.communication;

/**
 * JAXRS资源处理器帮助类
 */
public final class InterfaceHandlers {

    /**
     * 校验data参数是否为endpointInterface约定的数据类型
     */
    public static void ensureDataType(Interface endpointInterface, Object data) {
        // Fails when data is not an instance of the interface's data class, reporting the actual
        // class.
        if (!endpointInterface.getDataClass().isInstance(data)) {
            throw new DataNotSupportedException(endpointInterface.getInfo(), data.getClass());
        }
    }

    /**
     * 确保对象非空
     *
     * @param endpointInterface 接口描述
     * @param data              非空对象
     * @param messageFormat     消息格式化字符换
     * @param args              占位符数组
     */
    public static void ensureNotNull(Interface endpointInterface, Object data, String messageFormat, Object... args) {
        if (data == null) {
            // messageFormat and args become the exception's formatted details; there is no cause
            // and no solutions.
            throw new InterfaceHandlerException(endpointInterface.getInfo(), null, null, messageFormat, args);
        }
    }
}
