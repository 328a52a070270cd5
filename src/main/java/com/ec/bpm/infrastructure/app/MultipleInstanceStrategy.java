/*
 * NotAllowed makes later jobs of the same app class meet a block.
 */
package com.ec.bpm.infrastructure.app;

public enum MultipleInstanceStrategy
{
    Allowed,
    NotAllowed
}
