package com.ec.bpm.util;

import java.io.IOException;

public interface IPrintable
{
    void print(TextWriter writer);

    /**
     * Prints into a fresh TextWriter and flushes it before toString reads the text.
     */
    default String printToString() {
        TextWriter writer = new TextWriter();
        print(writer);

        try {
            writer.flush();
        } catch (IOException e) {
            // Ignore - IOExceptions will not be thrown on flush method.
        }

        return writer.toString();
    }
}
