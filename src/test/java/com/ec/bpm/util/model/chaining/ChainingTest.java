/*
 * Tests Builder, its contexts, decorators and handler chains. PathBuilder builds the text of an
 * integer input. Each handled context pools two child builds of input - 1, and a decorator first
 * stores the path of inputs from the root context down. The tests check the handling order, the
 * finish callbacks and the options registry. A second group checks that a ChainBuilder passes its
 * input down the chain until a handler returns a result.
 */
package com.ec.bpm.util.model.chaining;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.ec.bpm.util.Strings;

class ChainingTest {

	static class Ctx extends BuilderContext<Integer> {
		/**
		 * Takes the builder first and passes it to the base constructor last.
		 */
		Ctx(IBuilder builder, Ctx parent, Integer input) {
			super(parent, input, builder);
		}
	}

	/**
	 * An empty Option subclass, used as a key by its class in the options registry.
	 */
	static class Limit extends Option {
	}

	/** Builds "n" for input n, pooling two children n-1 and recording each context's path. */
	static class PathBuilder extends Builder<Integer, String, Ctx> {
		/**
		 * paths gets each handled context's path, in handling order. finished gets "name=result"
		 * for each child reported finished.
		 */
		final List<String> paths = new ArrayList<>();
		final List<String> finished = new ArrayList<>();

		PathBuilder() {
			// The builder makes each context through this factory from builder, parent and input.
			super((builder, parent, input) -> new Ctx(builder, parent, input));
		}

		@Override
		@SuppressWarnings({ "rawtypes", "unchecked" })
		protected ChainBuilder<Ctx, String> getHandler(Ctx context) {
			Decorator<Ctx> pathDecorator = new Decorator<Ctx>() {
				@Override
				protected void decorate(Ctx ctx) {
					// Appends this context's input to the path seen from the parent, or to "" at
					// the root: 2, then 21, then 210.
					ctx.setLocal("path", Strings.toString(ctx.getRecent("path"), "") + ctx.getInput());
				}
			};
			HandlerBase<Ctx, String> build = new HandlerBase<Ctx, String>() {
				@Override
				protected boolean canHandle(Ctx ctx) {
					return true;
				}

				@Override
				protected String doHandle(Ctx ctx) {
					paths.add(ctx.getRecentAs("path", String.class));
					// Input 0 pools nothing, which ends the recursion. Any input n above 0 queues
					// two children with input n - 1.
					if (ctx.getInput() > 0)
						ctx.poolBuildForEach(Arrays.asList(ctx.getInput() - 1, ctx.getInput() - 1), new PostBuildAction<Integer, String, Ctx>() {
							@Override
							public void onCurrentFinished(Ctx child, String result) {
								finished.add(child.getName() + "=" + result);
							}

							@Override
							public void onChildStackFinished(Ctx child, String result) {
							}
						});
					// The result is this context's own input; the children's results do not change
					// it, so build(2) still returns "2".
					return String.valueOf(ctx.getInput());
				}
			};
			// a decorator produces no output of its own, so it joins the chain untyped
			return new ChainBuilder<Ctx, String>().append((IHandler) pathDecorator).append(build);
		}
	}

	@Test
	void builderRunsPooledContextsDepthFirst() {
		PathBuilder builder = new PathBuilder();
		assertEquals("2", builder.build(2));
		// Seven contexts (1 + 2 + 4). Each child's subtree is handled completely before its
		// sibling.
		assertEquals(Arrays.asList("2", "21", "210", "210", "21", "210", "210"), builder.paths);
		assertEquals("Context 3=1", builder.finished.get(0));
		// One callback for each of the six child contexts.
		assertEquals(6, builder.finished.size());
		// The same builder can run another build, and input 0 simply returns "0".
		assertEquals("0", builder.build(0));

		Limit limit = new Limit();
		// getOrRegister keeps the first Limit and returns it even when a new Limit is passed.
		// remove by class returns that instance, and then get finds nothing.
		assertSame(limit, builder.getOptions().getOrRegister(limit));
		assertSame(limit, builder.getOptions().getOrRegister(new Limit()));
		assertSame(limit, builder.getOptions().remove(Limit.class));
		assertNull(builder.getOptions().get(Limit.class));
	}

	@Test
	void unnamedContextPrintsNull() {
		// A context with no name prints "null".
		assertEquals("null", new Ctx(new PathBuilder(), null, 1).toString());
	}

	@Test
	void chainsPassInputOnUntilAHandlerTakesIt() {
		ChainBuilder<String, String> chain = new ChainBuilder<String, String>()
				.append(new OneToOneMappingHandler<>("a", "A"))
				.append(new TransparentMappingHandler<>());
		// OneToOneMappingHandler takes only "a". Any other input reaches the transparent handler,
		// which returns it unchanged, and an empty chain gives null.
		assertEquals("A", chain.get().handle("a"));
		assertEquals("b", chain.get().handle("b"));
		assertNull(new ChainBuilder<String, String>().get().handle("x"));

		ChainBuilder<Void, Class> classes = new ChainBuilder<Void, Class>()
				.append(new GetClassByNameHandler("no.such.Type"))
				.append(new GetClassByNameHandler("java.lang.String"));
		// The handler for an unknown class name passes on, so the second handler supplies
		// String.class.
		assertEquals(String.class, classes.get().handle(null));
	}
}
