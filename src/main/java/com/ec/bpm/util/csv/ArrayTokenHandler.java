/*
 * Builds a list from a bracketed run of CSV tokens. It accepts nothing before a "[" keyword, then
 * stores one string per comma-separated slot and completes on "]". Once completed, it refuses
 * every token until reset clears all three fields.
 */
package com.ec.bpm.util.csv;

import com.ec.bpm.util.reader.Token;
import com.ec.bpm.util.reader.TokenHandler;

import java.util.LinkedList;
import java.util.List;

class ArrayTokenHandler extends TokenHandler
{

  private List<Object> result;

  private boolean completed;

  /**
   * Best text token of the current slot; null while the slot is empty.
   */
  private CsvToken candidate;

  @Override
  public boolean handle(Token input)
  {
    CsvToken token = (CsvToken) input;
    if ( completed )
      return false;

    if ( result == null )
    {
      if ( token.getType() == CsvToken.KeyWord && "[".equals(token.getStr()) )
      {
        result = new LinkedList<Object>();
        completed = false;
        return true;
      }
      else
        return false;
    }

    if ( token.getType() == CsvToken.KeyWord && "]".equals(token.getStr()) )
    {
      // A trailing empty slot adds nothing: "[a,]" gives [a], and "[]" gives an empty list.
      if ( candidate != null )
        result.add(candidate.getStr());
      completed = true;
      return true;
    }

    if ( token.getType() == CsvToken.KeyWord && ",".equals(token.getStr()) )
    {
      // An empty slot before a comma adds null, so "[,a]" gives [null, a].
      result.add(candidate == null ? null : candidate.getStr());
      candidate = null;
    }

    // A second text token in one slot goes through hasHigherPriorityThan, which throws unless one
    // is empty free text, so "[a 'b']" fails.
    if ( (token.getType() == CsvToken.FreeText || token.getType() == CsvToken.String) && (candidate == null || token.hasHigherPriorityThan(candidate)) )
      candidate = token;

    return true;
  }

  @Override
  public Object getResult()
  {
    return result;
  }

  @Override
  public boolean completed()
  {
    return completed;
  }

  @Override
  public void reset()
  {
    completed = false;
    result = null;
    candidate = null;
  }

  public static class Factory extends TokenHandlerFactory
  {
    @Override
    public TokenHandler create(CsvReader reader)
    {
      return new ArrayTokenHandler();
    }
  }
}
