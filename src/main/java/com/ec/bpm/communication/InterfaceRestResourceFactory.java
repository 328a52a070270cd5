/*
 * Builds a JAX-RS resource object for one interface on one endpoint by choosing the wrapper
 * subclass whose single annotated method matches the interface's HTTP method. Each wrapper keeps
 * the interface, endpoint and handler it was built with. Its invoke method passes only the
 * RESTEasy request to the shared _invoke, which has the interface parse the request data, hands
 * that data to the handler, and writes the result or a wrapped error into a builder started from
 * Response.ok(). Only GET, POST, PUT and DELETE are accepted, so any other method fails once at
 * build time rather than on each request.
 */
package com.ec.bpm.communication;

import com.ec.bpm.communication.resteasy.ResteasyRestRequestImpl;
import com.ec.bpm.util.Guard;

import javax.enterprise.context.RequestScoped;
import javax.servlet.http.HttpServletRequest;
import javax.transaction.Transactional;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MultivaluedHashMap;
import javax.ws.rs.core.Request;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

import org.apache.log4j.Logger;
import org.jboss.resteasy.spi.HttpRequest;

public class InterfaceRestResourceFactory
{
    protected static final Logger logger = Logger.getLogger(InterfaceRestResourceFactory.class);

    public static Object build(
            Interface api,
            Endpoint bind,
            IInterfaceHandler handler)
    {
        // Arguments are checked before the switch reads api.getMethod(), so a missing interface is
        // reported by Guard under its argument name.
        Guard.argNotNull("api", api);
        Guard.argNotNull("handler", handler);
        Guard.argNotNull("bind", bind);

        Wrapper wrapper;

        switch (api.getMethod())
        {
            case GET:
                wrapper = new GetWrapper(api, bind, handler);
                break;
            case POST:
                wrapper = new PostWrapper(api, bind, handler);
                break;
            case PUT:
                wrapper = new PutWrapper(api, bind, handler);
                break;
            case DELETE:
                wrapper = new DeleteWrapper(api, bind, handler);
                break;
            // Any getMethod() value outside the four cases lands here and throws an
            // InterfaceException that carries the interface info and names the method.
            default:
                throw new InterfaceException(api.getInfo(), null, String.format("HTTP method %s is not supported.", api.getMethod()), null);
        }

        return wrapper;
    }

    @Path("/")
    @RequestScoped
    static abstract class Wrapper
    {
        /**
         * Built from getClass(), so entries are logged under the concrete wrapper subclass; this
         * field hides the outer class's static logger inside wrappers.
         */
        protected final Logger logger = Logger.getLogger(getClass());
        
        protected Interface api;
        protected IInterfaceHandler handler;
        protected Endpoint bind;

        public Wrapper(Interface api, Endpoint bind, IInterfaceHandler handler)
        {
            this.api = api;
            this.handler = handler;
            this.bind = bind;
        }

        /**
         * Adapts the RESTEasy request to the RestRequest abstraction so the interface can extract
         * its data through getPathParam, getQueryParam and similar calls.
         */
        protected Object parseData(HttpRequest httpRequest)
        {
            RestRequest restRequest = new ResteasyRestRequestImpl(httpRequest);
            return api.getRequestData(restRequest);
        }

        /**
         * Catching Throwable means a failure in parsing, in the handler or in fillResponse is
         * wrapped in CannotHandleInvocation, logged, and written into the same builder through
         * fillResponseError, so a Response is returned instead of an exception escaping.
         */
        protected Response _invoke(HttpRequest httpRequest)
        {
            Response.ResponseBuilder builder = Response.ok();

            try
            {
                Object data = parseData(httpRequest);
                // The third argument is a new empty map on every call, so this path passes no
                // extra values to the handler.
                Object result = handler.handle(bind, api, new MultivaluedHashMap<String, String>(), data);
                api.fillResponse(builder, result);
            }
            catch (Throwable t)
            {
                CannotHandleInvocation ex = new CannotHandleInvocation(api.getInfo(), t);
                logger.error("Failed to process interface invocation, error info has been wrapped to exception doc and returned to client", ex);
                api.fillResponseError(builder, ex);
            }

            return builder.build();
        }
    }

    @Path("/")
    @RequestScoped
    public static class GetWrapper extends Wrapper
    {
        @GET
        @Path("/")
        @Transactional
        public Response invoke(
                @Context SecurityContext context,
                @Context HttpHeaders headers,
                @Context HttpServletRequest request,
                @Context Request restRequest,
                @Context HttpRequest httpRequest)
        {
            return _invoke(httpRequest);
        }

        public GetWrapper(Interface api, Endpoint bind, IInterfaceHandler handler)
        {
            super(api, bind, handler);
        }
    }

    @Path("/")
    @RequestScoped
    public static class PostWrapper extends Wrapper
    {
        /**
         * Same flow as the GET wrapper, differing only in the HTTP method annotation.
         */
        @POST
        @Path("/")
        @Transactional
        public Response invoke(
                @Context SecurityContext context,
                @Context HttpHeaders headers,
                @Context HttpServletRequest request,
                @Context Request restRequest,
                @Context HttpRequest httpRequest)
        {
            return _invoke(httpRequest);
        }

        public PostWrapper(Interface api, Endpoint bind, IInterfaceHandler handler)
        {
            super(api, bind, handler);
        }
    }

    @Path("/")
    @RequestScoped
    public static class PutWrapper extends Wrapper
    {
        /**
         * Same flow as the GET wrapper, differing only in the HTTP method annotation.
         */
        @PUT
        @Path("/")
        @Transactional
        public Response invoke(
                @Context SecurityContext context,
                @Context HttpHeaders headers,
                @Context HttpServletRequest request,
                @Context Request restRequest,
                @Context HttpRequest httpRequest)
        {
            return _invoke(httpRequest);
        }

        public PutWrapper(Interface api, Endpoint bind, IInterfaceHandler handler)
        {
            super(api, bind, handler);
        }
    }

    @Path("/")
    @RequestScoped
    public static class DeleteWrapper extends Wrapper
    {
        /**
         * Same flow as the GET wrapper, differing only in the HTTP method annotation.
         */
        @DELETE
        @Path("/")
        @Transactional
        public Response invoke(
                @Context SecurityContext context,
                @Context HttpHeaders headers,
                @Context HttpServletRequest request,
                @Context Request restRequest,
                @Context HttpRequest httpRequest)
        {
            return _invoke(httpRequest);
        }

        public DeleteWrapper(Interface api, Endpoint bind, IInterfaceHandler handler)
        {
            super(api, bind, handler);
        }
    }
}
