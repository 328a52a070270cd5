/*
 * Contract for objects that expose their properties through a PropertyAccessor.
 */
package com.ec.bpm.util;

public interface IPropertyAssessable
{
    PropertyAccessor properties();
}
