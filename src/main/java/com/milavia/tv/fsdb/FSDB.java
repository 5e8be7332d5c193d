package com.milavia.tv.fsdb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.milavia.tv.fsdb.api.MyCollectionAPI;
import com.milavia.tv.fsdb.api.PersonHistoryAPI;
import com.milavia.tv.fsdb.api.PersonLikeAPI;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.FSVPlusApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app database "fsdb.db": liked, collected and played videos. Each table keeps a video by its
 * mis_vid (its video_id where it has none) with the whole video as JSON; a newer row has a bigger _id.
 */
public class FSDB extends SQLiteOpenHelper {
    private static final String TAG = "FSDB";
    private static final String DB_NAME = "fsdb.db";
    private static final int DB_VERSION = 1;
    public static final String TABLE_LIKE = "person_like";
    public static final String TABLE_COLLECTION = "my_collection";
    public static final String TABLE_HISTORY = "person_history";
    private static FSDB sInstance;

    private Context mContext;
    private Gson mGson = new Gson();
    private PersonLikeAPI mPersonLikeAPI = new PersonLikeAPI(this);
    private MyCollectionAPI mMyCollectionAPI = new MyCollectionAPI(this);
    private PersonHistoryAPI mPersonHistoryAPI = new PersonHistoryAPI(this);

    /** The database of the current application (a new application, as in each test, gets its own). */
    public static synchronized FSDB instance() {
        if (sInstance == null || sInstance.mContext != FSVPlusApp.mFSVPlusApp) {
            sInstance = new FSDB(FSVPlusApp.mFSVPlusApp);
        }
        return sInstance;
    }

    private FSDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : new String[]{TABLE_LIKE, TABLE_COLLECTION, TABLE_HISTORY}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "mis_vid TEXT UNIQUE, title TEXT, video TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
        FSLogcat.d(TAG, "onUpgrade " + oldVersion + "->" + newVersion);
    }

    public PersonLikeAPI getPersonLikeAPI() {
        return mPersonLikeAPI;
    }

    public MyCollectionAPI getMyCollectionAPI() {
        return mMyCollectionAPI;
    }

    public PersonHistoryAPI getPersonHistoryAPI() {
        return mPersonHistoryAPI;
    }

    /** Stores the video as the newest row of the table, replacing a row of the same key. */
    public void putVideo(String table, VMISVideoInfo video) {
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO " + table + " (mis_vid, title, video) VALUES (?, ?, ?)",
                new Object[]{key(video), video.getTitle(), mGson.toJson(video)});
    }

    public void deleteVideo(String table, VMISVideoInfo video) {
        getWritableDatabase().execSQL("DELETE FROM " + table + " WHERE mis_vid = ?", new Object[]{key(video)});
    }

    private static String key(VMISVideoInfo video) {
        return video.getMis_vid() == null ? video.getVideo_id() : video.getMis_vid();
    }

    /** The videos of the rows that match where (with its ? args), newest first. */
    public List<VMISVideoInfo> queryVideos(String table, String where, String[] args) {
        List<VMISVideoInfo> videos = new ArrayList<VMISVideoInfo>();
        if (args != null && Arrays.asList(args).contains(null)) {
            return videos; // a null key (a video with only a video_id) matches no row
        }
        Cursor cursor = getReadableDatabase().rawQuery("SELECT video FROM " + table
                + (where == null ? "" : " WHERE " + where) + " ORDER BY _id DESC", args);
        try {
            while (cursor.moveToNext()) {
                videos.add(mGson.fromJson(cursor.getString(0), VMISVideoInfo.class));
            }
        } finally {
            cursor.close();
        }
        return videos;
    }
}
