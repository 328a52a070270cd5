/*
 * Keeps the text of one unbracketed value and completes on the first keyword, which it refuses by
 * returning false so the caller can treat it as a separator.
 */
package com.ec.bpm.util.csv;

import com.ec.bpm.util.reader.Token;
import com.ec.bpm.util.reader.TokenHandler;

/**
 * Default handler for plain values. Completes as soon as a keyword token is met.
 * 
 */
class DefaultTokenHandler extends TokenHandler
{
  private CsvToken result;

  private boolean completed;

  @Override
  public boolean handle(Token input)
  {
    CsvToken token = (CsvToken) input;
    if ( token.getType() == CsvToken.KeyWord )
    {
      completed = true;
      return false;
    }

    // A second value token replaces the first only through hasHigherPriorityThan, which throws
    // when both hold text, for example a 'b'.
    if ( result == null )
      result = token;
    else if ( token.hasHigherPriorityThan(result) )
      result = token;

    return true;
  }

  @Override
  public Object getResult()
  {
    // Null when the value held no text token.
    return result == null ? null : result.getStr();
  }

  @Override
  public boolean completed()
  {
    return completed;
  }

  @Override
  public void reset()
  {
    result = null;
    completed = false;
  }

  public static class Factory extends TokenHandlerFactory
  {
    @Override
    public TokenHandler create(CsvReader reader)
    {
      return new DefaultTokenHandler();
    }
  }
}
