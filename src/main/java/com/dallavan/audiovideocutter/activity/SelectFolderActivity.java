/*
 * Lets the user pick a save folder and returns it as the path_save_file extra with RESULT_OK.
 * onCreate lists the readable, writable, non-hidden directories under external storage into
 * parallel name and path lists, then loadSubFolders turns them into a TreeView under an
 * internal-storage node labelled with free and total space, going two levels further down. Tapping
 * a node, creating a folder through CreateFolderDialog, or pressing the default or select button
 * all set savePath, and returnResult falls back to AppConfig.DEFAULT_DIR when nothing was chosen.
 * Every value written to savePath ends with a slash.
 */
package com.dallavan.audiovideocutter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallavan.audiovideocutter.config.AppConfig;
import com.dallavan.audiovideocutter.dialog.CreateFolderDialog;
import com.dallavan.audiovideocutter.holder.FolderViewHolder;
import com.dallavan.audiovideocutter.holder.FolderViewHolder.FolderItem;
import com.dallavan.audiovideocutter.listener.VideoTrimListener;
import com.dallavan.audiovideocutter.trim.FolderFragment;
import com.dallavan.audiovideocutter.treeview.model.TreeNode;
import com.dallavan.audiovideocutter.treeview.view.TreeView;
import com.dallavan.audiovideocutter.utils.LogUtils;
import com.dallavan.audiovideocutter.utils.StorageUtils;
import com.dallavan.audiovideocutter.utils.ViewUtils;
import com.dallavan.core.BannerAdLoader;
import com.google.android.gms.ads.d;

