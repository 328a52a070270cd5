/*
 * Builds an insertion-ordered map from a braced run of CSV tokens such as {a=1,b=2}. It accepts
 * nothing before "{", and "}" completes it. The token after "=" becomes the value of the last text
 * token before it, with keys and values both stored as strings.
 */
package com.ec.bpm.util.csv;

import com.ec.bpm.util.reader.Token;
import com.ec.bpm.util.reader.TokenHandler;

import java.util.LinkedHashMap;
import java.util.Map;

class MapTokenHandler extends TokenHandler
{

  private Map<Object, Object> result;

  private boolean completed;
  /**
   * Pending key and the "=" after it; both are cleared once a value is stored.
   */
  private CsvToken left;
  private CsvToken equals;

  @Override
  public boolean handle(Token input)
  {
    if ( completed )
      return false;

    CsvToken token = (CsvToken) input;

    if ( result == null )
    {
      if ( token.getType() == CsvToken.KeyWord && "{".equals(token.getStr()) )
      {
        result = new LinkedHashMap<Object, Object>();
        completed = false;
        return true;
      }
      else
        return false;
    }

    if ( token.getType() == CsvToken.KeyWord )
    {
      if ( "}".equals(token.getStr()) )
        completed = true;
      else if ( "=".equals(token.getStr()) )
        equals = token;
      else if ( ",".equals(token.getStr()) )
      {
        // A key followed by a comma with no "=" gets a null value: {a,b=1} gives {a=null, b=1}.
        if ( left != null )
          result.put(left.getStr(), null);
      }
      else
        return false;
    }
    else
    {
      if ( equals == null )
        left = token;
      else
      {
        // A value with no key before it, as in {=1}, is stored under a null key; a repeated key
        // overwrites the earlier value.
        result.put(left == null ? null : left.getStr(), token.getStr());
        left = null;
        equals = null;
      }
    }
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
    left = null;
    equals = null;
  }

  public static class Factory extends TokenHandlerFactory
  {
    @Override
    public TokenHandler create(CsvReader reader)
    {
      return new MapTokenHandler();
    }
  }
}
