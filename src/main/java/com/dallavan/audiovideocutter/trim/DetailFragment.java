package com.dallavan.audiovideocutter.trim;

/**
 * A screen that opens from another one; back from it returns to the home screen.
 */
public abstract class DetailFragment extends BaseFragment {
}
