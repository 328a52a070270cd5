/*
 * Composite listener that passes each endpoint event to its registered listeners in registration
 * order. Each dispatch catches Exception separately for every listener and logs a warning, so a
 * failing listener neither stops the listeners after it nor reaches the endpoint. Endpoint owns
 * one instance and calls it around init, send, incoming handling and publishing.
 */
package com.ec.bpm.communication;

import java.util.LinkedList;

import javax.ws.rs.core.MultivaluedHashMap;
import javax.ws.rs.core.MultivaluedMap;

import org.apache.log4j.Logger;

class EndpointListenerManager implements IEndpointListener {

   protected static final Logger logger = Logger.getLogger(EndpointListenerManager.class);

   /**
    * The list order is the dispatch order; add appends and nothing here removes entries.
    */
   protected LinkedList<IEndpointListener> listeners;

   public EndpointListenerManager() {
      listeners = new LinkedList<>();
   }

   public void add(IEndpointListener listener) {
      listeners.addLast(listener);
   }

   @Override
   public void initialized(Endpoint ep) {
      for (IEndpointListener listener : listeners) {
         try {
            listener.initialized(ep);
         } catch (Exception ex) {
            onListenerError(ex, "initialized");
         }
      }
   }

   @Override
   public void beforeHandling(Endpoint receivingEp, Interface callingApi, MultivaluedMap<String, String> attributes, Object data) {
      // The attributes are copied once per event before any listener runs. Listeners share that
      // copy, so a change made by one is seen by the ones after it, but not by the caller's map or
      // the handler.
      MultivaluedHashMap<String, String> clonedAtt = new MultivaluedHashMap<>(attributes);
      for (IEndpointListener listener : listeners) {
         try {
            listener.beforeHandling(receivingEp, callingApi, clonedAtt, data);
         } catch (Exception ex) {
            onListenerError(ex, "beforeHandling");
         }
      }
   }

   @Override
   public void afterHandling(Endpoint receivingEp, Interface callingApi, MultivaluedMap<String, String> attributes, Object data, Object result) {
      // This copy is separate from the one made in beforeHandling, so changes made before handling
      // do not carry over to after-handling listeners.
      MultivaluedHashMap<String, String> clonedAtt = new MultivaluedHashMap<>(attributes);
      for (IEndpointListener listener : listeners) {
         try {
            listener.afterHandling(receivingEp, callingApi, clonedAtt, data, result);
         } catch (Exception ex) {
            onListenerError(ex, "afterHandling");
         }
      }
   }

   @Override
   public void beforeSending(Endpoint targetEp, Interface callingApi, Object data) {
      for (IEndpointListener listener : listeners) {
         try {
            listener.beforeSending(targetEp, callingApi, data);
         } catch (Exception ex) {
            onListenerError(ex, "beforeSending");
         }
      }
   }

   @Override
   public void afterSending(Endpoint targetEp, Interface callingApi, Object data, Object result) {
      for (IEndpointListener listener : listeners) {
         try {
            listener.afterSending(targetEp, callingApi, data, result);
         } catch (Exception ex) {
            onListenerError(ex, "afterSending");
         }
      }
   }

   @Override
   public void onStartReceiving(Endpoint targetEp, Interface api) {
      for (IEndpointListener listener : listeners) {
         try {
            listener.onStartReceiving(targetEp, api);
         } catch (Exception ex) {
            onListenerError(ex, "onStartReceiving");
         }
      }
   }

   /**
    * Only Exception is caught by the callers of this method, so an Error thrown by a listener
    * still propagates and skips the remaining listeners.
    */
   private void onListenerError(Exception ex, String operation) {
      logger.warn(String.format("Listener errors when invoking '%s'.", operation), ex);
   }
}
