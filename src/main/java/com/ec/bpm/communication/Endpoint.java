/*
 * Base for endpoints that send data through named interfaces and publish handlers to receive it.
 * Subclasses supply the transport through doInit, doClose, _send and _startReceiving. This class
 * wraps each of them with argument guards and with events sent through one
 * EndpointListenerManager, which holds an EndpointLogger and, if debug logging was on at
 * construction, a TimeCostEndpointLogger. init may succeed once. Published interfaces are tracked
 * by name, so each name can be published once, and incoming calls reach the handler through
 * ListenerWrappedInterfaceHandler so that handling events fire around it.
 */
package com.ec.bpm.communication;

import com.ec.bpm.util.Guard;

import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.core.MultivaluedMap;

import org.apache.log4j.Logger;

public abstract class Endpoint implements IEndpoint {

   protected static final Logger logger = Logger.getLogger(Endpoint.class);

   private String id;

   private URL rootUrl;

   /**
    * Set only after doInit returns, while holding initSyncObj.
    */
   private boolean initialized;

   private Object initSyncObj = new Object();

   private EndpointListenerManager listenerManager;

   /**
    * Keyed by Interface.getName(); isReceiving answers from these keys.
    */
   private Map<String, Interface> interfaces;

   public Endpoint(String id, URL rootUrl) {
      Guard.argNotEmpty("id", id);
      Guard.argNotNull("rootUrl", rootUrl);
      this.id = id;
      this.rootUrl = rootUrl;
      interfaces = new HashMap<>();
      listenerManager = new EndpointListenerManager();
      listenerManager.add(new EndpointLogger());
      // Debug level is checked once, here; turning debug on later does not add the timing
      // listener.
      if (logger.isDebugEnabled()) {
         listenerManager.add(new TimeCostEndpointLogger());
      }
   }

   @Override
   public String getId() {
      return id;
   }

   public URL getRootUrl() {
      return rootUrl;
   }

   @Override
   public final void init() {
      // The first check fails fast without locking. The second check, under the lock, stops a
      // thread that passed the first check while another was initializing. If doInit throws, the
      // flag stays false and init can be called again.
      if (initialized) {
         throw new EndpointAlreadyInitializedException(getInfo());
      } else {
         synchronized (initSyncObj) {
            if (initialized) {
               throw new EndpointAlreadyInitializedException(getInfo());
            }
            doInit();
            initialized = true;
         }
         // Listeners are told after the lock is released and after the flag is set.
         listenerManager.initialized(this);
      }
   }

   public boolean isInitialized() {
      return initialized;
   }

   @Override
   public EndpointInfo getInfo() {
      return new EndpointInfo(id, rootUrl);
   }

   protected abstract void doInit();

   @Override
   public void close() {
      // No initialized check and no listener event here; the call goes straight to the subclass.
      doClose();
   }

   protected abstract void doClose();

   protected IEndpointListener getEventBroadcaster() {
      return listenerManager;
   }

   public void registerListener(IEndpointListener listener) {
      listenerManager.add(listener);
   }

   @Override
   public Object send(Interface itf, Object data) {
      Guard.argNotNull("itf", itf);
      Guard.argNotNull("data", data);

      // The order is beforeSending, _send, afterSending. If _send throws, afterSending is skipped,
      // so a timing entry recorded by beforeSending is not removed. data is rejected when null, so
      // listeners can call data.getClass().
      listenerManager.beforeSending(this, itf, data);

      Object result = _send(itf, data);

      listenerManager.afterSending(this, itf, data, result);

      return result;
   }

   @Override
   public boolean isReceiving(Interface itf) {
      Guard.argNotNull("itf", itf);
      return interfaces.containsKey(itf.getName());
   }

   public void startReceiving(String basePath, Interface itf, IInterfaceHandler handler) {
      Guard.argNotNull("itf", itf);
      Guard.argNotNull("handler", handler);
      // The name is required because it is the key used for duplicate detection.
      Guard.notNull(itf.getName(), "Interface name cannot not be null.");

      // The check and the put share the lock. _startReceiving runs before put, so if it throws,
      // the name is not recorded and the same interface can be published again.
      synchronized (interfaces) {
         if (interfaces.containsKey(itf.getName())) {
            throw new IllegalStateException(String.format("Interface with name '%s' already added to endpoint '%s'.", itf.getName(), getId()));
         }
         _startReceiving(itf, new ListenerWrappedInterfaceHandler(listenerManager, handler), basePath);
         interfaces.put(itf.getName(), itf);
      }
      // The publish event fires outside the map lock, only after the interface is recorded.
      listenerManager.onStartReceiving(this, itf);
   }

   protected abstract Object _send(Interface itf, Object data);

   protected abstract void _startReceiving(Interface itf, IInterfaceHandler handler, String basePath);

   /**
    * Compiles an Interface from the class, publishes it with an empty base path, and returns it so
    * the caller can refer to the same interface later.
    */
   public synchronized Interface startReceiving(Class<?> dataClass, IInterfaceHandler handler) {
      Interface api = Interface.compile(dataClass);
      startReceiving("", api, handler);
      return api;
   }

