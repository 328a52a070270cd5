/*
 * Command-line tool that prints a header, then one random version-4 UUID in its standard
 * hyphenated text form.
 */
package com.ec.bpm.util.app;

import java.util.UUID;

/**
 * UuidGenerator
 * 
 */
public class UuidGenerator
{
  public static void main(String[] args) throws Exception
  {
    System.out.println("New UUID");
    System.out.println("-------------------");

    System.out.println(UUID.randomUUID().toString());
  }
}
