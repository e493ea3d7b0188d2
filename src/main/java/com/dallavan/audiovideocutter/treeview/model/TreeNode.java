/*
 * A node of a simple tree with an arbitrary value, an ordered child list, a link to its parent and
 * an expanded flag. addChild sets the parent link, and getLevel walks up that link recursively to
 * find the depth. getChildren hands out a read-only view, so children are added only through
 * addChild or addChildren. TreeView uses the nested listener and view-holder types to turn nodes
 * into clickable rows.
 */
package com.dallavan.audiovideocutter.treeview.model;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A node of the tree that TreeView shows: a value, its children and whether they are shown.
 */
public class TreeNode {

    private final Object value;
    private final List<TreeNode> children = new ArrayList<>();
    private TreeNode parent;
    private boolean expanded;

    public TreeNode(Object value) {
        this.value = value;
    }

    /**
     * The invisible top of a tree; its children are the first rows.
     */
    public static TreeNode root() {
        return new TreeNode(null);
    }

    public TreeNode addChild(TreeNode child) {
        child.parent = this;
        children.add(child);
        // Returns this, so calls chain: root.addChild(a).addChild(b) gives root two children.
        return this;
    }

    public TreeNode addChildren(TreeNode... nodes) {
        for (TreeNode node : nodes) {
            addChild(node);
        }
        return this;
    }

    public Object getValue() {
        return value;
    }

    public List<TreeNode> getChildren() {
        return Collections.unmodifiableList(children);
    }

    /**
     * 0 for the root, 1 for its children and so on.
     */
    public int getLevel() {
        // One call per ancestor, so the cost grows with depth.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public interface TreeNodeClickListener {
        void onNodeClick(TreeNode node, Object value);
    }

    /**
     * Makes the row of a node; TreeView creates one with its Context for each row.
     */
    public abstract static class BaseNodeViewHolder<E> {
        protected final Context context;

        public BaseNodeViewHolder(Context context) {
            this.context = context;
        }

        public abstract View createNodeView(TreeNode node, E value);
    }
}
