/*
 * An immutable video entry, with name, path and duration in ms, that can travel in a Bundle as a
 * Parcelable. writeToParcel and CREATOR must keep one field order, name, path, duration, or the
 * values that are read back come out swapped.
 */
package com.dallavan.audiovideocutter.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoModel implements Parcelable {

    private final String name;
    private final String path;
    /**
     * In milliseconds.
     */
    private final long duration;

    public VideoModel(String name, String path, long duration) {
        this.name = name;
        this.path = path;
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(duration);
    }

    public static final Creator<VideoModel> CREATOR = new Creator<VideoModel>() {
        @Override
        public VideoModel createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads run in the order in which they
            // were written.
            return new VideoModel(in.readString(), in.readString(), in.readLong());
        }

        @Override
        public VideoModel[] newArray(int size) {
            return new VideoModel[size];
        }
    };
}
