/*
 * Builds an AlertDialog with a one-line text field and, on OK, checks the trimmed name and reports
 * the outcome to a VideoTrimListener: an empty-name error, an invalid-name error or the new folder
 * path. Cancel only tells the listener. init must run before show or hide, since it creates the
 * dialog they use.
 */
package com.dallavan.audiovideocutter.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.dallavan.audiovideocutter.listener.VideoTrimListener;
import com.dallavan.audiovideocutter.utils.Utils;

/**
 * Asks for the name of a new folder under path and hands the full path to the listener.
 */
public class CreateFolderDialog {

    private final Context context;
    private final VideoTrimListener listener;
    private final String appName;
    private final String title;
    private final String path;
    /**
     * Null until init runs.
     */
    private AlertDialog dialog;

    public CreateFolderDialog(Context context, VideoTrimListener listener, String appName, String title, String path) {
        this.context = context;
        this.listener = listener;
        this.appName = appName;
        this.title = title;
        this.path = path;
    }

    public void init() {
        final EditText nameInput = new EditText(context);
        nameInput.setSingleLine();
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(nameInput)
                .setPositiveButton(android.R.string.ok, (d, which) -> onNameEntered(nameInput.getText().toString().trim()))
                .setNegativeButton(android.R.string.cancel, (d, which) -> listener.onDialogCancel())
                .create();
    }

    private void onNameEntered(String name) {
        if (name.isEmpty()) {
            listener.onEmptyNameError();
        } else if (Utils.containsInvalidChars(name)) {
            listener.onInvalidNameError();
        } else {
            // The name is appended directly, so path must end with a separator: a path of "/x/"
            // and the name "clips" give "/x/clips".
            listener.onPathSelected(appName, path + name);
        }
    }

    public void show() {
        dialog.show();
    }

    public void hide() {
        dialog.dismiss();
    }
}
