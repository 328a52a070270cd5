/*
 * Holds string constants naming the two custom types the system defines, each equal to its own
 * field name.
 */
package com.ec.bpm.util;

/**
 * System defined custom types
 * *****************************************************************************************************************************************************************
 */
public class UserDataTypes
{
	public static final String ProcessDefinition = "ProcessDefinition";

	public static final String ProcessInstanceData = "ProcessInstanceData";
}
