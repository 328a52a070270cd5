/*
 * Contract for a chainable text writer with an indentation level. Implementations supply string
 * appends, new lines, indentation changes, the new-line text and the current level, and the
 * defaults build the rest on these. Letter-case, object, formatted and conditional appends all end
 * in append(String). The indentation shortcuts all go through increaseIndentationLevel(int) with a
 * signed count.
 */
package com.ec.bpm.util;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public interface ITextWriter
        extends Appendable, Closeable, Flushable
{
    ITextWriter newLine();

    ITextWriter append(String data);

    ITextWriter increaseIndentationLevel(int times);

    String getNewLineChar();

    int getIndentationLevel();

    /**
     * A case other than Lower or Upper leaves the text unchanged; a null letterCase throws
     * NullPointerException from the switch.
     */
    default ITextWriter append(String data, LetterCase letterCase)
    {
        switch (letterCase)
        {
            case Lower:
                data = data.toLowerCase();

                break;
            case Upper:
                data = data.toUpperCase();

                break;
        }

        return append(data);
    }

    default ITextWriter append(Object object)
    {
        append(Strings.toString(object));
        return this;
    }

    default ITextWriter appendFormat(String data, Object... args)
    {
        append(String.format(data, args));
        return this;
    }

    default ITextWriter decreaseIndentationLevel()
    {
        increaseIndentationLevel(-1);
        return this;
    }

    default ITextWriter increaseIndentationLevel()
    {
        increaseIndentationLevel(1);
        return this;
    }

    default ITextWriter resetIndentationLevel()
    {
        // Adds the negated current level, bringing it to zero. Example: level 3 adds -3.
        increaseIndentationLevel(this.getIndentationLevel() * -1);
        return this;
    }

    default ITextWriter appendWhen(boolean condition, String data)
    {
        if (condition)
            return append(data);
        else
            return this;
    }

    /**
     * The Appendable overloads route into append(String); the sub-range one slices with
     * subSequence first, whose bounds rules apply.
     */
    @Override
    default Appendable append(CharSequence csq)
            throws IOException {
        return this.append(csq.toString());
    }

    @Override
    default Appendable append(CharSequence csq, int start, int end)
            throws IOException
    {
        return this.append(csq.subSequence(start, end));
    }

    @Override
    default Appendable append(char c)
            throws IOException
    {
        return this.append(String.valueOf(c));
    }
}
