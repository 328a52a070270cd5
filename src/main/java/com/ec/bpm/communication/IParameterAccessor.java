package com.ec.bpm.communication;

/**
 * 描述参数信息,提供参数访问器
 */
public interface IParameterAccessor {

    String getParameterName();//参数名

    /**
     * ReflectionParameterAccessor returns the owning interface's data class here, not the
     * parameter's own type.
     */
    Class<?> getDataType();//参数类型

    Object get(Object data);//获取数据对象指定参数值

    void set(Object data, Object value);//设置数据对象指定参数值
}
