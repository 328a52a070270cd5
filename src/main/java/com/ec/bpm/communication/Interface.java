/*
 * Describes one REST interface built from an annotated data class, and converts between data
 * objects and HTTP messages in both directions. compile reads the path and HTTP method from
 * @PublishAsRest. It pairs each SendAs-annotated getter with the @ParameterSetter method of the
 * same parameter name into a reflective accessor, requires a public no-argument constructor and
 * checks the path placeholders. A sender calls fillRequest to copy each parameter from a data
 * object into a ClientRequest and getResponseData to parse the reply. A receiver calls
 * getRequestData to build a data object from a RestRequest, then fillResponse or fillResponseError
 * to write the reply.
 */
package com.ec.bpm.communication;

import com.ec.bpm.communication.annotations.MapParameterSetter;
import com.ec.bpm.communication.annotations.ParameterSetter;
import com.ec.bpm.communication.annotations.PublishAsRest;
import com.ec.bpm.communication.annotations.SendAsAnnotations;
import com.ec.bpm.communication.annotations.SendAsFormParameter;
import com.ec.bpm.communication.annotations.SendAsMap;
import com.ec.bpm.communication.annotations.SendAsMultipartFormData;
import com.ec.bpm.communication.annotations.SendAsPathParameter;
import com.ec.bpm.communication.annotations.SendAsQueryParameter;
import com.ec.bpm.communication.parameters.PathParameter;
import com.ec.bpm.communication.resteasy.ResteasyUriBuilderImpl;
import com.ec.bpm.infrastructure.expattern.ExceptionDoc;
import com.ec.bpm.util.Collections;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.serialization.JsonUtility;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.Response;

import org.jboss.resteasy.client.ClientRequest;
import org.jboss.resteasy.client.ClientResponse;
import org.jboss.resteasy.specimpl.ResteasyUriBuilder;

/**
 * 接口(用于订购数据),含请求方式,路劲等,构建规则参考{@link PublishAsRest}
 */
public class Interface {

    private String name; //接口名称

    private String pathTemplate;//路径模板

    private HttpMethod method; //POST等

    private Class<?> dataClass;//数据类型

    private String objClassName;//数据类型名

    /**
     * Placeholders of the path template, in the order buildUri fills them.
     */
    private UrlParameter[] urlParameters; //路径参数数组

    //参数Map
    private Map<String, Parameter> parameters = new HashMap<>();

    //数据类型参数访问器
    private Map<String, IParameterAccessor> parameterAccessors = new HashMap<>();

    //数据类型构造器
    private Constructor<?> constructor;

    //私有化构造器
    private Interface() {
    }

    //创建方法
    public static Interface compile(Class<?> dataClass) {
        // Compiles a plain Interface, whose responses are serialized as JSON.
        return compile(dataClass, false);
    }

    //通过数据类型创建接口
    public static Interface compile(Class<?> dataClass, boolean isStringInterface) {

        Guard.argNotNull("dataClass", dataClass);

        // Without the annotation there is no path or method, so the error info is built with nulls
        // for both.
        PublishAsRest restMethodAnnotation = dataClass.getAnnotation(PublishAsRest.class);
        if (restMethodAnnotation == null) {
            throw new InvalidDataConfigException(new InterfaceInfo(null, null, dataClass), "Cannot find annotation '%s' on data class.", PublishAsRest.class.getName());
        }
        //创建服务接口
        Interface api = isStringInterface ? new StringInterface() : new Interface();
        api.pathTemplate = UrlHelper.fixUrlSlashes(restMethodAnnotation.path());
        api.method = restMethodAnnotation.method();
        api.dataClass = dataClass;
        api.objClassName = dataClass.getName();
        // The name is the normalized path, so toString shows the same text twice.
        api.name = api.pathTemplate;

        //类参数说明
        Map<String, Method> getters = new HashMap<>(); //参数名/参数get方法
        Map<String, Method> setters = new HashMap<>();//参数名/参数set方法
        Map<String, Parameter> parameters = new HashMap<>();  //参数名/参数信息

        //遍历类所有get、set方法
        processClassMethods(api, dataClass, parameters, getters, setters);

        //构造参数访问器
        for (String name : getters.keySet()) {
            Method getter = getters.get(name);
            // Pairing is by parameter name; setters whose name matches no SendAs getter are never
            // looked at here and stay unused.
            Method setter = setters.get(name);

            // Each SendAs getter needs a setter, because on the receiving side request values are
            // written back into a new data object.
            if (setter == null) {
                throw new InvalidDataConfigException(api.getInfo(),
                        "No setter method found for parameter '%s', use annotation '%s' or '%s' to specify a setter method.",
                        name, ParameterSetter.class.getName(), MapParameterSetter.class.getName());
            }

            // setAccessible lets invoke work even when the declaring class itself is not public.
            getter.setAccessible(true);
            setter.setAccessible(true);

            // Accessor keys are exactly the parameter names, so every entry in parameters gets an
            // accessor.
            api.parameterAccessors.put(name, new ReflectionParameterAccessor(name, api, getter, setter));
        }

        try {
            // getConstructor finds only a public no-argument constructor; a non-public one also
            // ends in the error below.
            api.constructor = dataClass.getConstructor();
            api.constructor.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new InvalidDataConfigException(api.getInfo(), e, "No parameter-less constructor defined.");
        }

        // The fields are filled only after all accessors and the constructor were found; validate
        // then checks the path placeholders.
        api.parameters.putAll(parameters);
        api.urlParameters = UrlHelper.getUrlParameters(api.pathTemplate);

        //验证参数的正确性（路径占位符对应的类属性应标注 @SendAsPathParameter 注解)
        api.validate();
        return api;
    }

