/*
 * Evaluates MVEL expressions embedded in strings as #{...} placeholders against a map of
 * variables. resolve returns the raw evaluated object when the whole string is one placeholder;
 * otherwise it falls back to resolveAsString, which replaces each placeholder with its value's
 * text. Every evaluation goes through the caller Scope's sandbox with a fresh ExpressionScope,
 * using a parser context built from the shared configuration, the aliases from addMethodAlias and
 * a class loader made from the names passed to permit. The resolveAll variants apply this to each
 * String property of a PropertyAccessor and pass other values through unchanged.
 */
package com.ec.bpm.util.expression;

import com.ec.bpm.infrastructure.sandbox.Scope;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.WhiteListClassLoader;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.mvel2.MVEL;
import org.mvel2.ParserConfiguration;
import org.mvel2.ParserContext;
import org.mvel2.integration.VariableResolverFactory;
import org.mvel2.integration.impl.CachedMapVariableResolverFactory;

public final class ExpressionResolver
{
    protected static final Logger log = Logger.getLogger (ExpressionResolver.class);

    private static final String expressionPg = "expression";

    /**
     * Matches a # not preceded by a backslash, an optional {, a run of the listed characters
     * captured as the expression group, and a closing }. Both #{a.b} and #a.b} match, while \#{a}
     * is skipped and left in the output with its backslash.
     */
    private static final Pattern pattern =
            Pattern.compile (
                    "(?<!\\\\)#\\{?" +
                    "((?<" + expressionPg + ">[\\w\\ds\\.\\-\\[\\]\"\\(\\) \\+*/:,\\?=&\']+))" +
                    "\\}");

    /**
     * Shared by all calls: aliases from addMethodAlias accumulate here, and getParserContext
     * replaces its class loader on each call.
     */
    private ParserConfiguration config;

    private Set<String> permittedClasses;

    /**
     * Holds the ExpressionScope of the evaluation running on this thread, so code called from
     * inside an expression can read it through currentScope().
     */
    private static final ThreadLocal<Scope> currentScope = new ThreadLocal<Scope> ();

    public static Scope currentScope ()
    {
        return currentScope.get ();
    }

    {
        config = new ParserConfiguration ();
        permittedClasses = new LinkedHashSet<String> ();
    }

    public void addMethodAlias (String alias, Method method)
    {
        config.addImport (alias, method);
    }

    /**
     * Only the class name is stored; it takes effect when the next getParserContext call rebuilds
     * the loader.
     */
    public void permit (Class clazz)
    {
        permittedClasses.add (clazz.getName ());
    }

    public PropertyAccessor resolveAll (Scope scope, PropertyAccessor expressions, PropertyAccessor vars, final Object defaultVal)
    {
        Guard.argNotNull ("scope", scope);
        Guard.argNotNull ("expressions", expressions);

        final PropertyAccessor result = PropertyAccessor.of (expressions);
        // Each String value is resolved on its own, and a failure yields defaultVal for that key
        // only.
        expressions.forEach (prop -> result.set
                (prop.first (), prop.second () instanceof String ? resolve (scope, prop.second ().toString (), vars, defaultVal) : prop.second ()));
        return result;
    }

    public PropertyAccessor resolveAll (Scope scope, PropertyAccessor expressions, PropertyAccessor vars)
    {
        Guard.argNotNull ("scope", scope);
        Guard.argNotNull ("expressions", expressions);

        final PropertyAccessor result = PropertyAccessor.of (expressions);
        expressions.forEach (prop -> result.set
                (prop.first (), prop.second () instanceof String ? resolve (scope, prop.second ().toString (), vars) : prop.second ()));
        return result;
    }

    public PropertyAccessor resolveAllAsStrings (Scope scope, PropertyAccessor expressions, PropertyAccessor vars, String defaultVal)
    {
        Guard.argNotNull ("scope", scope);
        Guard.argNotNull ("expressions", expressions);

        final PropertyAccessor result = PropertyAccessor.of (expressions);
        expressions.forEach (prop -> result.set
                (prop.first (), prop.second () instanceof String
                        ? resolveAsString (scope, Strings.toString (prop.second (), ""), vars, defaultVal) : prop.second ()));
        return result;
    }

    public PropertyAccessor resolveAllAsStrings (Scope scope, PropertyAccessor expressions, PropertyAccessor vars)
    {
        Guard.argNotNull ("scope", scope);
        Guard.argNotNull ("expressions", expressions);

        final PropertyAccessor result = PropertyAccessor.of (expressions);
        expressions.forEach (prop -> result.set
                (prop.first (), prop.second () instanceof String
                        ? resolveAsString (scope, Strings.toString (prop.second (), ""), vars) : prop.second ()));
        return result;
    }

