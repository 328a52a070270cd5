package com.ec.bpm.util.model;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * Simple hierarchical data structure of nested tree nodes.
 *
 * @param <T>
 */
public class TreeNode<T> {
    private TreeNode<T> parent;
    private List<TreeNode<T>> children;
    private T data;

    /**
     * Creates a new root node with the given data.
     *
     * @param data
     */
    public TreeNode(T data) {
        this.data = data;
        this.children = new LinkedList<>();
    }

    /**
     * Creates a new node with the given data and parent.
     *
     * @param parent
     * @param data
     */
    private TreeNode(TreeNode parent, T data) {
        this(data);
        this.parent = parent;
    }

    /**
     * Creates a new child node. The node is already attached to the parent.
     *
     * @param data
     * @return
     */
    public TreeNode<T> newChild(T data) {
        // The child is linked to this node before it is returned, so parent() and root() already
        // work on it.
        TreeNode c = new TreeNode(this, data);
        children.add(c);
        return c;
    }

    /**
     * Returns the parent node.
     *
     * @return
     */
    public TreeNode<T> parent() {
        return this.parent;
    }

    /**
     * Returns all children nodes attached to this object. The result collection is read-only.
     *
     * @return
     */
    public Collection<TreeNode<T>> children() {
        return Collections.unmodifiableCollection(children);
    }

    /**
     * The object data.
     *
     * @return
     */
    public T data() {
        return this.data;
    }

    /**
     * Removes a child node by reference. The child node has to be direct child of this node otherwise nothing happens.
     *
     * @param child
     * @return Whether the tree node was removed or not.
     */
    public boolean remove(TreeNode<T> child) {
        // Identity check: a node that is detached or belongs to another parent leaves the tree
        // unchanged and returns false. The child is dropped by identity too, since an equal sibling
        // may come first in the list.
        if (child.parent == this) {
            children.removeIf(c -> c == child);
            // Detaching makes root() on the removed child stop at the child itself.
            child.parent = null;
            return true;
        }
        return false;
    }

    /**
     * Gets the root tree node.
     *
     * @return
     */
    public TreeNode<T> root() {
        TreeNode<T> n = this;
        while (n.parent != null) {
            n = n.parent;
        }
        return n;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TreeNode<?> treeNode = (TreeNode<?>) o;
        // The parent is left out; comparing it would loop, since a parent's equality walks its
        // children. Equality recurses through the whole subtree.
        return Objects.equals(children, treeNode.children) &&
                Objects.equals(data, treeNode.data);
    }

    @Override
    public int hashCode() {
        // Recomputed over the whole subtree on each call and changes whenever children or data
        // change, so nodes shouldn't be mutated while used as hash keys.
        return Objects.hash(children, data);
    }

    @Override
    public String toString() {
        // Prints the subtree recursively, never the parent, which would loop.
        return "TreeNode{" +
                "data=" + data +
                ", children=" + children +
                '}';
    }
}
