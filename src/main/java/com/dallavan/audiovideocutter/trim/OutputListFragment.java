/*
 * Shows each row of the saved-files table, its name over its path, through a SimpleCursorAdapter
 * over DatabaseHelper.getAllFiles. The cursor opened in initialize is closed in onDestroyView, so
 * it lives exactly as long as the view.
 */
package com.dallavan.audiovideocutter.trim;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.dallavan.audiovideocutter.database.DatabaseHelper;

import io.dcloud.H5B8E4E6A.R;

/**
 * The files saved by cuts, newest first.
 */
public class OutputListFragment extends DetailFragment {

    public static OutputListFragment newInstance(Bundle data) {
        OutputListFragment fragment = new OutputListFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    public void initialize() {
        ListView listView = (ListView) findView(R.id.list);
        // Flags 0 registers no content observer, so rows inserted later appear only when the view
        // is rebuilt.
        listView.setAdapter(new SimpleCursorAdapter(getContext(), android.R.layout.simple_list_item_2,
                DatabaseHelper.getInstance(getContext()).getAllFiles(),
                new String[]{DatabaseHelper.COLUMN_NAME, DatabaseHelper.COLUMN_PATH},
                new int[]{android.R.id.text1, android.R.id.text2}, 0));
    }

    @Override
    public void onDestroyView() {
        // Closes the cursor of the list.
        ((SimpleCursorAdapter) ((ListView) findView(R.id.list)).getAdapter()).changeCursor(null);
        super.onDestroyView();
    }
}
