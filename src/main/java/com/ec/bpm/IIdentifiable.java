package com.ec.bpm;

/**
 * Use this interface to provide a way on objects to refer to entities within their interface.
 * Keep mind that ref is used to identify an specific entity within a representation. For that
 * reason name should never be part of any globalId.
 */
public interface IIdentifiable {

   /**
    * Reference identifying this entity; the name it carries never affects equality.
    */
   Ref ref();
}
