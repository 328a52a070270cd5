/*
 * Signals that an interface was given data of a type it does not handle. The message names both
 * the offered class and the interface's object class, and the offered class is kept for callers.
 */
package com.ec.bpm.communication;

public class DataNotSupportedException extends InterfaceHandlerException {

   private Class<?> unsupportedDataType;

   public DataNotSupportedException(InterfaceInfo endpointInterface, Class<?> unsupportedDataType, Throwable cause) {
      // Both unsupportedDataType and endpointInterface.getObjectClass() are dereferenced here, so
      // neither may be null.
      super(endpointInterface, cause, null, "Data type '%s' is not supported by the interface, expected type '%s'.", unsupportedDataType.getName(),
            endpointInterface.getObjectClass().getName());
      this.unsupportedDataType = unsupportedDataType;
   }

   public DataNotSupportedException(InterfaceInfo endpointInterface, Class<?> unsupportedDataType) {
      this(endpointInterface, unsupportedDataType, null);
   }

   public Class<?> getUnsupportedDataType() {
      return unsupportedDataType;
   }

}
