/*
 * Has no fields or methods, so instances carry no state.
 */
package com.ec.bpm.communication;

public class RestResponse
{
}