   public synchronized Interface startReceiving(Class<?> dataClass, IInterfaceHandler handler, String basePath) {
      Interface api = Interface.compile(dataClass);
      startReceiving(basePath, api, handler);
      return api;
   }

   @Override
   public synchronized void startReceiving(Interface api, IInterfaceHandler handler) {
      startReceiving("", api, handler);
   }

   public abstract boolean isProxy();

   /**
    * Handler installed for every published interface, so listener events bracket each incoming
    * call.
    */
   final static class ListenerWrappedInterfaceHandler implements IInterfaceHandler {

      private IEndpointListener listener;

      private IInterfaceHandler handler;

      public ListenerWrappedInterfaceHandler(IEndpointListener listener, IInterfaceHandler handler) {
         Guard.argNotNull("listener", listener);
         Guard.argNotNull("handler", handler);
         this.listener = listener;
         this.handler = handler;
      }

      @Override
      public Object handle(Endpoint receivingEp, Interface callingApi, MultivaluedMap<String, String> attributes, Object data) {
         listener.beforeHandling(receivingEp, callingApi, attributes, data);

         // If the handler throws, afterHandling is skipped and the exception reaches the caller.
         Object result = handler.handle(receivingEp, callingApi, attributes, data);
         listener.afterHandling(receivingEp, callingApi, attributes, data, result);
         return result;
      }
   }

   protected String getInterfaceDisplayName(Interface itf) {
      return String.format("%s:%s", getId(), itf.getName());
   }

   /**
    * Logs lifecycle and traffic at debug level and publishing at info level. The bracketed tags
    * mark send (S), receive (R) and publish (P) steps; receive lines call data.toString().
    */
   final static class EndpointLogger implements IEndpointListener {

      @Override
      public void initialized(Endpoint ep) {
         logger.debug(String.format("[--- -] Endpoint '%s' is initialized.", ep.getId()));
      }

      @Override
      public void beforeHandling(Endpoint receivingEp, Interface callingApi, MultivaluedMap<String, String> attributes, Object data) {
         logger.debug(
               String.format("[R -->] Data received at endpoint interface '%s'. Type: %s, description: %s.", receivingEp.getInterfaceDisplayName(callingApi),
                     data.getClass().getName(), data.toString()));
      }

      @Override
      public void afterHandling(Endpoint receivingEp, Interface callingApi, MultivaluedMap<String, String> attributes, Object data, Object result) {
         logger.debug(String.format("[--- R] Data receiving completed at endpoint interface '%s'.", receivingEp.getInterfaceDisplayName(callingApi)));
      }

      @Override
      public void beforeSending(Endpoint targetEp, Interface callingApi, Object data) {
         logger.debug(
               String.format("[S -->] Sending data to endpoint interface '%s'. Type: %s, description: %s.", targetEp.getInterfaceDisplayName(callingApi),
                     data.getClass().getName(), data.toString()));
      }

      @Override
      public void afterSending(Endpoint targetEp, Interface callingApi, Object data, Object result) {
         logger.debug(String.format("[--- S] Sending data completed on endpoint interface '%s'.", targetEp.getInterfaceDisplayName(callingApi)));
      }

      @Override
      public void onStartReceiving(Endpoint targetEp, Interface api) {
         logger.info(String.format("[--- P] Endpoint interface '%s' is published.", targetEp.getInterfaceDisplayName(api)));
      }
   }

   final static class TimeCostEndpointLogger implements IEndpointListener {

      /**
       * Start times are keyed by data.hashCode(), so two calls in flight with equal hashes share
       * one entry and the later put replaces the earlier.
       */
      private Map<Integer, Long> sendHashes;

      private Map<Integer, Long> receiveHashes;

      public TimeCostEndpointLogger() {
         sendHashes = new HashMap<>();
         receiveHashes = new HashMap<>();
      }

      @Override
      public void initialized(Endpoint ep) {
      }

      @Override
      public void beforeHandling(Endpoint receivingEp, Interface callingApi, MultivaluedMap<String, String> attributes, Object data) {
         receiveHashes.put(data.hashCode(), new Date().getTime());
      }

      @Override
      public void afterHandling(Endpoint receivingEp, Interface callingApi, MultivaluedMap<String, String> attributes, Object data, Object result) {
         Long endTime = new Date().getTime();
         Long startTime = receiveHashes.remove(data.hashCode());
         if (startTime == null) {
            // With no recorded start time, the start becomes endTime + 1. For example, end 1000
            // gives start 1001, and the log shows -1 ms, which marks a missing start.
            startTime = endTime + 1;
         }

         logger.debug(String.format("Time usage on receiving was %s ms.", endTime - startTime));
      }

      @Override
      public void beforeSending(Endpoint targetEp, Interface callingApi, Object data) {
         sendHashes.put(data.hashCode(), new Date().getTime());
      }

      @Override
      public void afterSending(Endpoint targetEp, Interface callingApi, Object data, Object result) {
         Long endTime = new Date().getTime();
         Long startTime = sendHashes.remove(data.hashCode());
         if (startTime == null) {
            startTime = endTime + 1;
         }

         logger.debug(String.format("Time usage on sending was %s ms.", endTime - startTime));
      }

      @Override
      public void onStartReceiving(Endpoint targetEp, Interface api) {
      }

   }
}
