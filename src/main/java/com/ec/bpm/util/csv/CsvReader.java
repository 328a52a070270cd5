package com.ec.bpm.util.csv;

import com.ec.bpm.util.model.Tuple;
import com.ec.bpm.util.reader.ObjectReader;
import com.ec.bpm.util.reader.TokenHandler;

import java.io.IOException;
import java.io.Reader;
import java.util.LinkedList;
import java.util.List;

/**
 * Each read() call turns one input line into a Tuple. Items are separated by commas and may be
 * plain values, [lists] or {maps}.
 */
public class CsvReader extends ObjectReader<Tuple>
{

  private static final DefaultTokenHandler DefaultHandler = new DefaultTokenHandler();

  private long index;

  public CsvReader(Reader reader)
  {
    super(new CsvTokenReader(reader));
    addTokenHandler(new ArrayTokenHandler());
    addTokenHandler(new MapTokenHandler());
  }

  @Override
  public Tuple read() throws IOException
  {
    List<Object> objects = new LinkedList<Object>();
    boolean isEmpty = true;

    // The shared default handler is added for this call only. removeLastHandler takes it off again
    // at the end, also after a parse error, so it must stay the last one added.
    addTokenHandler(DefaultHandler);
    TokenHandler currentHandler = null;
    try
    {
    boolean waitingForSeparator = false;
    boolean expectingNewItem = true;
    CsvToken token = null;
    // A token a handler declined is kept and fed again on the next pass instead of reading a new
    // one. This lets the comma that ends a value serve as the separator.
    while ( (token = token == null ? (CsvToken) tokenReader.read() : token) != null && token.getType() != CsvToken.LineBreak )
    {
      isEmpty = false;
      boolean handled;
      // Case: we are waiting for separator
      if ( waitingForSeparator )
      {
        if ( token.getType() == CsvToken.KeyWord && ",".equals(token.getStr()) )
        {
          waitingForSeparator = false;
          expectingNewItem = true;
          handled = true;
        }
        else
          throw new IllegalStateException("Illegal token '" + token + "' found, where comma (,) is expected");
      }
      else
      {
        expectingNewItem = false;
        if ( currentHandler != null )
          handled = currentHandler.handle(token);
        else
        {
          currentHandler = findHandler(currentHandler, token);
          if ( currentHandler != null )
            handled = true;
          else
          {
            // if no default handler matched and current char is a comma
            if ( token.getType() == CsvToken.KeyWord && ",".equals(token.getStr()) )
            {
              // This is a leading or doubled comma. The empty item is recorded as null, and the
              // same comma is then re-read as the separator.
              objects.add(null);
              waitingForSeparator = true;
              handled = false;
            }
            else
              throw new IllegalStateException("Cannot find handler for token '" + token + "'");
          }
        }
        if ( currentHandler != null && currentHandler.completed() )
        {
          objects.add(currentHandler.getResult());
          currentHandler.reset();
          currentHandler = null;
          waitingForSeparator = true;
        }
      }

      if ( handled )
        token = null;
    }

    // The last item of a line is finished here, because the line break never reaches a handler.
    if ( currentHandler != null )
    {
      objects.add(currentHandler.getResult());
      currentHandler.reset();
    }

    // A trailing comma leaves this set, so "a," yields (a, null). An empty line yields a single
    // null item.
    if ( expectingNewItem )
      objects.add(null);

    // Returns null only at end of input with nothing read. An empty line still gives a Tuple.
    return isEmpty && token == null ? null : new Tuple(objects.toArray());
    }
    finally
    {
      // A handler left half-way by a parse error is cleared, so the next read starts afresh.
      if ( currentHandler != null )
        currentHandler.reset();
      removeLastHandler();
    }
  }

}
