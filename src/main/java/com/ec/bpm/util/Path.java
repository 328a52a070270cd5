package com.ec.bpm.util;

import com.ec.bpm.Ref;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * This class describes a path from a root node through zero or more nodes to a
 * terminating node. The path is represented as a sequence of nodes that are in
 * a parent-child relationship. A Path object is an immutable value object.
 */
public final class Path<TRef extends Ref> extends Obj<TRef> {

	@Deprecated
	private Path() {
		super();
	}

	private RefCollection<TRef> elements;

	/** Gets the path information from the root to the terminating node. */
	public RefCollection<TRef> elements() {
		// Returns a new RefCollection rather than the field, so callers never hold the path's own
		// collection.
		return new RefCollection<TRef>(this.elements);
	}

	/**
	 * Gets the path element at the given index in the array.
	 * 
	 * @param index
	 *            the position of the object in the path, 0-relative
	 */
	public TRef element(int index) {
		return this.elements.get(index);
	}

	/** Gets the number of elements in the path. */
	public int elementSize() {
		return this.elements.size();
	}

	protected Path(TRef of, RefCollection<TRef> elements) {
		super(of);
		
		Guard.argNotNull("elements", elements);

		// Validation below reads the argument, not this copy. An empty, mismatched or null-holding
		// input throws after super(of) has run.
		this.elements = new RefCollection<TRef>(elements);

		if (elements.isEmpty()) {
			throw new IllegalArgumentException("Argument 'elements' is empty");
		} else if(elements.last() != of){
			throw new IllegalArgumentException("Argument 'elements' does not point to node '" + of + "'");
		}

		int i = 0;
		for (TRef n : elements) {
			if (n == null) {
				throw new IllegalArgumentException("null element found on position " + i + " in elements");
			}
			i++;
		}
	}

	/**
	 * Creates a new path information to the terminating node.
	 * 
	 * @param elements
	 *            the chain of objects of the path
	 */
	public Path(RefCollection<TRef> elements) {
		// this(...) must be the first statement, so the terminator is computed inline. Null or
		// empty input passes null for of, and the delegated constructor then rejects it.
		this(elements == null || elements.size() == 0 ? null : elements.last(), elements);
	}

	/**
	 * Creates a new path information to the terminating node.
	 * 
	 * @param elements
	 *            all path elements including the termination node and all parent
	 *            nodes from root till the termination node
	 */
	public Path(TRef... elements) {
		this(new RefCollection<TRef>(elements));
	}

	/**
	 * Returns a new path appended with elements to this path.
	 * 
	 * @param elements
	 *            the chain of objects of the path
	 */
	public Path append(TRef... elements) {
		Guard.argNotNull("elements", elements);

		return append(Arrays.asList(elements));
	}

	private Path append(List<TRef> elements) {

		Guard.argNotNull("elements", elements);

		// Appending nothing still returns a new Path, equal to this one.
		if (elements.size() == 0)
			return new Path<TRef>(this.elements);

		RefCollection<TRef> e = new RefCollection<TRef>(this.elements.size() + elements.size());

		e.addAll(this.elements);
		e.addAll(new RefCollection(elements));

		return new Path<TRef>(e);
	}

	/**
	 * Returns a new path appended with elements to this path.
	 * 
	 * @param path
	 *            appended path
	 */
	public Path append(Path path) {

		Guard.argNotNull("path", path);

		return append(path.elements().toList());
	}

	/**
	 * Creates a new path which is the parent of this path.
	 * 
	 */
	public Path parent() {

		// A one-element path has no parent. Removing its only element would leave an empty path,
		// which the constructor rejects.
		if (this.elements.size() == 1) {
			throw new IllegalStateException("Cannot get parent of root path");
		}

		RefCollection<TRef> e = new RefCollection<TRef>(this.elements.size());

		e.addAll(this.elements);

		e.remove(e.size() - 1);

		return new Path<TRef>(e);
	}

	/**
	 * Checks if this path is equals to the specified path.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Exact class match, so a Path never equals an instance of any other class.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		if (!super.equals(o)) {
			return false;
		}
		Path nodePath = (Path) o;
		return Objects.equals(this.elements, nodePath.elements);
	}

	/**
	 * Gets the hash code of the path.
	 */
	@Override
	public int hashCode() {
		// Uses the same parts as equals, so equal paths hash equally.
		return Objects.hash(super.hashCode(), this.elements);
	}
}
