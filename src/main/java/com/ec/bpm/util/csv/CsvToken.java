package com.ec.bpm.util.csv;

import com.ec.bpm.util.reader.CachedToken;

public class CsvToken extends CachedToken
{

  /**
   * Type codes stored in each token. LineBreak ends a record in CsvReader.
   */
  public static final int KeyWord = 0;
  public static final int FreeText = 1;
  public static final int String = 2;
  public static final int LineBreak = 3;

  public CsvToken(String str, int type, long position, int length)
  {
    super(str, type, position, length);
  }

  /**
   * Checks if this token is a more accepted candidate than the given token.
   * 
   * @param token
   * @return true if the token is of better quality.
   * 
   * @throws IllegalStateException
   *           if a comparison is not meaningful (such as comparing keywords).
   */
  protected boolean hasHigherPriorityThan(CsvToken token)
  {
    // Only an empty free-text value takes part in a comparison, and it returns true on either
    // side. Two non-empty values, or any keyword, throw.
    if ( type == KeyWord )
      throw new IllegalStateException();

    if ( token == null )
      return true;

    if ( token.getType() == KeyWord )
      throw new IllegalStateException();

    if ( token.getType() == FreeText && token.getStr().length() == 0 )
      return true;
    if ( type == FreeText && str.length() == 0 )
      return true;

    throw new IllegalStateException("Cannot compare '" + token + "' with '" + this + "'");
  }
}
