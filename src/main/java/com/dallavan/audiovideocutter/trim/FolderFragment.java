package com.dallavan.audiovideocutter.trim;

import android.support.v4.app.Fragment;

/**
 * A step of choosing a folder; it has no view of its own.
 */
public class FolderFragment extends Fragment {
}
