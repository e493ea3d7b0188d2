/*
 * A step with no view that starts SelectFolderActivity when it is first created, relays the chosen
 * folder as a broadcast and then takes itself off the back stack.
 */
package com.dallavan.audiovideocutter.trim;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dallavan.audiovideocutter.activity.SelectFolderActivity;

/**
 * Opens SelectFolderActivity and hands the folder it returns to the trim screen by the
 * action_choose_folder broadcast.
 */
public class ChooseFolderFragment extends FolderFragment {

    private static final int REQUEST_SELECT_FOLDER = 1;

    public static ChooseFolderFragment newInstance() {
        return new ChooseFolderFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment skips the launch, since the request was started before the state
        // was saved.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(getContext(), SelectFolderActivity.class), REQUEST_SELECT_FOLDER);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            Intent intent = new Intent("action_choose_folder");
            intent.putExtra("path_save_file", data.getStringExtra("path_save_file"));
            requireContext().sendBroadcast(intent);
        }
        // Pops on OK and on cancel alike, so a cancelled choice also leaves this step.
        requireFragmentManager().popBackStack();
    }
}
