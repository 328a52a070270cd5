/*
 * Base for view exceptions that also carry an ExceptionDoc built from the exception id, message
 * and suggestions, which getDoc returns.
 */
package com.ec.bpm.infrastructure.web;

import com.ec.bpm.BpmException;
import com.ec.bpm.infrastructure.expattern.ExceptionDoc;
import com.ec.bpm.infrastructure.expattern.IDocumentedException;

/**
 * <p>
 * Base for View-related exceptions.
 */
public class ViewException
        extends BpmException
        implements IDocumentedException {
    /**
     * Stays null after the no-argument constructor, since only the three-argument constructor
     * builds it.
     */
    private ExceptionDoc doc;

    public ViewException()
    {
    }

    public ViewException( String message )
    {
        this(message, null);
    }

    public ViewException( String message, String suggestion )
    {
        this(message, suggestion, null);
    }

    public ViewException( String message, String suggestion, Throwable cause )
    {
        super(message, cause);
        String[] suggestions;
        // A null suggestion gives an empty array and any other value a one-element array, so an
        // empty string still counts as one suggestion.
        if ( suggestion != null )
            suggestions = new String[] { suggestion };
        else
            suggestions = new String[0];

        // getId() is called here inside the constructor, after super has set the message and
        // cause.
        doc = new ExceptionDoc(getId(), message, suggestions);
    }

    @Override
    public ExceptionDoc getDoc() {
        return doc;
    }
}
