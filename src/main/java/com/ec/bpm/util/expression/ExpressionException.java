package com.ec.bpm.util.expression;

/**
 * A helper exception
 */
public class ExpressionException extends RuntimeException
{
    private String expression;

    /**
     * .ctor
     * @param expression expression
     * @param cause original exception
     */
    public ExpressionException (String expression, Throwable cause)
    {
        // The message embeds the expression text; expression() returns it unwrapped for callers.
        super ("Cannot resolve expression '"+expression+"'", cause);
        this.expression = expression;
    }

    public String expression ()
    {
        return expression;
    }
}
