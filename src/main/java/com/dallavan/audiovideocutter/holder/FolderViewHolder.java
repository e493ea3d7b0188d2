/*
 * Makes a folder's tree row as a plain TextView that shows the string resource in icon, two spaces
 * and the folder name, padded from the left by 16dp for each level of depth.
 */
package com.dallavan.audiovideocutter.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dallavan.audiovideocutter.treeview.model.TreeNode;

/**
 * A folder row of the tree: its icon glyph and name, indented by its depth.
 */
public class FolderViewHolder extends TreeNode.BaseNodeViewHolder<FolderViewHolder.FolderItem> {

    public FolderViewHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, FolderItem value) {
        TextView view = new TextView(context);
        view.setText(context.getString(value.icon) + "  " + value.text);
        int unit = Math.round(16 * context.getResources().getDisplayMetrics().density);
        // Level 1 rows, the root's children, get one step, for example 32px at density 2; the
        // right padding is always one step.
        view.setPadding(unit * node.getLevel(), 0, unit, 0);
        return view;
    }

    public static class FolderItem {
        /**
         * A string resource id whose text is shown before the name.
         */
        public int icon;
        public String text;
        public String path;

        public FolderItem(int icon, String text, String path) {
            this.icon = icon;
            this.text = text;
            this.path = path;
        }
    }
}
