/*
 * Declares the app's Room database of three tables, firmware versions, media and user info, and
 * hands out one shared instance built on the application context, whose DAOs read and write those
 * tables.
 */
package com.altavan.sportdv.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.altavan.sportdv.db.entity.FirmwareVersionBean;
import com.altavan.sportdv.db.entity.MediaBean;
import com.altavan.user.bean.UserInfo;
import com.blankj.utilcode.util.Utils;

import unnamed.FirmwareVersionDao;
import unnamed.MediaDao;
import unnamed.UserDao;

/**
 * The app's local database: firmware versions offered per camera model and the camera files seen.
 */
@Database(entities = {FirmwareVersionBean.class, MediaBean.class, UserInfo.class}, version = 1, exportSchema = false)
public abstract class LocalDataBase extends RoomDatabase {

    // volatile so the double check in getDatabase sees an instance fully built by another thread.
    private static volatile LocalDataBase instance;

    public abstract FirmwareVersionDao firmwareVersionDao();

    public abstract MediaDao mediaDao();

    public abstract UserDao userInfoDao();

    public static LocalDataBase getDatabase() {
        if (instance == null) {
            synchronized (LocalDataBase.class) {
                if (instance == null) {
                    instance = create(Utils.getApp());
                }
            }
        }
        return instance;
    }

    // Builds a new instance on each call; getDatabase is the way to share one.
    public static LocalDataBase create(Context context) {
        // The database file is "sportdv.db", and queries are allowed on the main thread.
        return Room.databaseBuilder(context.getApplicationContext(), LocalDataBase.class, "sportdv.db")
                .allowMainThreadQueries()
                .build();
    }
}
