package com.dallavan.audiovideocutter.trim;

/**
 * A screen shown in view_container, over the screens of view_container1.
 */
public abstract class OverlayFragment extends BaseFragment {
}
