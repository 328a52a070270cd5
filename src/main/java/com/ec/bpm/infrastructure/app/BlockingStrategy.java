/*
 * How a blocked job reacts: wait until the block lifts, or fail.
 */
package com.ec.bpm.infrastructure.app;

public enum BlockingStrategy
{
    Wait,
    NoWait
}