    /**
     * Variant chosen by compile(dataClass, true): only the response is written differently, as the
     * plain text of Strings.toString(result) instead of JSON.
     */
    static class StringInterface extends Interface {

        StringInterface() {
            super();
        }

        @Override
        public void fillResponse(Response.ResponseBuilder responseBuilder, Object result) {
            responseBuilder.status(Response.Status.OK);
            String objectStr = Strings.toString(result);
            responseBuilder.entity(objectStr);
        }
    }

    //遍历类所有get、set方法
    private static void processClassMethods(
            Interface endpointItf,
            Class<?> dataClass,
            Map<String, Parameter> parameters,
            Map<String, Method> getters,
            Map<String, Method> setters) {

        //接口参数上的注解Map
        //即当前接口参数在类成员变量有getter或者setter方法的情况下,标注的接口发送或接收数据的数据类型格式
        List<Object> sendAsAnnotation = new LinkedList<>();

        //循环类的每一个方法
        for (Method m : dataClass.getMethods()) {

            // The list is reused for each method, so it must be emptied first.
            sendAsAnnotation.clear();

            // Each of the five SendAs annotations is collected if present; a method may carry at
            // most one.
            Collections.addNonNull(sendAsAnnotation, m.getAnnotation(SendAsQueryParameter.class));
            Collections.addNonNull(sendAsAnnotation, m.getAnnotation(SendAsMap.class));
            Collections.addNonNull(sendAsAnnotation, m.getAnnotation(SendAsPathParameter.class));
            Collections.addNonNull(sendAsAnnotation, m.getAnnotation(SendAsFormParameter.class));
            Collections.addNonNull(sendAsAnnotation, m.getAnnotation(SendAsMultipartFormData.class));

            ParameterSetter setter = m.getAnnotation(ParameterSetter.class);

            if (sendAsAnnotation.size() > 1) {
                throw new InvalidDataConfigException(endpointItf.getInfo(), "More than one SendAs annotations found on method '%s' on class '%s'.", m.getName(), dataClass.getCanonicalName());
            }

            if (sendAsAnnotation.size() == 1) {
                // The getter's return type becomes the parameter's expected type. If two methods
                // yield the same name, the later one in getMethods order overwrites both maps, and
                // that order is not fixed.
                Parameter param = SendAsAnnotations.toParameter(sendAsAnnotation.get(0), endpointItf);
                param.setExpectedType(m.getReturnType());
                parameters.put(param.getName(), param);
                getters.put(param.getName(), m);
            }

            // This check is independent of the SendAs check, so a single method may serve as both
            // getter and setter.
            if (setter != null) {
                setters.put(setter.value(), m);
            }
        }
    }

