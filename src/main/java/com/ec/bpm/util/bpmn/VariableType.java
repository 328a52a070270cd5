/*
 * Plain enum with three values; Both stands for Input and Output together.
 */
package com.ec.bpm.util.bpmn;

public enum VariableType
{
  Input, Output, Both
}
