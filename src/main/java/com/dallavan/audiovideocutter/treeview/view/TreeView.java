/*
 * Turns the tree below a root into a vertical list of rows inside a ScrollView, walking it depth
 * first and descending only into expanded nodes. Each row comes from a new instance of the
 * view-holder class, built by reflection with the row Context. A tap on a row flips the node's
 * expanded flag, marks the node selected, rebuilds every row and then tells the click listener.
 * The holder class must be set before getView, and getView must run before any tap.
 */
package com.dallavan.audiovideocutter.treeview.view;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dallavan.audiovideocutter.treeview.model.TreeNode;

/**
 * Shows the children of a root as rows; a tap on a row shows or hides the node's children.
 */
public class TreeView {

    private static final int SELECTED_COLOR = 0xFFBBDEFB;

    private final Context context;
    private final TreeNode root;
    /**
     * The Context rows are made in: the plain one until setStyle wraps it.
     */
    private Context rowContext;
    private Class<? extends TreeNode.BaseNodeViewHolder> holderClass;
    private boolean selectionEnabled;
    private TreeNode selectedNode;
    private TreeNode.TreeNodeClickListener clickListener;
    private LinearLayout rows;

    public TreeView(Context context, TreeNode root) {
        this.context = context;
        this.rowContext = context;
        this.root = root;
    }

    /**
     * The style is laid over the theme of the context the rows are made in.
     */
    public void setStyle(int style) {
        rowContext = new ContextThemeWrapper(context, style);
    }

    public void setDefaultViewHolder(Class<? extends TreeNode.BaseNodeViewHolder> holderClass) {
        this.holderClass = holderClass;
    }

    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
    }

    public void setTreeNodeClickListener(TreeNode.TreeNodeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public View getView() {
        ScrollView scrollView = new ScrollView(context);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(rows);
        showRows();
        return scrollView;
    }

    private void showRows() {
        // Rebuilds every row from scratch, so changes to the nodes show after the next tap.
        rows.removeAllViews();
        addRows(root);
    }

    @SuppressWarnings("unchecked")
    private void addRows(TreeNode parent) {
        for (TreeNode node : parent.getChildren()) {
            View row;
            try {
                // The holder class needs a public constructor that takes one Context; if it lacks
                // one, the failure surfaces here as an IllegalStateException.
                row = holderClass.getConstructor(Context.class).newInstance(rowContext).createNodeView(node, node.getValue());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            // Only the last tapped node is highlighted, and only while selection is enabled.
            if (selectionEnabled && node == selectedNode) {
                row.setBackgroundColor(SELECTED_COLOR);
            }
            row.setOnClickListener(v -> onRowClick(node));
            rows.addView(row);
            if (node.isExpanded()) {
                addRows(node);
            }
        }
    }

    private void onRowClick(TreeNode node) {
        node.setExpanded(!node.isExpanded());
        // The selection moves to the node even when the tap collapses it.
        selectedNode = node;
        showRows();
        if (clickListener != null) {
            clickListener.onNodeClick(node, node.getValue());
        }
    }
}
