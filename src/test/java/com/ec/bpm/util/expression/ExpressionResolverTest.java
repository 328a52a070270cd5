/*
 * Tests ExpressionResolver inside a container's sandbox. #{...} expressions are evaluated against
 * a PropertyAccessor of variables. A text that is one whole expression keeps the value's type,
 * while mixed text becomes an interpolated string. A class must be permitted before expressions
 * can use it, aliases make static methods callable, and resolveAll handles a whole accessor of
 * expressions. One named container is created before all tests and removed after them.
 */
package com.ec.bpm.util.expression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ec.bpm.infrastructure.container.Container;
import com.ec.bpm.infrastructure.container.ContainerManager;
import com.ec.bpm.infrastructure.container.ContainerRef;
import com.ec.bpm.infrastructure.sandbox.ISandbox;
import com.ec.bpm.infrastructure.sandbox.Scope;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.exceptions.Throwables;
import com.ec.bpm.util.model.config.GeneralConfiguration;

public class ExpressionResolverTest {

	/**
	 * Set up by start and shared by every test; inSandbox reads its sandbox, so start must run
	 * first.
	 */
	private static ContainerRef ref;
	private static Container container;

	@BeforeAll
	static void start() {
		ref = ContainerRef.create("expressions");
		container = ContainerManager.instance().getOrCreate(ref);
		// An empty GeneralConfiguration is enough for the sandbox to work.
		container.init(new GeneralConfiguration());
	}

	@AfterAll
	static void stop() {
		// Removing the container by its ref keeps the named container from outliving this class.
		ContainerManager.instance().closeAndRemove(ref);
	}

	/** Runs fn inside a scope pushed on the container's sandbox, as code in the container would. */
	private static <T> T inSandbox(java.util.function.Function<Scope, T> fn) {
		ISandbox sandbox = container.sandbox().get();
		return sandbox.execute(new ExpressionScope("test"), s -> fn.apply(s));
	}

	@Test
	void resolvesTypedValuesAndInterpolatesText() {
		ExpressionResolver resolver = new ExpressionResolver();
		PropertyAccessor vars = PropertyAccessor.build("a", 5, "name", "Ann");
		inSandbox(scope -> {
			// The whole text is one expression, so the result is the number 6. Text holding two
			// expressions becomes one String.
			assertEquals(6, resolver.resolve(scope, "#{a + 1}", vars));
			assertEquals("Hi Ann, 5!", resolver.resolve(scope, "Hi #{name}, #{a}!", vars));
			assertEquals("5", resolver.resolveAsString(scope, "#{a}", vars));
			// A backslash before #{ leaves the text unresolved, with the backslash kept.
			assertEquals("\\#{a}", resolver.resolve(scope, "\\#{a}", vars));
			return null;
		});
	}

	/** Called from an expression: the sandbox runs each expression in its own ExpressionScope. */
	public static String runningExpression() {
		// The cast relies on the current scope being an ExpressionScope while an expression runs.
		// expression() gives the text inside #{ }, which here is "running()".
		return ((ExpressionScope) ExpressionResolver.currentScope()).expression();
	}

	@Test
	void permitsOnlyListedClassesAndCallsAliases() throws Exception {
		ExpressionResolver resolver = new ExpressionResolver();
		resolver.addMethodAlias("running", getClass().getMethod("runningExpression"));
		PropertyAccessor vars = PropertyAccessor.build("id", "00000000-0000-0000-0000-000000000001");
		String uuidExpr = "#{java.util.UUID.fromString(id)}";
		inSandbox(scope -> {
			// The alias "running" calls runningExpression, so the result is the running
			// expression's own text.
			assertEquals("running()", resolver.resolve(scope, "#{running()}", vars));
			// UUID is not permitted yet, so evaluation fails. After permit, the same expression
			// returns a UUID.
			assertThrows(RuntimeException.class, () -> resolver.resolve(scope, uuidExpr, vars));
			resolver.permit(UUID.class);
			assertEquals(UUID.fromString(vars.requireStr("id")), resolver.resolve(scope, uuidExpr, vars));
			return null;
		});
	}

	@Test
	void resolvesAllValuesOfAnAccessor() {
		ExpressionResolver resolver = new ExpressionResolver();
		PropertyAccessor vars = PropertyAccessor.build("a", 2);
		PropertyAccessor exprs = PropertyAccessor.build("x", "#{a * 3}", "y", "a=#{a}", "z", 7, "bad", "#{nope.call()}");
		inSandbox(scope -> {
			// "x" is a whole expression and stays the number 6, "y" is interpolated, and 7 is not
			// text, so it passes through. The failing "bad" takes the default.
			PropertyAccessor values = resolver.resolveAll(scope, exprs, vars, "dflt");
			assertEquals(PropertyAccessor.build("x", 6, "y", "a=2", "z", 7, "bad", "dflt"), values);
			PropertyAccessor strings = resolver.resolveAllAsStrings(scope, exprs, vars, "dflt");
			// As strings, 6 becomes "6", but 7 stays a number because it was never an expression.
			assertEquals(PropertyAccessor.build("x", "6", "y", "a=2", "z", 7, "bad", "dflt"), strings);
			// Without a default the failure propagates. An ExpressionException in its cause chain
			// carries the failing expression's text.
			RuntimeException failure = assertThrows(RuntimeException.class, () -> resolver.resolveAll(scope, exprs, vars));
			assertEquals("nope.call()", Throwables.findInStack(failure, ExpressionException.class).expression());
			return null;
		});
	}
}
