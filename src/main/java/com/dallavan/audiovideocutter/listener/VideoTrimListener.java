/*
 * Callbacks with empty defaults, so an implementer overrides only those it needs;
 * CreateFolderDialog, for one, calls the folder-name and path callbacks.
 */
package com.dallavan.audiovideocutter.listener;

/**
 * Events of the trim screen and of choosing a folder; each class overrides only its own.
 */
public interface VideoTrimListener {

    default void onPathSelected(String appName, String path) {
    }

    default void onDialogCancel() {
    }

    default void onEmptyNameError() {
    }

    default void onInvalidNameError() {
    }

    default void onPlayerReset() {
    }

    default void onFileSaved(String path, String name) {
    }

    default void onEmptyName() {
    }

    default void onInvalidName() {
    }
}
