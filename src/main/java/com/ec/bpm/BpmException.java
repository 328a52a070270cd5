/*
 * Runtime exception whose message starts with a generated identifier in parentheses, made from
 * IdPrefix and Strings.shortUnique(). Every public constructor goes through the two private ones,
 * with suppression disabled and a writable stack trace, and the same id is kept for getId so a
 * logged message can be matched to the exception.
 */
package com.ec.bpm;

import com.ec.bpm.util.Strings;

/**
 * Extend this class to throw an exception with ecbpm framework stamp.
 */
public class BpmException extends RuntimeException {

   /**
    * Prefix of every generated id, so changing it changes both getId results and message text.
    */
   public static final String IdPrefix = "err-7/";

   private String id;

   public BpmException() {
      this(null, null, false, true);
   }

   public BpmException(String message) {
      this(message, null, false, true);
   }

   public BpmException(String message, Throwable cause) {
      this(message, cause, false, true);
   }

   public BpmException(Throwable cause) {
      this(null, cause, false, true);
   }

   private BpmException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
      // The id is generated once here, so the message text and getId carry the same value.
      this(IdPrefix + Strings.shortUnique(), message, cause, enableSuppression, writableStackTrace);
   }

   private BpmException(String id, String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
      // The resulting message looks like "(err-7/<unique>) text", with the message passed through
      // Strings.nullDef first.
      super("(" + id + ") " + Strings.nullDef(message), cause, enableSuppression, writableStackTrace);
      this.id = id;
   }

   public String getId() {
      return id;
   }

}
