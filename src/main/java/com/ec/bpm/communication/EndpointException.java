/*
 * Endpoint-scoped BpmException whose message starts with the endpoint URL and id, followed by an
 * optional formatted detail. The detail and the endpoint info are also kept for callers.
 */
package com.ec.bpm.communication;

import com.ec.bpm.BpmException;
import com.ec.bpm.util.Strings;

public class EndpointException extends BpmException {

   private EndpointInfo endpointInfo;

   private String detail;

   public String getDetail() {
      return detail;
   }

   public EndpointInfo getEndpointInfo() {
      return endpointInfo;
   }

   public EndpointException(EndpointInfo endpointInfo) {
      // The (Object[]) cast passes a null argument array, not an array holding one null element.
      this(endpointInfo, null, null, (Object[]) null);
   }

   public EndpointException(EndpointInfo endpointInfo, String details, Object... obj) {
      this(endpointInfo, null, details, obj);
   }

   public EndpointException(EndpointInfo endpointInfo, Throwable cause) {
      this(endpointInfo, cause, null, (Object[]) null);
   }

   public EndpointException(EndpointInfo endpointInfo, Throwable cause, String detail, Object... obj) {
      // endpointInfo is dereferenced here, so it must not be null. The detail is formatted twice:
      // once for the message and once for the field.
      super(String.format("Endpoint '%s' (id: '%s') error.", endpointInfo.getUrl(), endpointInfo.getId()) + " " + Strings.formatNullable(detail, obj), cause);
      this.detail = Strings.formatNullable(detail, obj);
      this.endpointInfo = endpointInfo;
   }

}
