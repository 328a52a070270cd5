/*
 * Enumeration of four named usage policy constants, declared in this order.
 */
package com.ec.bpm.util;

public enum InProcessUsagePolicy
{
    InlineScript,
    ItemStructure,
    RuntimeVariableInstanceValue,
    Any
}