    public String resolveAsString (Scope scope, String expression, PropertyAccessor vars, String defaultVal)
    {
        try
        {
            return resolveAsString (scope, expression, vars);
        }
        catch (Exception ex)
        {
            // The failure is swallowed without logging, unlike resolve with a default, which logs
            // a warning first.
            return defaultVal;
        }
    }

    public Object resolve (Scope scope, String expression, PropertyAccessor vars, Object defaultVal)
    {
        try
        {
            return resolve (scope, expression, vars);
        }
        catch (Exception ex)
        {
            log.warn ("Unable to resolve value expression '" + expression + "'", ex);
            return defaultVal;
        }
    }

    /**
     * Resolves the expression as string.
     * @param expression expression
     * @param vars parameters
     * @return resolved expression
     */
    public String resolveAsString (final Scope scope, String expression, PropertyAccessor vars)
    {
        Guard.argNotNull ("scope", scope);
        Guard.argNotNull ("expression", expression);
        // Returning here before vars.toMap() means vars may be null only for an empty expression.
        if (expression.isEmpty ()) return expression;

        ParserContext ctx = getParserContext ();
        VariableResolverFactory vrf = new CachedMapVariableResolverFactory (vars.toMap ());

        StringBuffer sb = new StringBuffer ();

        Matcher matcher = pattern.matcher (expression);
        while (matcher.find ())
        {
            String exp = matcher.group (expressionPg);
            Object varVal = eval (scope, ctx, vrf, exp);
            String varValueStr = Strings.toString (varVal, "");
            // quoteReplacement keeps $ and \ in the value from being read as group references.
            // Example: with name bound to Ann, 'Hi #{name}!' becomes 'Hi Ann!'.
            matcher.appendReplacement (sb, Matcher.quoteReplacement (varValueStr));
        }
        matcher.appendTail (sb);
        return sb.toString ();
    }

    public Object resolve (final Scope scope, String expression, PropertyAccessor vars)
    {
        Guard.argNotNull ("scope", scope);
        Guard.argNotNull ("expression", expression);
        if (expression.isEmpty ()) return expression;

        ParserContext ctx = getParserContext ();
        VariableResolverFactory vrf = new CachedMapVariableResolverFactory (vars.toMap ());

        Matcher matcher = pattern.matcher (expression);
        // The first match must span the whole string to get the raw value: with count bound to the
        // Integer 3, '#{count}' yields 3, while 'n=#{count}' or '#{a}#{b}' go to resolveAsString
        // and yield text.
        if (matcher.find () &&
            matcher.start () == 0 &&
            matcher.end () == expression.length ())
        {
            String exp = matcher.group (expressionPg);
            return eval (scope, ctx, vrf, exp);
        } else
        {
            return resolveAsString (scope, expression, vars);
        }
    }

    private ParserContext getParserContext ()
    {
        // A new white-list loader is built from the permitted names on every call and stored on
        // the shared config before the context is created.
        config.setClassLoader (WhiteListClassLoader.of (permittedClasses));
        return new ParserContext (config);
    }

    private Object eval (Scope scope, ParserContext context, VariableResolverFactory resolverFactory, String mvelExp)
    {
        // The work is handed to the caller scope's sandbox together with a fresh ExpressionScope
        // built from the expression text.
        return scope.sandbox ().execute (ExpressionScope.build (mvelExp).createScope (), expScope ->
        {
            if (Strings.isNullOrEmpty (mvelExp)) return null;

            // Compiled on every call and outside the try, so only execution errors, not compile
            // errors, are wrapped in ExpressionException.
            Serializable e = MVEL.compileExpression (mvelExp, context);
            ClassLoader oriClassLoader = Thread.currentThread ().getContextClassLoader ();
            Scope oriScope = currentScope.get ();
            try
            {
                // The thread-local scope and the context class loader are swapped in for execution
                // and restored in finally, so nested or failing evaluations leave the thread as
                // they found it.
                currentScope.set (expScope);
                Thread.currentThread ().setContextClassLoader (config.getClassLoader ());
                return MVEL.executeExpression (e, context, resolverFactory);
            }
            catch (Exception ex)
            {
                throw new ExpressionException (mvelExp, ex);
            }
            finally
            {
                currentScope.set (oriScope);
                Thread.currentThread ().setContextClassLoader (oriClassLoader);
            }
        });
    }
}
