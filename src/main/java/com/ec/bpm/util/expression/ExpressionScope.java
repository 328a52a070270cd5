package com.ec.bpm.util.expression;

import com.ec.bpm.infrastructure.sandbox.Scope;

/**
 * Scope used for expression executions.
 */
public class ExpressionScope extends Scope<Object>
{
    /**
     * Lets code reading ExpressionResolver.currentScope() tell which expression is running.
     */
    private final String expression;
    /**
     * .ctor
     */
    public ExpressionScope (String expression)
    {
        this.expression = expression;
    }

    /**
     * Gets the expression used in the scope.
     * @return the expression
     */
    public String expression ()
    {
        return expression;
    }

    /**
     * Creates a builder for the scope.
     * @param expression expression
     * @return the builder
     */
    public static Builder build (String expression)
    {
        // ExpressionResolver calls createScope on this builder directly, giving one scope per
        // evaluation.
        return new Builder (expression);
    }

    /**
     * Expression scope builder (for a fluent API).
     */
    public static class Builder extends Scope.Builder<ExpressionScope>
    {
        private String expression;

        /**
         * .ctor
         */
        public Builder (String expression)
        {
            // The base builder gets the concrete scope class; createScope supplies the instance
            // carrying the expression.
            super (ExpressionScope.class);
            this.expression = expression;
        }

        @Override
        protected ExpressionScope createScope ()
        {
            return new ExpressionScope (expression);
        }
    }
}
