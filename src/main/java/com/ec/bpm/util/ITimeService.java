/*
 * Supplies the current time in milliseconds since the epoch, as Dates.now reads it.
 */
package com.ec.bpm.util;

public interface ITimeService
{
    long current();
}
