package com.ec.bpm.communication;

import java.net.URL;
import java.util.Objects;

/**
 * Immutable id and root URL of an endpoint. Two infos are equal when their ids and the external
 * forms of their URLs are.
 */
public class EndpointInfo {

   private final String id;

   private final URL url;

   public EndpointInfo(String id, URL url) {
      this.id = id;
      this.url = url;
   }

   public String getId() {
      return id;
   }

   public URL getUrl() {
      return url;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      EndpointInfo that = (EndpointInfo) o;
      return Objects.equals(id, that.id) && Objects.equals(externalForm(), that.externalForm());
   }

   @Override
   public int hashCode() {
      return Objects.hash(id, externalForm());
   }

   @Override
   public String toString() {
      return "Endpoint '" + id + "' at '" + externalForm() + "'";
   }

   private String externalForm() {
      return url == null ? null : url.toExternalForm();
   }
}
