/*
 * Drives SelectFolderActivity under Robolectric on a shadowed external storage that holds
 * Movies/Trips and a dot-named folder. It checks the folder tree, the Select, Default and
 * create-folder actions, and that the trim screen writes its cut into the folder the chooser
 * returns. Each test gets a fresh activity from startWithFolders. The helpers rows, rowViews and
 * tapRow read and tap the tree by its labels, and result reads the path the activity hands back.
 */
package com.dallavan.audiovideocutter;

import static com.dallavan.audiovideocutter.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.audiovideocutter.activity.MainActivity;
import com.dallavan.audiovideocutter.activity.SelectFolderActivity;
import com.dallavan.audiovideocutter.config.AppConfig;

import io.dcloud.H5B8E4E6A.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Choosing the folder that cuts are saved in.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderTest {

    /**
     * Root of the shadowed external storage; every expected path in these tests is built on it.
     */
    private final String root = Environment.getExternalStorageDirectory().getAbsolutePath();
    private SelectFolderActivity activity;

    @Before
    public void startWithFolders() {
        // mkdirs makes Movies and Trips in one call. The test that walks the tree expects only
        // storage, Movies and Trips, so .hidden is there to show that a dot-named folder gets no
        // row.
        new File(root, "Movies/Trips").mkdirs();
        new File(root, ".hidden").mkdirs();
        // Registered before the activity is built, so its storage row sees these figures.
        // Robolectric's shadow counts 4096-byte blocks, so 400 available of 1000 gives 1,638,400
        // of 4,096,000 bytes.
        ShadowStatFs.registerStats("/", 1000, 400, 400);
        activity = Robolectric.buildActivity(SelectFolderActivity.class).setup().get();
    }

    /**
     * The labels of the tree's rows as shown.
     */
    private List<String> rows() {
        ViewGroup rows = rowViews();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // substring(3) drops the first three characters that each row's text carries ahead of
            // the folder name, so only the name is compared.
            labels.add(((TextView) rows.getChildAt(i)).getText().toString().substring(3));
        }
        return labels;
    }

    private ViewGroup rowViews() {
        // The rows are the first child of the first child of R.id.container; this depends on that
        // exact nesting in the layout.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0)).getChildAt(0);
    }

    private void tapRow(String label) {
        // The row is found by its label's index, so labels must be unique. A missing label gives
        // index -1, getChildAt returns null, and the test fails with a NullPointerException.
        rowViews().getChildAt(rows().indexOf(label)).performClick();
    }

    private String result() {
        // Checking RESULT_OK first makes a cancelled or unset result fail here, rather than
        // surfacing later as a null path.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringExtra("path_save_file");
    }

    @Test
    public void theTreeShowsTwoLevelsAndSelectReturnsTheTappedFolder() {
        // The expected storage label is the internal_storage text, then the available and total
        // sizes from the registered stats, formatted the way the activity formats them.
        String storage = activity.getString(R.string.internal_storage) + "(" + Formatter.formatFileSize(activity, 400 * 4096L)
                + "/" + Formatter.formatFileSize(activity, 1000 * 4096L) + ")";
        assertEquals(List.of(storage), rows());
        tapRow(storage);
        // Each tap opens one level: storage reveals Movies, and Movies reveals Trips.
        assertEquals(List.of(storage, "Movies"), rows());
        tapRow("Movies");
        assertEquals(List.of(storage, "Movies", "Trips"), rows());
        // The preview shows the last tapped folder with a trailing slash, and Select returns
        // exactly that string.
        assertEquals(root + "/Movies/", Screens.text(activity, R.id.tv_preview_folder));
        click(activity, R.id.tv_select);
        assertEquals(root + "/Movies/", result());
    }

    @Test
    public void defaultCreatesTheAppFolder() {
        click(activity, R.id.tv_default);
        // Default returns the AudioVideoCutter folder under root and creates it on disk, so the
        // test checks both.
        assertEquals(root + "/AudioVideoCutter/", result());
        assertTrue(new File(root, "AudioVideoCutter").isDirectory());
    }

    @Test
    public void theCreateFolderDialogChecksTheNameAndCreatesTheFolder() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Runs the item_add menu action as a tap on the toolbar item would.
        toolbar.getMenu().performIdentifierAction(R.id.item_add, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Pressing OK with an empty name is expected to show the input_name_folder toast; idle
        // lets the posted toast appear first.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals(activity.getString(R.string.input_name_folder), ShadowToast.getTextOfLatestToast());

        toolbar.getMenu().performIdentifierAction(R.id.item_add, 0);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0)).setText("Clips");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // The new folder lands under AppConfig.DEFAULT_DIR, not under a tapped folder. Creating it
        // also ends the activity with that path as the result.
        assertEquals(AppConfig.DEFAULT_DIR + "/Clips/", result());
        assertTrue(new File(AppConfig.DEFAULT_DIR, "Clips").isDirectory());
    }

    @Test
    public void theTrimScreenSavesIntoTheChosenFolder() throws Exception {
        Screens.addVideo("clip.mp4", true);
        MainActivity main = Screens.openTrim(0);
        click(main, R.id.iv_folder_export);
        // The export-folder icon starts SelectFolderActivity for a result; the test replays a
        // result instead of running the chooser.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SelectFolderActivity.class.getName(), chooser.getComponent().getClassName());

        String folder = root + "/Movies/";
        // The reply uses path_save_file, the same extra that result() reads from the chooser.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("path_save_file", folder));
        Screens.idle();
        assertEquals(folder, Screens.text(main, R.id.tv_show_export_path));
        ((EditText) main.findViewById(R.id.edt_input_name)).setText("chosen");
        click(main, R.id.iv_cut);
        CutTest.awaitRun(main);
        // The cut's name comes from edt_input_name plus the .mp4 extension, so "chosen" gives
        // chosen.mp4 in Movies, which setup created.
        assertTrue(new File(folder, "chosen.mp4").exists());
    }
}
