/*
 * Command-line tool that prints a header, then one value from Strings.shortUnique(); it ignores
 * its arguments.
 */
package com.ec.bpm.util.app;

import com.ec.bpm.util.Strings;

/**
 * ShortUniqueIdGenerator
 * 
 */
public class RandomIdGenerator
{
  public static void main(String[] args) throws Exception
  {
    System.out.println("New random id");
    System.out.println("-------------------");

    System.out.println(Strings.shortUnique());
  }
}
