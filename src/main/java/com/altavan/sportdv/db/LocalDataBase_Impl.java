/*
 * Builds the SQLite open helper behind LocalDataBase and supplies its DAOs. On first open
 * createAllTables makes the three tables and stores the schema's identity hash in
 * room_master_table; on each open onValidateSchema reads every table back and compares it column
 * by column with the expected layout, and a mismatch stops the open with the expected and found
 * shapes. The invalidation tracker watches the same three tables, clearAllTables empties them in
 * one transaction, and each DAO getter makes its DAO once and reuses it.
 */
package com.altavan.sportdv.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.FirmwareVersionDao;
import unnamed.FirmwareVersionDaoImpl;
import unnamed.MediaDao;
import unnamed.UserDao;
import unnamed.UserDaoImpl;
import unnamed.MediaDaoImpl;


@SuppressWarnings({"unchecked", "deprecation"})
public final class LocalDataBase_Impl extends LocalDataBase {
    // Each DAO field is volatile and is filled once, under the database's lock, by its getter
    // below.
    private volatile FirmwareVersionDao _firmwareVersionDao;

    private volatile MediaDao _mediaDao;

    private volatile UserDao _userDao;

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
        // Delegate(1) is schema version 1, the version LocalDataBase declares; RoomOpenHelper
        // calls the methods below as the file is created, opened or migrated.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
                // model is the primary key, so each model keeps a single firmware row.
                db.execSQL("CREATE TABLE IF NOT EXISTS `t_firmware_version` (`model` TEXT NOT NULL, `version_name` TEXT, `min_version_name` TEXT, `src` TEXT, `md5check` TEXT, `modify_date` TEXT, `fileSize` TEXT, `otaLog` TEXT, PRIMARY KEY(`model`))");
                // id is AUTOINCREMENT, so SQLite gives each inserted media row a new id; the
                // INTEGER NOT NULL columns hold the numbers and flags, while the TEXT columns may
                // be null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `t_media` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `selected` INTEGER NOT NULL, `filePath` TEXT, `fileName` TEXT, `size` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `date` INTEGER NOT NULL, `fileType` INTEGER NOT NULL, `fileHandle` INTEGER NOT NULL, `suffix` TEXT, `height` INTEGER NOT NULL, `width` INTEGER NOT NULL, `folder` TEXT, `ower` TEXT, `playbackUrl` TEXT, `thumbUrl` TEXT, `sourceUrl` TEXT, `isVideo` INTEGER NOT NULL, `isSuperSteady` INTEGER NOT NULL)");
                // userId is the primary key; sex is the one INTEGER column here that may be null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `user_info` (`userId` TEXT NOT NULL, `token` TEXT, `email` TEXT, `firstName` TEXT, `lastName` TEXT, `avatar` TEXT, `sex` INTEGER, `birthday` TEXT, `location` TEXT, `locationCode` TEXT, `isVerify` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // room_master_table keeps one row, id 42, holding the identity hash; opening
                // compares it with the hashes passed to RoomOpenHelper to check that the file
                // matches this schema.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7d2e4f6a8c0b1d3e5f7a9c1e3b5d7f90')");
            }

            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
                // Drops the three tables, then tells each registered callback of the destructive
                // migration.
                db.execSQL("DROP TABLE IF EXISTS `t_firmware_version`");
                db.execSQL("DROP TABLE IF EXISTS `t_media`");
                db.execSQL("DROP TABLE IF EXISTS `user_info`");
                // mCallbacks is read once into a local; a null list skips the loop.
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            // Runs only when the file is first created, after createAllTables, and passes the
            // event to each callback.
            @Override
            public void onCreate(@NonNull final SupportSQLiteDatabase db) {
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull final SupportSQLiteDatabase db) {
                // Keeps the open database for the base class, then sets the invalidation tracker
                // up on it before the callbacks run.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
                // Removes FTS sync triggers before a migration runs.
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Nothing runs after a migration.
            @Override
            public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
                // Expected layout of t_firmware_version: each Column gives name, type, whether NOT
                // NULL, position in the primary key (0 if not part of it) and default (none here);
                // model is TEXT, not null, key position 1.
                final HashMap<String, TableInfo.Column> _columnsTFirmwareVersion = new HashMap<String, TableInfo.Column>(8);
                _columnsTFirmwareVersion.put("model", new TableInfo.Column("model", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTFirmwareVersion.put("version_name", new TableInfo.Column("version_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTFirmwareVersion.put("min_version_name", new TableInfo.Column("min_version_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTFirmwareVersion.put("src", new TableInfo.Column("src", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTFirmwareVersion.put("md5check", new TableInfo.Column("md5check", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTFirmwareVersion.put("modify_date", new TableInfo.Column("modify_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTFirmwareVersion.put("fileSize", new TableInfo.Column("fileSize", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTFirmwareVersion.put("otaLog", new TableInfo.Column("otaLog", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // The expected form of the table has no foreign keys and no indices.
                final TableInfo _infoTFirmwareVersion = new TableInfo("t_firmware_version", _columnsTFirmwareVersion, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                // Reads the table as it is in the file; a missing table or any differing column
                // makes the two unequal.
                final TableInfo _existingTFirmwareVersion = TableInfo.read(db, "t_firmware_version");
                if (!_infoTFirmwareVersion.equals(_existingTFirmwareVersion)) {
                    // The failed result names the table and its class and prints both shapes;
                    // opening the database then fails with this message.
                    return new RoomOpenHelper.ValidationResult(false, "t_firmware_version(com.altavan.sportdv.db.entity.FirmwareVersionBean).\n"
                            + " Expected:\n" + _infoTFirmwareVersion + "\n"
                            + " Found:\n" + _existingTFirmwareVersion);
                }
                // t_media has 19 columns, with id the only key column, at position 1.
                final HashMap<String, TableInfo.Column> _columnsTMedia = new HashMap<String, TableInfo.Column>(19);
                _columnsTMedia.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTMedia.put("selected", new TableInfo.Column("selected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTMedia.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTMedia.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTMedia.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTMedia.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTMedia.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTMedia.put("fileType", new TableInfo.Column("fileType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTMedia.put("fileHandle", new TableInfo.Column("fileHandle", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTMedia.put("suffix", new TableInfo.Column("suffix", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTMedia.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTMedia.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTMedia.put("folder", new TableInfo.Column("folder", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTMedia.put("ower", new TableInfo.Column("ower", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTMedia.put("playbackUrl", new TableInfo.Column("playbackUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTMedia.put("thumbUrl", new TableInfo.Column("thumbUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTMedia.put("sourceUrl", new TableInfo.Column("sourceUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTMedia.put("isVideo", new TableInfo.Column("isVideo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTMedia.put("isSuperSteady", new TableInfo.Column("isSuperSteady", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final TableInfo _infoTMedia = new TableInfo("t_media", _columnsTMedia, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                final TableInfo _existingTMedia = TableInfo.read(db, "t_media");
                if (!_infoTMedia.equals(_existingTMedia)) {
                    return new RoomOpenHelper.ValidationResult(false, "t_media(com.altavan.sportdv.db.entity.MediaBean).\n"
                            + " Expected:\n" + _infoTMedia + "\n"
                            + " Found:\n" + _existingTMedia);
                }
                // user_info has 11 columns keyed by userId; only userId and isVerify must be
                // non-null.
                final HashMap<String, TableInfo.Column> _columnsUserInfo = new HashMap<String, TableInfo.Column>(11);
                _columnsUserInfo.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserInfo.put("token", new TableInfo.Column("token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserInfo.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserInfo.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserInfo.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserInfo.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserInfo.put("sex", new TableInfo.Column("sex", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserInfo.put("birthday", new TableInfo.Column("birthday", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserInfo.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserInfo.put("locationCode", new TableInfo.Column("locationCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserInfo.put("isVerify", new TableInfo.Column("isVerify", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final TableInfo _infoUserInfo = new TableInfo("user_info", _columnsUserInfo, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                final TableInfo _existingUserInfo = TableInfo.read(db, "user_info");
                if (!_infoUserInfo.equals(_existingUserInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "user_info(com.altavan.user.bean.UserInfo).\n"
                            + " Expected:\n" + _infoUserInfo + "\n"
                            + " Found:\n" + _existingUserInfo);
                }
                // Reached only when all three tables match.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "7d2e4f6a8c0b1d3e5f7a9c1e3b5d7f90", "0f1e2d3c4b5a69788796a5b4c3d2e1f0");
        // The helper is built from the file name in the configuration with the callback above
        // attached, so every create, open and migrate goes through it.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        // config.sqliteOpenHelperFactory creates the helper, so the configuration decides which
        // SQLite implementation opens the file.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables and no views, so only the three named tables are tracked for changes.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Writes to any of these three tables are reported to observers of that table.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "t_firmware_version", "t_media", "user_info");
    }

    @Override
    public void clearAllTables() {
        // Must be called off the main thread; assertNotMainThread throws otherwise.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All three deletes run in one transaction, so either every table is emptied or none
            // is.
            super.beginTransaction();
            // Only rows go; the tables themselves and the room_master_table row stay in place.
            _db.execSQL("DELETE FROM `t_firmware_version`");
            _db.execSQL("DELETE FROM `t_media`");
            _db.execSQL("DELETE FROM `user_info`");
            super.setTransactionSuccessful();
        } finally {
            // Ends the transaction whether or not the deletes succeeded; a transaction not marked
            // successful is rolled back.
            super.endTransaction();
            // A full WAL checkpoint writes the log back into the main file before VACUUM.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
            // is still open; it rebuilds the file to give back the freed space.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each DAO is mapped to the converter classes its implementation needs.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(FirmwareVersionDao.class, FirmwareVersionDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(MediaDao.class, MediaDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(UserDao.class, UserDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs are needed and no auto-migrations are returned.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    @NonNull
    public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        final List<Migration> _autoMigrations = new ArrayList<Migration>();
        return _autoMigrations;
    }

    @Override
    public FirmwareVersionDao firmwareVersionDao() {
        // The first check runs without the lock; the second, under it, stops two threads from each
        // making a DAO, and since the field is volatile a DAO set by one thread is seen whole by
        // the others.
        if (_firmwareVersionDao != null) {
            return _firmwareVersionDao;
        } else {
            synchronized (this) {
                if (_firmwareVersionDao == null) {
                    _firmwareVersionDao = new FirmwareVersionDaoImpl(this);
                }
                return _firmwareVersionDao;
            }
        }
    }

    @Override
    public MediaDao mediaDao() {
        // Same lazy creation as firmwareVersionDao, giving one MediaDaoImpl per database.
        if (_mediaDao != null) {
            return _mediaDao;
        } else {
            synchronized (this) {
                if (_mediaDao == null) {
                    _mediaDao = new MediaDaoImpl(this);
                }
                return _mediaDao;
            }
        }
    }

    @Override
    public UserDao userInfoDao() {
        // Same again for the user DAO, one UserDaoImpl per database.
        if (_userDao != null) {
            return _userDao;
        } else {
            synchronized (this) {
                if (_userDao == null) {
                    _userDao = new UserDaoImpl(this);
                }
                return _userDao;
            }
        }
    }
}