    //填充响应结果
    public void fillResponse(Response.ResponseBuilder responseBuilder, Object result) {

        // The status is set before serializing, so a failed serialization leaves the builder with
        // OK status and no entity when the exception is thrown.
        responseBuilder.status(Response.Status.OK);

        String objectStr;
        try {
            objectStr = JsonUtility.toJson(result);
        } catch (Exception ex) {
            throw new InterfaceException(getInfo(), ex, "Failed to serialize response message.", null);
        }
        responseBuilder.entity(objectStr);
    }

    //填充响应错误信息
    public void fillResponseError(Response.ResponseBuilder responseBuilder, Throwable ex) {
        responseBuilder.status(Response.Status.INTERNAL_SERVER_ERROR);
        // The error body is the JSON of the ExceptionDoc found or created for ex, sent with status
        // 500.
        String exceptionInfoStr = JsonUtility.toJson(ExceptionDoc.findOrCreate(ex));
        responseBuilder.entity(exceptionInfoStr);
    }

    //获取返回结果反序列化对象
    public Object getResponseData(ClientResponse response) {
        String resultStr;
        try {
            // Any failure reading the body is wrapped with a null message; the text is passed as
            // the details.
            resultStr = Strings.toString(response.getEntity(String.class), null);
        } catch (Throwable t) {
            throw new InterfaceException(getInfo(), t, null, "Unable to process returned data.");
        }

        Object resultObj;
        // Text that JsonUtility.isSimpleJson accepts is returned as the raw string; anything else
        // is parsed with fromJson.
        if (JsonUtility.isSimpleJson(resultStr)) {
            //如果是简单的json元素类型
            resultObj = resultStr;
        } else {
            try {
                resultObj = JsonUtility.fromJson(resultStr);
            } catch (Throwable t) {
                throw new InterfaceException(getInfo(), t, null, "Unable to parse returned data.");
            }
        }
        return resultObj;
    }

    /**
     * 填充请求
     * 使得request具有data参数解析出的请求参数信息
     */
    public void fillRequest(Object data, ClientRequest request) {

        Guard.argNotNull("data", data);
        Guard.argNotNull("request", request);

        validateDataArg("data", data);
        // The HTTP method comes from the annotation, and then each parameter is written; HashMap
        // order decides the order in which parameters are applied.
        request.setHttpMethod(method.getMethodName());

        for (Parameter parameter : parameters.values()) {

            IParameterAccessor accessor = parameterAccessors.get(parameter.getName());

            if (accessor == null) {
                throw new InvalidDataConfigException(getInfo(), String.format("Cannot find accessor for parameter %s", parameter.getName()));
            }

            // The value read by the getter is handed to Parameter.apply, which places it in the
            // request.
            Object value = accessor.get(data);
            parameter.apply(request, value);
        }
    }

    //通过请求构造数据实例
    public Object getRequestData(RestRequest request) {
        // Receiving side: a fresh instance from the no-argument constructor, filled from the
        // request.
        Object object = createDataObject();
        fillDataObject(request, object);
        return object;
    }

    //通过请求填充参数
    //将RestRequest中的参数赋值给data
    private void fillDataObject(RestRequest request, Object data) {

        Guard.argNotNull("data", data);
        Guard.argNotNull("request", request);

        validateDataArg("data", data);

        for (Parameter parameter : parameters.values()) {

            //获取参数访问器
            IParameterAccessor accessor = parameterAccessors.get(parameter.getName());

            if (accessor == null) {
                throw new InvalidDataConfigException(getInfo(), "Cannot find accessor for data parameter %s", parameter.getName());
            }

            // The value read from the request is passed to the setter unchanged; a value the
            // setter cannot take surfaces as an InterfaceException from the accessor.
            Object value = parameter.read(request);
            accessor.set(data, value);
        }
    }

    //创建数据对象实例
    private Object createDataObject() {

        try {
            // Any construction failure, including one thrown inside the constructor, becomes an
            // InterfaceException whose details name dataClass.
            return constructor.newInstance();
        } catch (Exception e) {
            throw new InterfaceException(getInfo(), e, null, "Failed to create instance of command type \"%s\"", dataClass);
        }
    }

    /**
     * Reads one parameter of data through its getter. The name must be a parameter name, not a
     * method name, or ParameterNotExistException is thrown.
     */
    public Object readParameter(String name, Object data) {

        Guard.argNotNull("name", name);
        Guard.argNotNull("data", data);

        validateDataArg("data", data);

        IParameterAccessor accessor = parameterAccessors.get(name);
        if (accessor == null) {
            throw new ParameterNotExistException(getInfo(), null, name);
        }

        return accessor.get(data);
    }

