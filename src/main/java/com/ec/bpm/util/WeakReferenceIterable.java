/*
 * Iterates the referents of a collection of weak references, skipping references that are already
 * enqueued or cleared, and passes each referent found through an optional handler before returning
 * it.
 */
package com.ec.bpm.util;

import com.ec.bpm.util.model.chaining.IHandler;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class WeakReferenceIterable<T> implements Iterable<T>
{
	private final Collection<WeakReference<T>> entrySet;

	private final IHandler<T, T> resultHandler;

	public WeakReferenceIterable(Collection<WeakReference<T>> entrySet, IHandler<T, T> resultHandler)
	{
		this.entrySet = entrySet;
		this.resultHandler = resultHandler;
	}

	@Override
	public Iterator<T> iterator()
	{
		return new ValueIterator<>(entrySet.iterator(), resultHandler);
	}

	public static class ValueIterator<T> implements Iterator<T>
	{
		private java.util.Iterator<WeakReference<T>> innerIterator;

		private T current;

		private IHandler<T, T> resultHandler;

		public ValueIterator(java.util.Iterator<WeakReference<T>> innerIterator, IHandler<T, T> resultHandler)
		{
			this.innerIterator = innerIterator;
			this.resultHandler = resultHandler;
		}

		/**
		 * Sets current to null first, so running out of references ends the iteration; the
		 * handler's result becomes current, and a null result from it also ends iteration.
		 */
		private void findNext()
		{
			current = null;
			while (innerIterator.hasNext())
			{
				WeakReference<T> ref = innerIterator.next();
				if (ref.isEnqueued()) continue;

				if (ref.get() != null)
				{
					current = ref.get();
					if (resultHandler != null) current = resultHandler.handle(current);
					break;
				}
			}
		}

		/**
		 * Each call advances to the next live referent, and next only returns the one found by the
		 * latest hasNext, so the two must be called alternately, hasNext first.
		 */
		@Override
		public boolean hasNext()
		{
			findNext();
			return current == null ? false : true;
		}

		@Override
		public T next()
		{
			if (current == null) throw new NoSuchElementException();
			return current;
		}

		@Override
		public void remove()
		{
			throw new UnsupportedOperationException();

		}
	}
}
