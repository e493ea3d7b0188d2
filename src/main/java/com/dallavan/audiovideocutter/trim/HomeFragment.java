/*
 * Lists the videos that MediaStore knows on external storage, each row with its name and its
 * length as mm:ss.t, and an empty-text view when there are none. A tap on a row sets a static flag
 * that shouldShowAd reads, puts the VideoModel in a Bundle under update_choose_video and replaces
 * this screen with TrimVideoFragment on the back stack.
 */
package com.dallavan.audiovideocutter.trim;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.audiovideocutter.model.VideoModel;
import com.dallavan.audiovideocutter.utils.Utils;

import io.dcloud.H5B8E4E6A.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The start screen: the device's videos; a tap opens one in TrimVideoFragment.
 */
public class HomeFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Set once a video has been opened from the list since the app started.
     */
    private static boolean videoOpened = false;

    /**
     * Backs the adapter; loadVideos refills it in place before the adapter is set.
     */
    private final List<VideoModel> videos = new ArrayList<>();

    /**
     * Reads a static field, so the answer holds across instances of this fragment for the life of
     * the process.
     */
    public static boolean shouldShowAd() {
        return videoOpened;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    public void initialize() {
        loadVideos();
        ListView listView = (ListView) findView(R.id.list);
        listView.setEmptyView(findView(R.id.tv_empty));
        listView.setAdapter(new ArrayAdapter<VideoModel>(getContext(), android.R.layout.simple_list_item_2, android.R.id.text1, videos) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).getName());
                ((TextView) row.findViewById(android.R.id.text2)).setText(Utils.formatTime(getItem(position).getDuration()));
                return row;
            }
        });
        listView.setOnItemClickListener(this);
    }

    private void loadVideos() {
        // Cleared first, so a second initialize, as when the view is recreated, does not list the
        // videos twice.
        videos.clear();
        String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION};
        // Nothing is listed when query returns null.
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            // The indexes follow the columns array: 1 is the display name, 0 the file path and 2
            // the duration in ms.
            videos.add(new VideoModel(cursor.getString(1), cursor.getString(0), cursor.getLong(2)));
        }
        cursor.close();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        videoOpened = true;
        Bundle bundle = new Bundle();
        bundle.putParcelable("update_choose_video", videos.get(position));
        replaceFragment(TrimVideoFragment.newInstance(bundle));
    }
}