import io.dcloud.H5B8E4E6A.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class SelectFolderActivity extends AbsActivity implements View.OnClickListener, VideoTrimListener, TreeNode.TreeNodeClickListener {
    private FolderSelectionListener listener;
    private TextView tvShow, tvSelect, tvDefault;
    private TextView tvPreviewFolder;
    private TreeView treeView;
    /**
     * loadFolders fills folderNames and folderPaths together, so index i of one matches index i of
     * the other; loadSubFolders relies on that pairing.
     */
    List<String> folderNames = new ArrayList<>();
    List<String> folderPaths = new ArrayList<>();
    List<String> childPaths = new ArrayList<>();
    List<String> childNames = new ArrayList<>();
    private static final String DEFAULT_FOLDER_NAME = "Very long name for folder";
    /**
     * When null, Arrays.sort orders the files by File's natural pathname comparison.
     */
    Comparator<? super File> fileComparator;

    TreeNode rootNode;
    private CreateFolderDialog createFolderDialog;
    String rootPath, pathKey;
    private FrameLayout adBannerContainer;

    /**
     * Null until a node, the dialog or a button sets it; each writer appends a trailing slash.
     */
    String savePath;

    /**
     * Returns a FolderFragment with an empty argument bundle; it reads and changes no state of
     * this activity.
     */
    public static FolderFragment newFragment() {
        Bundle args = new Bundle();
        FolderFragment fragment = new FolderFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews must run first: it assigns tvPreviewFolder, which onNodeClick and
        // onPathSelected write to.
        bindViews();


        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClicked);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.inflateMenu(R.menu.menu_folder);
        toolbar.getMenu().findItem(R.id.item_add).setOnMenuItemClickListener(this::onMenuItemClicked);

        setupBanner();

        ViewGroup containerView = findViewById(R.id.container);
        TreeNode root = TreeNode.root();
        pathKey = "File_Path";
        rootPath = Environment.getExternalStorageDirectory().toString();
        // Must come before loadSubFolders, which iterates the lists this call fills.
        loadFolders(rootPath);
        ArrayList<String> storagePaths = StorageUtils.getStoragePaths(this);
        // Assumes getStoragePaths returns at least one entry; index 0 is taken as internal
        // storage.
        String pathInternalStorage = storagePaths.get(0);
        long totalSpaceInternal = StorageUtils.getTotalBytes(pathInternalStorage);
        // Free space is derived as total minus used; for example, 64 GB total and 52 GB used gives
        // 12 GB, shown as the label followed by (12 GB/64 GB), with the exact text set by
        // Formatter.formatFileSize.
        long freeSpaceInternal = totalSpaceInternal -
                StorageUtils.getUsedBytes(pathInternalStorage);
        String freeBytesInternal = Formatter.formatFileSize(this,
                freeSpaceInternal);
        String formatedTotalSpace = Formatter.formatFileSize(this,
                totalSpaceInternal);
        String storageLabel =
                getString(R.string.internal_storage) + "(" + freeBytesInternal + "/" + formatedTotalSpace + ")";
        // The storage node's path is rootPath, so selecting it saves into the external storage
        // root.
        rootNode = new TreeNode(new FolderItem(R.string.ic_phone2, storageLabel, rootPath));
        loadSubFolders(rootNode);
        root.addChildren(rootNode);


        // Nodes without their own holder render through FolderViewHolder, and clicks come back to
        // onNodeClick.
        treeView = new TreeView(this, root);
        treeView.setSelectionEnabled(true);
        treeView.setStyle(R.style.TreeNodeStyleCustom);
        treeView.setDefaultViewHolder(FolderViewHolder.class);
        treeView.setTreeNodeClickListener(this);
        View view = treeView.getView();
        containerView.addView(view);
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * createFolder always returns true, which marks the menu click as handled.
     */
    private boolean onMenuItemClicked(MenuItem item) {
        return createFolder();
    }


    public interface FolderSelectionListener {
        void onSelected();
    }

    public void setListener(FolderSelectionListener listener) {
        this.listener = listener;
    }

    private void setupBanner() {
        adBannerContainer = findViewById(R.id.fl_ad_banner);
        new BannerAdLoader(this, adBannerContainer)
                .setAdSize(d.c)
                .setAdUnitId(getString(R.string.admod_banner_id))
                .load();
    }

    private boolean createFolder() {
        // The dialog starts from the current choice, or from the default directory plus a slash
        // when nothing is chosen yet.
        if (savePath == null) {
            savePath = AppConfig.DEFAULT_DIR + "/";
        }
        createFolderDialog = new CreateFolderDialog(this, this, "AudioVideoCutter", getString(R.string.create_folder), savePath);
        createFolderDialog.init();
        createFolderDialog.show();

        return true;
    }

    /**
     * Both hide and show do nothing until createFolder has built the dialog.
     */
    public void hideDialog() {
        if (createFolderDialog != null) {
            createFolderDialog.hide();
        }

    }

    public void showDialog() {
        if (createFolderDialog != null) {
            createFolderDialog.show();
        }
    }

    @Override
    public void onNodeClick(TreeNode node, Object value) {
        // Every node built here holds a FolderItem; a click only records and previews the choice,
        // and nothing is returned until a button is pressed.
        FolderItem folderItem = (FolderItem) value;
        savePath = folderItem.path + "/";
        tvPreviewFolder.setText(folderItem.path + "/");
    }

    /**
     * Dialog result: mkdirs creates the folder and any missing parents, then the path is returned
     * at once, unlike a tree click.
     */
    @Override
    public void onPathSelected(String appName, String path) {
        LogUtils.log("xxx  " + path);
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
        tvPreviewFolder.setText(path);
        savePath = path + "/";
        returnResult();
    }

    public void returnResult() {
        // Fallback so the result extra is never null; with no click yet it returns
        // AppConfig.DEFAULT_DIR plus a slash.
        if (savePath == null) {
            savePath = AppConfig.DEFAULT_DIR + "/";
        }
        Intent result = new Intent();
        result.putExtra("path_save_file", savePath);
        setResult(RESULT_OK, result);
        finish();
    }


    @Override
    public void onDialogCancel() {
        hideDialog();
    }


    @Override
    public void onEmptyNameError() {
        Toast.makeText(this, getString(R.string.input_name_folder), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onInvalidNameError() {
        Toast.makeText(this, getString(R.string.name_file_can_not_contain_character), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_default:
                // Builds the default path from the external storage directory directly and creates
                // the folder if it is absent, rather than reading AppConfig.DEFAULT_DIR.
                savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioVideoCutter/";
                File f = new File(savePath);
                if (!f.exists()) {
                    f.mkdirs();
                }
                returnResult();
                break;
            case R.id.tv_select:
                // Returns whatever savePath holds: the last tapped node or created folder, or the
                // fallback.
                returnResult();
                break;

        }

    }

    /**
     * Uses the platform single-line list item; each item's id is simply its position.
     */
    private class FolderAdapter extends ArrayAdapter<String> {

        public FolderAdapter(Context context, List<String> folders) {
            super(context, android.R.layout.simple_list_item_1, folders);
        }

        @Override
        public long getItemId(int position) {
            return  position;
        }

    }


    /**
     * Keeps only entries that are directories, not hidden, and both readable and writable; a null
     * from listFiles (not a directory or an I/O error) adds nothing.
     */
    private void loadFolders(String inputPath) {
        File folder = new File(inputPath);
        File[] listFiles = folder.listFiles();
        if (listFiles != null) {
            Arrays.sort(listFiles, fileComparator);
            for (File item : listFiles) {
                if (!item.isHidden() && item.canRead() && item.canWrite() && !item.isFile() && item.isDirectory()) {
                    folderPaths.add(item.getPath());
                    folderNames.add(item.getName());
                }
            }
        }

    }

    // Builds two levels of sub-folders below each top-level folder
    private void loadSubFolders(TreeNode root) {
        // Tree depth is fixed: rootNode, then one node per top-level folder, its child folders,
        // and their children; deeper folders are not listed.
        for (int i = 0; i < folderNames.size(); i++) {
            TreeNode levelRoot = new TreeNode(new FolderItem(R.string.ic_folder, folderNames.get(i), folderPaths.get(i)));

            List<String> pathList = new ArrayList<>();
            List<String> nameList = new ArrayList<>();
            File folder = new File(folderPaths.get(i));
            File[] listFiles = folder.listFiles();
            // A top-level folder joins the tree only when its listing is non-null, so a folder
            // that cannot be listed is left out entirely.
            if (listFiles != null) {
                Arrays.sort(listFiles, fileComparator);
                for (File item : listFiles) {
                    if (!item.isHidden() && item.canRead() && item.canWrite() && !item.isFile() && item.isDirectory()) {
                        pathList.add(item.getPath());
                        nameList.add(item.getName());

                        TreeNode levelItem1 = new TreeNode(new FolderItem(R.string.ic_folder, item.getName(), item.getPath()));

                        File folder1 = new File(item.toString());
                        File[] listFiles1 = folder1.listFiles();
                        // Likewise, a first-level folder is attached only when its own listing
                        // succeeds; an empty listing still attaches it, with no children.
                        if (listFiles1 != null) {
                            Arrays.sort(listFiles1, fileComparator);
                            for (File item1 : listFiles1) {
                                if (!item1.isHidden() && item1.canRead() && item1.canWrite() && !item1.isFile() && item1.isDirectory()) {
                                    TreeNode levelItem2 = new TreeNode(new FolderItem(R.string.ic_folder, item1.getName(), item1.getPath()));
                                    levelItem1.addChild(levelItem2);
                                }
                            }

                            levelRoot.addChild(levelItem1);

                        }

                    }
                }

                root.addChildren(levelRoot);
            }
        }
    }

    private void bindViews() {
        tvShow = findViewById(R.id.tv_show);
        tvSelect = findViewById(R.id.tv_select);
        tvDefault = findViewById(R.id.tv_default);
        tvPreviewFolder = findViewById(R.id.tv_preview_folder);

        // Shows, for example, [<DEFAULT_DIR>: <preview label>], then styles the view through
        // ViewUtils.
        tvShow.setText("[" + AppConfig.DEFAULT_DIR + ": " + getString(R.string.show_preview_folder) + "]");
        tvDefault.setOnClickListener(this);
        tvSelect.setOnClickListener(this);
        ViewUtils.applyStyle(tvShow);
    }

    @Override
    protected void initAds() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_folder;
    }
}
