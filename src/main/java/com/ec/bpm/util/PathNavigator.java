package com.ec.bpm.util;

import com.ec.bpm.Ref;

/**
 * This class is a helper class to navigate for appending or removing objects
 * from path.
 */
public class PathNavigator<TRef extends Ref> {

    /**
     * Path is immutable, so navigation replaces this reference instead of changing the path.
     */
    private Path<TRef> current;

    public PathNavigator(Path<TRef> path) {
        Guard.argNotNull("path", path);

        this.current = path;
    }

    /** Gets current path. */
    public Path<TRef> current() {
        return this.current;
    }

    /**
     * Returns the new navigated current path.
     * 
     * @param elements
     *            appended elements
     */
    public Path<TRef> append(TRef... elements) {
        // If append throws, the assignment never happens and current keeps its old path.
        this.current = this.current.append(elements);

        return current();
    }

    /**
     * Returns the new navigated current path without changing reference to
     * current path.
     * 
     * @param elements
     *            appended elements
     */
    public Path<TRef> previewAppend(TRef... elements) {
        return this.current.append(elements);
    }

    /**
     * Returns the new navigated current path without changing reference to
     * current path.
     * 
     */
    public Path<TRef> previewParent() {
        return this.current.parent();
    }

    /**
     * Returns the new navigated current path.
     * 
     */
    public Path<TRef> parent() {
        // At a single-element path this throws IllegalStateException and current stays unchanged.
        this.current = this.current.parent();

        return current();
    }
}
