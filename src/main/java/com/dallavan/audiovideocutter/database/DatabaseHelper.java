/*
 * Keeps one SQLite table of saved output files behind a single helper shared by the whole process.
 * getInstance creates it lazily from the application context, so holding it keeps no activity
 * alive. insertFile adds a row and getAllFiles returns a cursor over every row, newest first,
 * which the caller must close.
 */
package com.dallavan.audiovideocutter.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The files saved by cuts.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String TABLE_FILES = "files";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_PATH = "path";

    /**
     * Shared by all callers and guarded by the synchronized getInstance.
     */
    private static DatabaseHelper instance;

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, "audio_video_cutter.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Apart from name and path, the columns are named by literals in insertFile, which must
        // match this schema.
        db.execSQL("CREATE TABLE " + TABLE_FILES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, path TEXT,"
                + " duration INTEGER, size TEXT, favorite INTEGER, artist TEXT, album TEXT, type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insertFile(String name, String path, long duration, String size, int favorite, String artist, String album, int type) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, name);
        values.put(COLUMN_PATH, path);
        values.put("duration", duration);
        values.put("size", size);
        values.put("favorite", favorite);
        values.put("artist", artist);
        values.put("album", album);
        values.put("type", type);
        // Returns the new row's _id, or -1 when the insert fails, as SQLiteDatabase.insert does.
        return getWritableDatabase().insert(TABLE_FILES, null, values);
    }

    /**
     * All saved files, newest first.
     */
    public Cursor getAllFiles() {
        // _id is AUTOINCREMENT, so sorting on it descending reverses the order of insertion.
        return getReadableDatabase().query(TABLE_FILES, null, null, null, null, null, "_id DESC");
    }
}
