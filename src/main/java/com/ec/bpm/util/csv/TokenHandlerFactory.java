package com.ec.bpm.util.csv;

import com.ec.bpm.util.reader.TokenHandler;

/**
 * Every create call returns a new handler. The factories shown here ignore the reader.
 */
public abstract class TokenHandlerFactory
{
  /**
   * Creates a new TokenHandler that checks and assembles tuple items.
   */
  public abstract TokenHandler create(CsvReader reader);
}