    private void validateDataArg(String argumentName, Object data) {
        Guard.argOfType(argumentName, data, dataClass, "Expected interface data type does not match.");
    }

    public void validate() {

        // Each parameter checks itself first; then every placeholder in the path must name a
        // parameter declared through @SendAsPathParameter.
        for (Parameter param : parameters.values()) {
            param.validate();
        }

        for (UrlParameter urlParam : urlParameters) {

            Parameter param = parameters.get(urlParam.getParameterName());

            // A missing parameter and a parameter of another kind get the same error.
            if (param == null) {
                throw new InvalidDataConfigException(getInfo(), "Path parameter '%s' is defined in path template but no annotation of type '%s' found.", urlParam.getParameterName(), SendAsPathParameter.class.getName());
            }
            if (!(param instanceof PathParameter)) {
                throw new InvalidDataConfigException(getInfo(), "Path parameter '%s' is defined in path template but no annotation of type '%s' found.", urlParam.getParameterName(), SendAsPathParameter.class.getName());
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getPathTemplate() {
        return pathTemplate;
    }

    public String getObjClassName() {
        return objClassName;
    }

    /**
     * Each argument fills the path placeholder at the same position in getUrlParameters().
     */
    public BpmUriBuilder buildUri(Object... parameters) {
        // Placeholders are substituted by name in urlParameters order. With urlParameters [id,
        // item], buildUri(7, "x") sets id to 7 and item to "x". Fewer arguments leave the later
        // placeholders unsubstituted.
        ResteasyUriBuilder impl = new ResteasyUriBuilder();
        impl.uriTemplate(pathTemplate);
        for (int i = 0; i < parameters.length; i++) {
            impl.substitutePathParam(urlParameters[i].getParameterName(), parameters[i], false);
        }
        return new ResteasyUriBuilderImpl(impl);
    }

    public HttpMethod getMethod() {
        return method;
    }

    public UrlParameter[] getUrlParameters() {
        // Returns a copy so callers cannot reorder the array that buildUri relies on.
        return urlParameters.clone();
    }

    public Class<?> getDataClass() {
        return dataClass;
    }

    //获取接口基本信息
    public InterfaceInfo getInfo() {
        // A new InterfaceInfo is built on every call, and its constructor rejects a null class.
        return new InterfaceInfo(pathTemplate, method, dataClass);
    }

    //参数访问器实现
    static class ReflectionParameterAccessor implements IParameterAccessor {

        private Interface owner;
        private String parameterName;//参数名
        private Class<?> dataType;//所属接口的数据类型
        private Method getMethod;//参数get方法
        private Method setMethod;//参数set方法

        public ReflectionParameterAccessor(String parameterName, Interface owner, Method getMethod, Method setMethod) {
            this.parameterName = parameterName;
            this.owner = owner;
            // getDataType reports the owner's data class, not the type of this parameter's value.
            this.dataType = owner.getDataClass();
            this.getMethod = getMethod;
            this.setMethod = setMethod;
        }

        @Override
        public String getParameterName() {
            return parameterName;
        }

        @Override
        public Class<?> getDataType() {
            return dataType;
        }

        //获取get解析后的参数值
        @Override
        public Object get(Object obj) {
            try {
                // Reflective failures, including exceptions thrown by the getter itself, are
                // wrapped with the owner's info.
                return getMethod.invoke(obj);
            } catch (Exception e) {
                throw new InterfaceException(owner.getInfo(), e, null, "Cannot get values from data object.");
            }
        }

        //set解析后的参数值
        @Override
        public void set(Object obj, Object value) {
            try {
                // A value whose type does not fit the setter's parameter fails here and is wrapped
                // the same way.
                setMethod.invoke(obj, value);
            } catch (Exception e) {
                throw new InterfaceException(owner.getInfo(), e, null, "Cannot set values to data object.");
            }
        }
    }

    @Override
    public String toString() {
        // For example, for path a/b this gives interface 'a/b' (path: a/b).
        return "interface '" + name + "' (path: " + pathTemplate + ')';
    }
}
