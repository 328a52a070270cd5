package com.ec.bpm.communication;

import com.ec.bpm.util.Guard;

/**
 * 访问的资源接口基本信息
 */
public class InterfaceInfo {

    //路径模板
    private String pathTemplate;

    //请求方式
    private HttpMethod method;

    //数据类型
    private Class<?> objectClass;

    /**
     * Only the class is required: a class refused for lacking @PublishAsRest has no path or method.
     * The fields cannot change after construction, since there are no setters.
     */
    public InterfaceInfo(String pathTemplate, HttpMethod method, Class<?> objectClass) {

        Guard.argNotNull("objectClass", objectClass);

        this.pathTemplate = pathTemplate;
        this.method = method;
        this.objectClass = objectClass;
    }

    public Class<?> getObjectClass() {
        return objectClass;
    }

    public String getPathTemplate() {
        return pathTemplate;
    }

    public HttpMethod getMethod() {
        return method;
    }
}
