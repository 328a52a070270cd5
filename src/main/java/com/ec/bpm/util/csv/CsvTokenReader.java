package com.ec.bpm.util.csv;

import com.ec.bpm.util.reader.Token;
import com.ec.bpm.util.reader.TokenReader;

import java.io.IOException;
import java.io.Reader;

/**
 * Splits input into trimmed free text, quoted strings, single-character keywords { } [ ] , = and
 * line breaks.
 */
public class CsvTokenReader extends TokenReader
{

  public CsvTokenReader(Reader reader)
  {
    super(reader);
  }

  @Override
  public CsvToken read() throws IOException
  {
    boolean inStr = false;
    boolean escapeNext = false;
    int quote = 0;
    Token token = null;
    int c;
    clearBuffer();

    // 65535 marks the end of the input
    while ( (c = readChar()) != EndOfFile )
    {
      if ( c == '\r' )
      {
        // If previously buffered text exists don't skip CR
        token = clearBuffer(CsvToken.FreeText);
        // Pending text is returned first. The CR is pushed back, so the next call yields the line
        // break.
        if ( token != null )
          pushToReader(c);

        // consume LF as well; any other character is pushed back
        else
        {
          buffer('\n');
          if ( (c = readChar()) != '\n' && c != EndOfFile )
            pushToReader(c);
          token = clearBuffer(CsvToken.LineBreak);
        }

        break;
      }
      else if ( c == '\n' )
      {
        // If previously buffered text exists don't skip LF
        token = clearBuffer(CsvToken.FreeText);
        if ( token != null )
          pushToReader(c);

        // If not skip newline
        else
        {
          buffer(c);
          token = clearBuffer(CsvToken.LineBreak);
        }

        break;
      }
      else if ( inStr )
      {
        // Inside quotes, keywords are plain text. A backslash stays in the value along with the
        // escaped character. Only the quote character that opened the string closes it.
        if ( escapeNext )
        {
          escapeNext = false;
          buffer(c);
        }
        else if ( c == '\\' )
        {
          escapeNext = true;
          buffer(c);
        }
        else if ( c == quote )
        {
          inStr = false;
          token = clearBuffer(CsvToken.String);
          break;
        }
        else
          buffer(c);
      }
      else if ( c == '"' || c == '\'' )
      {
        // The opening quote is never buffered. If text is pending, it is returned and the quote is
        // pushed back to open the string on the next call.
        inStr = true;
        quote = c;
        token = clearBuffer(CsvToken.FreeText);
        if ( token == null )
          continue;
        pushToReader(c);
        break;
      }
      else if ( c == '{' || c == '}' || c == '[' || c == ']' || c == ',' || c == '=' )
      {
        // A keyword character ends pending free text. The keyword then comes as its own token on
        // the next call.
        token = clearBuffer(CsvToken.FreeText);
        if ( token == null )
        {
          buffer(c);
          token = clearBuffer(CsvToken.KeyWord);
          break;
        }

        pushToReader(c);
        break;
      }
      else
        buffer(c);
    }

    // At end of input the remaining text becomes free text. When nothing is left, null is
    // returned.
    if ( token == null )
      token = clearBuffer(CsvToken.FreeText);

    return (CsvToken) token;
  }

  @Override
  protected CsvToken create(StringBuilder buffer, int type, long startIdx)
  {
    String str;
    CsvToken token = null;

    if ( type == CsvToken.FreeText )
    {
      // Free text is trimmed, and blank text yields no token. Quoted strings keep their spaces and
      // may be empty.
      if ( buffer.length() > 0 && (str = buffer.toString().trim()).length() > 0 )
        token = new CsvToken(str, type, startIdx, str.length());
    }
    else
      token = new CsvToken(buffer.toString(), type, startIdx, buffer.length());

    return token;
  }
}
